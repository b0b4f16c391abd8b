/*
 * Registers the fast bullet entity type, sized 0.05 by 0.05 with tracking range 64 and a one-tick
 * update interval, while the class's static fields initialize.
 */
package com.lormeto.pbba.registry;

import com.lormeto.pbba.PbbaMod;
import com.lormeto.pbba.entity.FastBulletEntity;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ModEntities {
	public static final class_2960 FAST_BULLET_ID = PbbaMod.id("fast_bullet");
	public static final class_5321<class_1299<?>> FAST_BULLET_KEY = class_5321.method_29179(class_7924.field_41266, FAST_BULLET_ID);

	public static final class_1299<FastBulletEntity> FAST_BULLET = class_2378.method_39197(
		class_7923.field_41177,
		FAST_BULLET_KEY,
		class_1299.class_1300.method_5903(FastBulletEntity::new, class_1311.field_17715)
			.method_17687(0.05F, 0.05F)
			.method_27299(64)
			.method_27300(1)
			.method_5905(FAST_BULLET_ID.toString())
	);

	private ModEntities() {
	}

	/**
	 * The method only logs, but calling it loads the class, and that is when the static fields
	 * actually register the entity.
	 */
	public static void register() {
		PbbaMod.LOGGER.info("Registered entity {}", FAST_BULLET_ID);
	}
}
