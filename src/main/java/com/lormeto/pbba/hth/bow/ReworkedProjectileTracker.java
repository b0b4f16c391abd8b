/*
 * Remembers, by entity UUID, each projectile BowReworkState fired with its kind, infinity,
 * velocity, ammo use and server tick. mark adds entries, metadata and isTracked look them up,
 * remove drops one, and cleanup, run every 64 ticks from BowReworkState.tick, purges old entries.
 * A ConcurrentHashMap lets cleanup's iterator remove entries while other calls use the map.
 */
package com.lormeto.pbba.hth.bow;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;

public final class ReworkedProjectileTracker {
    private static final int PROJECTILE_TTL_TICKS = 20 * 60;
    private static final Map<UUID, Metadata> PROJECTILES = new ConcurrentHashMap<>();

    private ReworkedProjectileTracker() {
    }

    public static void mark(class_1297 projectile, ReworkProjectileKind kind, boolean infinity, float velocity, boolean ammoConsumed, int serverTick) {
        if (projectile != null) {
            PROJECTILES.put(projectile.method_5667(), new Metadata(kind, infinity, velocity, ammoConsumed, serverTick));
        }
    }

    public static boolean isTracked(class_1297 projectile) {
        return metadata(projectile) != null;
    }

    public static Metadata metadata(class_1297 projectile) {
        return projectile == null ? null : PROJECTILES.get(projectile.method_5667());
    }

    public static void remove(class_1297 projectile) {
        if (projectile != null) {
            PROJECTILES.remove(projectile.method_5667());
        }
    }

    public static void cleanup(int serverTick) {
        Iterator<Map.Entry<UUID, Metadata>> iterator = PROJECTILES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Metadata> entry = iterator.next();
            // With a TTL of 1200 and cleanup on multiples of 64, an entry marked at tick 0 is
            // purged at tick 1216.
            if (serverTick - entry.getValue().serverTick() > PROJECTILE_TTL_TICKS) {
                iterator.remove();
            }
        }
    }

    public record Metadata(ReworkProjectileKind kind, boolean infinity, float velocity, boolean ammoConsumed, int serverTick) {
    }
}
