// Stand-in for Fabric Loader's launcher: boots the real Mixin library, reads fabric.mod.json files and starts the game.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    /**
     * One fabric.mod.json: the mod id, its Mixin config names and its entrypoints (key to class names, in order).
     * Only JDK types, so it can cross from this (parent-loaded) class to classes of the game loader.
     */
    public record Mod(String id, List<String> mixins, Map<String, List<String>> entrypoints) {
    }

    private static volatile GameClassLoader gameLoader;
    private static boolean started;
    private static List<Mod> mods;

    private Launcher() {
    }

    /** Boots Mixin and makes the game class loader, once per JVM; sets it as this thread's context loader. */
    public static synchronized ClassLoader start() {
        if (!started) {
            started = true;
            boot();
        }
        Thread.currentThread().setContextClassLoader(gameLoader);
        return gameLoader;
    }

    private static void boot() {
        GameClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader());
        gameLoader = loader;
        MixinBootstrap.init();
        for (Mod mod : mods()) {
            for (String config : mod.mixins()) {
                Mixins.addConfiguration(config);
            }
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        loader.setTransformer(((MixinHostService) MixinService.getService()).transformer());
    }

    /** The game class loader; fails if {@link #start()} has not run. */
    static GameClassLoader gameLoader() {
        if (gameLoader == null) {
            throw new IllegalStateException("Launcher.start() has not run");
        }
        return gameLoader;
    }

    /** Every fabric.mod.json on the class path, in class path order (read once). */
    public static synchronized List<Mod> mods() {
        if (mods == null) {
            List<Mod> found = new ArrayList<>();
            try {
                Enumeration<URL> urls = ClassLoader.getSystemResources("fabric.mod.json");
                while (urls.hasMoreElements()) {
                    found.add(readMod(urls.nextElement()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot list fabric.mod.json files", e);
            }
            mods = Collections.unmodifiableList(found);
        }
        return mods;
    }

    private static Mod readMod(URL url) throws IOException {
        JsonObject json;
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<String> mixins = new ArrayList<>();
        if (json.has("mixins")) {
            for (JsonElement entry : json.getAsJsonArray("mixins")) {
                // Only plain string entries are read; the object form that Fabric Loader also
                // accepts makes getAsString throw here, and no mixin config is limited to client
                // or server.
                mixins.add(entry.getAsString());
            }
        }
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> key : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classes = new ArrayList<>();
                for (JsonElement entry : key.getValue().getAsJsonArray()) {
                    // An entrypoint written as an object with adapter and value keys, which Fabric
                    // Loader accepts, makes getAsString throw here.
                    classes.add(entry.getAsString());
                }
                entrypoints.put(key.getKey(), Collections.unmodifiableList(classes));
            }
        }
        // Only id is read, so unlike Fabric Loader nothing here checks version or depends, and a
        // missing dependency goes unnoticed.
        return new Mod(json.get("id").getAsString(), Collections.unmodifiableList(mixins),
            Collections.unmodifiableMap(entrypoints));
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            method.setAccessible(true);
            method.invoke(null, phase);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to phase " + phase, e);
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new IllegalStateException(t);
    }

    /** Runs {@code args[0]}'s {@code public static void main(String[])} inside the game class loader. */
    public static void main(String[] args) throws Throwable {
        if (args.length == 0) {
            throw new IllegalArgumentException("Usage: Launcher <main class> [args...]");
        }
        ClassLoader loader = start();
        Class<?> mainClass = Class.forName(args[0], true, loader);
        Method main = mainClass.getMethod("main", String[].class);
        try {
            main.invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
