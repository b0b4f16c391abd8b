/*
 * Drives a live GameSession to check how the Hit Them Hard config changes hits. Pointblank bullets
 * are scaled and pass the hurt cooldown. Weapon overrides and tint ticks apply. Launchers, mob
 * arrows and PvP hits with PvP off stay unscaled. A missing bullet hit sound is repaired once.
 * Each test starts a new session with the debug counters reset, and configure installs an edited
 * copy that restoreConfig replaces with the captured config after every test.
 */
package com.lormeto.pbba.hth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.entity.FastBulletEntity;
import com.lormeto.pbba.hth.config.HitThemHardConfig;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.class_1309;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class CombatTest {
    /** ak47: 6 damage at 10 shots a second, spread over the real rate: 6 * 2 / (10 * 0.85). */
    private static final float RIFLE_DAMAGE = 6.0F * 2.0F / (10.0F * 0.85F);
    /**
     * Read when JUnit builds the instance, which it does once per test method, so each test
     * captures the config that was live before it ran.
     */
    private final HitThemHardConfig original = HitThemHard.config();
    private GameSession session;

    @BeforeEach
    void start() {
        this.session = GameSession.start();
        // Reset first so that the status counters and the last_hits list checked later count only
        // this test's hits.
        this.session.command("pbba_hth_debug reset");
        this.session.command("pbba_debug projectile_damage true");
        this.session.command("pbba_debug conversion true");
    }

    @AfterEach
    void restoreConfig() {
        HitThemHard.setConfig(this.original);
    }

    private void configure(Consumer<HitThemHardConfig> change) {
        // Editing a copy leaves the captured original untouched, which restoreConfig relies on.
        HitThemHardConfig config = this.original.copy();
        change.accept(config);
        HitThemHard.setConfig(config);
    }

    private long hurtSounds() {
        return this.session.world.sounds.stream().map(class_1937.PlayedSound::sound).filter(class_3417.ENTITY_GENERIC_HURT::equals).count();
    }

    @Test
    void bulletsInConsecutiveTicksBothLandScaledWithOneHurtSound() {
        class_1309 target = this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 8.0D);
        this.session.hold("pointblank:ak47");

        this.session.fire(0, false);
        this.session.tick();
        // After one tick the first bullet has pushed the target by 0.4 times the bullet knockback
        // scale, 0.4 * 0.03 = 0.012.
        assertEquals(0.4D * 0.03D, target.method_18798().field_1350, 1.0E-6D, "bullet knockback scale");
        this.session.fire(0, false);
        this.session.tick();

        // The second bullet, one tick later, still lands: status shows one cooldown bypass and one
        // suppressed hurt sound, so both hits cost health while only one hurt sound plays.
        assertEquals(20.0F - 2 * RIFLE_DAMAGE, target.method_6032(), 1.0E-4F);
        assertEquals(1, hurtSounds());
        assertTrue(this.session.command("pbba_hth_debug status").containsAll(List.of(
                "affected_hits=2", "cooldown_bypasses=1", "hurt_sound_suppressed=1", "pbba_repair_packets=0")));
        // Index 0 of last_hits is its header line, so index 1 is the first entry after it.
        assertTrue(this.session.command("pbba_hth_debug last_hits").get(1).contains("kind=PBBA_BULLET"));
    }

    @Test
    void overrideCapsDamageAndTintLastsTheConfiguredTicks() {
        configure(config -> {
            config.weaponDamageOverrides.put("ak47", 3.0F);
            config.hurtTintRefreshTicks = 25;
        });
        class_1309 target = this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 8.0D);
        this.session.hold("pointblank:ak47");

        this.session.fire(0, false);
        this.session.tick();

        // With the override of 3 the hit deals exactly 3 rather than the scaled 1.412, so health
        // goes from 20 to 17, and both tick fields then hold the configured 25.
        assertEquals(17.0F, target.method_6032(), 1.0E-4F);
        assertEquals(25, target.field_6254);
        assertEquals(25, target.field_6235);
    }

    @Test
    void excludedHitsKeepThePlainBehaviour() {
        class_1309 launcherTarget = this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 8.0D);
        this.session.hold("pointblank:at4");
        this.session.fire(0, false);
        this.session.tick();
        assertEquals(0.0F, launcherTarget.method_6032(), "a launcher's 20 damage is not scaled");

        class_1309 mob = this.session.spawn("minecraft:zombie", 20.0D, 0.0D, 0.0D);
        class_1309 arrowTarget = this.session.spawn("minecraft:zombie", 20.0D, 0.0D, 10.0D);
        class_1667 mobArrow = new class_1667(this.session.world, mob, new class_1799(class_1802.field_8107), null);
        mobArrow.method_18799(new class_243(0.0D, 0.0D, 3.0D));
        this.session.world.method_8649(mobArrow);
        // At 3 blocks a tick the arrow covers the 10 blocks from the mob to its target within
        // these 4 ticks.
        this.session.tick(4);
        assertEquals(20.0F - 6.0F, arrowTarget.method_6032(), "speed 3 times damage 2, unscaled");
        assertEquals(0.4D, arrowTarget.method_18798().field_1350, 1.0E-6D, "full knockback");

        configure(config -> config.affectPvp = false);
        class_3222 other = new class_3222(this.session.world, UUID.randomUUID(), "Other");
        other.method_5814(0.0D, 0.0D, 8.0D);
        this.session.world.method_8649(other);
        // The 6-damage bullet at speed 10 reaches the player 8 blocks ahead in one tick, and with
        // affectPvp off it deals its full 6, leaving 14.
        FastBulletEntity bullet = FastBulletEntity.create(this.session.world, this.session.player, 6.0F, null);
        bullet.method_18799(new class_243(0.0D, 0.0D, 10.0D));
        this.session.world.method_8649(bullet);
        this.session.tick();
        assertEquals(14.0F, other.method_6032());
        // affected_hits is still 0 at the end of the test, so the launcher shot, the mob arrow and
        // the PvP bullet were all left out of the counter.
        assertTrue(this.session.command("pbba_hth_debug status").contains("affected_hits=0"));
    }

    @Test
    void missingBulletHitSoundIsRepairedOnce() {
        class_1309 target = this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 8.0D);
        FastBulletEntity bullet = FastBulletEntity.create(this.session.world, this.session.player, 4.0F, null);

        target.method_5643(this.session.world.method_48963().method_48803(bullet, this.session.player), 4.0F);
        target.field_6008 = 0;
        target.method_5643(this.session.world.method_48963().method_48803(bullet, this.session.player), 4.0F);

        // Two hits from one bullet source give one sound on the client and one repair packet, and
        // the second hit's entry, index 2 after the header, reports the repair as deduplicated.
        assertEquals(1, this.session.client.method_1483().played.size());
        assertTrue(this.session.command("pbba_hth_debug status").contains("pbba_repair_packets=1"));
        assertTrue(this.session.command("pbba_hth_debug last_hits").get(2).contains("pbba_sound=repair_deduped"));
    }
}
