// Stand-in for Point Blank's GunItem: damage, magazine, pellets and spread; ammo, fire mode and aiming kept on the stack; the plain hitscan shot.
package com.vicmatskiv.pointblank.item;

import com.vicmatskiv.pointblank.feature.SoundFeature;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1309;
import net.minecraft.class_1675;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_9331;

public class GunItem extends HurtingItem {
    private static final class_9331<Map<String, Integer>> AMMO = new class_9331<>("pointblank:ammo");
    private static final class_9331<FireModeInstance> FIRE_MODE = new class_9331<>("pointblank:fire_mode");
    private static final class_9331<Boolean> AIMING = new class_9331<>("pointblank:aiming");
    private static final double HITSCAN_RANGE = 200.0D;
    public final float damage;
    public final int magazine;
    public final int pellets;
    public final double spread;
    private final boolean aimingEnabled;
    /** Whether the gun is switched on in Point Blank's item config. */
    public boolean enabled = true;
    private final FireModeInstance defaultFireMode;

    public GunItem(float damage, int magazine, int pellets, double spread, boolean aimingEnabled, FireModeInstance defaultFireMode) {
        this.damage = damage;
        this.magazine = magazine;
        this.pellets = pellets;
        this.spread = spread;
        this.aimingEnabled = aimingEnabled;
        this.defaultFireMode = defaultFireMode;
    }

    /** The stack's fire mode, or the gun's own for a stack that never switched. */
    public static FireModeInstance getFireModeInstance(class_1799 stack) {
        FireModeInstance mode = stack.method_57824(FIRE_MODE);
        return mode != null || !(stack.method_7909() instanceof GunItem gun) ? mode : gun.defaultFireMode;
    }

    public static int getAmmo(class_1799 stack, FireModeInstance fireMode) {
        Map<String, Integer> ammo = stack.method_57824(AMMO);
        return ammo == null ? 0 : ammo.getOrDefault(fireMode.name(), 0);
    }

    public static void setAmmo(class_1799 stack, FireModeInstance fireMode, int ammo) {
        Map<String, Integer> counts = new HashMap<>();
        Map<String, Integer> old = stack.method_57824(AMMO);
        if (old != null) {
            counts.putAll(old);
        }
        counts.put(fireMode.name(), ammo);
        stack.method_57379(AMMO, Map.copyOf(counts));
    }

    public static boolean isAiming(class_1799 stack) {
        return Boolean.TRUE.equals(stack.method_57824(AIMING));
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isAimingEnabled() {
        return this.aimingEnabled;
    }

    public int getMaxAmmoCapacity(class_1799 stack, FireModeInstance fireMode) {
        return this.magazine;
    }

    /**
     * The plain hitscan: a ray from the eye, the first entity before a block is hurt, one round
     * used, the fire sound.
     */
    public void handleClientHitScanFireRequest(class_3222 player, FireModeInstance fireModeInstance, UUID stateId, int slotIndex, int effectId, boolean isAiming, long seed) {
        class_1799 stack = gunStack(player, slotIndex);
        class_3966 hit = hitScan(player);
        if (hit != null) {
            this.hurtEntity(player, hit, null, stack);
        }
        FireModeInstance fireMode = fireModeInstance != null ? fireModeInstance : getFireModeInstance(stack);
        if (fireMode != null && getAmmo(stack, fireMode) > 0) {
            setAmmo(stack, fireMode, getAmmo(stack, fireMode) - 1);
        }
        SoundFeature.playFireSound(player, stack);
    }

    /** The gun in the requested slot, else the stack in the main hand. */
    public static class_1799 gunStack(class_1657 player, int slotIndex) {
        class_1799 slotStack = slotIndex >= 0 && slotIndex < player.method_31548().method_5439() ? player.method_31548().method_5438(slotIndex) : class_1799.field_8037;
        return slotStack.method_7909() instanceof GunItem ? slotStack : player.method_6047();
    }

    /** The hitscan ray from the player's eye along its look: the first living entity, other than the player, before a block. */
    public static class_3966 hitScan(class_1657 player) {
        class_243 eye = player.method_33571();
        class_243 end = eye.method_1019(player.method_5828(1.0F).method_1021(HITSCAN_RANGE));
        class_3965 block = player.method_37908().method_17742(new class_3959(eye, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        end = block.method_17784();
        return class_1675.method_37226(player.method_37908(), player, eye, end, player.method_5829().method_18804(end.method_1020(eye)).method_1014(1.0D),
            entity -> entity != player && entity instanceof class_1309 && entity.method_5805(), 0.0F);
    }
}
