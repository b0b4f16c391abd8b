/*
 * Redirects the method_5762 call inside the arrow's method_59957 so that each of its three double
 * arguments is multiplied by a factor that ProjectileDamageHooks computes for this arrow.
 */
package com.lormeto.pbba.hth.mixin;

import com.lormeto.pbba.hth.combat.ProjectileDamageHooks;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1665;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Scales the punch knockback an arrow applies to the living entity it hits.
 */
@Mixin(class_1665.class)
public abstract class AbstractArrowMixin {

    @Redirect(
        method = "method_59957",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1309;method_5762(DDD)V"
        )
    )
    private void hth$scaleArrowPunchKnockback(class_1309 target, double x, double y, double z, class_1309 hitEntity, class_1282 source) {
        // For example, a scale of 0.5 turns the arguments (0.4, 0.1, 0.2) into (0.2, 0.05, 0.1),
        // and 1.0 leaves the call as vanilla makes it.
        double scale = ProjectileDamageHooks.arrowPunchScale((class_1665) (Object) this);
        target.method_5762(x * scale, y * scale, z * scale);
    }
}
