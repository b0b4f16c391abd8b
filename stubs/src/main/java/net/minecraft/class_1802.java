// Stand-in for Minecraft's Items: the vanilla items the mod names.
package net.minecraft;

/**
 * Only four items, unlike Minecraft's Items, which holds every vanilla item.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = register("air", new class_1792());
    public static final class_1792 field_8107 = register("arrow", new class_1744().tag(class_3489.field_18317));
    public static final class_1792 field_8102 = register("bow", new class_1753());
    public static final class_1792 field_8399 = register("crossbow", new class_1764());

    private class_1802() {
    }

    private static class_1792 register(String path, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(path), item);
    }
}
