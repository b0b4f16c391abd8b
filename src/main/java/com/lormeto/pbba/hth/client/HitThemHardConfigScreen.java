/*
 * Settings screen that edits a copy of the mod config, one of five tabbed pages at a time. Each
 * rebuild drops all widgets and labels and recreates the tab row, the rows for the current page
 * and the Save, Done and Cancel buttons. Every control writes straight into the copy through a
 * setter as the user changes it; nothing is written to disk until saveWithWarning calls save. Edit
 * permission is decided once in the constructor and disables every control and Save when false.
 * Labels are gathered in a list during rebuild and drawn each frame before the widgets.
 */
package com.lormeto.pbba.hth.client;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.hth.config.HitThemHardConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_370;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5676;

public final class HitThemHardConfigScreen extends class_437 {
	private static final class_2561 TITLE =
			class_2561.method_43470("PBBA Hit Them Hard Settings");
	private static final class_2561 RESTART_TITLE =
			class_2561.method_43470("Restart required");
	private static final class_2561 RESTART_MESSAGE =
			class_2561.method_43470("Changes apply after the next game or server restart.");
	private static final class_2561 ADMIN_MESSAGE =
			class_2561.method_43470("Server-side config; multiplayer clients cannot edit it here.");

	private static final int LABEL_COLOR = 0xFFE0E0E0;
	private static final int WARNING_COLOR = 0xFFFFCC66;
	private static final int ROW_HEIGHT = 24;

	private final class_437 parent;
	private final HitThemHardConfig config;
	private final boolean canEdit;
	/**
	 * Rebuilt from scratch on each rebuild; render draws these text labels itself, as they are not
	 * widgets.
	 */
	private final List<Label> labels = new ArrayList<>();

	/**
	 * Persists only for the life of this screen instance, so reopening starts on the first page.
	 */
	private Page page = Page.CORE;

	public HitThemHardConfigScreen(final class_437 parent) {
		super(TITLE);
		this.parent = parent;
		this.config = HitThemHard.config().copy();
		this.canEdit = canEditServerConfig();
	}

	@Override
	protected void method_25426() {
		rebuild();
	}

	@Override
	public void method_25419() {
		this.field_22787.method_1507(this.parent);
	}

	@Override
	public void method_25394(
			final class_332 context,
			final int mouseX,
			final int mouseY,
			final float deltaTicks) {
		context.method_27535(this.field_22793, TITLE,
				this.field_22789 / 2 - this.field_22793.method_27525(TITLE) / 2, 8, 0xFFFFFFFF);
		// The two warning lines swap roles: editable shows the restart title and message,
		// read-only shows the admin message above the restart title.
		context.method_27535(this.field_22793, this.canEdit ? RESTART_TITLE : ADMIN_MESSAGE, 24, 28, WARNING_COLOR);
		context.method_27535(this.field_22793, this.canEdit ? RESTART_MESSAGE : RESTART_TITLE, 24, 40, WARNING_COLOR);
		for (final var label : this.labels) {
			context.method_25303(this.field_22793, label.text, label.x, label.y, label.color);
		}
		super.method_25394(context, mouseX, mouseY, deltaTicks);
	}

