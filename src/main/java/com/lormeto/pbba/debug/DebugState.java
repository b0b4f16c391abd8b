/*
 * Holds the switches, counters and last-seen values for the whole process. Other code updates them
 * through the record methods, and the debug commands read and reset them. All state sits in static
 * atomic fields, so each single value updates without locks. A status snapshot reads each field on
 * its own, however, and can mix values taken at different moments. The two switches start true and
 * resetCounters leaves them alone; every other field goes back to its starting value there.
 * statusLines turns the state into key=value strings and also resolves a fresh speed for the
 * viewer next to the last recorded spawn speed.
 */
package com.lormeto.pbba.debug;

import com.lormeto.pbba.entity.FastBulletEntity;
import com.lormeto.pbba.speed.BulletSpeed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;

public final class DebugState {
    /**
     * Both switches start true and change only through their setters.
     */
    private static final AtomicBoolean CONVERSION_ENABLED = new AtomicBoolean(true);
    private static final AtomicBoolean PROJECTILE_DAMAGE_ENABLED = new AtomicBoolean(true);

    /**
     * Counters only grow, each through its own record method, and only resetCounters sets them
     * back to 0.
     */
    private static final AtomicLong HITSCAN_HOOK_ENTRIES = new AtomicLong();
    private static final AtomicLong CONVERSION_DECISIONS = new AtomicLong();
    private static final AtomicLong ORIGINAL_CANCELS = new AtomicLong();
    private static final AtomicLong BULLETS_SPAWNED = new AtomicLong();
    private static final AtomicLong BULLET_HIT_SOUND_ATTEMPTS = new AtomicLong();
    private static final AtomicLong BULLET_HIT_SOUND_PACKETS_SENT = new AtomicLong();
    private static final AtomicLong PROJECTILE_DAMAGE_APPLICATIONS = new AtomicLong();
    private static final AtomicLong VPB_HURTING_ITEM_CALLS = new AtomicLong();

    /**
     * String fields start as the text none, which is also their reset value, so the status output
     * looks the same after a reset as before any record.
     */
    private static final AtomicReference<String> LAST_WEAPON_ID = new AtomicReference<>("none");
    private static final AtomicReference<String> LAST_TARGET_NAME = new AtomicReference<>("none");
    /**
     * java.util.concurrent.atomic has no float type, so floats are boxed in AtomicReference and
     * each update replaces the whole box.
     */
    private static final AtomicReference<Float> LAST_DAMAGE = new AtomicReference<>(0.0F);
    private static final AtomicReference<Float> TOTAL_PROJECTILE_DAMAGE = new AtomicReference<>(0.0F);
    private static final AtomicReference<String> LAST_VPB_HURTING_ITEM = new AtomicReference<>("none");
    private static final AtomicReference<Float> LAST_VPB_HURTING_ITEM_DAMAGE = new AtomicReference<>(0.0F);
    private static final AtomicReference<String> LAST_VPB_HURTING_ITEM_TARGET = new AtomicReference<>("none");
    /**
     * Base and final spawn speed both start at FastBulletEntity.SPEED and return to it on reset.
     */
    private static final AtomicReference<Float> LAST_BASE_BULLET_SPEED = new AtomicReference<>(FastBulletEntity.SPEED);
    private static final AtomicReference<Float> LAST_FINAL_BULLET_SPEED = new AtomicReference<>(FastBulletEntity.SPEED);
    private static final AtomicReference<String> LAST_SPEED_ATTRIBUTE_IDS = new AtomicReference<>("none");
    private static final AtomicReference<String> LAST_SPEED_OWNER_VALUES = new AtomicReference<>("none");
    private static final AtomicBoolean LAST_SPEED_ATTRIBUTE_DETECTED = new AtomicBoolean(false);

    private DebugState() {
    }

    public static boolean isConversionEnabled() {
        return CONVERSION_ENABLED.get();
    }

    public static void setConversionEnabled(boolean enabled) {
        CONVERSION_ENABLED.set(enabled);
    }

    public static boolean isProjectileDamageEnabled() {
        return PROJECTILE_DAMAGE_ENABLED.get();
    }

