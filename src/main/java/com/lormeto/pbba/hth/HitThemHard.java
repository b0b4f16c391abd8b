/*
 * Runs one-time startup: initialize loads the config, fixes the enabled flag for the whole session
 * and, only when enabled, registers the bow payloads, tick handler and debug command.
 * isEnabledAtStartup stays false until initialize has run, and setConfig can replace the config
 * and the debug flag but never enabledAtStartup.
 */
package com.lormeto.pbba.hth;

import com.lormeto.pbba.hth.bow.BowReworkNetworking;
import com.lormeto.pbba.hth.bow.BowReworkState;
import com.lormeto.pbba.hth.command.HitThemHardDebugCommand;
import com.lormeto.pbba.hth.config.HitThemHardConfig;
import com.lormeto.pbba.hth.debug.HitDebugState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HitThemHard {
    public static final String MOD_ID = "pbba";
    public static final Logger LOGGER = LoggerFactory.getLogger("PBBA Hit Them Hard");

    private static HitThemHardConfig config;
    private static boolean initialized;
    private static boolean enabledAtStartup;

    private HitThemHard() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        config = HitThemHardConfig.load();
        enabledAtStartup = config.enabled;
        HitDebugState.setDebug(enabledAtStartup && config.debug);

        // initialized and enabledAtStartup are set first because BowReworkNetworking.register and
        // BowReworkState.registerTickEvents check isEnabledAtStartup and would otherwise return
        // without registering.
        if (enabledAtStartup) {
            BowReworkNetworking.register();
            BowReworkState.registerTickEvents();
            HitThemHardDebugCommand.register();
        }

        LOGGER.info("PBBA Hit Them Hard compatibility is {} for this startup. Config changes apply after restart.", enabledAtStartup ? "enabled" : "disabled");
    }

    public static HitThemHardConfig config() {
        if (config == null) {
            config = HitThemHardConfig.load();
        }

        return config;
    }

    public static boolean isEnabledAtStartup() {
        return initialized && enabledAtStartup;
    }

    public static void setConfig(HitThemHardConfig newConfig) {
        config = newConfig;
        HitDebugState.setDebug(enabledAtStartup && config.debug);
    }
}
