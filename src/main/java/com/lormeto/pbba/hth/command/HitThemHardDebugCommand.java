/*
 * Registers the pbba_hth_debug command tree through Fabric's CommandRegistrationCallback. Its
 * subcommands report hit-debug counters together with bow state, reset the counters, toggle and
 * save the debug flag, dump the config JSON, list recent hits, and check whether a fixed set of
 * mod ids is loaded. Multi-line output goes through sendLines, which sends a header and then one
 * message per line.
 */
package com.lormeto.pbba.hth.command;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.hth.bow.BowReworkState;
import com.lormeto.pbba.hth.config.HitThemHardConfig;
import com.lormeto.pbba.hth.debug.HitDebugState;
import com.mojang.brigadier.arguments.BoolArgumentType;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class HitThemHardDebugCommand {
	/**
	 * Fixed list checked by loaded_mods, with each id reported as true or false.
	 */
	private static final String[] LOADED_MOD_IDS = {
		"pbba",
		"fabricloader",
		"fabric-api",
		"pointblank",
		"comeandgo",
		"modmenu",
		"geckolib"
	};

	private HitThemHardDebugCommand() {
	}

	public static void register() {
		// requires sits on the root literal, so every subcommand is gated by the same
		// method_9259(2) check. Each executor returns 1 as its success count.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
			class_2170.method_9247("pbba_hth_debug")
				.requires(source -> source.method_9259(2))
				.then(class_2170.method_9247("status")
					.executes(context -> {
						sendStatus(context.getSource());
						return 1;
					}))
				.then(class_2170.method_9247("reset")
					.executes(context -> {
						HitDebugState.reset();
						context.getSource().method_9226(() -> class_2561.method_43470("PBBA Hit Them Hard debug counters reset"), false);
						return 1;
					}))
				.then(class_2170.method_9247("debug")
					.then(class_2170.method_9244("enabled", BoolArgumentType.bool())
						.executes(context -> {
							boolean enabled = BoolArgumentType.getBool(context, "enabled");
							HitThemHardConfig config = HitThemHard.config();
							// The shared config object is changed in place, written out, and then
							// installed again, so the new flag applies at once and is also saved.
							config.debug = enabled;
							config.save();
							HitThemHard.setConfig(config);
							context.getSource().method_9226(() -> class_2561.method_43470("debug=" + enabled), false);
							return 1;
						})))
				.then(class_2170.method_9247("dump_config")
					.executes(context -> {
						// \\R splits on any line-break sequence, so each JSON line becomes its own
						// message.
						sendLines(context.getSource(), "PBBA Hit Them Hard config:", HitThemHard.config().toJson().split("\\R"));
						return 1;
					}))
				.then(class_2170.method_9247("last_hits")
					.executes(context -> {
						sendLines(context.getSource(), "PBBA Hit Them Hard last hits:", HitDebugState.lastHits().toArray(new String[0]));
						return 1;
					}))
				.then(class_2170.method_9247("loaded_mods")
					.executes(context -> {
						sendLoadedMods(context.getSource());
						return 1;
					}))
		));
	}

	private static void sendStatus(class_2168 source) {
		List<String> lines = new ArrayList<>(HitDebugState.statusLines());
		// Counter lines come first, then the bow rework lines for the entity that method_9228
		// returns.
		lines.addAll(BowReworkState.playerStatusLines(source.method_9228()));
		sendLines(source, "PBBA Hit Them Hard status:", lines.toArray(new String[0]));
	}

	private static void sendLoadedMods(class_2168 source) {
		FabricLoader loader = FabricLoader.getInstance();
		source.method_9226(() -> class_2561.method_43470("PBBA Hit Them Hard loaded mods:"), false);
		for (String modId : LOADED_MOD_IDS) {
			source.method_9226(() -> class_2561.method_43470(modId + "=" + loader.isModLoaded(modId)), false);
		}
	}

	private static void sendLines(class_2168 source, String header, String[] lines) {
		source.method_9226(() -> class_2561.method_43470(header), false);
		// An empty array still sends the header, followed by a "(none)" line.
		if (lines.length == 0) {
			source.method_9226(() -> class_2561.method_43470("(none)"), false);
			return;
		}

		for (String line : lines) {
			source.method_9226(() -> class_2561.method_43470(line), false);
		}
	}
}
