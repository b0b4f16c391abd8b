/*
 * Decides from each observed bullet whether its shooter has fired enough, fast enough, to earn
 * muzzle smoke, then spawns that smoke in small batches each client tick. observe marks each
 * bullet id once in PROCESSED_BULLETS, resolves an origin and a unit direction, and feeds the shot
 * to a ShotFeedbackTracker keyed by player UUID and weapon path. A positive tick count from that
 * tracker starts or extends the SmokeEmitter for the same key. tick, registered by PbbaClient for
 * the end of each client tick, prunes both maps and lets each emitter spawn particles from a
 * shared per-tick budget. All state is static and is cleared whenever the client has no world.
 */
package com.lormeto.pbba.client;

import com.lormeto.pbba.entity.FastBulletEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;

public final class GunSmokeEmitter {

    /**
     * Shots older than this many ticks are dropped from a tracker's deque, so only this window
     * counts toward normal smoke.
     */
    private static final int FIRE_NORMAL_SMOKE_LOOKBACK_TICKS = 60;
    private static final int FIRE_NORMAL_SMOKE_TICKS = 35;
    /**
     * A longer gap between accepted shots starts a new continuous hold; multiplied by 15 (120
     * ticks), it is also the idle age after which a tracker is discarded.
     */
    private static final int FIRE_SHOT_GAP_RESET_TICKS = 8;

    /**
     * Soft cap: cleanup removes the oldest ids while the map holds more than this, leaving at most
     * 2048.
     */
    private static final int MAX_PROCESSED_BULLET_IDS = 2048;
    private static final long PROCESSED_BULLET_TTL_TICKS = 100L;

    private static final double MINIMUM_DIRECTION_SQUARED = 1.0E-7D;

    /**
     * Insertion-ordered, so cleanup visits the oldest ids first; the value is the tick when the id
     * was first seen.
     */
    private static final Map<Integer, Long> PROCESSED_BULLETS = new LinkedHashMap<>();
    private static final Map<ShotFeedbackKey, ShotFeedbackTracker> SHOT_FEEDBACK = new HashMap<>();

    private static final int MAX_SMOKE_TRACKERS = 64;

    /**
     * When full, the emitter added earliest is evicted; updating an existing emitter does not move
     * it in the list.
     */
    private static final int MAX_ACTIVE_SMOKE_EMITTERS = 24;
    /**
     * Shared by all emitters in one tick call; emitters earlier in the list are served first and
     * can use it all.
     */
    private static final int MAX_SMOKE_PARTICLES_PER_CLIENT_TICK = 8;
    private static final int MINIGUN_CONTINUOUS_FALLBACK_SHOTS = 40;

    /**
     * For example, a magazine of 10 needs ceil(9.0) = 9 shots within the lookback window.
     */
    private static final double NORMAL_SMOKE_TRIGGER_MAGAZINE_RATIO = 0.9D;
    /**
     * For example, a hold starting at 100 rounds gives a last quarter of 25 rounds and needs 75
     * continuous shots.
     */
    private static final double MINIGUN_SMOKE_LAST_QUARTER_RATIO = 0.25D;

    private static final int MINIGUN_SMOKE_TICKS = 83;
    private static final List<SmokeEmitter> ACTIVE_SMOKE_EMITTERS = new ArrayList<>();

    private GunSmokeEmitter() {
    }

