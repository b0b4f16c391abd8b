/*
 * Scales down projectile hit damage so that fast-firing weapons gain no damage per second from
 * firing faster than a capped hit rate. scaleDamage routes on the decision's kind. Bullets go
 * through a per-name lookup in PROFILES, fall back to the substring rules in categoryFor, may use
 * a config override, and then get fixed p90 and pistol multipliers. Arrows use fire rates and
 * multipliers from the config instead. Every path caps the result at the original damage and, for
 * positive input, floors it at MIN_POSITIVE_DAMAGE.
 */
package com.lormeto.pbba.hth.combat;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.hth.bow.ReworkProjectileKind;
import com.lormeto.pbba.hth.bow.ReworkedProjectileTracker;
import com.lormeto.pbba.hth.config.HitThemHardConfig;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;

public final class WeaponBalance {
	private static final double VANILLA_ORDINARY_HITS_PER_SECOND = 2.0D;
	private static final double EXPECTED_HIT_RATE = 0.85D;
	private static final float PISTOL_TUNING_MULTIPLIER = 1.20F;
	private static final float P90_TUNING_MULTIPLIER = 0.60F;
	private static final float MIN_POSITIVE_DAMAGE = 0.1F;
	/**
	 * Keyed by lowercase item path and filled once by the static initializer; later code only
	 * reads it.
	 */
	private static final Map<String, WeaponProfile> PROFILES = new LinkedHashMap<>();

	private WeaponBalance() {
	}

	public static float scaleDamage(ProjectileDecision decision, float originalDamage) {
		// Zero or negative damage and unaffected projectiles pass through unchanged, as does any
		// other kind, or a PLAYER_ARROW whose projectile is not a class_1665.
		if (originalDamage <= 0.0F || !decision.affected()) {
			return originalDamage;
		}

		if (decision.kind() == AffectedProjectileKind.PBBA_BULLET) {
			return scalePbbaDamage(decision.weaponId(), originalDamage);
		}

		if (decision.kind() == AffectedProjectileKind.PLAYER_ARROW && decision.projectile() instanceof class_1665 arrow) {
			return scaleArrowDamage(arrow, originalDamage);
		}

		return originalDamage;
	}

	public static boolean isExcludedWeapon(class_2960 weaponId) {
		if (weaponId == null) {
			return false;
		}

		// Only the explicit table is checked, so a path missing from PROFILES returns false even
		// when categoryFor would class it as launcher_explosive.
		String path = weaponId.method_12832().toLowerCase(Locale.ROOT);
		WeaponProfile profile = PROFILES.get(path);
		return profile != null && profile.excluded();
	}

	public static String describeProfile(class_2960 weaponId) {
		if (weaponId == null) {
			return "unknown_weapon";
		}

		WeaponProfile profile = PROFILES.get(weaponId.method_12832().toLowerCase(Locale.ROOT));
		if (profile == null) {
			return "assumed_" + categoryFor(weaponId.method_12832()).category();
		}

		return profile.excluded() ? "excluded_launcher_or_explosive" : profile.category() + "@" + profile.shotsPerSecond() + "sps";
	}

	private static float scalePbbaDamage(class_2960 weaponId, float originalDamage) {
		HitThemHardConfig config = HitThemHard.config();
		Float override = findOverride(config, weaponId);
		// A positive override can only lower damage: an override of 12 on an 8-damage hit still
		// gives 8, while 3 gives 3. Overrides skip both the rate formula and the p90/pistol
		// tuning.
		if (override != null && override > 0.0F) {
			return clampPositive(Math.min(originalDamage, override), originalDamage);
		}

		// A null id falls back to the default rifle profile at 10 shots per second through
		// categoryFor("").
		WeaponProfile profile = weaponId == null ? categoryFor("") : PROFILES.get(weaponId.method_12832().toLowerCase(Locale.ROOT));
		if (profile == null) {
			profile = categoryFor(weaponId == null ? "" : weaponId.method_12832());
		}

		// Excluded launchers keep their full damage and are neither floored nor tuned.
		if (profile.excluded()) {
			return originalDamage;
		}

		// Spread the old effective DPS (capped at the vanilla hit rate) over the weapon's real fire rate.
		double shotsPerSecond = Math.max(0.1D, profile.shotsPerSecond());
		// For ak47 (600 rpm, 10 sps) at 8 damage, old DPS = 8 × min(10, 2) = 16 and balanced = 16
		// / (10 × 0.85) ≈ 1.88. At 2 sps or less the formula gives original / 0.85, which is above
		// the original, so the min leaves those weapons unchanged.
		double oldEffectiveDps = originalDamage * Math.min(shotsPerSecond, VANILLA_ORDINARY_HITS_PER_SECOND);
		double balancedDamage = oldEffectiveDps / (shotsPerSecond * EXPECTED_HIT_RATE);
		float scaled = clampPositive((float) Math.min(originalDamage, balancedDamage), originalDamage);
		return applyPbbaTuning(weaponId, profile, scaled, originalDamage);
	}

