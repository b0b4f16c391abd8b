/*
 * Registers the bullet hit sound event with a fixed range of 96 while the class's static fields
 * initialize.
 */
package com.lormeto.pbba.registry;

import com.lormeto.pbba.PbbaMod;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

public final class ModSounds {
	private static final float BULLET_HIT_SOUND_RANGE = 96.0F;

	public static final class_2960 BULLET_HIT_ID = PbbaMod.id("entity.bullet_hit");
	public static final class_3414 BULLET_HIT = class_2378.method_10230(
		class_7923.field_41172,
		BULLET_HIT_ID,
		class_3414.method_47909(BULLET_HIT_ID, BULLET_HIT_SOUND_RANGE)
	);

	private ModSounds() {
	}

	/**
	 * The method only logs, but calling it loads the class so the static registration runs.
	 */
	public static void register() {
		PbbaMod.LOGGER.info("Registered sound {}", BULLET_HIT_ID);
	}
}
