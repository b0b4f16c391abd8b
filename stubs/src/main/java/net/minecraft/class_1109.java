// Stand-in for Minecraft's PositionedSoundInstance: a sound with volume and pitch.
package net.minecraft;

public record class_1109(class_2960 method_4775, float method_4781, float method_4782) implements class_1113 {
    /** A non-positional master sound; note the argument order, pitch before volume. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound.comp_3319(), volume, pitch);
    }
}
