// Stand-in for Minecraft's ServerWorld: ticks its entities and owns the damage sources.
package net.minecraft;

import java.util.ArrayList;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_8109 damageSources = new class_8109();

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer method_8503() {
        return this.server;
    }

    public class_8109 method_48963() {
        return this.damageSources;
    }

    /** Advances time, then ticks each entity (position reset, age counted, tick) and drops removed ones. */
    public void tick() {
        this.time++;
        for (class_1297 entity : new ArrayList<>(this.entities)) {
            if (!entity.method_31481()) {
                entity.method_22862();
                entity.field_6012++;
                entity.method_5773();
            }
        }
        this.entities.removeIf(class_1297::method_31481);
    }
}