    public static void observe(FastBulletEntity bullet, class_243 observedDirection) {
        if (bullet.method_37908() == null || !bullet.method_37908().method_8608()) {
            return;
        }

        long now = bullet.method_37908().method_8510();
        int bulletId = bullet.method_5628();

        // putIfAbsent both tests and marks the id, so later calls for the same bullet return here;
        // the id stays marked even if the shot is rejected below.
        Long processedAt = PROCESSED_BULLETS.putIfAbsent(bulletId, now);
        if (processedAt != null) {
            return;
        }

        cleanupProcessedBullets(now);

        class_1297 owner = bullet.method_24921();
        // Bullets whose owner is not a player are marked as processed but never produce smoke.
        if (!(owner instanceof class_1657 player)) {
            return;
        }

        class_2960 sourceId = bullet.getSourceWeaponId();
        // A missing weapon id becomes an empty path, which still gets its own tracker per player
        // and never counts as a minigun.
        String sourcePath = sourceId == null ? "" : sourceId.method_12832();

        class_243 origin = bullet.getSpawnOrigin();
        // Falls back to the current position when the spawn origin is missing, non-finite or
        // within a tiny distance of the coordinate origin.
        if (!isFiniteVec(origin) || origin.method_1027() <= MINIMUM_DIRECTION_SQUARED) {
            origin = bullet.method_19538();
        }

        class_243 direction = observedDirection;
        if (!isFiniteVec(direction) || direction.method_1027() <= MINIMUM_DIRECTION_SQUARED) {
            direction = bullet.method_18798();
        }

        direction = direction.method_1029();
        // A direction that is still unusable after normalising drops the shot before it reaches
        // any tracker.
        if (!isFiniteVec(direction) || direction.method_1027() <= MINIMUM_DIRECTION_SQUARED) {
            return;
        }

        ShotFeedbackKey key = new ShotFeedbackKey(player.method_5667(), sourcePath);
        ShotFeedbackTracker tracker = SHOT_FEEDBACK.computeIfAbsent(key, ignored -> new ShotFeedbackTracker());
        // Returns 0 for no smoke, or a duration in ticks that is 35 or 83.
        int smokeTicks = tracker.recordShot(now, bullet.getAmmoBeforeShot(), bullet.getMaxAmmoCapacity(), isMinigun(sourcePath));

        if (smokeTicks > 0) {
            activateSmoke(key, origin, direction, smokeTicks, isMinigun(sourcePath));
        }
    }

    /**
     * With no world loaded, all three collections are cleared, so no shot history or smoke carries
     * into the next world.
     */
    public static void tick(class_310 client) {
        if (client.field_1687 == null) {
            PROCESSED_BULLETS.clear();
            SHOT_FEEDBACK.clear();
            ACTIVE_SMOKE_EMITTERS.clear();
            return;
        }

        long now = client.field_1687.method_8510();
        cleanupProcessedBullets(now);
        cleanupSmokeTrackers(now);

        int remainingSmokeParticles = MAX_SMOKE_PARTICLES_PER_CLIENT_TICK;
        Iterator<SmokeEmitter> smokeIterator = ACTIVE_SMOKE_EMITTERS.iterator();
        while (smokeIterator.hasNext()) {
            SmokeEmitter emitter = smokeIterator.next();
            // An emitter is removed on the tick after its count reaches zero, not on the tick it
            // reaches zero.
            if (emitter.remainingTicks <= 0) {
                smokeIterator.remove();
                continue;
            }

            if (remainingSmokeParticles > 0) {
                remainingSmokeParticles -= emitter.emit(client, remainingSmokeParticles);
            }
            // The countdown runs even when the budget is spent, so a busy tick shortens the
            // visible smoke rather than delaying it.
            emitter.remainingTicks--;
        }
    }

    /**
     * Keeps at most one emitter per key: a new shot for an active key moves it to the newest
     * origin and direction, and an unknown key gets a new emitter.
     */
    private static void activateSmoke(ShotFeedbackKey key, class_243 origin, class_243 direction, int ticks, boolean minigun) {
        SmokeEmitter existing = null;
        for (SmokeEmitter emitter : ACTIVE_SMOKE_EMITTERS) {
            if (emitter.key.equals(key)) {
                existing = emitter;
                break;
            }
        }

        if (existing == null) {
            if (ACTIVE_SMOKE_EMITTERS.size() >= MAX_ACTIVE_SMOKE_EMITTERS) {
                ACTIVE_SMOKE_EMITTERS.remove(0);
            }
            ACTIVE_SMOKE_EMITTERS.add(new SmokeEmitter(key, origin, direction, ticks, minigun));
            return;
        }

        existing.origin = origin;
        existing.direction = direction;
        // Lifetime and remaining ticks only grow: with lifetime 35 and 10 ticks remaining, a new
        // 35-tick shot leaves lifetime 35 and sets remaining to 35, so age restarts at 0.
        existing.lifetimeTicks = Math.max(existing.lifetimeTicks, ticks);
        existing.remainingTicks = Math.max(existing.remainingTicks, ticks);
        // Once an emitter uses the minigun pattern, it keeps it.
        existing.minigun = existing.minigun || minigun;
    }