    public static void setProjectileDamageEnabled(boolean enabled) {
        PROJECTILE_DAMAGE_ENABLED.set(enabled);
    }

    public static void recordHitscanHookEntry() {
        HITSCAN_HOOK_ENTRIES.incrementAndGet();
    }

    /**
     * Unlike the other record methods, this one has no null check, so weaponId must be non-null or
     * toString throws.
     */
    public static void recordConversionDecision(class_2960 weaponId) {
        LAST_WEAPON_ID.set(weaponId.toString());
        CONVERSION_DECISIONS.incrementAndGet();
    }

    public static void recordOriginalCancel() {
        ORIGINAL_CANCELS.incrementAndGet();
    }

    /**
     * A null weaponId still counts the spawn but keeps the previous last weapon id.
     */
    public static void recordBulletSpawned(class_2960 weaponId) {
        if (weaponId != null) {
            LAST_WEAPON_ID.set(weaponId.toString());
        }
        BULLETS_SPAWNED.incrementAndGet();
    }

    /**
     * target must be non-null because its method_5820 value is stored. The attempt counter and the
     * packet-sent counter are separate so the two can be compared.
     */
    public static void recordBulletHitSoundAttempt(class_2960 weaponId, class_1297 target) {
        if (weaponId != null) {
            LAST_WEAPON_ID.set(weaponId.toString());
        }
        LAST_TARGET_NAME.set(target.method_5820());
        BULLET_HIT_SOUND_ATTEMPTS.incrementAndGet();
    }

    public static void recordBulletHitSoundPacketSent(class_2960 weaponId, class_1297 target) {
        if (weaponId != null) {
            LAST_WEAPON_ID.set(weaponId.toString());
        }
        LAST_TARGET_NAME.set(target.method_5820());
        BULLET_HIT_SOUND_PACKETS_SENT.incrementAndGet();
    }

    /**
     * Copies all five parts of one SpeedResult, so the last_spawn values come from a single
     * resolve call. A reader can still run between the separate sets.
     */
    public static void recordBulletSpeed(BulletSpeed.SpeedResult speed) {
        LAST_BASE_BULLET_SPEED.set(speed.baseSpeed());
        LAST_FINAL_BULLET_SPEED.set(speed.finalSpeed());
        LAST_SPEED_ATTRIBUTE_DETECTED.set(speed.attributeDetected());
        LAST_SPEED_ATTRIBUTE_IDS.set(speed.attributeIds());
        LAST_SPEED_OWNER_VALUES.set(speed.ownerValues());
    }

    public static void recordProjectileDamage(class_2960 weaponId, class_1297 target, float damage) {
        if (weaponId != null) {
            LAST_WEAPON_ID.set(weaponId.toString());
        }
        LAST_TARGET_NAME.set(target.method_5820());
        LAST_DAMAGE.set(damage);
        // updateAndGet retries under contention, so concurrent hits are all added. For example, a
        // total of 0.0 followed by hits of 4.0 and 2.5 on two threads ends at 6.5.
        TOTAL_PROJECTILE_DAMAGE.updateAndGet(total -> total + damage);
        PROJECTILE_DAMAGE_APPLICATIONS.incrementAndGet();
    }

    /**
     * Kept apart from recordProjectileDamage, with its own item, target and damage fields and no
     * change to last_weapon_id or the total. itemId and target must be non-null.
     */
    public static void recordVpbHurtingItemCall(class_2960 itemId, class_1297 target, float damage) {
        LAST_VPB_HURTING_ITEM.set(itemId.toString());
        LAST_VPB_HURTING_ITEM_TARGET.set(target.method_5820());
        LAST_VPB_HURTING_ITEM_DAMAGE.set(damage);
        VPB_HURTING_ITEM_CALLS.incrementAndGet();
    }

