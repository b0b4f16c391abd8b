/*
 * Holds the mod's tunable settings as public fields, with defaults set in the field initializers,
 * and persists them as pretty-printed JSON in the Fabric config directory. load() reads the file,
 * or falls back to a fresh default instance when the file is absent or unreadable. It then clamps
 * every numeric setting into a fixed range through sanitize() and writes the result back, so the
 * file on disk always matches what the game uses. copy() gives a separate sanitized instance by
 * round-tripping through JSON.
 */
package com.lormeto.pbba.hth.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lormeto.pbba.hth.HitThemHard;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class HitThemHardConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String CONFIG_FILE = "pbba-hit-them-hard.json";

	public boolean enabled = false;
	public boolean debug = false;
	public boolean affectPbbaBullets = true;
	public boolean affectPlayerArrows = true;
	public boolean affectPvp = true;
	public boolean affectVanillaPlayerArrowsWithoutBowRework = false;
	public boolean excludeExplosives = true;
	public boolean excludeComeAndGoThrownMace = true;

	public int hurtSoundCooldownTicks = 10;
	public boolean smoothHurtTint = true;
	public int hurtTintRefreshTicks = 10;
	public double affectedProjectileHitboxScale = 1.1D;
	public boolean repairPbbaHitSound = true;
	public int pbbaHitSoundDedupeTicks = 2;

	public double bulletKnockbackScale = 0.03D;
	public double arrowKnockbackScale = 1.0D;

	public double bowAssumedShotsPerSecond = 3.0D;
	public double crossbowAssumedShotsPerSecond = 8.0D;
	public double bowDamageMultiplier = 0.60D;
	public double crossbowDamageMultiplier = 0.40D;

	public boolean bowReworkEnabled = true;
	public int bowAimTicks = 18;
	public int bowFireCooldownTicks = 10;
	public String bowArrowVelocityMode = "max_vanilla_charge";
	public boolean bowUseFullDrawVisualWhileAiming = true;

	public boolean crossbowReworkEnabled = true;
	public int crossbowAimTicks = 18;
	public int crossbowBurstShots = 3;
	public int crossbowBurstWindowTicks = 10;
	/**
	 * Tick offsets of each burst shot, measured from the first one; sanitize() resizes this array
	 * to crossbowBurstShots and keeps every entry inside [0, crossbowBurstWindowTicks - 1].
	 */
	public int[] crossbowBurstShotOffsets = {0, 2, 4};
	public double crossbowArrowVelocityMultiplier = 1.5D;

	public double baseArrowSaveChance = 0.20D;
	public double infinityDamageMultiplier = 0.5D;
	public boolean infinityUseBulletLikeVelocity = true;
	public double infinityArrowVelocityMultiplier = 3.0D;

	/**
	 * Read as JSON and written back with the config; sanitize() only replaces a null map with an
	 * empty one and does not check the entries.
	 */
	public Map<String, Float> weaponDamageOverrides = new LinkedHashMap<>();

	public static HitThemHardConfig load() {
		Path path = configPath();
		HitThemHardConfig config = null;
		if (Files.exists(path)) {
			try (Reader reader = Files.newBufferedReader(path)) {
				// Gson builds the object through the no-arg constructor, so keys missing from the
				// file keep their field defaults; an empty file yields null and falls through to
				// defaults below.
				config = GSON.fromJson(reader, HitThemHardConfig.class);
			} catch (IOException | RuntimeException exception) {
				// RuntimeException is caught as well, so malformed JSON, not just I/O failure,
				// degrades to defaults instead of aborting startup.
				HitThemHard.LOGGER.warn("Could not read {}; using defaults.", path, exception);
			}
		}
		if (config == null) {
			config = new HitThemHardConfig();
			config.save();
		}
		// Sanitizing before the final save means hand-edited out-of-range values are rewritten to
		// their clamped form on disk.
		config.sanitize();
		config.save();
		return config;
	}

	public static Path configPath() {
		return FabricLoader.getInstance().getConfigDir().resolve(CONFIG_FILE);
	}

	public void save() {
		Path path = configPath();
		try {
			// Creates the config directory if needed; any write failure is only logged, so callers
			// never see an exception and the in-memory values stay in use.
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path)) {
				GSON.toJson(this, writer);
			}
		} catch (IOException exception) {
			HitThemHard.LOGGER.warn("Could not write {}", path, exception);
		}
	}

	public String toJson() {
		return GSON.toJson(this);
	}

	public HitThemHardConfig copy() {
		// Going through JSON gives the copy its own array and map, so edits to one instance do not
		// reach the other.
		HitThemHardConfig copy = GSON.fromJson(this.toJson(), HitThemHardConfig.class);
		copy.sanitize();
		return copy;
	}

	private void sanitize() {
		hurtSoundCooldownTicks = clampTicks(hurtSoundCooldownTicks, 0, 200);
		hurtTintRefreshTicks = clampTicks(hurtTintRefreshTicks, 1, 40);
		affectedProjectileHitboxScale = clamp(affectedProjectileHitboxScale, 1.0D, 2.0D);
		pbbaHitSoundDedupeTicks = clampTicks(pbbaHitSoundDedupeTicks, 0, 20);

		bulletKnockbackScale = clamp(bulletKnockbackScale, 0.0D, 1.0D);
		arrowKnockbackScale = clamp(arrowKnockbackScale, 0.0D, 1.0D);
		bowAssumedShotsPerSecond = clamp(bowAssumedShotsPerSecond, 0.1D, 40.0D);
		crossbowAssumedShotsPerSecond = clamp(crossbowAssumedShotsPerSecond, 0.1D, 40.0D);
		bowDamageMultiplier = clamp(bowDamageMultiplier, 0.0D, 10.0D);
		crossbowDamageMultiplier = clamp(crossbowDamageMultiplier, 0.0D, 10.0D);

		bowAimTicks = clampTicks(bowAimTicks, 0, 200);
		bowFireCooldownTicks = clampTicks(bowFireCooldownTicks, 1, 200);
		if (bowArrowVelocityMode == null || bowArrowVelocityMode.isBlank()) {
			bowArrowVelocityMode = "max_vanilla_charge";
		}
		crossbowAimTicks = clampTicks(crossbowAimTicks, 0, 200);
		crossbowBurstShots = clampTicks(crossbowBurstShots, 1, 16);
		crossbowBurstWindowTicks = clampTicks(crossbowBurstWindowTicks, 1, 200);
		// Shot count and window must be clamped first because they size and bound the offset
		// array.
		crossbowBurstShotOffsets = sanitizeOffsets(crossbowBurstShotOffsets, crossbowBurstShots, crossbowBurstWindowTicks);
		crossbowArrowVelocityMultiplier = clamp(crossbowArrowVelocityMultiplier, 0.1D, 10.0D);

		baseArrowSaveChance = clamp(baseArrowSaveChance, 0.0D, 1.0D);
		infinityDamageMultiplier = clamp(infinityDamageMultiplier, 0.0D, 1.0D);
		infinityArrowVelocityMultiplier = clamp(infinityArrowVelocityMultiplier, 0.1D, 10.0D);

		if (weaponDamageOverrides == null) {
			weaponDamageOverrides = new LinkedHashMap<>();
		}
	}

	/**
	 * Existing offsets are clamped to the window, and missing ones are spread evenly across it.
	 * For 4 shots over 10 ticks with no array, the spread steps are round(9/3)=3, giving {0, 3, 6,
	 * 9}. Each entry is then raised to at least the previous one, so {5, 2} becomes {5, 5} and the
	 * sequence never goes backwards.
	 */
	private static int[] sanitizeOffsets(int[] offsets, int burstShots, int burstWindowTicks) {
		int[] sanitized = new int[burstShots];
		for (int i = 0; i < burstShots; i++) {
			if (offsets != null && i < offsets.length) {
				// Math.max guards the upper bound from going below the lower one; the window is
				// already at least 1 here, so the bound is at least 0.
				sanitized[i] = clampTicks(offsets[i], 0, Math.max(0, burstWindowTicks - 1));
			} else if (burstShots <= 1) {
				sanitized[i] = 0;
			} else {
				sanitized[i] = Math.min(Math.max(0, burstWindowTicks - 1),
					Math.round(i * (burstWindowTicks - 1.0F) / (burstShots - 1)));
			}
			if (i > 0 && sanitized[i] < sanitized[i - 1]) {
				sanitized[i] = sanitized[i - 1];
			}
		}
		return sanitized;
	}

	private static int clampTicks(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	private static double clamp(double value, double min, double max) {
		// NaN and either infinity collapse to the lower bound rather than being clamped, so even
		// positive infinity becomes min.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return min;
		}
		return Math.max(min, Math.min(max, value));
	}
}