	private void rebuild() {
		this.method_37067();
		this.labels.clear();

		int tabY = 56;
		// Splits the width minus margins across the five tabs and clamps it to 62–92. A width of
		// 480 gives 86; a width of 300 gives 50, raised to 62, so tabs can run past the edge.
		int tabW = Math.max(62, Math.min(92, (this.field_22789 - 48) / Page.values().length));
		int tabX = 24;
		for (final var value : Page.values()) {
			// Clicking a tab changes the page and rebuilds the whole screen, discarding all
			// current widgets.
			final var button = class_4185.method_46430(class_2561.method_43470(value.title), ignored -> {
				this.page = value;
				this.rebuild();
			}).method_46434(tabX, tabY, tabW - 4, 20).method_46431();
			// The active page's tab is disabled so it reads as selected.
			button.field_22763 = value != this.page;
			this.method_37063(button);
			tabX += tabW;
		}

		// Centres a label column and control column around the middle; at width 480 labels start
		// at 25 and controls at 304, which keeps a 150-wide control 26 pixels inside the right
		// edge.
		final int labelX = Math.max(24, this.field_22789 / 2 - 215);
		final int controlX = Math.min(this.field_22789 - 176, this.field_22789 / 2 + 70);
		int y = 88;
		switch (this.page) {
			case CORE -> {
				y = bool(y, labelX, controlX, "enabled", this.config.enabled,
						value -> this.config.enabled = value);
				y = bool(y, labelX, controlX, "debug", this.config.debug,
						value -> this.config.debug = value);
				y = bool(y, labelX, controlX, "affectPbbaBullets", this.config.affectPbbaBullets,
						value -> this.config.affectPbbaBullets = value);
				y = bool(y, labelX, controlX, "affectPlayerArrows", this.config.affectPlayerArrows,
						value -> this.config.affectPlayerArrows = value);
				y = bool(y, labelX, controlX, "affectPvp", this.config.affectPvp,
						value -> this.config.affectPvp = value);
				y = bool(y, labelX, controlX, "affectVanillaPlayerArrowsWithoutBowRework",
						this.config.affectVanillaPlayerArrowsWithoutBowRework,
						value -> this.config.affectVanillaPlayerArrowsWithoutBowRework = value);
				y = bool(y, labelX, controlX, "excludeExplosives", this.config.excludeExplosives,
						value -> this.config.excludeExplosives = value);
				// The last row of each page ignores the returned y, since nothing follows it.
				bool(y, labelX, controlX, "excludeComeAndGoThrownMace", this.config.excludeComeAndGoThrownMace,
						value -> this.config.excludeComeAndGoThrownMace = value);
			}
			case BEHAVIOR -> {
				y = number(y, labelX, controlX, "hurtSoundCooldownTicks", this.config.hurtSoundCooldownTicks,
						value -> this.config.hurtSoundCooldownTicks = value);
				y = bool(y, labelX, controlX, "smoothHurtTint", this.config.smoothHurtTint,
						value -> this.config.smoothHurtTint = value);
				y = number(y, labelX, controlX, "hurtTintRefreshTicks", this.config.hurtTintRefreshTicks,
						value -> this.config.hurtTintRefreshTicks = value);
				y = decimal(y, labelX, controlX, "affectedProjectileHitboxScale", this.config.affectedProjectileHitboxScale,
						value -> this.config.affectedProjectileHitboxScale = value);
				y = bool(y, labelX, controlX, "repairPbbaHitSound", this.config.repairPbbaHitSound,
						value -> this.config.repairPbbaHitSound = value);
				y = number(y, labelX, controlX, "pbbaHitSoundDedupeTicks", this.config.pbbaHitSoundDedupeTicks,
						value -> this.config.pbbaHitSoundDedupeTicks = value);
				y = decimal(y, labelX, controlX, "bulletKnockbackScale", this.config.bulletKnockbackScale,
						value -> this.config.bulletKnockbackScale = value);
				decimal(y, labelX, controlX, "arrowKnockbackScale", this.config.arrowKnockbackScale,
						value -> this.config.arrowKnockbackScale = value);
			}
			case DAMAGE -> {
				y = decimal(y, labelX, controlX, "bowAssumedShotsPerSecond", this.config.bowAssumedShotsPerSecond,
						value -> this.config.bowAssumedShotsPerSecond = value);
				y = decimal(y, labelX, controlX, "crossbowAssumedShotsPerSecond", this.config.crossbowAssumedShotsPerSecond,
						value -> this.config.crossbowAssumedShotsPerSecond = value);
				y = decimal(y, labelX, controlX, "bowDamageMultiplier", this.config.bowDamageMultiplier,
						value -> this.config.bowDamageMultiplier = value);
				y = decimal(y, labelX, controlX, "crossbowDamageMultiplier", this.config.crossbowDamageMultiplier,
						value -> this.config.crossbowDamageMultiplier = value);
				y = decimal(y, labelX, controlX, "baseArrowSaveChance", this.config.baseArrowSaveChance,
						value -> this.config.baseArrowSaveChance = value);
				y = decimal(y, labelX, controlX, "infinityDamageMultiplier", this.config.infinityDamageMultiplier,
						value -> this.config.infinityDamageMultiplier = value);
				y = bool(y, labelX, controlX, "infinityUseBulletLikeVelocity", this.config.infinityUseBulletLikeVelocity,
						value -> this.config.infinityUseBulletLikeVelocity = value);
				y = decimal(y, labelX, controlX, "infinityArrowVelocityMultiplier", this.config.infinityArrowVelocityMultiplier,
						value -> this.config.infinityArrowVelocityMultiplier = value);
				// This setting has no control; only a note is drawn below the last row.
				label(labelX, y + 4, "weaponDamageOverrides: file-only in pbba-hit-them-hard.json", WARNING_COLOR);
			}
			case BOW -> {
				y = bool(y, labelX, controlX, "bowReworkEnabled", this.config.bowReworkEnabled,
						value -> this.config.bowReworkEnabled = value);
				y = number(y, labelX, controlX, "bowAimTicks", this.config.bowAimTicks,
						value -> this.config.bowAimTicks = value);
				y = number(y, labelX, controlX, "bowFireCooldownTicks", this.config.bowFireCooldownTicks,
						value -> this.config.bowFireCooldownTicks = value);
				y = text(y, labelX, controlX, "bowArrowVelocityMode", this.config.bowArrowVelocityMode,
						value -> this.config.bowArrowVelocityMode = value);
				bool(y, labelX, controlX, "bowUseFullDrawVisualWhileAiming",
						this.config.bowUseFullDrawVisualWhileAiming,
						value -> this.config.bowUseFullDrawVisualWhileAiming = value);
			}
			case CROSSBOW -> {
				y = bool(y, labelX, controlX, "crossbowReworkEnabled", this.config.crossbowReworkEnabled,
						value -> this.config.crossbowReworkEnabled = value);
				y = number(y, labelX, controlX, "crossbowAimTicks", this.config.crossbowAimTicks,
						value -> this.config.crossbowAimTicks = value);
				y = number(y, labelX, controlX, "crossbowBurstShots", this.config.crossbowBurstShots,
						value -> this.config.crossbowBurstShots = value);
				y = number(y, labelX, controlX, "crossbowBurstWindowTicks", this.config.crossbowBurstWindowTicks,
						value -> this.config.crossbowBurstWindowTicks = value);
				// Offsets are edited as a comma-separated string and parsed back on every
				// keystroke, using the current array as the fallback.
				y = text(y, labelX, controlX, "crossbowBurstShotOffsets",
						offsetsToString(this.config.crossbowBurstShotOffsets),
						value -> this.config.crossbowBurstShotOffsets =
								parseOffsets(value, this.config.crossbowBurstShotOffsets));
				decimal(y, labelX, controlX, "crossbowArrowVelocityMultiplier",
						this.config.crossbowArrowVelocityMultiplier,
						value -> this.config.crossbowArrowVelocityMultiplier = value);
			}
		}

		final int bottomY = this.field_22790 - 28;
		final var save = class_4185.method_46430(class_2561.method_43470("Save"), button -> saveWithWarning())
				.method_46434(this.field_22789 / 2 - 154, bottomY, 96, 20)
				.method_46431();
		save.field_22763 = this.canEdit;
		this.method_37063(save);
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> {
			// Done saves only when editing is allowed, then always returns to the parent; Cancel
			// returns without calling save.
			if (this.canEdit) {
				saveWithWarning();
			}
			this.field_22787.method_1507(this.parent);
		}).method_46434(this.field_22789 / 2 - 48, bottomY, 96, 20).method_46431());
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"),
				button -> this.field_22787.method_1507(this.parent))
				.method_46434(this.field_22789 / 2 + 58, bottomY, 96, 20)
				.method_46431());
	}

	/**
	 * Adds a label and a 150-wide toggle on one row, feeding each toggle change to the setter;
	 * returns the next row's y, ROW_HEIGHT below.
	 */
	private int bool(
			final int y,
			final int labelX,
			final int controlX,
			final String key,
			final boolean value,
			final Consumer<Boolean> setter) {
		this.label(labelX, y + 6, key, LABEL_COLOR);
		final class_5676<Boolean> button = class_5676.method_32614(value)
				.method_32617(controlX, y, 150, 20, class_2561.method_43470(key),
						(ignored, newValue) -> setter.accept(newValue));
		button.field_22763 = this.canEdit;
		this.method_37063(button);
		return y + ROW_HEIGHT;
	}

	private int number(
			final int y,
			final int labelX,
			final int controlX,
			final String key,
			final int value,
			final IntConsumer setter) {
		final var field = this.box(y, labelX, controlX, key, Integer.toString(value));
		// The filter rejects any edit that would leave more than an optional leading minus and
		// digits.
		field.method_1890(text -> text.matches("-?\\d*"));
		field.method_1863(text -> {
			try {
				// A blank field or a lone minus is ignored, so the config keeps its last parsed
				// value. Digits that overflow int, such as 99999999999, pass the filter but fail
				// parsing and are also ignored.
				if (!text.isBlank() && !"-".equals(text)) {
					setter.accept(Integer.parseInt(text));
				}
			} catch (final NumberFormatException ignored) {
			}
		});
		return y + ROW_HEIGHT;
	}

	private int decimal(
			final int y,
			final int labelX,
			final int controlX,
			final String key,
			final double value,
			final DoubleConsumer setter) {
		final var field = this.box(y, labelX, controlX, key, Double.toString(value));
		// Accepts text like "-1.5", "3." or ".25"; "3." parses as 3.0.
		field.method_1890(text -> text.matches("-?\\d*(\\.\\d*)?"));
		field.method_1863(text -> {
			try {
				// Skips the partial inputs that match the filter but cannot be parsed, keeping the
				// previous value.
				if (!text.isBlank() && !"-".equals(text) && !".".equals(text) && !"-.".equals(text)) {
					setter.accept(Double.parseDouble(text));
				}
			} catch (final NumberFormatException ignored) {
			}
		});
		return y + ROW_HEIGHT;
	}

	private int text(
			final int y,
			final int labelX,
			final int controlX,
			final String key,
			final String value,
			final Consumer<String> setter) {
		final var field = this.box(y, labelX, controlX, key, value == null ? "" : value);
		// No filter or parsing here: the setter receives every change, including an empty string.
		field.method_1863(setter);
		return y + ROW_HEIGHT;
	}

	/**
	 * Shared text-field setup: adds the row label, caps input at 128 characters and disables
	 * editing and focus when the config cannot be edited.
	 */
	private class_342 box(
			final int y,
			final int labelX,
			final int controlX,
			final String key,
			final String value) {
		this.label(labelX, y + 6, key, LABEL_COLOR);
		final var field = new class_342(this.field_22793, controlX, y, 150, 20, class_2561.method_43470(key));
		field.method_1880(128);
		field.method_1852(value);
		field.method_1888(this.canEdit);
		field.field_22763 = this.canEdit;
		this.method_37063(field);
		return field;
	}

	private void label(final int x, final int y, final String text, final int color) {
		this.labels.add(new Label(x, y, text, color));
	}

	/**
	 * Writes the edited copy, then shows the restart notice as a notification and, when a player
	 * exists, also as a message to that player.
	 */
	private void saveWithWarning() {
		this.config.save();
		final var client = class_310.method_1551();
		class_370.method_1990(
				client.method_1566(),
				class_370.class_9037.field_47588,
				RESTART_TITLE,
				RESTART_MESSAGE);
		if (client.field_1724 != null) {
			client.field_1724.method_7353(
					class_2561.method_43470("Restart the game or server to apply PBBA Hit Them Hard settings."),
					false);
		}
	}

	private static boolean canEditServerConfig() {
		final var client = class_310.method_1551();
		// Editing is allowed when there is no network handler or this client hosts the integrated
		// server. Otherwise the admin message is shown.
		return client.method_1562() == null || client.method_1576() != null;
	}

	private static String offsetsToString(final int[] offsets) {
		if (offsets == null || offsets.length == 0) {
			return "";
		}

		final var builder = new StringBuilder();
		for (int i = 0; i < offsets.length; i++) {
			if (i > 0) {
				builder.append(',');
			}
			builder.append(offsets[i]);
		}
		return builder.toString();
	}

	/**
	 * Keeps at most the first 16 comma parts and clamps negatives to 0; a blank value or any
	 * unparsable part returns the fallback whole. "0,-4,8" gives [0,0,8], while "3,x" or "" keeps
	 * the fallback.
	 */
	private static int[] parseOffsets(final String value, final int[] fallback) {
		if (value == null || value.isBlank()) {
			return fallback;
		}

		final var parts = value.split(",");
		final int[] offsets = new int[Math.min(parts.length, 16)];
		try {
			for (int i = 0; i < offsets.length; i++) {
				offsets[i] = Math.max(0, Integer.parseInt(parts[i].trim()));
			}
			return offsets;
		} catch (final NumberFormatException ignored) {
			return fallback;
		}
	}

	/**
	 * The order of the constants sets the tab order and count, and therefore the tab width.
	 */
	private enum Page {
		CORE("Core"),
		BEHAVIOR("Behavior"),
		DAMAGE("Damage"),
		BOW("Bow"),
		CROSSBOW("Crossbow");

		private final String title;

		Page(final String title) {
			this.title = title;
		}
	}

	private record Label(int x, int y, String text, int color) {
	}
}
