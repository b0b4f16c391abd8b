// Stand-in for Minecraft's Registry: values by id, in registration order.
package net.minecraft;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> idsByValue = new IdentityHashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T entry) {
        registry.add(key, entry);
        return entry;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        return method_39197(registry, class_5321.method_29179(registry.key, id), entry);
    }

    /**
     * This registry is never frozen, so entries can be added at any time; the game's registries
     * throw on registration once frozen.
     */
    private void add(class_5321<T> key, T entry) {
        class_2960 id = key.method_29177();
        if (this.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + this.key.method_29177());
        }
        this.byId.put(id, new class_6880.class_6883<>(key, entry));
        this.idsByValue.put(entry, id);
    }

    public class_2960 method_10221(T value) {
        return this.idsByValue.get(value);
    }

    public T method_10223(class_2960 id) {
        class_6880.class_6883<T> entry = this.byId.get(id);
        return entry == null ? null : entry.comp_349();
    }

    public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) {
        return Optional.ofNullable(this.byId.get(id));
    }

    public class_6880.class_6883<T> method_46747(class_5321<T> key) {
        class_6880.class_6883<T> entry = this.byId.get(key.method_29177());
        if (entry == null) {
            throw new IllegalStateException("Missing key in " + this.key.method_29177() + ": " + key.method_29177());
        }
        return entry;
    }

    public Collection<class_6880.class_6883<T>> entries() {
        return this.byId.values();
    }

    public class_5321<? extends class_2378<T>> method_46765() {
        return this.key;
    }
}
