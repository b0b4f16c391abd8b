// Stand-in for Minecraft's LivingEntity: health, hurt cooldown, hurt time, knockback, hurt sound, hands, item use and attributes.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private static final class_2940<Float> HEALTH = class_2945.method_12791(class_1309.class, class_2943.field_13320);
    public int field_6254;
    public int field_6235;
    protected float lastDamageTaken;
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    private class_1799 activeItem = class_1799.field_8037;
    private class_1268 activeHand = class_1268.field_5808;
    private int itemUseTimeLeft;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        builder.method_56912(HEALTH, 20.0F);
    }

    @Override
    protected void method_5652(class_2487 tag) {
        tag.method_10549("Health", this.method_6032());
    }

    @Override
    protected void method_5749(class_2487 tag) {
        this.method_6033((float) tag.method_10574("Health"));
    }

    public float method_6032() {
        return this.field_6011.method_12789(HEALTH);
    }

    public void method_6033(float health) {
        // The cap is fixed at 20, whereas vanilla clamps to the entity's max health.
        this.field_6011.method_12778(HEALTH, Math.max(0.0F, Math.min(health, 20.0F)));
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && this.method_6032() > 0.0F;
    }

    public class_1937 method_73183() {
        return this.method_37908();
    }

    @Override
    protected double getGravity() {
        return 0.08D;
    }

    /**
     * Vanilla's server damage: while the hurt cooldown is over 10 only damage above the last hit
     * counts; otherwise the full damage lands, the cooldown restarts at 20, the entity is knocked
     * back from the attacker and plays its hurt sound.
     */
    @Override
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        // Unlike vanilla, this applies no invulnerability check, armor, absorption or
        // cooldown-bypassing damage tag, and health reaching zero does not run the death handling.
        if (this.method_31481() || this.method_6032() <= 0.0F) {
            return false;
        }
        boolean fullHit = true;
        if (this.field_6008 > 10) {
            if (amount <= this.lastDamageTaken) {
                return false;
            }
            this.method_6033(this.method_6032() - (amount - this.lastDamageTaken));
            this.lastDamageTaken = amount;
            fullHit = false;
        } else {
            this.lastDamageTaken = amount;
            this.field_6008 = 20;
            this.method_6033(this.method_6032() - amount);
            this.field_6235 = 10;
            this.field_6254 = 10;
        }
        if (fullHit) {
            class_1297 attacker = source.method_5529() != null ? source.method_5529() : source.method_5526();
            if (attacker != null) {
                this.method_6005(0.4D, attacker.method_23317() - this.method_23317(), attacker.method_23321() - this.method_23321());
            }
            this.method_6013(source);
        }
        return true;
    }

    public void method_6005(double strength, double x, double z) {
        if (strength <= 0.0D) {
            return;
        }
        // Knockback resistance is not applied, and a zero horizontal offset is not replaced by a
        // random direction as vanilla does.
        class_243 push = new class_243(x, 0.0D, z).method_1029().method_1021(strength);
        class_243 velocity = this.method_18798();
        this.method_18799(new class_243(velocity.field_1352 / 2.0D - push.field_1352,
            this.onGround ? Math.min(0.4D, velocity.field_1351 / 2.0D + strength) : velocity.field_1351,
            velocity.field_1350 / 2.0D - push.field_1350));
    }

    public void method_6013(class_1282 source) {
        this.method_37908().method_43128(null, this.method_23317(), this.method_23318(), this.method_23321(), class_3417.ENTITY_GENERIC_HURT, class_3419.field_15251, 1.0F, 1.0F);
    }

    @Override
    public void method_5773() {
        if (this.field_6008 > 0) {
            this.field_6008--;
        }
        if (this.field_6254 > 0) {
            this.field_6254--;
        }
        if (!this.activeItem.method_7960()) {
            // The stacks are compared by identity, whereas vanilla compares the items. Use also
            // never finishes on its own: the count keeps falling past zero until method_6075 or
            // method_6021 runs.
            if (this.method_5998(this.activeHand) != this.activeItem) {
                this.method_6021();
            } else {
                this.activeItem.method_7909().method_7852(this.method_37908(), this, this.activeItem, this.itemUseTimeLeft);
                this.itemUseTimeLeft--;
            }
        }
        super.method_5773();
    }

    public class_1799 method_5998(class_1268 hand) {
        return this.hands.getOrDefault(hand, class_1799.field_8037);
    }

    public class_1799 method_6047() {
        return this.method_5998(class_1268.field_5808);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        this.hands.put(hand, stack);
    }

    public class_1306 method_6068() {
        return class_1306.field_6183;
    }

    public void method_6019(class_1268 hand) {
        class_1799 stack = this.method_5998(hand);
        if (!stack.method_7960() && !this.method_6115()) {
            this.activeItem = stack;
            this.activeHand = hand;
            this.itemUseTimeLeft = stack.method_7909().method_7881(stack, this);
        }
    }

    public boolean method_6115() {
        return !this.activeItem.method_7960();
    }

    /** Releases the item in use: the item's release runs with the use ticks left. */
    public void method_6075() {
        if (this.method_6115()) {
            this.activeItem.method_7909().method_7840(this.activeItem, this.method_37908(), this, this.itemUseTimeLeft);
            this.method_6021();
        }
    }

    public void method_6021() {
        this.activeItem = class_1799.field_8037;
        this.itemUseTimeLeft = 0;
    }

    public class_1799 method_18808(class_1799 weapon) {
        return class_1799.field_8037;
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return this.attributes.get(attribute);
    }

    /** Gives the entity an instance of the attribute (what the attribute container does for its defaults). */
    public class_1324 addAttribute(class_6880<class_1320> attribute) {
        return this.attributes.computeIfAbsent(attribute, class_1324::new);
    }
}
