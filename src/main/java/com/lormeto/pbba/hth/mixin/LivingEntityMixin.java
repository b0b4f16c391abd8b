/*
 * Routes method_64397 through ProjectileDamageHooks at four points. The incoming amount is
 * rewritten on entry, field_6008 may be capped just before its first read, the first argument of
 * the method_6005 call is rescaled, and afterHurt receives the boolean result on return.
 * Separately, method_6013 is cancelled whenever shouldSuppressHurtSound says so.
 */
package com.lormeto.pbba.hth.mixin;

import com.lormeto.pbba.hth.combat.ProjectileDamageHooks;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks the server damage method (method_64397) and the hurt sound (method_6013)
 * to adjust damage, invulnerability cooldown and knockback of affected projectiles.
 */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    /**
     * Index 3 is the float amount, because slot 0 is this, 1 the level and 2 the source. The
     * returned value is what the rest of method_64397 sees.
     */
    @ModifyVariable(method = "method_64397", at = @At("HEAD"), argsOnly = true, index = 3)
    private float hth$scaleAffectedProjectileDamage(float amount, class_3218 level, class_1282 source) {
        return ProjectileDamageHooks.scaleDamage((class_1309) (Object) this, source, amount);
    }

    @Inject(
        method = "method_64397",
        at = @At(value = "FIELD", target = "Lnet/minecraft/class_1309;field_6008:I", opcode = Opcodes.GETFIELD, ordinal = 0)
    )
    private void hth$neutralizeOrdinaryProjectileCooldown(class_3218 level, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        class_1297 entity = (class_1297) (Object) this;
        // This runs just before the first GETFIELD of field_6008, so the cap changes what that
        // read sees. A value of 15 with a qualifying source becomes 10, while 10 or less is left
        // alone.
        if (entity.field_6008 > 10 && ProjectileDamageHooks.shouldBypassCooldown((class_1309) (Object) this, source)) {
            entity.field_6008 = 10;
        }
    }

    @Redirect(
        method = "method_64397",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1309;method_6005(DDD)V"
        )
    )
    private void hth$scaleAffectedProjectileKnockback(class_1309 instance, double strength, double x, double z, class_3218 level, class_1282 source, float amount) {
        // Only the strength argument is adjusted; x and z are passed through unchanged.
        double adjusted = ProjectileDamageHooks.scaleKnockback(instance, source, strength);
        instance.method_6005(adjusted, x, z);
    }

    @Inject(method = "method_6013", at = @At("HEAD"), cancellable = true)
    private void hth$throttleAffectedProjectileHurtSound(class_1282 source, CallbackInfo ci) {
        if (ProjectileDamageHooks.shouldSuppressHurtSound((class_1309) (Object) this, source)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_64397", at = @At("RETURN"))
    private void hth$afterAffectedProjectileDamage(class_3218 level, class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // getReturnValueZ reads the boolean that method_64397 is returning, so afterHurt runs
        // after every return path with that result.
        ProjectileDamageHooks.afterHurt(level, (class_1309) (Object) this, source, cir.getReturnValueZ());
    }
}
