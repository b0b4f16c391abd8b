/*
 * Watches every return from HurtingItem.hurtEntity without changing it. It reads the float damage
 * being returned and records it in DebugState with the weapon id and target. It also logs whether
 * a projectile was passed. The hook is not cancellable and only reads the return value, so the
 * damage result passes through as is.
 */
package com.lormeto.pbba.mixin;

import com.lormeto.pbba.PbbaMod;
import com.lormeto.pbba.debug.DebugState;
import com.vicmatskiv.pointblank.item.HurtingItem;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3966;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = HurtingItem.class, remap = false)
public abstract class HurtingItemMixin {
    @Inject(
            method = "hurtEntity",
            at = @At("RETURN"),
            remap = false)
    private void pbba$logOriginalVpbDamagePath(
            final class_1309 shooter,
            final class_3966 entityHitResult,
            final class_1297 projectile,
            final class_1799 weaponStack,
            final CallbackInfoReturnable<Float> cir) {
        final class_1297 entity = entityHitResult.method_17782();
        // The mixin instance is the HurtingItem itself, and the cast through Object lets it be
        // used as that type for the id lookup.
        final class_2960 weaponId = class_7923.field_41178.method_10221((HurtingItem) (Object) this);
        final float damage = cir.getReturnValueF();
        DebugState.recordVpbHurtingItemCall(weaponId, entity, damage);
        PbbaMod.LOGGER.info(
                "VPB HurtingItem.hurtEntity called item={} target={} damage={} projectile_present={} projectile={}",
                weaponId,
                entity.method_5820(),
                damage,
                projectile != null,
                projectile == null ? "null" : projectile.method_5864().toString());
    }
}
