/*
 * Takes over two bow entry points at their heads, gated by isEnabledAtStartup and the
 * bowReworkEnabled config flag. When both are set, the vanilla body of each hooked method never
 * runs for that call. Otherwise both hooks fall through untouched.
 */
package com.lormeto.pbba.hth.mixin;

import com.lormeto.pbba.hth.HitThemHard;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When the bow rework is enabled, vanilla bow use only starts using the item
 * and the vanilla release is cancelled for players.
 */
@Mixin(class_1753.class)
public abstract class BowItemMixin {

    @Inject(method = "method_7836", at = @At("HEAD"), cancellable = true)
    private void hth$useReworkedBow(class_1937 world, class_1657 user, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        // The use hook has no player check because its user parameter is already a class_1657.
        if (HitThemHard.isEnabledAtStartup() && HitThemHard.config().bowReworkEnabled) {
            // Calling method_6019 and then returning field_21466 replaces vanilla's own use logic
            // for this call.
            user.method_6019(hand);
            cir.setReturnValue(class_1269.field_21466);
        }
    }

    @Inject(method = "method_7840", at = @At("HEAD"), cancellable = true)
    private void hth$cancelVanillaBowRelease(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks, CallbackInfoReturnable<Boolean> cir) {
        // Non-player users fail the instanceof check and keep the vanilla release behaviour.
        if (user instanceof class_1657 && HitThemHard.isEnabledAtStartup() && HitThemHard.config().bowReworkEnabled) {
            cir.setReturnValue(false);
        }
    }
}
