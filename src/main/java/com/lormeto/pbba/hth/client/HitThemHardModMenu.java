/*
 * Gives Mod Menu a factory that opens the settings screen with the calling screen as parent.
 */
package com.lormeto.pbba.hth.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class HitThemHardModMenu implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return HitThemHardConfigScreen::new;
	}
}