	private static float scaleArrowDamage(class_1665 arrow, float originalDamage) {
		ReworkedProjectileTracker.Metadata metadata = ReworkedProjectileTracker.metadata(arrow);
		class_1799 weapon = arrow.method_59958();
		HitThemHardConfig config = HitThemHard.config();

		float scaled;
		// && binds tighter than ||, so an arrow counts as a crossbow shot either from tracker
		// metadata or when its weapon stack matches class_1802.field_8399. Crossbow shots are
		// assumed to have landed up to 2 hits per second before, bow shots 1.
		if (metadata != null && metadata.kind() == ReworkProjectileKind.CROSSBOW || weapon != null && weapon.method_31574(class_1802.field_8399)) {
			scaled = scaleByAssumedRate(originalDamage, config.crossbowAssumedShotsPerSecond, 2.0D);
			scaled *= config.crossbowDamageMultiplier;
		} else {
			scaled = scaleByAssumedRate(originalDamage, config.bowAssumedShotsPerSecond, 1.0D);
			scaled *= config.bowDamageMultiplier;
		}

		// The infinity multiplier stacks on the bow or crossbow multiplier, and the final min
		// stops any mix of multipliers from raising damage above the original.
		if (metadata != null && metadata.infinity()) {
			scaled *= config.infinityDamageMultiplier;
		}

		return clampPositive(Math.min(originalDamage, scaled), originalDamage);
	}

	private static float scaleByAssumedRate(float originalDamage, double shotsPerSecond, double oldEffectiveHitsPerSecond) {
		double oldEffectiveDps = originalDamage * Math.min(shotsPerSecond, oldEffectiveHitsPerSecond);
		// Only the divisor is guarded: an assumed rate of 0 makes old DPS 0, so the result drops
		// to the 0.1 floor. With rate 1, 1 old hit per second and 6 damage, 6 / 0.85 ≈ 7.06 is
		// capped back to 6.
		double balancedDamage = oldEffectiveDps / (Math.max(0.1D, shotsPerSecond) * EXPECTED_HIT_RATE);
		return clampPositive((float) Math.min(originalDamage, balancedDamage), originalDamage);
	}

	private static Float findOverride(HitThemHardConfig config, class_2960 weaponId) {
		if (weaponId == null || config.weaponDamageOverrides == null) {
			return null;
		}

		// The full namespaced id wins over the bare path, and unlike the PROFILES lookup the path
		// here is not lowercased.
		Float namespaced = config.weaponDamageOverrides.get(weaponId.toString());
		if (namespaced != null) {
			return namespaced;
		}

		return config.weaponDamageOverrides.get(weaponId.method_12832());
	}

	private static float applyPbbaTuning(
		class_2960 weaponId,
		WeaponProfile profile,
		float scaledDamage,
		float originalDamage
	) {
		float tuned = scaledDamage;
		// The exact p90 name check comes before the pistol category. For example, deserteagle (≈
		// 8.33 sps) at 10 damage scales to ≈ 2.82, then ×1.20 ≈ 3.39, while p90 (≈ 15.83 sps) at 5
		// damage gives ≈ 0.74, then ×0.60 ≈ 0.45.
		if (weaponId != null && "p90".equals(weaponId.method_12832().toLowerCase(Locale.ROOT))) {
			tuned *= P90_TUNING_MULTIPLIER;
		} else if ("pistol".equals(profile.category())) {
			tuned *= PISTOL_TUNING_MULTIPLIER;
		}

		return clampPositive(Math.min(originalDamage, tuned), originalDamage);
	}

	private static float clampPositive(float value, float originalDamage) {
		// Non-positive originals come back as computed, so zero damage is never lifted to the
		// floor.
		if (originalDamage <= 0.0F) {
			return value;
		}

		return Math.max(MIN_POSITIVE_DAMAGE, value);
	}

	private static void profile(String name, String category, int rpm) {
		// Rounds per minute become shots per second, for example 800 rpm becomes ≈ 13.33.
		PROFILES.put(name, new WeaponProfile(category, rpm / 60.0D, false));
	}

	private static void excluded(String name) {
		// The 1.0 rate never enters the damage math, because excluded profiles return before the
		// formula.
		PROFILES.put(name, new WeaponProfile("launcher_explosive", 1.0D, true));
	}

