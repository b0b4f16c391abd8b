/*
 * Checks ConversionPolicy and ProjectileSpawnMath: pellet counts, the bullet colour profile chosen
 * for a weapon id, which weapons may be converted, and where spawned projectiles start and point.
 * The spread and muzzle checks use the session's player and compare against fixed points around
 * the origin along +z.
 */
package com.lormeto.pbba.projectile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class ConversionRulesTest {
    private static class_2960 gun(String path) {
        return class_2960.method_60655("pointblank", path);
    }

    @Test
    void pelletCountIsOneOrThreeToFive() {
        // Counts below 1 become 1 and counts above 5 become 5, while 2 to 5 pass through.
        assertEquals(List.of(1, 1, 2, 3, 4, 5, 5), IntStream.of(0, 1, 2, 3, 4, 5, 8).mapToObj(ConversionPolicy::resolvePelletCount).toList());
    }

    @Test
    void profilesFollowPelletsThenTheListsThenSubstrings() {
        // A pellet count of 2 picks the shotgun profile even for a pistol id.
        assertEquals(BulletVisualProfile.SHOTGUN_RED, ConversionPolicy.visualProfileFor(gun("glock17"), 2));
        assertEquals(BulletVisualProfile.SHOTGUN_RED, ConversionPolicy.visualProfileFor(gun("my_shotgun")));
        assertEquals(BulletVisualProfile.PISTOL_RED, ConversionPolicy.visualProfileFor(gun("deserteagle")));
        assertEquals(BulletVisualProfile.GREEN, ConversionPolicy.visualProfileFor(gun("white_and_black")));
        // An ak47 under another namespace still gets a profile, so matching is not tied to
        // pointblank.
        assertEquals(BulletVisualProfile.PALE_YELLOW, ConversionPolicy.visualProfileFor(class_2960.method_60655("othermod", "ak47")));
        assertEquals(BulletVisualProfile.DEFAULT, ConversionPolicy.visualProfileFor(gun("flintlock")));
        assertEquals(BulletVisualProfile.DEFAULT, ConversionPolicy.visualProfileFor(null));
        assertEquals(BulletVisualProfile.DEFAULT, BulletVisualProfile.byId(99));
    }

    @Test
    void everyNamedWeaponIsAllowedButNull() {
        assertTrue(ConversionPolicy.isWeaponAllowed(gun("anything")));
        assertFalse(ConversionPolicy.isWeaponAllowed(null));
    }

    @Test
    void spreadRingAroundTheAim() {
        GameSession session = GameSession.start();
        class_243 forward = new class_243(0.0D, 0.0D, 1.0D);
        // Pellet 0 keeps the aim direction unchanged.
        assertEquals(forward, ProjectileSpawnMath.spreadDirection(session.player, forward, 0, 5, 0.3D, 7L));

        List<class_243> ring = IntStream.range(1, 5).mapToObj(i -> ProjectileSpawnMath.spreadDirection(session.player, forward, i, 5, 0.3D, 7L)).toList();
        // Spread clamps to 0.18: even pellets sit at the full radius, odd ones at 0.62 of it, 90 degrees apart.
        List<Double> radii = ring.stream().map(d -> Math.hypot(d.field_1352, d.field_1351) / d.field_1350).toList();
        // Each radius is sideways offset over forward distance. Odd pellet 1 sits at 0.62 * 0.18 =
        // 0.1116 and even pellet 2 at 0.18.
        assertEquals(0.1116D, radii.get(0), 1.0E-6D);
        assertEquals(0.18D, radii.get(1), 1.0E-6D);
        class_243 first = new class_243(ring.get(0).field_1352, ring.get(0).field_1351, 0.0D).method_1029();
        class_243 second = new class_243(ring.get(1).field_1352, ring.get(1).field_1351, 0.0D).method_1029();
        assertEquals(0.0D, first.method_1026(second), 1.0E-6D);
        // With 3 pellets, pellet 1 lies at 0.18 * 0.75 = 0.135 off the axis.
        class_243 threePellets = ProjectileSpawnMath.spreadDirection(session.player, forward, 1, 3, 0.3D, 7L);
        assertEquals(0.18D * 0.75D, Math.hypot(threePellets.field_1352, threePellets.field_1351) / threePellets.field_1350, 1.0E-6D);
    }

    @Test
    void muzzleOffsetsSideHandAndAiming() {
        GameSession session = GameSession.start();
        // A second argument of 0 puts the muzzle 0.22 toward negative x and 40 puts it toward
        // positive x, both 1.40 up and 0.48 forward. Aiming moves it to x -0.033 at eye height
        // 1.62.
        assertEquals(0.0D, new class_243(-0.22D, 1.40D, 0.48D).method_1022(ProjectileSpawnMath.muzzleOrigin(session.player, 0)), 1.0E-6D);
        assertEquals(0.0D, new class_243(0.22D, 1.40D, 0.48D).method_1022(ProjectileSpawnMath.muzzleOrigin(session.player, 40)), 1.0E-6D);
        class_243 aimed = ProjectileSpawnMath.muzzleOrigin(session.player, 0, true);
        assertEquals(0.0D, new class_243(-0.033D, 1.62D, 0.48D).method_1022(aimed), 1.0E-6D);
        class_243 converging = ProjectileSpawnMath.trajectoryDirection(session.player, aimed, true);
        // The converging direction from the aimed muzzle, scaled by 64 - 0.48 = 63.52, lands
        // within 0.01 of the eye-line point 64 ahead.
        assertEquals(0.0D, aimed.method_1019(converging.method_1021(64.0D - 0.48D)).method_1022(new class_243(0.0D, 1.62D, 64.0D)), 0.01D);
    }
}
