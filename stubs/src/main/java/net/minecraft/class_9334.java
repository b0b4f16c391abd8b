// Stand-in for Minecraft's DataComponentTypes: the stack components the mod and the stand-ins use.
package net.minecraft;

import java.util.List;
import java.util.Map;

public final class class_9334 {
    public static final class_9331<class_3902> field_49642 = new class_9331<>("minecraft:intangible_projectile");
    public static final class_9331<List<class_1799>> field_49649 = new class_9331<>("minecraft:charged_projectiles");
    public static final class_9331<Map<class_6880<class_1887>, Integer>> field_49633 = new class_9331<>("minecraft:enchantments");

    private class_9334() {
    }
}
