// Stand-in for Minecraft's DataTracker: an entity's synced values; ids per class in declaration order, after the superclass's.
package net.minecraft;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class class_2945 {
    private static final Map<Class<?>, Integer> LAST_IDS = new HashMap<>();
    private final Object[] values;

    private class_2945(Object[] values) {
        this.values = values;
    }

    /**
     * There is no upper limit on ids here; the game throws once an id passes 254.
     */
    public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> owner, class_2941<T> handler) {
        int id = 0;
        for (Class<?> type = owner; type != null; type = type.getSuperclass()) {
            Integer last = LAST_IDS.get(type);
            if (last != null) {
                id = last + 1;
                break;
            }
        }
        LAST_IDS.put(owner, id);
        return new class_2940<>(id, handler);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        return (T) this.values[data.id()];
    }

    /**
     * Only stores the value; the game's tracker also marks the entry dirty and notifies the entity
     * when the value changed.
     */
    public <T> void method_12778(class_2940<T> data, T value) {
        if (this.values[data.id()] == null) {
            throw new IllegalArgumentException("Data " + data.id() + " was not added by initDataTracker");
        }
        this.values[data.id()] = value;
    }

    /** Copies every value, as the entity tracker does from a server entity to its client copy. */
    public void copyFrom(class_2945 other) {
        System.arraycopy(other.values, 0, this.values, 0, Math.min(this.values.length, other.values.length));
    }

    public static final class class_9222 {
        private Object[] values = new Object[0];

        public class_9222(class_1297 entity) {
        }

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            if (data.id() >= this.values.length) {
                this.values = Arrays.copyOf(this.values, data.id() + 1);
            }
            if (this.values[data.id()] != null) {
                throw new IllegalArgumentException("Duplicate id value for " + data.id());
            }
            this.values[data.id()] = value;
            return this;
        }

        public class_2945 method_56913() {
            for (int i = 0; i < this.values.length; i++) {
                if (this.values[i] == null) {
                    throw new IllegalStateException("Entity has not defined synched data value " + i);
                }
            }
            return new class_2945(this.values);
        }
    }
}
