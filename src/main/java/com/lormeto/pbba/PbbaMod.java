/*
 * Runs the mod's startup: it registers entities, sounds and network payloads, then registers the
 * two debug commands only when Fabric reports a development environment, then calls
 * HitThemHard.initialize() and logs a load message. The static id helper builds identifiers in the
 * mod's namespace from MOD_ID.
 */
package com.lormeto.pbba;

import com.lormeto.pbba.command.DebugCommand;
import com.lormeto.pbba.command.DebugSpawnCommand;
import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.network.ModNetworking;
import com.lormeto.pbba.registry.ModEntities;
import com.lormeto.pbba.registry.ModSounds;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PbbaMod implements ModInitializer {
    public static final String MOD_ID = "pbba";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModEntities.register();
        ModSounds.register();
        ModNetworking.registerPayloads();
        // Outside a development environment neither debug command is registered, so nothing in
        // normal play can reach them.
        if (FabricLoader.getInstance().isDevelopmentEnvironment()) {
            DebugSpawnCommand.register();
            DebugCommand.register();
        }
        HitThemHard.initialize();
        LOGGER.info("Point Blank Bullet Addon loaded; hitscan conversion hook is available.");
    }

    /**
     * Builds an identifier in the "pbba" namespace, as FastBulletRenderer does for its tracer
     * texture path.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }
}
