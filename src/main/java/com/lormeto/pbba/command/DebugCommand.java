/*
 * Registers two command trees, pbba_debug and vpbcompat_debug, with the same shape. They read and
 * change the shared switches and counters kept in DebugState. Each tree is built by its own
 * createDebugRoot call and has five subcommands. status prints DebugState.statusLines for the
 * caller, and reset clears the counters. projectile_damage and conversion set the two boolean
 * switches, and loaded_mods reports which mod ids from a fixed list the Fabric loader has loaded.
 * Every subcommand replies to the source with plain text and returns 1 as its Brigadier result.
 */
package com.lormeto.pbba.command;

import com.lormeto.pbba.debug.DebugState;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class DebugCommand {
    /**
     * sendLoadedMods walks this array in order, one output line per id. Adding an id here adds a
     * line to the loaded_mods output and needs no other change.
     */
    private static final String[] LOADED_MOD_IDS = {
            "pointblank",
            "geckolib",
            "puffish_attributes",
            "puffish_skills",
            "mr_rpg_skilltree",
            "fabric-api"
    };

    private DebugCommand() {
    }

    public static void register() {
        // Each alias gets its own createDebugRoot call, so the two roots share no builder
        // instance.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(createDebugRoot("pbba_debug"));
            dispatcher.register(createDebugRoot("vpbcompat_debug"));
        });
    }

    private static LiteralArgumentBuilder<class_2168> createDebugRoot(String name) {
        return class_2170.method_9247(name)
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("status").executes(context -> {
                    sendStatus(context.getSource());
                    return 1;
                }))
                .then(class_2170.method_9247("reset").executes(context -> {
                    DebugState.resetCounters();
                    // resetCounters leaves the conversion and projectile_damage switches as they
                    // are, so reset does not re-enable anything that was turned off.
                    context.getSource().method_9226(() -> class_2561.method_43470("PBBA debug counters reset"), false);
                    return 1;
                }))
                .then(class_2170.method_9247("projectile_damage")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool()).executes(context -> {
                            // The name must match the one passed to method_9244 just above,
                            // otherwise Brigadier finds no such argument.
                            boolean enabled = BoolArgumentType.getBool(context, "enabled");
                            DebugState.setProjectileDamageEnabled(enabled);
                            context.getSource().method_9226(
                                    () -> class_2561.method_43470("projectile_damage=" + enabled),
                                    false
                            );
                            return 1;
                        })))
                .then(class_2170.method_9247("conversion")
                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool()).executes(context -> {
                            boolean enabled = BoolArgumentType.getBool(context, "enabled");
                            DebugState.setConversionEnabled(enabled);
                            context.getSource().method_9226(
                                    () -> class_2561.method_43470("conversion=" + enabled),
                                    false
                            );
                            return 1;
                        })))
                .then(class_2170.method_9247("loaded_mods").executes(context -> {
                    sendLoadedMods(context.getSource());
                    return 1;
                }));
    }

    private static void sendStatus(class_2168 source) {
        // The player is passed on as the viewer, and DebugState resolves the current bullet speed
        // lines against it.
        class_3222 player = source.method_44023();
        source.method_9226(() -> class_2561.method_43470("PBBA debug status:"), false);
        for (String line : DebugState.statusLines(player)) {
            // The lambda captures the loop variable of each pass, so every message shows its own
            // line.
            source.method_9226(() -> class_2561.method_43470(line), false);
        }
    }

    private static void sendLoadedMods(class_2168 source) {
        FabricLoader loader = FabricLoader.getInstance();
        source.method_9226(() -> class_2561.method_43470("PBBA loaded mods:"), false);
        for (String modId : LOADED_MOD_IDS) {
            // isModLoaded runs when the supplier builds the text, giving lines such as
            // pointblank=true or geckolib=false.
            source.method_9226(
                    () -> class_2561.method_43470(modId + "=" + loader.isModLoaded(modId)),
                    false
            );
        }
    }
}
