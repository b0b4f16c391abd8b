// Stand-in for Fabric Loader's launcher: the child-first class loader that runs every game and mod class through Mixin.
package net.fabricmc.loader.launch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class GameClassLoader extends URLClassLoader {
    /** Names with these prefixes always come from the parent (the application class loader). */
    private static final String[] PARENT_FIRST = {
        "java.", "jdk.", "sun.", "com.sun.", "javax.", "org.spongepowered.", "org.objectweb.asm.",
        "com.google.common.", "org.slf4j.", "net.fabricmc.loader.launch.", "org.junit.", "org.opentest4j.",
        "org.apiguardian.",
    };

    static {
        registerAsParallelCapable();
    }

    private final Set<String> invalidClasses = ConcurrentHashMap.newKeySet();
    private volatile IMixinTransformer transformer;

    GameClassLoader(ClassLoader parent) {
        super("pbba-game", classPath(), parent);
    }

    /** The entries of {@code java.class.path} as URLs. */
    static URL[] classPath() {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            try {
                urls.add(Paths.get(entry).toAbsolutePath().toUri().toURL());
            } catch (MalformedURLException e) {
                throw new IllegalStateException("Bad class path entry " + entry, e);
            }
        }
        return urls.toArray(new URL[0]);
    }

    static boolean isParentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    void setTransformer(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    void registerInvalidClass(String name) {
        invalidClasses.add(name);
    }

    boolean isClassLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isParentFirst(name)) {
            return getParent().loadClass(name);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = defineGameClass(name);
            }
            if (c == null) {
                // Not on the class path (e.g. a platform module such as org.w3c.dom): ask the parent.
                return getParent().loadClass(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /** Reads, transforms and defines a class from the class path; null when there is no such class. */
    private Class<?> defineGameClass(String name) throws ClassNotFoundException {
        if (invalidClasses.contains(name)) {
            throw new ClassNotFoundException(name + " was marked invalid by Mixin");
        }
        String path = name.replace('.', '/') + ".class";
        URL url = findResource(path);
        byte[] bytes = url == null ? null : readAll(url);
        IMixinTransformer mixin = transformer;
        if (mixin != null) {
            // Mixin throws here for mixin classes and for required injections that fail: let it through.
            bytes = mixin.transformClassBytes(name, name, bytes);
        }
        if (bytes == null) {
            return null;
        }
        return defineClass(name, bytes, 0, bytes.length);
    }

    static byte[] readAll(URL url) {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + url, e);
        }
    }
}
