// Stand-in for Point Blank's HurtingItem: deals a weapon's damage to the entity hit.
package com.vicmatskiv.pointblank.item;

import com.vicmatskiv.pointblank.feature.FireModeFeature;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3966;

public class HurtingItem extends class_1792 {
    public float hurtEntity(class_1309 shooter, class_3966 hit, class_1297 projectile, class_1799 weaponStack) {
        float damage = FireModeFeature.getDamage(weaponStack);
        class_3218 world = (class_3218) shooter.method_37908();
        class_1282 source = shooter instanceof class_1657 player ? world.method_48963().method_48802(player) : world.method_48963().method_48812(shooter);
        hit.method_17782().method_5643(source, damage);
        return damage;
    }
}
