// Stand-in for Minecraft's PlayerEntity: inventory-backed hands, creative and spectator flags, messages, stats and arrow search.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661();
    private final String name;
    private boolean creative;
    private boolean spectator;
    public final List<String> messages = new ArrayList<>();
    public final Map<class_3445<?>, Integer> stats = new HashMap<>();

    protected class_1657(class_1937 world, UUID uuid, String name) {
        super(class_1299.field_6097, world);
        this.method_5826(uuid);
        this.name = name;
    }

    @Override
    public String method_5820() {
        return this.name;
    }

    @Override
    public float method_5751() {
        return 1.62F;
    }

    public class_1661 method_31548() {
        return this.inventory;
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return this.inventory.method_5438(hand == class_1268.field_5808 ? this.inventory.field_7545 : class_1661.OFF_HAND_SLOT);
    }

    public boolean method_56992() {
        return this.creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }

    public boolean method_7325() {
        return this.spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        this.messages.add(message.getString());
    }

    public void method_7259(class_3445<?> stat) {
        this.stats.merge(stat, 1, Integer::sum);
    }

    /** Arrows for the weapon: the off hand, then the main hand, then the inventory in slot order; creative players get one. */
    @Override
    public class_1799 method_18808(class_1799 weapon) {
        // The weapon is ignored here and only the arrows tag is matched, unlike Minecraft, which
        // asks the weapon which projectiles it takes (a crossbow also takes firework rockets) and
        // gives an empty stack for a weapon that is not ranged.
        for (class_1268 hand : new class_1268[] {class_1268.field_5810, class_1268.field_5808}) {
            if (this.method_5998(hand).method_31573(class_3489.field_18317)) {
                return this.method_5998(hand);
            }
        }
        for (int slot = 0; slot < this.inventory.method_5439(); slot++) {
            if (this.inventory.method_5438(slot).method_31573(class_3489.field_18317)) {
                return this.inventory.method_5438(slot);
            }
        }
        return this.creative ? new class_1799(class_1802.field_8107) : class_1799.field_8037;
    }
}
