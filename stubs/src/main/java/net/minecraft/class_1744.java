// Stand-in for Minecraft's ArrowItem: makes an arrow entity.
package net.minecraft;

public class class_1744 extends class_1792 {
    public class_1665 method_7702(class_1937 world, class_1799 stack, class_1309 shooter, class_1799 weapon) {
        return new class_1667(world, shooter, stack.method_46651(1), weapon);
    }
}
