// Stand-in for Minecraft's EntityType: factory, spawn group and size, with the vanilla types the mod and the session use.
package net.minecraft;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1667> field_6122 = register("arrow", class_1300.<class_1667>method_5903(class_1667::new, class_1311.field_17715).method_17687(0.5F, 0.5F));
    public static final class_1299<class_1642> field_6051 = register("zombie", class_1300.<class_1642>method_5903(class_1642::new, class_1311.field_6302).method_17687(0.6F, 1.95F));
    /** Players are not made by a factory: the session joins them. */
    public static final class_1299<class_1657> field_6097 = register("player", class_1300.<class_1657>method_5903((type, world) -> null, class_1311.field_17715).method_17687(0.6F, 1.8F));

    private final class_4049<T> factory;
    private final float width;
    private final float height;
    private final String name;

    private class_1299(class_4049<T> factory, float width, float height, String name) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    private static <T extends class_1297> class_1299<T> register(String path, class_1300<T> builder) {
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(path), builder.method_5905(path));
    }

    public T method_5883(class_1937 world) {
        // There is no feature check here; vanilla returns null when the type is not enabled in the
        // world's features, but this stub always runs the factory.
        return this.factory.create(this, world);
    }

    public float method_17685() {
        return this.width;
    }

    public float method_17686() {
        return this.height;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    public static final class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 group) {
            // The spawn group is dropped, whereas vanilla's builder keeps it on the built type.
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** The session's tracker keeps every entity each tick, so range and interval are not kept. */
        public class_1300<T> method_27299(int chunks) {
            return this;
        }

        public class_1300<T> method_27300(int ticks) {
            return this;
        }

        public class_1299<T> method_5905(String name) {
            return new class_1299<>(this.factory, this.width, this.height, name);
        }
    }
}
