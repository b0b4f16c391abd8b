/*
 * Turns held input into aim and fire requests for the server, checked once per client tick. The
 * tick handler reads which reworked weapon the player holds (main hand first, then off hand) and
 * whether the aim key (field_1904) and fire key (field_1886) are down. It sends an aim-start
 * packet when aiming begins or the weapon kind changes, an aim-stop packet when aiming ends, and
 * fire packets spaced by config-driven tick gaps. All state lives in static fields shared by the
 * tick handler and shouldBlockVanillaAttack, and it only advances after register has hooked the
 * tick event.
 */
package com.lormeto.pbba.hth.client;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.hth.bow.BowReworkAimStartPayload;
import com.lormeto.pbba.hth.bow.BowReworkAimStopPayload;
import com.lormeto.pbba.hth.bow.BowReworkFirePayload;
import com.lormeto.pbba.hth.bow.ReworkProjectileKind;
import com.lormeto.pbba.hth.config.HitThemHardConfig;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class BowReworkClientInput {
	private static boolean aiming;
	private static ReworkProjectileKind aimingKind;
	/**
	 * Counts every tick handled since register, including ticks where aiming is stopped, so the
	 * tick stamps below stay comparable.
	 */
	private static int clientTick;
	private static int aimStartTick;
	private static int nextFireRequestTick;

	private BowReworkClientInput() {
	}

	public static void register() {
		if (!HitThemHard.isEnabledAtStartup()) {
			return;
		}

		ClientTickEvents.END_CLIENT_TICK.register(BowReworkClientInput::tick);
	}

	/**
	 * Reports true only while aiming is active, the aim key is still down and a reworked weapon is
	 * still held.
	 */
	public static boolean shouldBlockVanillaAttack() {
		final var client = class_310.method_1551();
		return HitThemHard.isEnabledAtStartup()
				&& aiming
				&& client.field_1724 != null
				&& client.field_1690.field_1904.method_1434()
				&& currentKind(client.field_1724) != null;
	}

	private static void tick(final class_310 client) {
		clientTick++;
		// Stops aiming when player or world is missing or field_1755 is set.
		if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
			stopAiming();
			return;
		}

		final var kind = currentKind(client.field_1724);
		if (kind == null || !client.field_1690.field_1904.method_1434()) {
			stopAiming();
			return;
		}

		// Switching between bow and crossbow mid-aim resets the timers and sends a new aim-start
		// without an aim-stop first.
		if (!aiming || aimingKind != kind) {
			aiming = true;
			aimingKind = kind;
			aimStartTick = clientTick;
			nextFireRequestTick = clientTick;
			send(BowReworkAimStartPayload.INSTANCE);
		}

		if (!client.field_1690.field_1886.method_1434() || clientTick < nextFireRequestTick) {
			return;
		}

		// For a bow, a fire is held back until bowAimTicks have passed since aiming began;
		// crossbows fire immediately. With bowAimTicks 10 and bowFireCooldownTicks 5, aiming at
		// tick 100 allows fires at 110, 115, 120 while fire stays held.
		final var config = HitThemHard.config();
		if (kind == ReworkProjectileKind.BOW
				&& clientTick - aimStartTick < config.bowAimTicks) {
			return;
		}

		send(BowReworkFirePayload.INSTANCE);
		nextFireRequestTick = clientTick
				+ (kind == ReworkProjectileKind.BOW
				? config.bowFireCooldownTicks
				: config.crossbowBurstWindowTicks);
	}

	private static void stopAiming() {
		if (aiming) {
			aiming = false;
			aimingKind = null;
			send(BowReworkAimStopPayload.INSTANCE);
		}
	}

	private static ReworkProjectileKind currentKind(final class_746 player) {
		if (!HitThemHard.isEnabledAtStartup()) {
			return null;
		}

		final var config = HitThemHard.config();
		final var main = kindFor(player.method_5998(class_1268.field_5808), config);
		if (main != null) {
			return main;
		}

		return kindFor(player.method_5998(class_1268.field_5810), config);
	}

	private static ReworkProjectileKind kindFor(
			final class_1799 stack,
			final HitThemHardConfig config) {
		if (config.bowReworkEnabled && stack.method_31574(class_1802.field_8102)) {
			return ReworkProjectileKind.BOW;
		}
		if (config.crossbowReworkEnabled && stack.method_31574(class_1802.field_8399)) {
			return ReworkProjectileKind.CROSSBOW;
		}
		return null;
	}

	/**
	 * Sends only if the server registered this payload type; an IllegalStateException from an
	 * unconnected client is swallowed, so the payload is lost.
	 */
	private static void send(final class_8710 payload) {
		try {
			if (ClientPlayNetworking.canSend(payload.method_56479())) {
				ClientPlayNetworking.send(payload);
			}
		} catch (final IllegalStateException ignored) {
			// Not connected; the payload is dropped.
		}
	}
}
