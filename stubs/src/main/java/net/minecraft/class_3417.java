// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod and the stand-ins play.
package net.minecraft;

/**
 * Only four sounds, unlike Minecraft's SoundEvents with every vanilla sound.
 */
public final class class_3417 {
    public static final class_3414 field_14600 = register("entity.arrow.shoot");
    public static final class_3414 field_15187 = register("item.crossbow.shoot");
    public static final class_3414 ENTITY_GENERIC_HURT = register("entity.generic.hurt");
    public static final class_3414 CROSSBOW_LOADING = register("item.crossbow.loading_start");

    private class_3417() {
    }

    private static class_3414 register(String path) {
        class_2960 id = class_2960.method_60656(path);
        return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id));
    }
}
