// Stand-in for Minecraft's PlayerInventory: 36 main slots, 4 armor slots and the off hand at slot 40.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public static final int OFF_HAND_SLOT = 40;
    private final class_1799[] stacks = new class_1799[41];
    public int field_7545;

    public class_1661() {
        Arrays.fill(this.stacks, class_1799.field_8037);
    }

    public int method_5439() {
        return this.stacks.length;
    }

    public class_1799 method_5438(int slot) {
        return this.stacks[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        this.stacks[slot] = stack;
    }
}
