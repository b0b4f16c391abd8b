// Stand-in for Minecraft's EnchantmentHelper: levels, ammo use (infinity makes arrows free) and punch knockback.
package net.minecraft;

import java.util.Map;

public final class class_1890 {
    private class_1890() {
    }

    public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) {
        Map<class_6880<class_1887>, Integer> levels = stack.method_57824(class_9334.field_49633);
        return levels == null ? 0 : levels.getOrDefault(enchantment, 0);
    }

    public static int method_60129(class_3218 world, class_1799 weapon, class_1799 projectile, int baseAmmoUse) {
        class_6880<class_1887> infinity = world.method_30349().method_30530(class_7924.field_41265).method_46747(class_1893.field_9125);
        return method_8225(infinity, weapon) > 0 && projectile.method_31574(class_1802.field_8107) ? 0 : baseAmmoUse;
    }

    /** Punch level of the weapon, the arrow's extra knockback strength. */
    public static float punchKnockback(class_3218 world, class_1799 weapon) {
        return method_8225(world.method_30349().method_30530(class_7924.field_41265).method_46747(class_1893.field_9116), weapon);
    }
}
