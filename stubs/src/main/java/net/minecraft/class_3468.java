// Stand-in for Minecraft's Stats: the item-used stat type.
package net.minecraft;

public final class class_3468 {
    public static final class_3448<class_1792> field_15372 = new class_3448<>("minecraft:used");

    private class_3468() {
    }
}
