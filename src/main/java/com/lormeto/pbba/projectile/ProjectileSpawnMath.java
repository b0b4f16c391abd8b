/*
 * Computes where converted bullets start and which way each pellet flies. It builds a
 * perpendicular forward/right/up basis from viewDirection and offsets the eye point into a muzzle
 * origin. When aiming, the centre shot is aimed at a point far down the view. Extra pellets are
 * fanned around the centre in a ring whose start angle comes from the shot seed. Near-zero vectors
 * fall back to fixed axes or to forward, so a direction is never normalised from zero.
 */
package com.lormeto.pbba.projectile;

import java.util.Random;

import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3222;

public final class ProjectileSpawnMath {
    private static final class_243 WORLD_UP = new class_243(0.0D, 1.0D, 0.0D);
    /**
     * Hip fire places the origin 0.48 forward, 0.22 sideways and 0.22 down. Aiming scales the side
     * offset to 0.033 and cancels the drop (-0.22 + 0.22 = 0), pulling the origin onto the centre
     * line.
     */
    private static final double FORWARD_ORIGIN_OFFSET = 0.48D;
    private static final double SIDE_ORIGIN_OFFSET = 0.22D;
    private static final double VERTICAL_ORIGIN_OFFSET = -0.22D;
    private static final double AIM_SIDE_SCALE = 0.15D;
    private static final double AIM_VERTICAL_OFFSET = 0.22D;
    /**
     * Aimed shots point from the offset origin to the spot this far along the view, so they
     * converge on the line of sight.
     */
    private static final double AIM_TARGET_DISTANCE = 64.0D;
    private static final double MIN_BASIS_LENGTH_SQUARED = 1.0E-6D;

    private ProjectileSpawnMath() {
    }

    public static class_243 muzzleOrigin(final class_1657 player, final int slotIndex) {
        return muzzleOrigin(player, slotIndex, false);
    }

    public static class_243 muzzleOrigin(final class_1657 player, final int slotIndex, final boolean isAiming) {
        final class_243 forward = viewDirection(player);
        final class_243 right = rightDirection(forward);
        // Built from forward and the already perpendicular right, so the three axes stay mutually
        // perpendicular when looking up or down.
        final class_243 up = forward.method_1036(right).method_1029();

        final double sideSign = handSideSign(player, slotIndex);
        final double sideOffset = SIDE_ORIGIN_OFFSET * (isAiming ? AIM_SIDE_SCALE : 1.0D);
        final double verticalOffset = VERTICAL_ORIGIN_OFFSET + (isAiming ? AIM_VERTICAL_OFFSET : 0.0D);
        return player.method_33571()
                .method_1019(forward.method_1021(FORWARD_ORIGIN_OFFSET))
                .method_1019(right.method_1021(sideOffset * sideSign))
                .method_1019(up.method_1021(verticalOffset));
    }

    public static class_243 trajectoryDirection(final class_1657 player, final class_243 origin, final boolean isAiming) {
        final class_243 forward = viewDirection(player);
        // Hip fire keeps the view direction, so the shot stays parallel to the view and keeps the
        // sideways offset.
        if (!isAiming) {
            return forward;
        }

        final class_243 target = player.method_33571().method_1019(forward.method_1021(AIM_TARGET_DISTANCE));
        final class_243 direction = target.method_1020(origin);
        return direction.method_1027() <= MIN_BASIS_LENGTH_SQUARED ? forward : direction.method_1029();
    }

    public static class_243 viewDirection(final class_1657 player) {
        final class_243 forward = player.method_5828(1.0F);
        // A near-zero view vector falls back to +Z.
        if (forward.method_1027() <= MIN_BASIS_LENGTH_SQUARED) {
            return new class_243(0.0D, 0.0D, 1.0D);
        }
        return forward.method_1029();
    }

    public static class_243 spreadDirection(
            final class_3222 player,
            final class_243 forward,
            final int pelletIndex,
            final int pelletCount,
            final double spread,
            final long seed) {
        // Pellet 0 and single-pellet shots fly straight; every other pellet sits on the ring.
        if (pelletCount <= 1 || pelletIndex == 0) {
            return forward;
        }

        final class_243 right = rightDirection(forward);
        final class_243 up = forward.method_1036(right).method_1029();
        final double angle = patternAngle(pelletIndex, pelletCount, seed);
        // The ring radius is the spread clamped to 0 to 0.18. With 3 or fewer pellets each pellet
        // uses 0.75 of it. Otherwise even indices use the full radius and odd ones 0.62 of it; for
        // example, a spread of 0.3 gives 0.18 and 0.1116.
        final double radius = spreadRadius(pelletIndex, pelletCount, spread);
        final class_243 offset = right.method_1021(Math.cos(angle) * radius).method_1019(up.method_1021(Math.sin(angle) * radius));
        final class_243 direction = forward.method_1019(offset);
        return direction.method_1027() <= MIN_BASIS_LENGTH_SQUARED ? forward : direction.method_1029();
    }

    private static class_243 rightDirection(final class_243 forward) {
        class_243 right = WORLD_UP.method_1036(forward);
        // Looking straight up or down makes WORLD_UP parallel to forward, so the cross product
        // vanishes and +X is used instead.
        if (right.method_1027() <= MIN_BASIS_LENGTH_SQUARED) {
            right = new class_243(1.0D, 0.0D, 0.0D);
        }
        return right.method_1029();
    }

    private static double handSideSign(final class_1657 player, final int slotIndex) {
        final boolean rightMainArm = player.method_6068() == class_1306.field_6183;
        // Multiplies the right axis: -1 when rightMainArm is true, +1 otherwise.
        final double sign = rightMainArm ? -1.0D : 1.0D;
        // Slot 40 is the offhand, which sits on the opposite side
        return slotIndex == 40 ? -sign : sign;
    }

    private static double patternAngle(final int pelletIndex, final int pelletCount, final long seed) {
        // A fresh Random from the same seed gives every pellet of one shot the same start angle,
        // so the ring keeps its shape and only rotates between shots. With 5 pellets, pellets 1 to
        // 4 sit 90 degrees apart from that start.
        final Random random = new Random(seed);
        final double seedAngle = random.nextDouble() * Math.PI * 2.0D;
        final double pelletAngle = (pelletIndex - 1) * Math.PI * 2.0D / Math.max(1, pelletCount - 1);
        return seedAngle + pelletAngle;
    }

    private static double spreadRadius(final int pelletIndex, final int pelletCount, final double spread) {
        final double clampedSpread = Math.max(0.0D, Math.min(spread, 0.18D));
        if (pelletCount <= 3) {
            return clampedSpread * 0.75D;
        }
        return pelletIndex % 2 == 0 ? clampedSpread : clampedSpread * 0.62D;
    }
}
