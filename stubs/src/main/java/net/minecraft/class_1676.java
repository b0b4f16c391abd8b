// Stand-in for Minecraft's ProjectileEntity: owner (kept by UUID), aimed velocity, spawning and what it may hit.
package net.minecraft;

import java.util.UUID;
import java.util.function.Consumer;

public abstract class class_1676 extends class_1297 {
    private UUID ownerUuid;
    private class_1297 owner;
    private boolean leftOwner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
        this.ownerUuid = owner == null ? null : owner.method_5667();
    }

    public class_1297 method_24921() {
        if (this.owner != null && !this.owner.method_31481() && this.owner.method_37908() == this.method_37908()) {
            return this.owner;
        }
        this.owner = this.ownerUuid == null ? null : this.method_37908().getEntity(this.ownerUuid);
        return this.owner;
    }

    /** Sets the velocity along (x, y, z) at the given speed, scattered by the divergence. */
    public void method_7485(double x, double y, double z, float speed, float divergence) {
        class_5819 random = this.method_37908().method_8409();
        // This scatter is Gaussian; Minecraft draws a triangular one.
        class_243 direction = new class_243(x, y, z).method_1029().method_1019(new class_243(
            random.method_43059() * 0.0075D * divergence,
            random.method_43059() * 0.0075D * divergence,
            random.method_43059() * 0.0075D * divergence));
        class_243 velocity = direction.method_1021(speed);
        this.method_18799(velocity);
        this.method_36456((float) Math.toDegrees(Math.atan2(velocity.field_1352, velocity.field_1350)));
        this.method_36457((float) Math.toDegrees(Math.atan2(velocity.field_1351, Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350))));
    }

    /** Aims along the shooter's rotation and adds the shooter's own velocity. */
    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        double x = -Math.sin(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        double y = -Math.sin(Math.toRadians(pitch + roll));
        double z = Math.cos(Math.toRadians(yaw)) * Math.cos(Math.toRadians(pitch));
        this.method_7485(x, y, z, speed, divergence);
        class_243 shooterVelocity = shooter.method_18798();
        this.method_18799(this.method_18798().method_1019(new class_243(shooterVelocity.field_1352, shooter.onGround ? 0.0D : shooterVelocity.field_1351, shooterVelocity.field_1350)));
    }

    /** Living, non-spectator targets; the owner only once the projectile has left the owner's reach. */
    protected boolean method_26958(class_1297 target) {
        class_1297 shooter = this.method_24921();
        if (!this.leftOwner) {
            this.leftOwner = shooter == null || !shooter.method_5829().method_1014(1.0D).method_994(this.method_5829());
        }
        // Only living entities pass here; Minecraft lets a projectile hit any entity that
        // projectiles can hit, such as a boat, and leaves out the owner's whole vehicle group
        // rather than the owner alone.
        return target instanceof class_1309 && target.method_5805() && (target != shooter || this.leftOwner)
            && !(target instanceof class_1657 player && player.method_7325());
    }

    public static <T extends class_1676> T method_61553(T projectile, class_3218 world, class_1799 stack, Consumer<T> beforeSpawn) {
        // The stack is ignored here; after adding the projectile Minecraft also runs the stack's
        // enchantment effects for a spawned projectile.
        beforeSpawn.accept(projectile);
        world.method_8649(projectile);
        return projectile;
    }

    @Override
    public void trackFrom(class_1297 server) {
        super.trackFrom(server);
        this.ownerUuid = ((class_1676) server).ownerUuid;
        this.owner = null;
    }
}
