// Stand-in for Minecraft's BowItem, with vanilla's use and release.
package net.minecraft;

public class class_1753 extends class_1792 {
    public class_1753() {
        super(384);
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (!user.method_56992() && user.method_18808(user.method_5998(hand)).method_7960()) {
            return class_1269.field_5814;
        }
        user.method_6019(hand);
        return class_1269.field_21466;
    }

    @Override
    public boolean method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        int useTicks = this.method_7881(stack, user) - remainingUseTicks;
        float pull = Math.min(1.0F, (useTicks / 20.0F) * (useTicks / 20.0F + 2.0F) / 3.0F);
        class_1799 ammo = user.method_18808(stack);
        if (pull < 0.1F || ammo.method_7960() || !(world instanceof class_3218 serverWorld)) {
            return false;
        }
        class_1744 arrowItem = ammo.method_7909() instanceof class_1744 item ? item : (class_1744) class_1802.field_8107;
        class_1665 arrow = arrowItem.method_7702(world, ammo, user, stack);
        arrow.method_24919(user, user.method_36455(), user.method_36454(), 0.0F, pull * 3.0F, 1.0F);
        arrow.method_7439(pull == 1.0F);
        serverWorld.method_8649(arrow);
        if (!(user instanceof class_1657 player && player.method_56992())) {
            ammo.method_7934(class_1890.method_60129(serverWorld, stack, ammo, 1));
        }
        stack.method_7970(1, user, class_1304.field_6173);
        // The pitch stays 1 here; Minecraft varies it at random and raises it with the pull, and
        // also counts the bow in the player's use statistics.
        world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(), class_3417.field_14600, class_3419.field_15248, 1.0F, 1.0F);
        return true;
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return 72000;
    }
}
