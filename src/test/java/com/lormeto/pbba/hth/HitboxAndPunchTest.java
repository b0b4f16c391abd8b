/*
 * Checks the wider hit search given to affected projectiles and the scaling of punch knockback on
 * player arrows. Tests that change settings install an edited copy of the config before starting
 * their session, and restoreConfig puts the captured config back after each test. Hitbox widening
 * is read from the hitbox_expansions counter in the debug status.
 */
package com.lormeto.pbba.hth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.hth.config.HitThemHardConfig;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1744;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_243;
import net.minecraft.class_7924;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class HitboxAndPunchTest {
    private final HitThemHardConfig original = HitThemHard.config();

    @AfterEach
    void restoreConfig() {
        HitThemHard.setConfig(this.original);
    }

    private static int expansions(GameSession session) {
        // Takes the number after the 18-character prefix hitbox_expansions=. If no such line
        // exists, get throws and the test fails.
        return Integer.parseInt(session.command("pbba_hth_debug status").stream()
                .filter(line -> line.startsWith("hitbox_expansions=")).findFirst().get().substring(18));
    }

    @Test
    void affectedProjectilesGetAWiderSearchBoxAndMobArrowsDoNot() {
        GameSession session = GameSession.start();
        session.command("pbba_hth_debug reset");
        class_1309 mob = session.spawn("minecraft:zombie", 0.0D, 0.0D, 5.0D);
        class_1665 mobArrow = ((class_1744) class_1802.field_8107).method_7702(session.world, new class_1799(class_1802.field_8107), mob, null);
        mobArrow.method_18799(new class_243(0.0D, 0.0D, 1.0D));
        session.world.method_8649(mobArrow);
        session.tick();
        // The zombie's own arrow flies for a tick without adding any expansion.
        assertEquals(0, expansions(session));

        session.hold("pointblank:ak47");
        // Pitch -80 aims almost straight up, so the rising count shows the wider search runs for
        // an affected bullet even with nothing in its path.
        session.look(0.0F, -80.0F);
        session.fire(0, false);
        session.tick();
        assertTrue(expansions(session) > 0);
    }

    @Test
    void aWiderHitboxHitsAnArrowPassingJustOutsideTheMargin() {
        HitThemHardConfig config = this.original.copy();
        config.affectedProjectileHitboxScale = 2.0D;
        config.affectVanillaPlayerArrowsWithoutBowRework = true;
        HitThemHard.setConfig(config);
        GameSession session = GameSession.start();
        class_1309 target = session.spawn("minecraft:zombie", 0.0D, 0.0D, 6.0D);
        class_1665 arrow = ((class_1744) class_1802.field_8107).method_7702(session.world, new class_1799(class_1802.field_8107), session.player, new class_1799(class_1802.field_8102));
        // Half the zombie's width and the arrow's margin of 0.3 reach 0.6; twice the margin reaches 0.9.
        arrow.method_5814(0.75D, 1.0D, 0.0D);
        arrow.method_5875(true);
        // Moving 3 blocks a tick for 3 ticks, the arrow passes z 6, where the zombie stands, while
        // staying 0.75 to the side. That is 0.15 outside the plain reach and 0.15 inside the
        // doubled one.
        arrow.method_18799(new class_243(0.0D, 0.0D, 3.0D));
        session.world.method_8649(arrow);

        session.tick(3);

        assertTrue(target.method_6032() < 20.0F);
    }

    @Test
    void punchKnockbackIsScaledForPlayerArrows() {
        HitThemHardConfig config = this.original.copy();
        config.arrowKnockbackScale = 0.5D;
        config.affectVanillaPlayerArrowsWithoutBowRework = true;
        HitThemHard.setConfig(config);
        GameSession session = GameSession.start();
        class_1309 target = session.spawn("minecraft:zombie", 0.0D, 0.0D, 6.0D);
        class_1799 bow = new class_1799(class_1802.field_8102);
        // The bow carries level 1 of enchantment field_9116, whose 0.6 knockback share is halved
        // along with the hurt knockback below.
        bow.addEnchantment(session.world.method_30349().method_30530(class_7924.field_41265).method_46747(class_1893.field_9116), 1);
        class_1665 arrow = ((class_1744) class_1802.field_8107).method_7702(session.world, new class_1799(class_1802.field_8107), session.player, bow);
        arrow.method_5875(true);
        arrow.method_18799(new class_243(0.0D, 0.0D, 3.0D));
        session.world.method_8649(arrow);

        session.tick(2);

        // Hurt knockback 0.4 and punch 0.6, both at half scale.
        assertEquals(0.2D + 0.3D, target.method_18798().field_1350, 1.0E-6D);
        assertTrue(target.method_6032() < 20.0F);
    }
}
