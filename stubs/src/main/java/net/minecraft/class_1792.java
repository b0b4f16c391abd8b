// Stand-in for Minecraft's Item: use, release, use ticks, durability and tags.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1792 {
    private final int maxDamage;
    private final Set<class_6862<class_1792>> tags = new HashSet<>();

    public class_1792() {
        this(0);
    }

    public class_1792(int maxDamage) {
        this.maxDamage = maxDamage;
    }

    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1269.field_5811;
    }

    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        return false;
    }

    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
    }

    public int method_7881(class_1799 stack, class_1309 user) {
        return 0;
    }

    public int getMaxDamage() {
        return this.maxDamage;
    }

    /**
     * Tags are kept on the item and added in code here; Minecraft fills item tags from data packs.
     */
    public class_1792 tag(class_6862<class_1792> tag) {
        this.tags.add(tag);
        return this;
    }

    public boolean isIn(class_6862<class_1792> tag) {
        return this.tags.contains(tag);
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? super.toString() : id.toString();
    }
}
