// Stand-in for Minecraft's ProjectileUtil: the nearest entity a segment passes through.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {
    }

    public static class_3966 method_37226(class_1937 world, class_1297 projectile, class_243 start, class_243 end, class_238 box, Predicate<class_1297> predicate, float margin) {
        double nearest = Double.MAX_VALUE;
        class_3966 result = null;
        for (class_1297 entity : world.method_8333(projectile, box, predicate)) {
            Optional<class_243> hit = entity.method_5829().method_1014(margin).method_992(start, end);
            if (hit.isPresent() && start.method_1020(hit.get()).method_1027() < nearest) {
                nearest = start.method_1020(hit.get()).method_1027();
                result = new class_3966(entity, hit.get());
            }
        }
        return result;
    }
}
