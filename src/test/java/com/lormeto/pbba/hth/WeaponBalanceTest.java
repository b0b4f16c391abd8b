/*
 * Checks WeaponBalance.scaleDamage. Pointblank bullet damage is spread over each gun's fire rate
 * with per-gun tuning, never raised above the original, kept whole for launchers and floored at
 * 0.1. Reworked crossbow and bow arrows use the rates and multipliers recorded for them in
 * ReworkedProjectileTracker.
 */
package com.lormeto.pbba.hth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.hth.bow.ReworkProjectileKind;
import com.lormeto.pbba.hth.bow.ReworkedProjectileTracker;
import com.lormeto.pbba.hth.combat.AffectedProjectileKind;
import com.lormeto.pbba.hth.combat.ProjectileDecision;
import com.lormeto.pbba.hth.combat.WeaponBalance;
import net.minecraft.class_1665;
import net.minecraft.class_1744;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class WeaponBalanceTest {
    private static float bullet(String gun, float damage) {
        return WeaponBalance.scaleDamage(ProjectileDecision.affected(AffectedProjectileKind.PBBA_BULLET, "", null, null,
                class_2960.method_60655("pointblank", gun)), damage);
    }

    @Test
    void bulletDamageFollowsTheFireRateWithTuning() {
        // 800 rounds a minute is 13.33 a second, so 5 * 2 / (13.33 * 0.85) = 0.882, and times 1.2
        // that is about 1.059.
        assertEquals(5.0F * 2.0F / (800.0F / 60.0F * 0.85F) * 1.2F, bullet("glock17", 5.0F), 1.0E-4F, "pistols get 1.2");
        assertEquals(6.0F * 2.0F / (950.0F / 60.0F * 0.85F) * 0.6F, bullet("p90", 6.0F), 1.0E-4F, "the p90 gets 0.6");
        // An unknown sniper-named gun falls in the assumed_sniper profile and keeps its 6.
        assertEquals(6.0F, bullet("mystery_sniper", 6.0F), "never above the original");
        assertEquals(20.0F, bullet("at4", 20.0F), "launchers keep their damage");
        assertEquals(0.1F, bullet("ak47", 0.05F), "positive damage stays at least 0.1");
        assertEquals("assumed_sniper", WeaponBalance.describeProfile(class_2960.method_60655("x", "mystery_sniper")));
        assertTrue(WeaponBalance.isExcludedWeapon(class_2960.method_60655("x", "javelin")));
    }

    @Test
    void reworkedCrossbowArrowsUseTheirRateMultiplierAndInfinity() {
        GameSession session = GameSession.start();
        class_1665 arrow = ((class_1744) class_1802.field_8107).method_7702(session.world, new class_1799(class_1802.field_8107), session.player, null);
        ProjectileDecision decision = ProjectileDecision.affected(AffectedProjectileKind.PLAYER_ARROW, "", arrow, session.player, null);

        // Marked as a crossbow arrow: 9 * 2 / (8 * 0.85) = 2.647, times 0.4 is about 1.059.
        // Re-marked as a bow arrow: 9 / (3 * 0.85) = 3.529, times 0.6 and 0.5, again about 1.059.
        ReworkedProjectileTracker.mark(arrow, ReworkProjectileKind.CROSSBOW, false, 4.7F, true, 0);
        assertEquals(9.0F * 2.0F / (8.0F * 0.85F) * 0.4F, WeaponBalance.scaleDamage(decision, 9.0F), 1.0E-4F);
        ReworkedProjectileTracker.mark(arrow, ReworkProjectileKind.BOW, true, 9.0F, false, 0);
        assertEquals(9.0F * 1.0F / (3.0F * 0.85F) * 0.6F * 0.5F, WeaponBalance.scaleDamage(decision, 9.0F), 1.0E-4F);
        // Removing the mark stops the tracker from holding this arrow after the test.
        ReworkedProjectileTracker.remove(arrow);
    }
}
