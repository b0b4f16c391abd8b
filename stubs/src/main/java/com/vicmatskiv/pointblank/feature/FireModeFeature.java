// Stand-in for Point Blank's FireModeFeature: a gun's damage and its pellet count and spread.
package com.vicmatskiv.pointblank.feature;

import com.mojang.datafixers.util.Pair;
import com.vicmatskiv.pointblank.client.GunClientState;
import com.vicmatskiv.pointblank.item.GunItem;
import net.minecraft.class_1309;
import net.minecraft.class_1799;

public final class FireModeFeature {
    private FireModeFeature() {
    }

    public static float getDamage(class_1799 stack) {
        return stack.method_7909() instanceof GunItem gun ? gun.damage : 0.0F;
    }

    public static Pair<Integer, Double> getPelletCountAndSpread(class_1309 entity, GunClientState state, class_1799 stack) {
        return stack.method_7909() instanceof GunItem gun ? Pair.of(gun.pellets, gun.spread) : Pair.of(1, 0.0D);
    }
}
