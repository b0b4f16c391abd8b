// Stand-in for Minecraft's BlockHitResult: a block hit, or a miss at the end of the ray.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 blockPos;
    private final boolean missed;

    public class_3965(class_243 pos, class_2338 blockPos, boolean missed) {
        super(pos);
        this.blockPos = blockPos;
        this.missed = missed;
    }

    public static class_3965 method_17778(class_243 end) {
        return new class_3965(end, new class_2338((int) Math.floor(end.field_1352), (int) Math.floor(end.field_1351), (int) Math.floor(end.field_1350)), true);
    }

    public class_2338 method_17777() {
        return this.blockPos;
    }

    @Override
    public class_240 method_17783() {
        return this.missed ? class_240.field_1333 : class_240.field_1332;
    }
}
