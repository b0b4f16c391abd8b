/*
 * Runs the server side of reworked bow and crossbow firing. Client payloads drive startAiming,
 * stopAiming and requestFire, which keep one PlayerState per player UUID in STATES, and the
 * END_SERVER_TICK handler drops states that no longer validate and fires queued crossbow burst
 * shots. A bow shot fires straight from requestFire once aiming has lasted long enough and the
 * cooldown has passed, while a crossbow request only opens a burst that tick spreads over later
 * ticks. fireShot picks ammo, spawns and records the arrow, and updates lastShot for the status
 * lines.
 */
package com.lormeto.pbba.hth.bow;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.hth.config.HitThemHardConfig;
import com.lormeto.pbba.hth.debug.HitDebugState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1665;
import net.minecraft.class_1676;
import net.minecraft.class_1744;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3489;
import net.minecraft.class_3902;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class BowReworkState {
    private static final float BOW_FULL_CHARGE_VELOCITY = 3.0F;
    private static final float CROSSBOW_BASE_ARROW_VELOCITY = 3.15F;
    /**
     * Holds one entry per player UUID; a new aim with a different weapon kind or hand replaces the
     * entry rather than adding one.
     */
    private static final Map<UUID, PlayerState> STATES = new HashMap<>();
    /**
     * Describes the latest shot fireShot completed, for statusLines and HitDebugState; it reads
     * "none" until the first one.
     */
    private static String lastShot = "none";
    private static boolean registeredTicks;

    private BowReworkState() {
    }

    /**
     * The registeredTicks flag keeps tick from being added to END_SERVER_TICK twice, and nothing
     * is registered before HitThemHard.initialize has marked the feature enabled.
     */
    public static void registerTickEvents() {
        if (registeredTicks || !HitThemHard.isEnabledAtStartup()) {
            return;
        }

        registeredTicks = true;
        ServerTickEvents.END_SERVER_TICK.register(BowReworkState::tick);
    }

    /**
     * Repeated start payloads for the same kind and hand keep the existing state, so aimStartTick,
     * cooldowns and any burst carry on; a different weapon or hand gets a fresh state whose aim
     * timer and cooldown ticks start over.
     */
    public static void startAiming(class_3222 player) {
        if (!HitThemHard.isEnabledAtStartup()) {
            return;
        }

        HeldWeapon held = currentHeldWeapon(player);
        if (held == null) {
            STATES.remove(player.method_5667());
            return;
        }

        int tick = serverTick(player);
        PlayerState existing = STATES.get(player.method_5667());
        if (existing != null && existing.kind == held.kind() && existing.hand == held.hand()) {
            existing.lastSeenTick = tick;
            return;
        }

        STATES.put(player.method_5667(), new PlayerState(held.kind(), held.hand(), tick));
    }

    /**
     * Removing the entry also drops its cooldown and burst ticks, so a later startAiming starts
     * from zero; this runs even when the feature is off.
     */
    public static void stopAiming(class_3222 player) {
        STATES.remove(player.method_5667());
    }

    public static void requestFire(class_3222 player) {
        if (!HitThemHard.isEnabledAtStartup()) {
            STATES.remove(player.method_5667());
            return;
        }

        PlayerState state = STATES.get(player.method_5667());
        if (state == null || !validateState(player, state)) {
            STATES.remove(player.method_5667());
            return;
        }

        int tick = serverTick(player);
        state.lastSeenTick = tick;
        HitThemHardConfig config = HitThemHard.config();

        if (state.kind == ReworkProjectileKind.BOW) {
            // Example: if bowAimTicks were 10 and aiming began at tick 100, a request at 105 is
            // ignored, and one at 110 fires once tick has also reached nextBowShotTick.
            if (tick - state.aimStartTick < config.bowAimTicks || tick < state.nextBowShotTick) {
                return;
            }

            // The cooldown starts only when fireShot returns true, so a request that found no
            // usable ammo can succeed on a later tick.
            if (fireShot(player, state, tick)) {
                state.nextBowShotTick = tick + config.bowFireCooldownTicks;
            }
            return;
        }

        // A crossbow request only arms a burst for tick to fire; requests during an active burst
        // or before nextBurstAllowedTick are dropped, not queued.
        if (tick - state.aimStartTick < config.crossbowAimTicks || state.burstActive() || tick < state.nextBurstAllowedTick) {
            return;
        }

        state.burstStartTick = tick;
        state.burstIndex = 0;
        // Bursts are spaced by their start: with a window of 20, a burst started at tick 200 lets
        // the next one start at 220.
        state.nextBurstAllowedTick = tick + config.crossbowBurstWindowTicks;
    }

    public static List<String> statusLines() {
        HitThemHardConfig config = HitThemHard.config();
        List<String> lines = new ArrayList<>();
        lines.add("bow_rework_enabled=" + config.bowReworkEnabled);
        lines.add("crossbow_rework_enabled=" + config.crossbowReworkEnabled);
        lines.add("active_bow_rework_states=" + STATES.size());
        lines.add("last_bow_rework_shot=" + lastShot);
        return lines;
    }

    /**
     * Returns an empty list for anything that is not a class_3222, and a single "none" line for a
     * player with no state.
     */
    public static List<String> playerStatusLines(class_1297 entity) {
        List<String> lines = new ArrayList<>();
        if (!(entity instanceof class_3222 player)) {
            return lines;
        }

        PlayerState state = STATES.get(player.method_5667());
        if (state == null) {
            lines.add("current_player_bow_rework_state=none");
            return lines;
        }

        int tick = serverTick(player);
        lines.add("current_player_bow_rework_state=kind=" + state.kind
            + " hand=" + state.hand
            + " aim_ticks=" + (tick - state.aimStartTick)
            + " burst_active=" + state.burstActive()
            + " burst_index=" + state.burstIndex
            + " next_bow_shot_tick=" + state.nextBowShotTick
            + " next_burst_allowed_tick=" + state.nextBurstAllowedTick);

        return lines;
    }

    private static void tick(MinecraftServer server) {
        int tick = server.method_3780();
        // Purge stale tracked projectiles every 64 ticks
        if ((tick & 63) == 0) {
            ReworkedProjectileTracker.cleanup(tick);
        }

        // Each tracked player is rechecked every tick; a UUID that method_14602 no longer finds,
        // or a state failing validateState, is removed, which also ends any burst in progress.
        Iterator<Map.Entry<UUID, PlayerState>> iterator = STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PlayerState> entry = iterator.next();
            class_3222 player = server.method_3760().method_14602(entry.getKey());
            PlayerState state = entry.getValue();
            if (player == null || !validateState(player, state)) {
                iterator.remove();
                continue;
            }

            // Only crossbow states with an open burst fire here; the loop's own validateState
            // check halts this tick's remaining shots if the held item changes after a shot.
            if (state.kind == ReworkProjectileKind.CROSSBOW && state.burstActive()) {
                HitThemHardConfig config = HitThemHard.config();
                // This catches up on every shot whose offset has been reached, so several can fire
                // in one tick while the crossbow is still held. The index still advances when
                // fireShot finds no ammo.
                while (state.burstIndex < config.crossbowBurstShots && tick - state.burstStartTick >= burstOffset(config, state.burstIndex)
                        && validateState(player, state)) {
                    fireShot(player, state, tick);
                    state.burstIndex++;
                }

                // Once every index has fired, burstStartTick -1 makes burstActive false again, so
                // requestFire can open a new burst once nextBurstAllowedTick is reached.
                if (state.burstIndex >= config.crossbowBurstShots) {
                    state.burstStartTick = -1;
                    state.burstIndex = 0;
                }
            }
        }
    }

    /**
     * Fails when method_5805 is false, method_7325 is true, or currentHeldWeapon now reports
     * another kind or hand; as the main hand is checked first, a bow in the main hand invalidates
     * an off-hand crossbow state, and a toggle switched off through setConfig invalidates states
     * of that kind.
     */
    private static boolean validateState(class_3222 player, PlayerState state) {
        if (!player.method_5805() || player.method_7325()) {
            return false;
        }

        HeldWeapon held = currentHeldWeapon(player);
        return held != null && held.kind() == state.kind && held.hand() == state.hand;
    }

    /**
     * Returns false before spawning anything when no ammo is found or the stack holds less than
     * the cost; true means one arrow was spawned and recorded.
     */
    private static boolean fireShot(class_3222 player, PlayerState state, int tick) {
        class_3218 level = player.method_51469();
        class_1799 weapon = player.method_5998(state.hand);
        AmmoSelection ammo = findArrowAmmo(player, weapon);
        if (ammo.stack().method_7960()) {
            return false;
        }

        boolean infinity = hasInfinity(level, weapon);
        // Synthetic ammo and a true method_56992 cost nothing; otherwise class_1890.method_60129
        // derives the cost from the weapon, the ammo stack and a base of 1.
        int consumeAmount = ammo.synthetic() || player.method_56992() ? 0 : class_1890.method_60129(level, weapon, ammo.stack(), 1);
        if (consumeAmount > ammo.stack().method_7947()) {
            return false;
        }

        boolean savedByRoll = false;
        // The save roll only happens when something would be taken; a method_43058 value below
        // baseArrowSaveChance waives the cost and is reported as save_roll.
        if (consumeAmount > 0 && level.method_8409().method_43058() < HitThemHard.config().baseArrowSaveChance) {
            consumeAmount = 0;
            savedByRoll = true;
        }

        // Any zero-cost shot, however it became free, gets the class_9334.field_49642 component on
        // its one-item stack.
        boolean intangibleProjectile = consumeAmount == 0;
        class_1799 shotStack = ammo.stack().method_46651(1);
        if (intangibleProjectile) {
            shotStack.method_57379(class_9334.field_49642, class_3902.field_17274);
        }

        // Ammo whose item is not a class_1744 falls back to class_1802.field_8107, cast to
        // class_1744, to build the arrow.
        class_1744 arrowItem = shotStack.method_7909() instanceof class_1744 item ? item : (class_1744) class_1802.field_8107;
        class_1665 arrow = arrowItem.method_7702(level, shotStack, player, weapon);
        float velocity = velocityFor(state.kind, infinity);
        class_1665 spawnedArrow = class_1676.method_61553(arrow, level, weapon, spawned -> {
            spawned.method_24919(player, player.method_36455(), player.method_36454(), 0.0F, velocity, 1.0F);
            if (state.kind == ReworkProjectileKind.BOW) {
                spawned.method_7439(true);
            }
            spawned.field_7572 = class_1665.class_1666.field_7592;
        });

        // Recorded before ammo is removed; ammoConsumed follows the cost after the save roll, so a
        // saved shot is tracked as not consuming ammo.
        ReworkedProjectileTracker.mark(spawnedArrow, state.kind, infinity, velocity, consumeAmount > 0, tick);

        if (consumeAmount > 0) {
            ammo.stack().method_7934(consumeAmount);
        }

        weapon.method_7970(1, player, state.hand.method_73186());
        playShootSound(level, player, state.kind);
        player.method_7259(class_3468.field_15372.method_14956(weapon.method_7909()));

        // ammo_saved is true for every zero-cost shot, including synthetic and method_56992 cases,
        // while save_roll marks only those freed by the random roll.
        lastShot = "kind=" + state.kind
            + " player=" + player.method_5820()
            + " velocity=" + velocity
            + " ammo_consumed=" + (consumeAmount > 0)
            + " ammo_saved=" + (consumeAmount == 0)
            + " save_roll=" + savedByRoll
            + " infinity=" + infinity
            + " projectile=" + spawnedArrow.method_5667();
        HitDebugState.recordReworkShot(lastShot);
        return true;
    }

    /**
     * Tries the stack from method_18808 first, then inventory slots in index order, taking the
     * first arrow-tagged stack; failing both, a true method_56992 yields a synthetic
     * class_1802.field_8107 stack, and otherwise class_1799.field_8037 goes to fireShot's
     * method_7960 check.
     */
    private static AmmoSelection findArrowAmmo(class_3222 player, class_1799 weapon) {
        class_1799 preferred = player.method_18808(weapon);
        if (isArrowAmmo(preferred)) {
            return new AmmoSelection(preferred, false);
        }

        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (isArrowAmmo(stack)) {
                return new AmmoSelection(stack, false);
            }
        }

        if (player.method_56992()) {
            return new AmmoSelection(new class_1799(class_1802.field_8107), true);
        }

        return new AmmoSelection(class_1799.field_8037, false);
    }

    private static boolean isArrowAmmo(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_31573(class_3489.field_18317);
    }

    private static boolean hasInfinity(class_3218 level, class_1799 weapon) {
        class_6880<class_1887> infinity = level.method_30349().method_30530(class_7924.field_41265).method_46747(class_1893.field_9125);
        return class_1890.method_8225(infinity, weapon) > 0;
    }

    /**
     * Infinity with infinityUseBulletLikeVelocity takes precedence over the crossbow multiplier.
     * Example: a crossbow without infinity at a multiplier of 1.5 gives 3.15 * 1.5 = 4.725, while
     * a bow without infinity keeps 3.0.
     */
    private static float velocityFor(ReworkProjectileKind kind, boolean infinity) {
        HitThemHardConfig config = HitThemHard.config();
        float base = kind == ReworkProjectileKind.BOW ? BOW_FULL_CHARGE_VELOCITY : CROSSBOW_BASE_ARROW_VELOCITY;
        if (infinity && config.infinityUseBulletLikeVelocity) {
            return (float) (base * config.infinityArrowVelocityMultiplier);
        }
        if (kind == ReworkProjectileKind.CROSSBOW) {
            return (float) (base * config.crossbowArrowVelocityMultiplier);
        }
        return base;
    }

    /**
     * Pitch is 1 / (r * 0.4 + 1.2) + 0.5 for r from method_43057: r = 0 gives about 1.333 and r =
     * 1 gives 1.125.
     */
    private static void playShootSound(class_3218 level, class_3222 player, ReworkProjectileKind kind) {
        class_3414 sound = kind == ReworkProjectileKind.CROSSBOW ? class_3417.field_15187 : class_3417.field_14600;
        float pitch = 1.0F / (level.method_8409().method_43057() * 0.4F + 1.2F) + 0.5F;
        level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), sound, class_3419.field_15248, 1.0F, pitch);
    }

    /**
     * The main hand wins: the off hand is consulted only when the main hand holds nothing
     * qualifying, and null comes back when the feature was off at startup.
     */
    private static HeldWeapon currentHeldWeapon(class_3222 player) {
        if (!HitThemHard.isEnabledAtStartup()) {
            return null;
        }

        HitThemHardConfig config = HitThemHard.config();
        HeldWeapon main = heldWeapon(player, class_1268.field_5808, config);
        return main != null ? main : heldWeapon(player, class_1268.field_5810, config);
    }

    /**
     * The bow test runs before the crossbow test, and each counts only while its config toggle is
     * on.
     */
    private static HeldWeapon heldWeapon(class_3222 player, class_1268 hand, HitThemHardConfig config) {
        class_1799 stack = player.method_5998(hand);
        if (config.bowReworkEnabled && stack.method_31574(class_1802.field_8102)) {
            return new HeldWeapon(hand, ReworkProjectileKind.BOW);
        }
        if (config.crossbowReworkEnabled && stack.method_31574(class_1802.field_8399)) {
            return new HeldWeapon(hand, ReworkProjectileKind.CROSSBOW);
        }
        return null;
    }

    /**
     * Configured offsets win for the indices they cover, clamped to at least 0; other indices
     * spread evenly from 0 to window - 1. Example with 3 shots and a window of 10: index 0 gives
     * 0, index 1 gives round(4.5) = 5, index 2 gives 9. A single-shot burst returns 0 before
     * dividing by shots - 1.
     */
    private static int burstOffset(HitThemHardConfig config, int index) {
        if (config.crossbowBurstShotOffsets != null && index < config.crossbowBurstShotOffsets.length) {
            return Math.max(0, config.crossbowBurstShotOffsets[index]);
        }

        if (config.crossbowBurstShots <= 1) {
            return 0;
        }

        return Math.min(config.crossbowBurstWindowTicks - 1, Math.round((index * (config.crossbowBurstWindowTicks - 1.0F)) / (config.crossbowBurstShots - 1.0F)));
    }

    /**
     * Reads the same counter that tick() gets from method_3780, so aim, cooldown and burst ticks
     * are compared on one scale.
     */
    private static int serverTick(class_3222 player) {
        return player.method_51469().method_8503().method_3780();
    }

    private record HeldWeapon(class_1268 hand, ReworkProjectileKind kind) {
    }

    /**
     * synthetic marks a stack that findArrowAmmo created instead of taking from the player;
     * fireShot never charges it.
     */
    private record AmmoSelection(class_1799 stack, boolean synthetic) {
    }

    /**
     * kind, hand and aimStartTick are final, so a weapon or hand change needs a new state. The
     * other tick fields hold absolute server ticks; burstStartTick -1 means no burst, and
     * burstIndex is the next shot to fire.
     */
    private static final class PlayerState {
        private final ReworkProjectileKind kind;
        private final class_1268 hand;
        private final int aimStartTick;
        private int lastSeenTick;
        private int nextBowShotTick;
        private int nextBurstAllowedTick;
        private int burstStartTick = -1;
        private int burstIndex;

        private PlayerState(ReworkProjectileKind kind, class_1268 hand, int tick) {
            this.kind = kind;
            this.hand = hand;
            this.aimStartTick = tick;
            this.lastSeenTick = tick;
        }

        private boolean burstActive() {
            return this.burstStartTick >= 0;
        }
    }
}
