// Stand-in for Minecraft's ArrowEntity: the plain arrow.
package net.minecraft;

/**
 * Unlike Minecraft's arrow, this one takes no potion effects from its stack.
 */
public class class_1667 extends class_1665 {
    public class_1667(class_1299<? extends class_1667> type, class_1937 world) {
        super(type, world);
    }

    public class_1667(class_1937 world, class_1309 owner, class_1799 stack, class_1799 weapon) {
        super(class_1299.field_6122, owner, world, stack, weapon);
    }

    @Override
    protected class_1799 method_57314() {
        return new class_1799(class_1802.field_8107);
    }
}
