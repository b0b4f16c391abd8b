// Stand-in for Minecraft's ParticleTypes: smoke and white smoke.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11251 = new class_2400("minecraft:smoke");
    public static final class_2400 field_46911 = new class_2400("minecraft:white_smoke");

    private class_2398() {
    }
}
