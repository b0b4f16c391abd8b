/*
 * Collects in-memory hit statistics and a short rolling log of recent hit descriptions, which
 * statusLines() and lastHits() read back for display. Counters are atomics and can be bumped from
 * any thread; the recent-hit buffer is guarded by synchronizing on itself and holds at most
 * MAX_LAST_HITS lines, dropping the oldest first. Most record methods count every call but add a
 * log line only while debug is active; recordDamage, however, appends its line for every affected
 * hit and only gates the logger output on debug. reset() clears all of this and also resets the
 * hurt-sound throttle and hit-sound repair state.
 */
package com.lormeto.pbba.hth.debug;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.hth.bow.BowReworkState;
import com.lormeto.pbba.hth.combat.DamageTrace;
import com.lormeto.pbba.hth.combat.HurtSoundThrottle;
import com.lormeto.pbba.hth.combat.ProjectileClassifier;
import com.lormeto.pbba.hth.combat.ProjectileDecision;
import com.lormeto.pbba.hth.config.HitThemHardConfig;
import com.lormeto.pbba.hth.sound.PbbaHitSoundRepair;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

public final class HitDebugState {
	private static final int MAX_LAST_HITS = 20;
	private static final AtomicBoolean DEBUG = new AtomicBoolean(false);
	private static final AtomicInteger AFFECTED_HITS = new AtomicInteger();
	private static final AtomicInteger EXCLUDED_PROJECTILES = new AtomicInteger();
	private static final AtomicInteger COOLDOWN_BYPASSES = new AtomicInteger();
	private static final AtomicInteger HURT_SOUND_SUPPRESSED = new AtomicInteger();
	private static final AtomicInteger HITBOX_EXPANSIONS = new AtomicInteger();
	private static final AtomicInteger PBBA_REPAIR_PACKETS = new AtomicInteger();
	private static final ArrayDeque<String> LAST_HITS = new ArrayDeque<>();

	private HitDebugState() {
	}

	public static void setDebug(boolean debug) {
		DEBUG.set(debug);
	}

	public static boolean debugEnabled() {
		// Debug is never reported active when the mod was disabled at startup; otherwise either
		// the runtime flag or the config's debug setting turns it on.
		return HitThemHard.isEnabledAtStartup() && (DEBUG.get() || HitThemHard.config().debug);
	}

	public static void reset() {
		AFFECTED_HITS.set(0);
		EXCLUDED_PROJECTILES.set(0);
		COOLDOWN_BYPASSES.set(0);
		HURT_SOUND_SUPPRESSED.set(0);
		HITBOX_EXPANSIONS.set(0);
		PBBA_REPAIR_PACKETS.set(0);
		synchronized (LAST_HITS) {
			LAST_HITS.clear();
		}
		HurtSoundThrottle.reset();
		PbbaHitSoundRepair.reset();
	}

	public static void recordExcluded(ProjectileDecision decision) {
		if (!debugEnabled()) {
			return;
		}
		EXCLUDED_PROJECTILES.incrementAndGet();
		addLast("excluded projectile=" + describe(decision.projectile())
			+ " shooter=" + describe(decision.shooter())
			+ " reason=" + decision.reason()
			+ " weapon=" + decision.weaponId());
	}

	public static void recordDamage(DamageTrace trace, class_1309 target, boolean damaged) {
		// Unaffected hits are ignored entirely: no counters move and no line is added.
		if (!trace.decision.affected()) {
			return;
		}
		AFFECTED_HITS.incrementAndGet();
		if (trace.cooldownBypassApplied) {
			COOLDOWN_BYPASSES.incrementAndGet();
		}
		if (trace.hurtSoundSuppressed) {
			HURT_SOUND_SUPPRESSED.incrementAndGet();
		}

		String line = "damaged=" + damaged
			+ " kind=" + trace.decision.kind()
			+ " projectile=" + describe(trace.decision.projectile())
			+ " shooter=" + describe(trace.decision.shooter())
			+ " target=" + describe(target)
			+ " weapon=" + trace.decision.weaponId()
			+ " profile=" + trace.decision.reason()
			+ " original=" + trace.originalDamage
			+ " final=" + trace.finalDamage
			+ " cooldown_bypass=" + trace.cooldownBypassApplied
			+ " hurt_sound_suppressed=" + trace.hurtSoundSuppressed
			+ " pbba_sound=" + trace.pbbaSoundResult;
		// Appended whether or not debug is on, so lastHits() shows affected hits even with debug
		// off.
		addLast(line);
		if (debugEnabled()) {
			HitThemHard.LOGGER.info("[HTH debug] {}", line);
		}
	}

	public static void recordHitboxExpansion(class_1297 projectile, double scale, double extra) {
		// Counted on every call; only the descriptive line depends on debug.
		HITBOX_EXPANSIONS.incrementAndGet();
		if (debugEnabled()) {
			addLast("hitbox_expanded projectile=" + describe(projectile)
				+ " type=" + ProjectileClassifier.entityTypeId(projectile)
				+ " scale=" + scale
				+ " extra=" + extra);
		}
	}

	public static void recordPbbaRepairPacket() {
		PBBA_REPAIR_PACKETS.incrementAndGet();
	}

	public static void recordReworkShot(String line) {
		if (debugEnabled()) {
			addLast("bow_rework_shot " + line);
			HitThemHard.LOGGER.info("[HTH debug] bow_rework_shot {}", line);
		}
	}

	public static List<String> statusLines() {
		// Each counter is read separately, so under concurrent hits the values are not one
		// consistent snapshot.
		List<String> lines = new ArrayList<>();
		lines.add("enabled=" + HitThemHard.config().enabled);
		lines.add("debug=" + debugEnabled());
		lines.add("affected_hits=" + AFFECTED_HITS.get());
		lines.add("excluded_projectiles=" + EXCLUDED_PROJECTILES.get());
		lines.add("cooldown_bypasses=" + COOLDOWN_BYPASSES.get());
		lines.add("hurt_sound_suppressed=" + HURT_SOUND_SUPPRESSED.get());
		lines.add("hitbox_expansions=" + HITBOX_EXPANSIONS.get());
		lines.add("pbba_repair_packets=" + PBBA_REPAIR_PACKETS.get());
		lines.addAll(BowReworkState.statusLines());
		lines.add("config_path=" + HitThemHardConfig.configPath());
		return lines;
	}

	public static List<String> lastHits() {
		synchronized (LAST_HITS) {
			// Returns a copy made under the lock so callers can iterate without holding it.
			return new ArrayList<>(LAST_HITS);
		}
	}

	private static void addLast(String line) {
		synchronized (LAST_HITS) {
			// A loop rather than a single removal keeps the buffer at MAX_LAST_HITS even if it
			// somehow grew past the limit; after this, adding one line leaves at most 20 entries.
			while (LAST_HITS.size() >= MAX_LAST_HITS) {
				LAST_HITS.removeFirst();
			}
			LAST_HITS.addLast(line);
		}
	}

	private static String describe(class_1297 entity) {
		if (entity == null) {
			return "null";
		}
		// Combines the entity's method_5820 result with its runtime class name; null entities
		// print as "null" so decisions without a shooter can still be described.
		return entity.method_5820() + "/" + entity.getClass().getSimpleName();
	}
}
