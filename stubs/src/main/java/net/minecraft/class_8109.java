// Stand-in for Minecraft's DamageSources: the arrow, player attack and mob attack sources.
package net.minecraft;

public class class_8109 {
    private static final class_6880<class_8110> ARROW = type("arrow");
    private static final class_6880<class_8110> PLAYER_ATTACK = type("player");
    private static final class_6880<class_8110> MOB_ATTACK = type("mob");

    /**
     * Builds standalone entries, while Minecraft takes them from the world's damage type registry.
     */
    private static class_6880<class_8110> type(String name) {
        return new class_6880.class_6883<>(class_5321.method_29179(class_7924.field_42534, class_2960.method_60656(name)), new class_8110(name));
    }

    public class_1282 method_48803(class_1297 projectile, class_1297 attacker) {
        return new class_1282(ARROW, projectile, attacker);
    }

    public class_1282 method_48802(class_1657 player) {
        return new class_1282(PLAYER_ATTACK, player, player);
    }

    public class_1282 method_48812(class_1309 attacker) {
        return new class_1282(MOB_ATTACK, attacker, attacker);
    }
}
