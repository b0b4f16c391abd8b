// Stand-in for Minecraft's Registries: the static registries, filled with the vanilla entries the mod names.
package net.minecraft;

public final class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_7924.field_41197);
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<>(class_7924.field_41266);
    public static final class_2378<class_3414> field_41172 = new class_2378<>(class_7924.field_41225);
    public static final class_2378<class_1320> field_41190 = new class_2378<>(class_7924.field_41251);

    static {
        // Loading the holders registers their vanilla entries; the values are not read here.
        bootstrap(class_1802.field_8162, class_1299.field_6122, class_3417.field_14600);
    }

    private class_7923() {
    }

    private static void bootstrap(Object... holders) {
    }
}
