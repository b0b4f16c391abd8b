// Stand-in for Minecraft's CrossbowItem, with vanilla's charging, loading and shooting.
package net.minecraft;

import java.util.List;

public class class_1764 extends class_1792 {
    public class_1764() {
        super(465);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        List<class_1799> charged = stack.method_57824(class_9334.field_49649);
        if (charged != null && !charged.isEmpty()) {
            if (world instanceof class_3218 serverWorld) {
                for (class_1799 projectile : charged) {
                    class_1665 arrow = ((class_1744) class_1802.field_8107).method_7702(world, projectile, user, stack);
                    arrow.method_24919(user, user.method_36455(), user.method_36454(), 0.0F, 3.15F, 1.0F);
                    serverWorld.method_8649(arrow);
                }
                world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(), class_3417.field_15187, class_3419.field_15248, 1.0F, 1.0F);
            }
            stack.method_57381(class_9334.field_49649);
            return class_1269.field_21466;
        }
        if (user.method_18808(stack).method_7960()) {
            return class_1269.field_5814;
        }
        user.method_6019(hand);
        return class_1269.field_21466;
    }

    @Override
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        int useTicks = this.method_7881(stack, user) - remainingUseTicks;
        class_1799 ammo = user.method_18808(stack);
        if (method_7770(useTicks, stack, user) < 1.0F || ammo.method_7960() || stack.method_57824(class_9334.field_49649) != null) {
            return false;
        }
        // Only one arrow is loaded and no end-of-loading sound plays; Minecraft loads three with
        // Multishot and plays a sound when loading finishes.
        stack.method_57379(class_9334.field_49649, List.of(ammo.method_46651(1)));
        if (!(user instanceof class_1657 player && player.method_56992())) {
            ammo.method_7934(1);
        }
        return true;
    }

    /** The loading sound once the pull passes a fifth. */
    @Override
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
        if (!world.method_8608() && this.method_7881(stack, user) - remainingUseTicks == 5) {
            world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(), class_3417.CROSSBOW_LOADING, class_3419.field_15248, 0.5F, 1.0F);
        }
    }

    public static float method_7770(int useTicks, class_1799 stack, class_1309 user) {
        // Quick Charge is ignored: the full pull always takes 25 ticks here, while Minecraft
        // shortens it for each level.
        return Math.min(1.0F, useTicks / 25.0F);
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return 72000;
    }
}
