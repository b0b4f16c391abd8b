/*
 * Lets BowReworkClientInput veto two client input paths on class_310. When
 * shouldBlockVanillaAttack is true, method_1536 returns false before its body runs, and
 * method_1590 is cancelled at its head whatever its leftClick value.
 */
package com.lormeto.pbba.hth.mixin.client;

import com.lormeto.pbba.hth.client.BowReworkClientInput;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MinecraftAttackMixin {

    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true)
    private void hth$blockReworkAttack(CallbackInfoReturnable<Boolean> cir) {
        if (BowReworkClientInput.shouldBlockVanillaAttack()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * The same check gates both hooks, so they are always blocked or allowed together.
     */
    @Inject(method = "method_1590", at = @At("HEAD"), cancellable = true)
    private void hth$blockReworkMining(boolean leftClick, CallbackInfo ci) {
        if (BowReworkClientInput.shouldBlockVanillaAttack()) {
            ci.cancel();
        }
    }
}
