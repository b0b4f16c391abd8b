// Stand-in for Minecraft's SoundEvent: an id and a hearing range.
package net.minecraft;

public record class_3414(class_2960 comp_3319, float range) {
    public static class_3414 method_47909(class_2960 id, float range) {
        return new class_3414(id, range);
    }

    public static class_3414 method_47908(class_2960 id) {
        return new class_3414(id, 16.0F);
    }
}
