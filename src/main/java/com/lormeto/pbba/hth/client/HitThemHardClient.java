/*
 * Registers the bow and crossbow input handler at client start, only when the mod is enabled at
 * startup.
 */
package com.lormeto.pbba.hth.client;

import com.lormeto.pbba.hth.HitThemHard;

import net.fabricmc.api.ClientModInitializer;

public final class HitThemHardClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		if (HitThemHard.isEnabledAtStartup()) {
			BowReworkClientInput.register();
		}
	}
}
