// Stand-in for Minecraft's DynamicRegistryManager: a world's registries by key (the static ones plus enchantments).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    /**
     * Holds only these four static registries and an enchantment registry with two entries, while
     * Minecraft's holds every registry.
     */
    public class_5455() {
        for (class_2378<?> registry : new class_2378<?>[] {class_7923.field_41178, class_7923.field_41177, class_7923.field_41172, class_7923.field_41190}) {
            this.registries.put(registry.method_46765(), registry);
        }
        class_2378<class_1887> enchantments = new class_2378<>(class_7924.field_41265);
        class_2378.method_39197(enchantments, class_1893.field_9125, new class_1887());
        class_2378.method_39197(enchantments, class_1893.field_9116, new class_1887());
        this.registries.put(class_7924.field_41265, enchantments);
    }

    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        class_2378<T> registry = (class_2378<T>) this.registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }
}
