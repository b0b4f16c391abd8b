package com.lormeto.pbba.hth.mixin;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.hth.combat.ProjectileClassifier;
import com.lormeto.pbba.hth.debug.HitDebugState;

import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hidden hitbox leniency support.
 *
 * We only expand the entity search box used by ProjectileUtil for affected projectiles, and the
 * margin that each candidate's box is grown by, by the same extra.
 */
@Mixin(class_1675.class)
public abstract class ProjectileUtilMixin {

    /**
     * The method is static, so slots 0 to 3 are level, projectile, start and end, and index 4 is
     * the box.
     */
    @ModifyVariable(method = "method_37226", at = @At("HEAD"), argsOnly = true, index = 4)
    private static class_238 hth$expandAffectedProjectileSearchBox(
        class_238 box,
        class_1937 level,
        class_1297 projectile,
        class_243 start,
        class_243 end,
        class_238 originalBox,
        Predicate<class_1297> predicate,
        float margin
    ) {
        double scale = HitThemHard.config().affectedProjectileHitboxScale;
        // Scales of 1 or below never shrink the box, and non-candidates keep the original box.
        if (scale <= 1.0D || !ProjectileClassifier.isLeniencyCandidate(projectile)) {
            return box;
        }

        // The floor of 0.05 lets a zero margin still grow the box. For example, margin 0.3 with
        // scale 1.5 gives extra 0.15, and margin 0 with scale 2 gives 0.05.
        double baseMargin = Math.max(0.05D, margin);
        double extra = baseMargin * (scale - 1.0D);
        HitDebugState.recordHitboxExpansion(projectile, scale, extra);
        return box.method_1014(extra);
    }

    /**
     * Index 6 is the margin. Declared after the box's handler, which runs first and so reads the
     * original margin.
     */
    @ModifyVariable(method = "method_37226", at = @At("HEAD"), argsOnly = true, index = 6)
    private static float hth$expandAffectedProjectileMargin(
        float margin,
        class_1937 level,
        class_1297 projectile,
        class_243 start,
        class_243 end,
        class_238 box,
        Predicate<class_1297> predicate,
        float originalMargin
    ) {
        double scale = HitThemHard.config().affectedProjectileHitboxScale;
        if (scale <= 1.0D || !ProjectileClassifier.isLeniencyCandidate(projectile)) {
            return margin;
        }
        return (float) (margin + Math.max(0.05D, margin) * (scale - 1.0D));
    }
}