    /**
     * Fields are reset one by one, not as a group, so a record call running at the same time can
     * leave some fields updated after the reset.
     */
    public static void resetCounters() {
        HITSCAN_HOOK_ENTRIES.set(0);
        CONVERSION_DECISIONS.set(0);
        ORIGINAL_CANCELS.set(0);
        BULLETS_SPAWNED.set(0);
        BULLET_HIT_SOUND_ATTEMPTS.set(0);
        BULLET_HIT_SOUND_PACKETS_SENT.set(0);
        PROJECTILE_DAMAGE_APPLICATIONS.set(0);
        VPB_HURTING_ITEM_CALLS.set(0);
        LAST_WEAPON_ID.set("none");
        LAST_TARGET_NAME.set("none");
        LAST_DAMAGE.set(0.0F);
        TOTAL_PROJECTILE_DAMAGE.set(0.0F);
        LAST_VPB_HURTING_ITEM.set("none");
        LAST_VPB_HURTING_ITEM_DAMAGE.set(0.0F);
        LAST_VPB_HURTING_ITEM_TARGET.set("none");
        LAST_BASE_BULLET_SPEED.set(FastBulletEntity.SPEED);
        LAST_FINAL_BULLET_SPEED.set(FastBulletEntity.SPEED);
        LAST_SPEED_ATTRIBUTE_IDS.set("none");
        LAST_SPEED_OWNER_VALUES.set("none");
        LAST_SPEED_ATTRIBUTE_DETECTED.set(false);
    }

    public static String[] statusLines(class_1309 viewer) {
        // Speed is resolved now for the viewer, so final_bullet_speed and the attribute lines show
        // the viewer's current state. The last_spawn_ lines hold what was recorded at the last
        // spawn, and base_bullet_speed always prints the constant.
        BulletSpeed.SpeedResult currentSpeed = BulletSpeed.resolve(viewer, FastBulletEntity.SPEED);
        return new String[] {
                "conversion_enabled=" + CONVERSION_ENABLED.get(),
                "projectile_damage_enabled=" + PROJECTILE_DAMAGE_ENABLED.get(),
                "hitscan_hook_entries=" + HITSCAN_HOOK_ENTRIES.get(),
                "conversion_decisions=" + CONVERSION_DECISIONS.get(),
                "converted_hitscan_shots=" + CONVERSION_DECISIONS.get(),
                "original_cancels=" + ORIGINAL_CANCELS.get(),
                "bullets_spawned=" + BULLETS_SPAWNED.get(),
                "bullet_hit_sound_attempts=" + BULLET_HIT_SOUND_ATTEMPTS.get(),
                "bullet_hit_sound_packets_sent=" + BULLET_HIT_SOUND_PACKETS_SENT.get(),
                "projectile_damage_applications=" + PROJECTILE_DAMAGE_APPLICATIONS.get(),
                "last_projectile_damage=" + LAST_DAMAGE.get(),
                "total_projectile_damage=" + TOTAL_PROJECTILE_DAMAGE.get(),
                "last_weapon_id=" + LAST_WEAPON_ID.get(),
                "last_target_name=" + LAST_TARGET_NAME.get(),
                "vpb_hurting_item_calls=" + VPB_HURTING_ITEM_CALLS.get(),
                "last_vpb_hurting_item=" + LAST_VPB_HURTING_ITEM.get(),
                "last_vpb_hurting_item_target=" + LAST_VPB_HURTING_ITEM_TARGET.get(),
                "last_vpb_hurting_item_damage=" + LAST_VPB_HURTING_ITEM_DAMAGE.get(),
                "base_bullet_speed=" + FastBulletEntity.SPEED,
                "final_bullet_speed=" + currentSpeed.finalSpeed(),
                "projectile_speed_attribute_detected=" + currentSpeed.attributeDetected(),
                "projectile_speed_attribute_ids=" + currentSpeed.attributeIds(),
                "projectile_speed_owner_values=" + currentSpeed.ownerValues(),
                "projectile_speed_support=manual_multi_pellet_max_5",
                "last_spawn_base_bullet_speed=" + LAST_BASE_BULLET_SPEED.get(),
                "last_spawn_final_bullet_speed=" + LAST_FINAL_BULLET_SPEED.get(),
                "last_spawn_projectile_speed_attribute_detected=" + LAST_SPEED_ATTRIBUTE_DETECTED.get(),
                "last_spawn_projectile_speed_attribute_ids=" + LAST_SPEED_ATTRIBUTE_IDS.get(),
                "last_spawn_projectile_speed_owner_values=" + LAST_SPEED_OWNER_VALUES.get()
        };
    }
}
