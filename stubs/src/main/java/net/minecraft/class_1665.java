// Stand-in for Minecraft's PersistentProjectileEntity (arrows): steps tested against blocks and entities, vanilla hit handling, punch knockback.
package net.minecraft;

public abstract class class_1665 extends class_1676 {
    public class_1666 field_7572 = class_1666.field_7593;
    private double damage = 2.0D;
    private boolean critical;
    private boolean inGround;
    private class_1799 stack;
    private class_1799 weapon;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) {
        super(type, world);
        this.stack = this.method_57314();
    }

    protected class_1665(class_1299<? extends class_1665> type, class_1309 owner, class_1937 world, class_1799 stack, class_1799 weapon) {
        this(type, world);
        this.method_7432(owner);
        this.method_5814(owner.method_23317(), owner.method_33571().field_1351 - 0.1D, owner.method_23321());
        this.stack = stack.method_7972();
        this.weapon = weapon == null ? null : weapon.method_7972();
    }

    protected abstract class_1799 method_57314();

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    public void method_57313(class_1799 stack) {
        this.stack = stack;
    }

    public class_1799 method_59958() {
        return this.weapon;
    }

    public void method_7438(double damage) {
        this.damage = damage;
    }

    public double method_7448() {
        return this.damage;
    }

    public void method_7439(boolean critical) {
        this.critical = critical;
    }

    public boolean method_7443() {
        return this.critical;
    }

    @Override
    public void method_5773() {
        // An arrow in the ground stays still here for good; Minecraft's server removes it after it
        // has lain a minute, and lets it fall again once its block is gone.
        if (this.inGround) {
            return;
        }
        class_1937 world = this.method_37908();
        class_243 velocity = this.method_18798();
        class_243 from = this.method_19538();
        class_243 to = from.method_1019(velocity);
        class_3965 blockHit = world.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, this));
        if (blockHit.method_17783() != class_239.class_240.field_1333) {
            to = blockHit.method_17784();
        }
        if (!world.method_8608()) {
            class_3966 entityHit = class_1675.method_37226(world, this, from, to, this.method_5829().method_18804(velocity).method_1014(1.0D), this::method_26958, 0.3F);
            if (entityHit != null) {
                this.method_7454(entityHit);
                return;
            }
            if (blockHit.method_17783() != class_239.class_240.field_1333) {
                this.method_24920(blockHit);
                if (!this.method_31481()) {
                    this.method_5814(to.field_1352, to.field_1351, to.field_1350);
                    this.method_18799(class_243.field_1353);
                    this.inGround = true;
                }
                return;
            }
        }
        this.method_5814(to.field_1352, to.field_1351, to.field_1350);
        // There is no water case here; in water Minecraft keeps 0.6 of the speed each tick instead
        // of 0.99.
        this.method_18799(velocity.method_1021(0.99D).method_1019(new class_243(0.0D, this.method_5740() ? 0.0D : -0.05D, 0.0D)));
    }

    /** Vanilla arrow hit: damage from speed times base damage (critical adds a random bonus), then knockback and removal. */
    protected void method_7454(class_3966 hit) {
        class_1297 target = hit.method_17782();
        int amount = (int) Math.ceil(Math.min(this.method_18798().method_1033() * this.damage, Integer.MAX_VALUE));
        if (this.critical) {
            amount += this.method_37908().method_8409().method_43048(amount / 2 + 2);
        }
        class_1297 owner = this.method_24921();
        if (!(this.method_37908() instanceof class_3218 world)) {
            return;
        }
        class_1282 source = world.method_48963().method_48803(this, owner == null ? this : owner);
        if (target.method_5643(source, amount)) {
            if (target instanceof class_1309 living) {
                this.method_59957(living, source);
            }
            this.method_31472();
        } else {
            this.method_18799(this.method_18798().method_1021(-0.1D));
        }
    }

    /**
     * Does nothing here; Minecraft's block hit plays the hit sound, sets the arrow in the ground,
     * shakes it and clears its critical flag and piercing.
     */
    protected void method_24920(class_3965 hit) {
    }

    /** Punch: pushes the target along the arrow's horizontal travel. */
    protected void method_59957(class_1309 target, class_1282 source) {
        double strength = this.weapon != null && this.method_37908() instanceof class_3218 world ? class_1890.punchKnockback(world, this.weapon) : 0.0D;
        if (strength > 0.0D) {
            // Knockback resistance is ignored here; Minecraft scales this push down by the
            // target's resistance.
            class_243 push = this.method_18798().method_18805(1.0D, 0.0D, 1.0D).method_1029().method_1021(strength * 0.6D);
            if (push.method_1027() > 0.0D) {
                target.method_5762(push.field_1352, 0.1D, push.field_1350);
            }
        }
    }

    @Override
    protected void method_5652(class_2487 tag) {
        // Only these three values are written, and pickup as an int; Minecraft writes pickup as a
        // byte and also saves the item, the weapon and whether the arrow is in the ground.
        tag.method_10549("damage", this.damage);
        tag.method_10556("crit", this.critical);
        tag.method_10569("pickup", this.field_7572.ordinal());
    }

    @Override
    protected void method_5749(class_2487 tag) {
        this.damage = tag.method_10545("damage") ? tag.method_10574("damage") : 2.0D;
        this.critical = tag.method_10577("crit");
        this.field_7572 = class_1666.values()[tag.method_10550("pickup")];
    }

    public enum class_1666 {
        field_7592,
        field_7593,
        field_7594
    }
}
