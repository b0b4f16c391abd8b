/*
 * Tests the HitThemHard bow and crossbow rework. Holding use aims and holding attack requests
 * shots. Arrows come out critical, tracked, paid from ammo and spaced by a cooldown. While aiming,
 * the vanilla attack and block breaking are blocked. Crossbows fire bursts at offsets. Other tests
 * cover ammo search order, the save roll, creative mode and Infinity. Each change to the config is
 * made on a copy that is installed globally, and release puts the original back after every test.
 */
package com.lormeto.pbba.hth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.hth.bow.BowReworkState;
import com.lormeto.pbba.hth.bow.ReworkedProjectileTracker;
import com.lormeto.pbba.hth.config.HitThemHardConfig;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_3417;
import net.minecraft.class_3468;
import net.minecraft.class_7924;
import net.minecraft.class_9334;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class BowReworkTest {
    /**
     * Captured when the test instance is created, before start installs its own copy, so release
     * can restore it.
     */
    private final HitThemHardConfig original = HitThemHard.config();
    private GameSession session;

    @BeforeEach
    void start() {
        // A save chance of 0 means no arrow is ever saved at random, so the ammo counts below are
        // exact.
        configure(config -> config.baseArrowSaveChance = 0.0D);
        this.session = GameSession.start();
        this.session.command("pbba_hth_debug reset");
    }

    @AfterEach
    void release() {
        // Releases both keys and ticks twice so aiming has ended before the original config
        // returns.
        this.session.useKey(false);
        this.session.attackKey(false);
        this.session.tick(2);
        HitThemHard.setConfig(this.original);
    }

    /**
     * Only a copy is changed and then installed, so the object held in original keeps its values.
     */
    private void configure(Consumer<HitThemHardConfig> change) {
        HitThemHardConfig config = HitThemHard.config().copy();
        change.accept(config);
        HitThemHard.setConfig(config);
    }

    private List<class_1665> arrows() {
        return this.session.world.entities().stream().filter(class_1667.class::isInstance).map(class_1665.class::cast).toList();
    }

    private void enchant(class_1799 stack, net.minecraft.class_5321<net.minecraft.class_1887> key) {
        stack.addEnchantment(this.session.world.method_30349().method_30530(class_7924.field_41265).method_46747(key), 1);
    }

    @Test
    void heldBowFiresCriticalArrowsOnACooldownWhileAiming() {
        class_1799 bow = this.session.hold("minecraft:bow");
        class_1799 ammo = this.session.give(5, GameSession.stack("minecraft:arrow", 16));
        class_1309 target = this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 12.0D);

        this.session.useKey(true);
        this.session.attackKey(true);
        // Nothing fires for 19 ticks; the first arrow leaves on the 20th tick that the keys are
        // held.
        this.session.tick(19);
        assertTrue(arrows().isEmpty(), "still drawing");
        assertTrue(this.session.player.method_6115());
        this.session.tick();
        assertEquals(1, arrows().size());
        class_1665 arrow = arrows().get(0);
        assertEquals(3.0D, arrow.method_18798().method_1033(), 0.1D);
        assertTrue(arrow.method_7443());
        assertEquals(class_1665.class_1666.field_7592, arrow.field_7572);
        assertTrue(ReworkedProjectileTracker.isTracked(arrow));
        // One shot takes one arrow (16 to 15), costs the bow 1 durability and adds 1 to the bow's
        // use statistic.
        assertEquals(15, ammo.method_7947());
        assertEquals(1, bow.method_7919());
        assertEquals(1, this.session.player.stats.get(class_3468.field_15372.method_14956(class_1802.field_8102)));
        assertTrue(this.session.world.sounds.stream().map(class_1937.PlayedSound::sound).anyMatch(class_3417.field_14600::equals));
        List<String> status = this.session.command("pbba_hth_debug status");
        assertTrue(status.stream().anyMatch(line -> line.startsWith("current_player_bow_rework_state=kind=BOW hand=field_5808")), status.toString());
        assertTrue(status.stream().anyMatch(line -> line.startsWith("last_bow_rework_shot=kind=BOW player=Player velocity=3.0 ammo_consumed=true")));

        // No second arrow after 9 more ticks, but one after 14 in total, when the zombie at z=12
        // has also been hit.
        this.session.tick(9);
        assertEquals(15, ammo.method_7947(), "cooldown");
        this.session.tick(5);
        assertTrue(target.method_6032() < 20.0F);
        List<String> hits = this.session.command("pbba_hth_debug last_hits");
        assertTrue(hits.get(1).contains("profile=reworked_bow@velocity_3.0"), hits.toString());
        assertEquals(14, ammo.method_7947());

        this.session.useKey(false);
        this.session.tick(2);
        assertFalse(this.session.player.method_6115());
        assertTrue(this.session.command("pbba_hth_debug status").contains("current_player_bow_rework_state=none"));
        // Letting go of use ends aiming and state reads none, while the ammo stays at 14.
        assertEquals(14, ammo.method_7947(), "releasing fires no vanilla arrow");
    }

    @Test
    void vanillaAttackAndBreakingAreBlockedOnlyWhileAiming() {
        this.session.hold("minecraft:bow");
        this.session.give(5, GameSession.stack("minecraft:arrow", 4));
        // A zombie at z=1.5 and a block at (0,0,1), seen at a downward pitch of 45, give the
        // attack and the break something to land on.
        this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 1.5D);
        this.session.placeBlock(0, 0, 1);
        this.session.look(0.0F, 45.0F);
        this.session.useKey(true);
        this.session.attackKey(true);
        this.session.tick();

        // While aiming, the attack call returns false and holding break destroys nothing.
        assertFalse(this.session.client.method_1536());
        this.session.client.method_1590(true);
        assertEquals(0, this.session.client.blocksBroken);

        // Selecting slot 1 stops aiming; after that a block breaks, and a level look lets the
        // attack go through.
        this.session.select(1);
        this.session.tick();
        assertTrue(this.session.command("pbba_hth_debug status").contains("current_player_bow_rework_state=none"), "switching items stops aiming");
        this.session.client.method_1590(true);
        assertEquals(1, this.session.client.blocksBroken);
        this.session.look(0.0F, 0.0F);
        assertTrue(this.session.client.method_1536());
    }

    @Test
    void crossbowBurstFiresAtTheOffsetsOncePerWindow() {
        class_1799 crossbow = this.session.hold("minecraft:crossbow");
        // The crossbow starts loaded with one arrow as a charged projectile.
        crossbow.method_57379(class_9334.field_49649, List.of(new class_1799(class_1802.field_8107)));
        this.session.give(5, GameSession.stack("minecraft:arrow", 16));

        this.session.useKey(true);
        this.session.tick();
        assertTrue(this.session.player.method_6115());
        // After one tick of use, the charged projectiles are gone and the player is using the
        // item.
        assertEquals(null, crossbow.method_57824(class_9334.field_49649), "use starts using without charging");
        // The same static call with 9 returns 0.5 for the player but 9/25 for a zombie.
        assertEquals(0.5F, class_1764.method_7770(9, crossbow, this.session.player));
        assertEquals(9 / 25.0F, class_1764.method_7770(9, crossbow, this.session.spawn("minecraft:zombie", 5.0D, 0.0D, 0.0D)));

        this.session.attackKey(true);
        this.session.tick(21);
        assertTrue(arrows().isEmpty(), "requests before the aim time arm nothing");
        // Armed as a task before the tick, so offsets 0, 2 and 4 land 1, 2 and 4 ticks later.
        this.session.tick();
        assertEquals(1, arrows().size());
        this.session.tick();
        assertEquals(2, arrows().size());
        this.session.tick(2);
        assertEquals(3, arrows().size());
        // The third arrow flies at about 3.15 * 1.5 = 4.725.
        assertEquals(3.15D * 1.5D, arrows().get(2).method_18798().method_1033(), 0.15D);
        this.session.tick(6);
        assertEquals(3, arrows().size(), "no new burst inside the window");
        this.session.tick();
        // Arrows appear after 22, 23 and 25 ticks of holding. The next burst starts at tick 32, 10
        // ticks after the first.
        assertEquals(4, arrows().size());
    }

    @Test
    void noArrowsNoShotAndNoCooldownThenTheSaveRollAndCreativeSpareArrows() {
        // With zero aim ticks, requestFire works right after startAiming.
        configure(config -> config.bowAimTicks = 0);
        this.session.hold("minecraft:bow");
        BowReworkState.startAiming(this.session.player);

        BowReworkState.requestFire(this.session.player);
        // Without arrows no shot is fired and no cooldown starts: the next request fires at once,
        // as soon as arrows are there.
        assertTrue(arrows().isEmpty());
        class_1799 ammo = this.session.give(9, GameSession.stack("minecraft:arrow", 2));
        // Slot 40 is the off hand.
        class_1799 offhand = this.session.give(40, GameSession.stack("minecraft:arrow", 2));
        BowReworkState.requestFire(this.session.player);
        assertEquals(1, arrows().size());
        assertEquals(1, offhand.method_7947(), "the off hand is searched before the inventory");
        assertEquals(2, ammo.method_7947());

        configure(config -> config.baseArrowSaveChance = 1.0D);
        // Ten ticks pass the cooldown before each further request. With a save chance of 1, the
        // status reports the arrow as saved.
        this.session.tick(10);
        BowReworkState.requestFire(this.session.player);
        assertTrue(this.session.command("pbba_hth_debug status").stream().anyMatch(line -> line.contains("ammo_saved=true save_roll=true")));
        configure(config -> config.baseArrowSaveChance = 0.0D);
        this.session.player.setCreative(true);
        this.session.tick(10);
        BowReworkState.requestFire(this.session.player);
        this.session.player.setCreative(false);
        // Three arrows fly, yet the off hand still holds 1: the saved shot and the creative shot
        // took nothing.
        assertEquals(3, arrows().size());
        assertEquals(1, offhand.method_7947());
        BowReworkState.stopAiming(this.session.player);
    }

    @Test
    void infinityArrowsFlyFasterAndCostNothing() {
        class_1799 crossbow = this.session.hold("minecraft:crossbow");
        // field_9125 is the enchantment this test treats as Infinity.
        enchant(crossbow, class_1893.field_9125);
        class_1799 ammo = this.session.give(5, GameSession.stack("minecraft:arrow", 3));
        configure(config -> config.crossbowAimTicks = 0);
        BowReworkState.startAiming(this.session.player);
        BowReworkState.requestFire(this.session.player);
        this.session.tick();

        class_1665 arrow = arrows().get(0);
        // An Infinity arrow flies at about 3.15 * 3 = 9.45, is marked infinity in its tracked
        // metadata, and leaves the 3 arrows untouched.
        assertEquals(3.15D * 3.0D, arrow.method_18798().method_1033(), 0.3D);
        assertTrue(ReworkedProjectileTracker.metadata(arrow).infinity());
        assertEquals(3, ammo.method_7947());
        BowReworkState.stopAiming(this.session.player);
    }
}
