/*
 * Limits hurt sounds per entity by storing, for each UUID, the earliest tick at which another
 * sound may play. shouldSuppress both checks and claims that slot, so every call that returns
 * false starts a new cooldown window. The map is static and shared by all callers; reset clears
 * it, and cleanup prunes stale entries once it grows large.
 */
package com.lormeto.pbba.hth.combat;

import com.lormeto.pbba.hth.HitThemHard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1309;

public final class HurtSoundThrottle {
    private static final Map<UUID, Long> NEXT_ALLOWED_TICK = new HashMap<>();

    private HurtSoundThrottle() {
    }

    public static boolean shouldSuppress(class_1309 target) {
        int cooldown = HitThemHard.config().hurtSoundCooldownTicks;
        if (cooldown <= 0) {
            return false;
        }

        long now = target.method_73183().method_75260();
        cleanup(now);

        UUID key = target.method_5667();
        // Long.MIN_VALUE as default means an entity not yet in the map is never suppressed.
        // Example: cooldown 10, a hit at tick 100 stores 110; a hit at 105 is suppressed, and a
        // hit at 110 passes and stores 120.
        long next = NEXT_ALLOWED_TICK.getOrDefault(key, Long.MIN_VALUE);
        if (now < next) {
            return true;
        }

        NEXT_ALLOWED_TICK.put(key, now + cooldown);
        return false;
    }

    public static void reset() {
        NEXT_ALLOWED_TICK.clear();
    }

    private static void cleanup(long now) {
        // Pruning is skipped below 512 entries. At or above it, an entry is dropped once its
        // allowed tick lies more than 200 ticks in the past, so an entry stored at tick 110 goes
        // on a sweep after tick 310.
        if (NEXT_ALLOWED_TICK.size() < 512) {
            return;
        }

        Iterator<Map.Entry<UUID, Long>> iterator = NEXT_ALLOWED_TICK.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getValue() + 200L < now) {
                iterator.remove();
            }
        }
    }
}
