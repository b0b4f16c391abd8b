/*
 * Skips EffectLauncher.onHitScanTargetAcquired for any gun that ConversionPolicy would convert, so
 * converted shots do not also trigger the hitscan target effect.
 */
package com.lormeto.pbba.mixin.client;

import com.lormeto.pbba.projectile.ConversionPolicy;
import com.vicmatskiv.pointblank.client.GunClientState;
import com.vicmatskiv.pointblank.client.effect.EffectLauncher;
import com.vicmatskiv.pointblank.item.GunItem;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EffectLauncher.class, remap = false)
public abstract class EffectLauncherMixin {
    @Inject(method = "onHitScanTargetAcquired", at = @At("HEAD"), cancellable = true, remap = false)
    private void pbba$suppressConvertedHitscanTracer(
            final class_1309 shooter,
            final GunClientState gunState,
            final class_1799 weaponStack,
            final class_239 hitResult,
            final CallbackInfo ci) {
        // Stacks that are not guns leave the launcher untouched.
        if (!(weaponStack.method_7909() instanceof GunItem)) {
            return;
        }

        final class_2960 weaponId = class_7923.field_41178.method_10221(weaponStack.method_7909());
        // Uses the same shouldConvert check as the fire hook, so both hooks pick the same weapons
        // when their conversion switch agrees.
        if (ConversionPolicy.shouldConvert(weaponId)) {
            ci.cancel();
        }
    }
}
