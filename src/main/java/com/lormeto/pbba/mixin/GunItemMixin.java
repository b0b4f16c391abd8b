/*
 * Replaces the hitscan fire request with spawned FastBulletEntity projectiles for weapons that
 * ConversionPolicy accepts. The hook finds the gun in the requested slot. It then gets damage,
 * pellet data, speed, visual profile and muzzle geometry from ConversionPolicy, BulletSpeed and
 * ProjectileSpawnMath, and spawns every pellet. After that it spends one round, plays the fire
 * sound and cancels the original method. Any early return leaves the original method to run
 * unchanged.
 */
package com.lormeto.pbba.mixin;

import com.lormeto.pbba.PbbaMod;
import com.lormeto.pbba.debug.DebugState;
import com.lormeto.pbba.entity.FastBulletEntity;
import com.lormeto.pbba.projectile.BulletVisualProfile;
import com.lormeto.pbba.projectile.ConversionPolicy;
import com.lormeto.pbba.projectile.ProjectileSpawnMath;
import com.lormeto.pbba.speed.BulletSpeed;
import com.mojang.datafixers.util.Pair;
import com.vicmatskiv.pointblank.feature.FireModeFeature;
import com.vicmatskiv.pointblank.feature.SoundFeature;
import com.vicmatskiv.pointblank.item.FireModeInstance;
import com.vicmatskiv.pointblank.item.GunItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GunItem.class, remap = false)
public abstract class GunItemMixin {
    @Inject(method = "handleClientHitScanFireRequest", at = @At("HEAD"), cancellable = true, remap = false)
    private void pbba$spawnFastBulletForHitscan(
            final class_3222 player,
            final FireModeInstance fireModeInstance,
            final UUID stateId,
            final int slotIndex,
            final int effectId,
            final boolean isAiming,
            final long seed,
            final CallbackInfo ci) {
        // Counted before any check, so the tally includes requests that later fall back to the
        // original method.
        DebugState.recordHitscanHookEntry();

        // Any other level type returns before anything is spawned or spent. The bound level is the
        // one the pellets are spawned into below.
        if (!(player.method_37908() instanceof class_3218 level)) {
            return;
        }

        final class_1661 inventory = player.method_31548();
        // The slot index is range-checked before the inventory lookup. An out-of-range index
        // leaves the original method to run.
        if (slotIndex < 0 || slotIndex >= inventory.method_5439()) {
            return;
        }

        final class_1799 gunStack = inventory.method_5438(slotIndex);
        if (!(gunStack.method_7909() instanceof GunItem item)) {
            return;
        }

        final class_2960 weaponId = class_7923.field_41178.method_10221(gunStack.method_7909());
        PbbaMod.LOGGER.info(
                "HitScan hook entered weapon={} player={} slot={} conversion_enabled={}",
                weaponId,
                player.method_5820(),
                slotIndex,
                DebugState.isConversionEnabled());
        // False when conversion is switched off in DebugState or when the id fails the allow/block
        // lists.
        if (!ConversionPolicy.shouldConvert(weaponId)) {
            return;
        }

        // A null fire mode in the request falls back to the one stored on the gun stack.
        final FireModeInstance effectiveFireMode = fireModeInstance != null
                ? fireModeInstance
                : GunItem.getFireModeInstance(gunStack);
        if (effectiveFireMode == null || !item.isEnabled()) {
            return;
        }
        final int originalAmmo = GunItem.getAmmo(gunStack, effectiveFireMode);
        // A gun with no rounds is not converted, so the original method runs for it.
        if (originalAmmo <= 0) {
            return;
        }
        DebugState.recordConversionDecision(weaponId);

        final float damage = FireModeFeature.getDamage(gunStack);
        final Pair<Integer, Double> pelletInfo = FireModeFeature.getPelletCountAndSpread(player, null, gunStack);
        // Missing pellet info or a count below one counts as a single pellet, and a negative
        // spread becomes zero.
        final int originalPelletCount = pelletInfo == null ? 1 : Math.max(1, pelletInfo.getFirst());
        // Caps the number of visible pellets: 8 original pellets become 5 projectiles, while 2
        // stay 2. Each projectile still carries the full damage value.
        final int pelletCount = ConversionPolicy.resolvePelletCount(originalPelletCount);
        final double pelletSpread = pelletInfo == null ? 0.0D : Math.max(0.0D, pelletInfo.getSecond());
        final BulletSpeed.SpeedResult speedResult = BulletSpeed.resolve(player, FastBulletEntity.SPEED);
        // Uses the original count, so any multi-pellet weapon gets the shotgun profile even after
        // its pellets are capped.
        final BulletVisualProfile visualProfile = ConversionPolicy.visualProfileFor(weaponId, originalPelletCount);
        final boolean aiming = pbba$isAiming(item, gunStack, isAiming);
        final class_243 origin = ProjectileSpawnMath.muzzleOrigin(player, slotIndex, aiming);
        final class_243 direction = ProjectileSpawnMath.trajectoryDirection(player, origin, aiming);
        final int visualMaxAmmo = item.getMaxAmmoCapacity(gunStack, effectiveFireMode);
        final List<FastBulletEntity> bullets = new ArrayList<>(pelletCount);
        for (int i = 0; i < pelletCount; i++) {
            // Pellet 0 keeps the centre direction, and the seed fixes the ring's rotation for the
            // whole shot.
            final class_243 pelletDirection = ProjectileSpawnMath.spreadDirection(player, direction, i, pelletCount, pelletSpread, seed);
            final FastBulletEntity bullet = FastBulletEntity.create(
                    level,
                    player,
                    damage,
                    weaponId,
                    origin,
                    visualProfile,
                    originalAmmo,
                    visualMaxAmmo,
                    aiming);
            // Every pellet uses the same resolved final speed, so pellets differ only in
            // direction.
            bullet.method_7485(
                    pelletDirection.field_1352,
                    pelletDirection.field_1351,
                    pelletDirection.field_1350,
                    speedResult.finalSpeed(),
                    0.0F);
            if (!level.method_8649(bullet)) {
                // Roll back pellets already spawned so a shot is never partially converted
                for (FastBulletEntity spawnedBullet : bullets) {
                    spawnedBullet.method_31472();
                }
                // Returning without cancelling hands the shot back to the original method, and no
                // ammo is spent.
                return;
            }
            bullets.add(bullet);
        }
        DebugState.recordBulletSpeed(speedResult);
        for (int i = 0; i < bullets.size(); i++) {
            DebugState.recordBulletSpawned(weaponId);
        }

        // Spends one round per trigger pull whatever the pellet count. A stack holding
        // Integer.MAX_VALUE is never decremented.
        if (originalAmmo < Integer.MAX_VALUE) {
            GunItem.setAmmo(gunStack, effectiveFireMode, originalAmmo - 1);
        }

        SoundFeature.playFireSound(player, gunStack);

        DebugState.recordOriginalCancel();

        PbbaMod.LOGGER.info(
                "Converted hitscan weapon={} player={} damage={} ammo_before={} max_ammo={} original_pellets={} pbba_pellets={} pellet_spread={} aiming={} packet_aiming={} stack_aiming={} visual_profile={} origin={} direction={} projectile_damage_enabled={} base_speed={} final_speed={} speed_attributes={} speed_values={}",
                weaponId,
                player.method_5820(),
                damage,
                originalAmmo,
                visualMaxAmmo,
                originalPelletCount,
                bullets.size(),
                pelletSpread,
                aiming,
                isAiming,
                GunItem.isAiming(gunStack),
                visualProfile,
                origin,
                direction,
                DebugState.isProjectileDamageEnabled(),
                speedResult.baseSpeed(),
                speedResult.finalSpeed(),
                speedResult.attributeIds(),
                speedResult.ownerValues());

        // Reached only when every pellet spawned, so the original method is skipped only for fully
        // converted shots.
        ci.cancel();
    }

    /**
     * Aiming needs the gun to allow it; after that, either the request flag or the stack's own
     * aiming state is enough. With aiming disabled the result is false even if the request says
     * true.
     */
    private static boolean pbba$isAiming(
            final GunItem item,
            final class_1799 gunStack,
            final boolean requestedAiming) {
        return item.isAimingEnabled() && (requestedAiming || GunItem.isAiming(gunStack));
    }
}
