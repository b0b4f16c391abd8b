/*
 * Fires Point Blank guns held by the player with conversion on, and checks that a converted shot
 * spawns FastBulletEntity instances with a per-gun visual profile. Such a shot uses one round,
 * still plays the gun's fire sound and does not let the gun's own hitscan deal damage. A final
 * test shows the hitscan running whenever conversion cannot apply. Debug counters are reset before
 * each test, so status counts refer to that test alone.
 */
package com.lormeto.pbba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.entity.FastBulletEntity;
import com.lormeto.pbba.projectile.BulletVisualProfile;
import com.vicmatskiv.pointblank.item.GunItem;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class GunConversionTest {
    private GameSession session;

    @BeforeEach
    void start() {
        this.session = GameSession.start();
        this.session.consoleCommand("pbba_debug reset");
        this.session.consoleCommand("pbba_debug conversion true");
    }

    private List<FastBulletEntity> bullets() {
        return this.session.world.entities().stream()
                .filter(FastBulletEntity.class::isInstance).map(FastBulletEntity.class::cast).toList();
    }

    /**
     * Looks for sounds played in the server world whose id text equals the gun id followed by
     * ".fire".
     */
    private boolean fireSoundPlayed(String gun) {
        return this.session.world.sounds.stream().map(class_1937.PlayedSound::sound)
                .anyMatch(sound -> sound.comp_3319().toString().equals(gun + ".fire"));
    }

    @Test
    void rifleShotBecomesOneBulletAndTheHitscanIsCancelled() {
        class_1799 gun = this.session.hold("pointblank:ak47");
        class_1309 target = this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 30.0D);

        this.session.fire(0, false);

        List<FastBulletEntity> bullets = bullets();
        assertEquals(1, bullets.size());
        FastBulletEntity bullet = bullets.get(0);
        assertEquals(BulletVisualProfile.PALE_YELLOW, bullet.getVisualProfile());
        assertEquals(10.8D, bullet.method_18798().method_1033(), 1.0E-4D);
        // The bullet starts at a muzzle point beside and ahead of the eye, not at the eye itself.
        assertEquals(new class_243(-0.22D, 1.4D, 0.48D).method_1022(bullet.method_19538()), 0.0D, 1.0E-4D);
        // The magazine goes from 30 to 29 rounds.
        assertEquals(29, GunItem.getAmmo(gun, GunItem.getFireModeInstance(gun)));
        assertTrue(fireSoundPlayed("pointblank:ak47"));
        // No tick has run and the bullet has not reached z=30, so the zombie's full health shows
        // that the gun's hitscan dealt no damage.
        assertEquals(20.0F, target.method_6032(), "the original hitscan did not run");
        assertTrue(this.session.command("pbba_debug status").containsAll(List.of(
                "original_cancels=1", "bullets_spawned=1", "vpb_hurting_item_calls=0", "final_bullet_speed=10.799999")));
    }

    @Test
    void pistolAndShotgunProfilesAndPellets() {
        this.session.hold("pointblank:glock17");
        this.session.fire(0, false);
        assertEquals(BulletVisualProfile.PISTOL_RED, bullets().get(0).getVisualProfile());
        // Discards the pistol bullet and ticks, so bullets() afterwards returns only the shotgun
        // pellets.
        bullets().forEach(class_1297::method_31472);
        this.session.tick();

        class_1799 shotgun = this.session.hold("pointblank:m870");
        this.session.fire(0, false);
        List<FastBulletEntity> pellets = bullets();
        // One shotgun shot yields five pellets, all with the shotgun profile, and costs one round
        // rather than one per pellet.
        assertEquals(5, pellets.size());
        assertTrue(pellets.stream().allMatch(p -> p.getVisualProfile() == BulletVisualProfile.SHOTGUN_RED));
        assertEquals(7, GunItem.getAmmo(shotgun, GunItem.getFireModeInstance(shotgun)), "one round per shot");
        class_243 aim = pellets.get(0).method_18798().method_1029();
        // The first pellet is taken as the aim direction. Every other pellet must differ from it
        // (dot product below 0.9999), which spreads them around the aim.
        assertTrue(pellets.stream().skip(1).allMatch(p -> p.method_18798().method_1029().method_1026(aim) < 0.9999D), "ring around the aim");
    }

    @Test
    void originalHitscanRunsWhenConversionCannotApply() {
        // The zombie at x=-0.2, z=6 stands close enough to the aim line for the fallback hitscan
        // to hit it.
        class_1309 target = this.session.spawn("minecraft:zombie", -0.2D, 0.0D, 6.0D);
        class_1799 gun = this.session.hold("pointblank:ak47");

        // Four shots fall back to the original path: conversion off, an empty magazine, slot 99
        // and slot 1. The status check expects four hurting-item calls and no cancels for them.
        this.session.consoleCommand("pbba_debug conversion false");
        this.session.fire(0, false);
        this.session.consoleCommand("pbba_debug conversion true");
        GunItem.setAmmo(gun, GunItem.getFireModeInstance(gun), 0);
        this.session.fire(0, false);
        GunItem.setAmmo(gun, GunItem.getFireModeInstance(gun), 30);
        this.session.fire(99, false);
        this.session.fire(1, false);

        assertTrue(bullets().isEmpty());
        assertTrue(target.method_6032() < 20.0F);
        List<String> status = this.session.command("pbba_debug status");
        assertTrue(status.containsAll(List.of("vpb_hurting_item_calls=4", "original_cancels=0", "last_vpb_hurting_item=pointblank:ak47")), status.toString());
    }
}
