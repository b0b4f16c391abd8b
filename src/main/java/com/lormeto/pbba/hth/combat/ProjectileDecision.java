/*
 * Immutable verdict from ProjectileClassifier: whether a hit is affected, its kind, a reason
 * string, and the projectile, player shooter and PBBA weapon id involved.
 */
package com.lormeto.pbba.hth.combat;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2960;

public record ProjectileDecision(
        boolean affected,
        AffectedProjectileKind kind,
        String reason,
        class_1297 projectile,
        class_1657 shooter,
        class_2960 weaponId
) {
    /**
     * Excluded decisions always carry kind NONE, so a kind check alone never matches an excluded
     * hit.
     */
    public static ProjectileDecision excluded(String reason, class_1297 projectile, class_1657 shooter, class_2960 weaponId) {
        return new ProjectileDecision(false, AffectedProjectileKind.NONE, reason, projectile, shooter, weaponId);
    }

    /**
     * For affected decisions, reason carries a profile description rather than an exclusion code.
     */
    public static ProjectileDecision affected(AffectedProjectileKind kind, String reason, class_1297 projectile, class_1657 shooter, class_2960 weaponId) {
        return new ProjectileDecision(true, kind, reason, projectile, shooter, weaponId);
    }
}