    private static void cleanupProcessedBullets(long now) {
        Iterator<Map.Entry<Integer, Long>> iterator = PROCESSED_BULLETS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Long> entry = iterator.next();
            // Each entry is dropped if it is older than 100 ticks, or while the map is still over
            // its cap, whatever its age.
            if (now - entry.getValue() > PROCESSED_BULLET_TTL_TICKS || PROCESSED_BULLETS.size() > MAX_PROCESSED_BULLET_IDS) {
                iterator.remove();
            }
        }
    }

    private static void cleanupSmokeTrackers(long now) {
        Iterator<Map.Entry<ShotFeedbackKey, ShotFeedbackTracker>> iterator = SHOT_FEEDBACK.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ShotFeedbackKey, ShotFeedbackTracker> entry = iterator.next();
            // Removes trackers idle for more than 120 ticks; the size cap of 64 removes entries in
            // HashMap iteration order, so any tracker may be the one dropped.
            if (now - entry.getValue().lastAcceptedShotTick > FIRE_SHOT_GAP_RESET_TICKS * 15L || SHOT_FEEDBACK.size() > MAX_SMOKE_TRACKERS) {
                iterator.remove();
            }
        }
    }

    private static boolean isMinigun(String sourcePath) {
        // A plain substring match on the weapon path.
        return sourcePath != null && sourcePath.contains("minigun");
    }

    private static boolean isFiniteVec(class_243 vec) {
        // Null gives false, so callers can pass a possibly missing vector straight in.
        return vec != null && Double.isFinite(vec.field_1352) && Double.isFinite(vec.field_1351) && Double.isFinite(vec.field_1350);
    }

    /**
     * Equality by player UUID and weapon path is what ties a tracker to its emitter.
     */
    private record ShotFeedbackKey(UUID playerId, String sourcePath) {
    }

    /**
     * Tracks recent shots per player and weapon to decide when muzzle smoke starts.
     */
    private static final class ShotFeedbackTracker {
        /**
         * Ticks of accepted shots, oldest first, trimmed to the lookback window on each new shot.
         */
        private final ArrayDeque<Long> shotTicks = new ArrayDeque<>();
        /**
         * Long.MIN_VALUE means no shot has been accepted yet.
         */
        private long lastAcceptedShotTick = Long.MIN_VALUE;
        private int lastAmmoBefore = -1;
        private int continuousHoldStartAmmo = -1;
        private int continuousShotsSinceHoldStart;

        private int recordShot(long now, int ammoBefore, int configuredMax, boolean minigun) {
            // A second shot in the same tick with the same ammo-before value is ignored without
            // touching any history.
            if (lastAcceptedShotTick == now && lastAmmoBefore == ammoBefore) {
                return 0;
            }

            while (!shotTicks.isEmpty() && now - shotTicks.peekFirst() > FIRE_NORMAL_SMOKE_LOOKBACK_TICKS) {
                shotTicks.removeFirst();
            }

            shotTicks.addLast(now);

            // A new hold starts on the first shot, after a gap of more than 8 ticks, or when ammo
            // rose by more than one round; for example, going from 3 rounds back to 30 counts as a
            // reload.
            boolean startedNewContinuousHold = lastAcceptedShotTick == Long.MIN_VALUE
                || now - lastAcceptedShotTick > FIRE_SHOT_GAP_RESET_TICKS
                || (lastAmmoBefore >= 0 && ammoBefore > lastAmmoBefore + 1);

            if (startedNewContinuousHold) {
                continuousHoldStartAmmo = ammoBefore;
                continuousShotsSinceHoldStart = 0;
            }
            continuousShotsSinceHoldStart++;

            lastAcceptedShotTick = now;
            lastAmmoBefore = ammoBefore;
            int smokeTicks = 0;

            if (configuredMax > 0) {
                // The result is at least 1, so any positive magazine can trigger normal smoke.
                int requiredShots = Math.max(1, (int) Math.ceil(configuredMax * NORMAL_SMOKE_TRIGGER_MAGAZINE_RATIO));
                if (shotTicks.size() >= requiredShots) {
                    smokeTicks = FIRE_NORMAL_SMOKE_TICKS;
                }
            }

            // The minigun rule can only raise the duration to 83 ticks; it never lowers normal
            // smoke.
            if (minigun && shouldActivateMinigunSmoke(ammoBefore, configuredMax)) {
                smokeTicks = Math.max(smokeTicks, MINIGUN_SMOKE_TICKS);
            }

            return smokeTicks;
        }

        private boolean shouldActivateMinigunSmoke(int ammoBefore, int configuredMax) {
            // With a hold that started at 100 rounds and a max of 120: the reference is 100, the
            // last quarter is 25 rounds and 75 shots are needed, so smoke starts once 25 or fewer
            // rounds remain. A hold that started at 0 or unknown ammo only uses the fallback
            // below.
            if (continuousHoldStartAmmo > 0) {
                int ammoReference = configuredMax > 0 ? Math.min(continuousHoldStartAmmo, configuredMax) : continuousHoldStartAmmo;
                int lastQuarterAmmo = Math.max(1, (int) Math.ceil(ammoReference * MINIGUN_SMOKE_LAST_QUARTER_RATIO));
                int minimumContinuousShots = Math.max(1, ammoReference - lastQuarterAmmo);
                return ammoBefore <= lastQuarterAmmo
                    && continuousShotsSinceHoldStart >= minimumContinuousShots;
            }

            // Without known ammo counts, fall back to counting continuous shots.
            return configuredMax <= 0 && continuousShotsSinceHoldStart >= MINIGUN_CONTINUOUS_FALLBACK_SHOTS;
        }
    }

    /**
     * One smoke stream per key; its origin, direction and timing stay mutable so activateSmoke can
     * retarget and extend it.
     */
    private static final class SmokeEmitter {
        private final ShotFeedbackKey key;
        private final Random random;

        private class_243 origin;
        private class_243 direction;
        private int lifetimeTicks;
        private int remainingTicks;
        private boolean minigun;

        private SmokeEmitter(ShotFeedbackKey key, class_243 origin, class_243 direction, int ticks, boolean minigun) {
            this.key = key;
            this.origin = origin;
            this.direction = direction;
            this.lifetimeTicks = ticks;
            this.remainingTicks = ticks;
            this.minigun = minigun;
            // The seed comes from the key's hash, so every new emitter for the same key repeats
            // the same jitter sequence.
            this.random = new Random(key.hashCode());
        }

        /**
         * Spawns on every 2nd tick of age for a minigun and every 3rd tick otherwise, and returns
         * how many particles it spawned, capped by the budget.
         */
        private int emit(class_310 client, int particleBudget) {
            int age = lifetimeTicks - remainingTicks;
            int interval = minigun ? 2 : 3;
            if (age % interval != 0) {
                return 0;
            }

            float life = class_3532.method_15363((float) age / Math.max(1, lifetimeTicks), 0.0F, 1.0F);
            int count = minigun && life < 0.50F ? 2 : 1;
            if (!minigun && life < 0.20F) {
                count = 2;
            }
            // For normal smoke lasting 35 ticks: age 3 gives life 0.086 and 2 particles; age 24
            // gives life 0.69 and 1 particle because 24 is a multiple of 6; age 27 gives none.
            if (life > 0.65F && age % (interval * 2) != 0) {
                count = 0;
            }

            int actualCount = Math.min(count, particleBudget);
            for (int i = 0; i < actualCount; i++) {
                spawnParticle(client, life);
            }
            return actualCount;
        }

        /**
         * Horizontal jitter is centred on the origin, vertical jitter only goes upward, and
         * velocity follows the direction, flattened vertically, plus an upward drift that grows
         * with life.
         */
        private void spawnParticle(class_310 client, float life) {
            double spread = minigun ? 0.070D : 0.045D;
            double x = origin.field_1352 + centeredRandom(spread);
            double y = origin.field_1351 + random.nextDouble() * spread * 0.45D;
            double z = origin.field_1350 + centeredRandom(spread);

            double speed = minigun ? 0.028D : 0.020D;
            double rise = 0.018D + life * 0.020D + random.nextDouble() * 0.012D;
            double vx = direction.field_1352 * speed + centeredRandom(0.012D);
            double vy = direction.field_1351 * speed * 0.20D + rise;
            double vz = direction.field_1350 * speed + centeredRandom(0.012D);

            // One particle type is used before 35% of life and the other after.
            class_2394 effect = life < 0.35F ? class_2398.field_46911 : class_2398.field_11251;
            client.field_1687.method_8406(effect, x, y, z, vx, vy, vz);
        }

        private double centeredRandom(double spread) {
            // Uniform in the range from minus half the spread up to just under half the spread.
            return (random.nextDouble() - 0.5D) * spread;
        }
    }
}
