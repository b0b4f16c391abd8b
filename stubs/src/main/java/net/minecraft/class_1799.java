// Stand-in for Minecraft's ItemStack: an item, a count, components and damage.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    private final class_1792 item;
    private int count;
    private int damage;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() {
        return this.method_7960() ? class_1802.field_8162 : this.item;
    }

    public boolean method_7960() {
        return this.item == class_1802.field_8162 || this.count <= 0;
    }

    public boolean method_31574(class_1792 item) {
        return this.method_7909() == item;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return this.method_7909().isIn(tag);
    }

    public int method_7947() {
        return this.method_7960() ? 0 : this.count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        this.count -= amount;
    }

    public class_1799 method_7972() {
        return this.method_46651(this.count);
    }

    public class_1799 method_46651(int count) {
        if (this.method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(this.item, count);
        copy.damage = this.damage;
        copy.components.putAll(this.components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        // Only components set on this stack are seen here; Minecraft's stacks also report their
        // item's default components, so a fresh crossbow reads an empty charged list rather than
        // null.
        return (T) this.components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) this.components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57381(class_9331<? extends T> type) {
        return (T) this.components.remove(type);
    }

    public int method_7919() {
        return this.damage;
    }

    /** Wears the item; at its durability the stack breaks. Creative players wear nothing. */
    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        int max = this.item.getMaxDamage();
        if (max <= 0 || entity instanceof class_1657 player && player.method_56992()) {
            return;
        }
        // Unbreaking is not applied here; Minecraft may skip each point of wear for an item with
        // that enchantment.
        this.damage += amount;
        if (this.damage >= max) {
            this.method_7934(1);
            this.damage = 0;
        }
    }

    public void addEnchantment(class_6880<class_1887> enchantment, int level) {
        Map<class_6880<class_1887>, Integer> levels = new HashMap<>();
        Map<class_6880<class_1887>, Integer> old = this.method_57824(class_9334.field_49633);
        if (old != null) {
            levels.putAll(old);
        }
        levels.put(enchantment, level);
        this.method_57379(class_9334.field_49633, Map.copyOf(levels));
    }

    @Override
    public String toString() {
        return this.method_7947() + " " + this.method_7909();
    }
}