	private static WeaponProfile categoryFor(String rawPath) {
		String path = rawPath == null ? "" : rawPath.toLowerCase(Locale.ROOT);
		// Patterns are tested in order and the first match wins. So "glock18" and "m950" hit the
		// smg rule before the broader glock and m9 pistol rules, and any path with an explosive
		// keyword is excluded whatever else it matches.
		if (path.matches(".*(grenade|rocket|at4|javelin|smaw|m32|xm29|launcher|explosive).*")) {
			return new WeaponProfile("launcher_explosive", 1.0D, true);
		}
		if (path.matches(".*(aa12|m1014|m590|m870|spas|shotgun|hs12|r870).*")) {
			return new WeaponProfile("shotgun", 2.0D, false);
		}
		if (path.matches(".*(l96|gm6|srs|wa2000|crackshot|identity|sniper|ballista).*")) {
			return new WeaponProfile("sniper", 1.0D, false);
		}
		if (path.matches(".*(mk14|sl8|uar10|g3|c14|whitefang|winered|supportpointer).*")) {
			return new WeaponProfile("dmr", 4.0D, false);
		}
		if (path.matches(".*(mp5|mp7|p90|tmp|vector|ump|ro635|glock18|littlemachinegun|m950|scorpius).*")) {
			return new WeaponProfile("smg", 12.0D, false);
		}
		if (path.matches(".*(glock|m9|m1911|deserteagle|rhino|p30|usp|hotshot|commonsense|sincerity).*")) {
			return new WeaponProfile("pistol", 3.0D, false);
		}
		return new WeaponProfile("rifle", 10.0D, false);
	}

	static {
		// Table entries win over categoryFor; for example, mk23 matches no pattern but is listed
		// here as a 66 rpm dmr.
		profile("ba_ariusar", "rifle", 800);
		profile("ba_commonsense", "pistol", 750);
		profile("ba_crackshot", "sniper", 60);
		profile("ba_demonsroar", "rifle", 750);
		profile("ba_eyeofhorus", "rifle", 350);
		profile("ba_hotshot", "pistol", 750);
		profile("ba_identity", "sniper", 38);
		profile("ba_littlemachinegunv", "smg", 2000);
		profile("ba_logicandreason", "rifle", 850);
		profile("ba_scorpius", "smg", 1150);
		profile("ba_secretarysvote", "rifle", 750);
		profile("ba_sincerity", "pistol", 650);
		profile("ba_supportpointer", "dmr", 900);
		profile("ba_theenddestroyer", "rifle", 900);
		profile("ba_trickortrick", "rifle", 700);
		profile("ba_whitefang465", "dmr", 650);
		profile("ba_wineredadmire", "dmr", 350);
		profile("aa12", "shotgun", 400);
		profile("ak12", "rifle", 700);
		profile("ak47", "rifle", 600);
		profile("ak74", "rifle", 650);
		profile("an94", "rifle", 1800);
		profile("ar57", "rifle", 850);
		excluded("at4");
		profile("aug", "rifle", 750);
		profile("aughbar", "rifle", 750);
		profile("ballista", "sniper", 56);
		profile("c14", "dmr", 77);
		profile("citoricxs", "rifle", 400);
		profile("deserteagle", "pistol", 500);
		profile("g3", "dmr", 500);
		profile("g36c", "rifle", 750);
		profile("g36k", "rifle", 750);
		profile("g41", "rifle", 800);
		profile("glock17", "pistol", 800);
		profile("glock18", "smg", 800);
		profile("gm6lynx", "sniper", 100);
		profile("hk416", "rifle", 800);
		profile("hs12", "shotgun", 400);
		excluded("javelin");
		profile("l96a1", "sniper", 43);
		profile("lamg", "rifle", 600);
		profile("m1014", "shotgun", 500);
		profile("m134minigun", "rifle", 2000);
		profile("m16a1", "rifle", 800);
		profile("m1911a1", "pistol", 800);
		profile("m249", "rifle", 800);
		excluded("m32mgl");
		profile("m4a1", "rifle", 800);
		profile("m4a1mod1", "rifle", 800);
		profile("m4sopmodii", "rifle", 800);
		profile("m590", "shotgun", 100);
		profile("m870", "shotgun", 110);
		profile("m9", "pistol", 800);
		profile("m950", "smg", 750);
		profile("mk14ebr", "dmr", 730);
		profile("mk23", "dmr", 66);
		profile("mk48", "rifle", 700);
		profile("mp5", "smg", 800);
		profile("mp7", "smg", 950);
		profile("p30l", "pistol", 800);
		profile("p90", "smg", 950);
		profile("rhino", "pistol", 400);
		profile("ro635", "smg", 800);
		profile("scarl", "rifle", 650);
		profile("sl8", "dmr", 500);
		excluded("smaw");
		profile("spas12", "shotgun", 500);
		profile("star15", "rifle", 750);
		profile("tmp", "smg", 850);
		profile("tti_viper", "rifle", 800);
		profile("uar10", "dmr", 500);
		profile("ump45", "smg", 700);
		profile("usp45", "pistol", 750);
		profile("vector", "smg", 1200);
		profile("wa2000", "sniper", 181);
		excluded("xm29");
		profile("xm3", "dmr", 77);
		profile("xm7", "rifle", 630);
	}

	private record WeaponProfile(String category, double shotsPerSecond, boolean excluded) {
	}
}
