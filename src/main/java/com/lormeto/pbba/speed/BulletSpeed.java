/*
 * Computes a bullet speed from a base speed and the shooter's bow and crossbow projectile speed
 * attributes, where those attributes exist in the registry. resolve looks up each attribute by id
 * and rebuilds its value from the owner's modifiers through applyDynamicAttribute. It keeps the
 * fastest result, scales it down, and returns it in a SpeedResult with diagnostic strings.
 */
package com.lormeto.pbba.speed;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class BulletSpeed {
	public static final class_2960 BOW_PROJECTILE_SPEED_ID = class_2960.method_60655("puffish_attributes", "bow_projectile_speed");
	public static final class_2960 CROSSBOW_PROJECTILE_SPEED_ID = class_2960.method_60655("puffish_attributes", "crossbow_projectile_speed");

	private static final List<class_2960> PROJECTILE_SPEED_ATTRIBUTES = List.of(
		BOW_PROJECTILE_SPEED_ID,
		CROSSBOW_PROJECTILE_SPEED_ID
	);
	/**
	 * This is applied after the max, so even with no attributes a base of 3.0 yields 2.7.
	 */
	private static final float BULLET_SPEED_MULTIPLIER = 0.9F;

	private BulletSpeed() {
	}

	public static SpeedResult resolve(class_1309 owner, float baseSpeed) {
		boolean detected = false;
		float finalSpeed = baseSpeed;
		List<String> detectedIds = new ArrayList<>();
		List<String> ownerValues = new ArrayList<>();

		for (class_2960 attributeId : PROJECTILE_SPEED_ATTRIBUTES) {
			Optional<class_6880.class_6883<class_1320>> holder = class_7923.field_41190.method_55841(attributeId);
			// Ids missing from the registry are skipped and not counted as detected.
			if (holder.isEmpty()) {
				continue;
			}

			detected = true;
			detectedIds.add(attributeId.toString());
			// A null owner, or an owner without this attribute, is recorded as unavailable and
			// leaves the speed unchanged.
			class_1324 instance = owner == null ? null : owner.method_5996(holder.get());
			if (instance == null) {
				ownerValues.add(attributeId + "=unavailable");
				continue;
			}

			float attributeSpeed = applyDynamicAttribute(baseSpeed, instance);
			// This avoids dividing by zero. For example, base 2.0 with an attribute speed of 3.0
			// reports 1.5.
			float multiplier = baseSpeed == 0.0F ? 1.0F : attributeSpeed / baseSpeed;
			ownerValues.add(attributeId + "=speed_multiplier:" + multiplier + "/speed:" + attributeSpeed);
			// Taking the max means modifiers can only raise the speed and never push it below the
			// base.
			finalSpeed = Math.max(finalSpeed, attributeSpeed);
		}

		finalSpeed *= BULLET_SPEED_MULTIPLIER;

		return new SpeedResult(
			baseSpeed,
			finalSpeed,
			detected,
			detectedIds.isEmpty() ? "none" : String.join(",", detectedIds),
			ownerValues.isEmpty() ? "none" : String.join(",", ownerValues)
		);
	}

	// Applies the instance's modifiers to the given speed in place of the attribute's own base value.
	private static float applyDynamicAttribute(float baseSpeed, class_1324 instance) {
		// There are three passes by operation. The first adds each amount to baseSpeed, the second
		// adds baseSpeed times each amount, and the third multiplies the total by one plus each
		// amount. For example, base 2 with amounts 1, 0.5 and 0.2 gives 3, then 4, then 4.8.
		double value = baseSpeed;

		for (class_1322 modifier : instance.method_6195()) {
			if (modifier.comp_2450() == class_1322.class_1323.field_6328) {
				value += modifier.comp_2449();
			}
		}

		double modified = value;
		for (class_1322 modifier : instance.method_6195()) {
			if (modifier.comp_2450() == class_1322.class_1323.field_6330) {
				modified += baseSpeed * modifier.comp_2449();
			}
		}

		for (class_1322 modifier : instance.method_6195()) {
			if (modifier.comp_2450() == class_1322.class_1323.field_6331) {
				modified *= 1.0 + modifier.comp_2449();
			}
		}

		// Negative totals are clamped to zero.
		return (float) Math.max(0.0, modified);
	}

	public record SpeedResult(
		float baseSpeed,
		float finalSpeed,
		boolean attributeDetected,
		String attributeIds,
		String ownerValues
	) {
	}
}
