// Stand-in for Fabric Loader's API: which mods are present, the config directory and the entrypoints.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.launch.Launcher;

public final class FabricLoader {
    /** Mods that are always present in this run: the game, Java, the loader and the host stand-ins. */
    private static final String[] HOST_MOD_IDS = {
        "minecraft", "java", "fabricloader", "fabric-api", "pointblank", "modmenu", "geckolib",
    };

    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    public boolean isModLoaded(String id) {
        for (String hostId : HOST_MOD_IDS) {
            if (hostId.equals(id)) {
                return true;
            }
        }
        for (Launcher.Mod mod : Launcher.mods()) {
            if (mod.id().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** {@code <game dir>/config}, made if absent; the game dir is {@code fabric.gameDir} or the working directory. */
    public Path getConfigDir() {
        String gameDir = System.getProperty("fabric.gameDir");
        Path dir = (gameDir != null ? Paths.get(gameDir) : Paths.get("")).toAbsolutePath().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot make " + dir, e);
        }
        return dir;
    }

    /** A new instance of each class named under {@code key} in each mod's entrypoints, in declaration order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        ClassLoader loader = FabricLoader.class.getClassLoader();
        List<T> result = new ArrayList<>();
        for (Launcher.Mod mod : Launcher.mods()) {
            for (String className : mod.entrypoints().getOrDefault(key, List.of())) {
                try {
                    Class<?> c = Class.forName(className, true, loader);
                    result.add(type.cast(c.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new IllegalStateException("Cannot create entrypoint '" + key + "' " + className
                        + " of mod " + mod.id(), e);
                }
            }
        }
        return result;
    }
}
