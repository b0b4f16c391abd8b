/*
 * Hooks four crossbow methods for players, gated by isEnabledAtStartup and the
 * crossbowReworkEnabled flag. The use, release and per-tick hooks each remove the field_49649
 * component from the stack before returning or cancelling, so the stack is cleared at every point
 * the rework intercepts. method_7770 is static and is further narrowed to stacks matching
 * field_8399, so other items keep their vanilla value.
 */
package com.lormeto.pbba.hth.mixin;

import com.lormeto.pbba.hth.HitThemHard;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_9334;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When the crossbow rework is enabled:
 *
 * - use only starts using the item and clears the stack's component,
 * - the vanilla release and per-tick handling are cancelled for players,
 * - method_7770 maps the use time linearly to 0-1 over the configured aim ticks.
 */
@Mixin(class_1764.class)
public abstract class CrossbowItemMixin {

    @Inject(method = "method_7836", at = @At("HEAD"), cancellable = true)
    private void hth$useReworkedCrossbow(class_1937 world, class_1657 user, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        if (HitThemHard.isEnabledAtStartup() && HitThemHard.config().crossbowReworkEnabled) {
            // The component is removed before method_6019 starts the use, so the use begins on a
            // stack without it.
            class_1799 stack = user.method_5998(hand);
            stack.method_57381(class_9334.field_49649);
            user.method_6019(hand);
            cir.setReturnValue(class_1269.field_21466);
        }
    }

    @Inject(method = "method_7840", at = @At("HEAD"), cancellable = true)
    private void hth$cancelVanillaCrossbowRelease(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks, CallbackInfoReturnable<Boolean> cir) {
        if (user instanceof class_1657 && HitThemHard.isEnabledAtStartup() && HitThemHard.config().crossbowReworkEnabled) {
            // The same removal is repeated here and in the tick hook, so the component is cleared
            // whichever of these methods runs.
            stack.method_57381(class_9334.field_49649);
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "method_7852", at = @At("HEAD"), cancellable = true)
    private void hth$holdReworkedCrossbowVisual(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks, CallbackInfo ci) {
        if (user instanceof class_1657 && HitThemHard.isEnabledAtStartup() && HitThemHard.config().crossbowReworkEnabled) {
            stack.method_57381(class_9334.field_49649);
            ci.cancel();
        }
    }

    @Inject(method = "method_7770", at = @At("HEAD"), cancellable = true)
    private static void hth$reworkedCrossbowPowerForTime(int useTicks, class_1799 stack, class_1309 user, CallbackInfoReturnable<Float> cir) {
        // The method_31574 check limits the custom curve to stacks of field_8399; anything else
        // reaching this static method keeps vanilla power.
        if (user instanceof class_1657 && stack.method_31574(class_1802.field_8399)
            && HitThemHard.isEnabledAtStartup() && HitThemHard.config().crossbowReworkEnabled) {
            // Clamping to at least 1 avoids a division by zero when crossbowAimTicks is configured
            // as 0 or negative.
            int aimTicks = Math.max(1, HitThemHard.config().crossbowAimTicks);
            // With aimTicks 20, a useTicks of 10 gives 0.5, 30 is clamped to 1.0, and a negative
            // useTicks is clamped to 0.0.
            cir.setReturnValue(Math.max(0.0f, Math.min(1.0f, (float) useTicks / aimTicks)));
        }
    }
}
