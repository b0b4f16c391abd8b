/*
 * Spawns FastBulletEntity instances directly with create, sets their velocity and adds them to the
 * world, without going through a gun, then ticks the world to check hits, block stops, owner
 * immunity, lifetime, the hit sound and an NBT round trip. Each test gets a new session with
 * counters reset and projectile damage on.
 */
package com.lormeto.pbba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.entity.FastBulletEntity;
import com.lormeto.pbba.projectile.BulletVisualProfile;
import com.lormeto.pbba.registry.ModEntities;
import com.lormeto.pbba.registry.ModSounds;
import java.util.List;
import net.minecraft.class_1109;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class FastBulletTest {
    private GameSession session;

    @BeforeEach
    void start() {
        this.session = GameSession.start();
        // Every test starts with zeroed counters and projectile damage enabled.
        // disabledDamageUsesTheBulletUp then turns damage off for itself only.
        this.session.consoleCommand("pbba_debug reset");
        this.session.consoleCommand("pbba_debug projectile_damage true");
    }

    private FastBulletEntity shoot(class_243 from, class_243 velocity) {
        FastBulletEntity bullet = FastBulletEntity.create(this.session.world, this.session.player, 6.0F, PbbaMod.id("test_gun"), from, BulletVisualProfile.GREEN, 30, 30, true);
        bullet.method_18799(velocity);
        this.session.world.method_8649(bullet);
        return bullet;
    }

    @Test
    void bulletHitsAThinTargetInTheTickItsStepCrossesIt() {
        class_1309 target = this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 10.0D);
        // One step at 30 per tick carries the bullet from z=0.5 to z=30.5, past the zombie at
        // z=10. The hit therefore has to come from the path swept during the step, not from where
        // the step ends.
        FastBulletEntity bullet = shoot(new class_243(0.0D, 1.0D, 0.5D), new class_243(0.0D, 0.0D, 30.0D));

        this.session.tick();

        assertTrue(bullet.method_31481());
        assertTrue(target.method_6032() < 20.0F);
        List<class_1109> sounds = this.session.client.method_1483().played.stream().map(class_1109.class::cast).toList();
        // The client must have played exactly one sound, the hit sound with 1.6F and 1.0F.
        assertEquals(List.of(new class_1109(ModSounds.BULLET_HIT_ID, 1.6F, 1.0F)), sounds, "one hit sound, no repair on top");
    }

    @Test
    void disabledDamageUsesTheBulletUp() {
        class_1309 target = this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 5.0D);
        // The step from z=0.5 to z=11.3 still crosses the zombie at z=5 and the bullet is spent,
        // but with damage off its health stays 20 and no sound plays.
        this.session.consoleCommand("pbba_debug projectile_damage false");
        FastBulletEntity bullet = shoot(new class_243(0.0D, 1.0D, 0.5D), new class_243(0.0D, 0.0D, 10.8D));

        this.session.tick();

        assertTrue(bullet.method_31481());
        assertEquals(20.0F, target.method_6032());
        assertTrue(this.session.client.method_1483().played.isEmpty());
    }

    @Test
    void blockStopsTheBulletFirstAndTheOwnerIsNeverHit() {
        class_1309 target = this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 8.0D);
        // The two blocks at z=4 lie on both sides of the x=0 line the bullet travels along, and
        // y=0.5 is inside their height.
        this.session.placeBlock(-1, 0, 4);
        this.session.placeBlock(0, 0, 4);
        FastBulletEntity blocked = shoot(new class_243(0.0D, 0.5D, 0.5D), new class_243(0.0D, 0.0D, 10.8D));
        // Its single step runs from z=-3 to z=1 at y=1. The test expects the bullet to survive and
        // the player's health to stay 20.
        FastBulletEntity throughOwner = shoot(new class_243(0.0D, 1.0D, -3.0D), new class_243(0.0D, 0.0D, 4.0D));
        throughOwner.method_18799(new class_243(0.0D, 0.0D, 4.0D));

        this.session.tick();

        assertTrue(blocked.method_31481());
        assertEquals(20.0F, target.method_6032());
        assertFalse(throughOwner.method_31481());
        assertEquals(20.0F, this.session.player.method_6032());
    }

    @Test
    void missIsGoneAfterTick40AndAStalledBulletAtOnce() {
        FastBulletEntity miss = shoot(new class_243(0.0D, 2.0D, 0.0D), new class_243(0.0D, 10.8D, 0.0D));
        // A bullet with zero velocity is removed in its first tick.
        FastBulletEntity stalled = shoot(new class_243(0.0D, 2.0D, 0.0D), class_243.field_1353);

        this.session.tick();
        assertTrue(stalled.method_31481());
        // The miss is still alive after 40 ticks in total and is removed in the 41st.
        this.session.tick(39);
        assertFalse(miss.method_31481());
        this.session.tick();
        assertTrue(miss.method_31481());
    }

    @Test
    void saveAndLoadBringsTheShotBack() {
        FastBulletEntity bullet = shoot(new class_243(1.5D, 2.25D, -3.0D), new class_243(0.0D, 0.0D, 10.8D));
        // The saved tag is loaded into a new entity in a fresh session, so every value checked
        // below comes from the tag alone.
        class_2487 tag = bullet.method_5647(new class_2487());

        this.session = GameSession.start();
        FastBulletEntity loaded = new FastBulletEntity(ModEntities.FAST_BULLET, this.session.world);
        loaded.method_5651(tag);

        assertEquals(BulletVisualProfile.GREEN, loaded.getVisualProfile());
        assertEquals(PbbaMod.id("test_gun"), loaded.getSourceWeaponId());
        assertEquals(30, loaded.getAmmoBeforeShot());
        assertEquals(30, loaded.getMaxAmmoCapacity());
        assertTrue(loaded.isAimingShot());
        assertEquals(new class_243(1.5D, 2.25D, -3.0D), loaded.getSpawnOrigin());
        // The loaded bullet steps from z=-3 to z=7.8 and crosses the zombie at z=3. It deals the
        // saved damage of 6, leaving 14 health.
        class_1309 target = this.session.spawn("minecraft:zombie", 1.5D, 1.0D, 3.0D);
        this.session.world.method_8649(loaded);
        this.session.tick();
        assertEquals(14.0F, target.method_6032(), "the loaded bullet hits for the damage it was fired with");

        // A tag with only PosX and a UUID makes every missing field fall back: DEFAULT profile,
        // null weapon id, zero ammo, not aiming. The spawn origin becomes (4, 0, 0), which is PosX
        // with zero on the other axes.
        class_2487 bare = new class_2487();
        bare.method_10549("PosX", 4.0D);
        bare.method_10582("UUID", "00000000-0000-0000-0000-000000000001");
        loaded.method_5651(bare);
        assertEquals(BulletVisualProfile.DEFAULT, loaded.getVisualProfile());
        assertNull(loaded.getSourceWeaponId());
        assertEquals(0, loaded.getAmmoBeforeShot());
        assertFalse(loaded.isAimingShot());
        assertEquals(new class_243(4.0D, 0.0D, 0.0D), loaded.getSpawnOrigin());
    }
}
