/*
 * Starts one session and checks what start-up sets up: the bullet entity, the hit sound, the
 * renderer, delivery of the hit-sound payload to the client, HitThemHard enabled, and the debug
 * commands answering under both prefixes. It also checks, by reflection, that each listed mixin
 * handler has been merged into its target class.
 */
package com.lormeto.pbba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.hth.HitThemHard;
import com.lormeto.pbba.network.BulletHitSoundPayload;
import com.lormeto.pbba.registry.ModEntities;
import com.lormeto.pbba.registry.ModSounds;
import com.vicmatskiv.pointblank.client.effect.EffectLauncher;
import com.vicmatskiv.pointblank.item.GunItem;
import com.vicmatskiv.pointblank.item.HurtingItem;
import java.util.Arrays;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1675;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class StartTest {
    @Test
    void startRegistersEverythingAndEveryMixinIsApplied() {
        GameSession session = GameSession.start();

        assertEquals(ModEntities.FAST_BULLET, class_7923.field_41177.method_10223(PbbaMod.id("fast_bullet")));
        assertEquals(ModSounds.BULLET_HIT, class_7923.field_41172.method_10223(PbbaMod.id("entity.bullet_hit")));
        assertNotNull(EntityRendererRegistry.get(ModEntities.FAST_BULLET));
        // Sending the payload to the player results in exactly one sound played on the client.
        ServerPlayNetworking.send(session.player, BulletHitSoundPayload.INSTANCE);
        assertEquals(1, session.client.method_1483().played.size());

        assertTrue(HitThemHard.isEnabledAtStartup());
        assertTrue(session.consoleCommand("pbba_hth_debug status").contains("enabled=true"));
        assertTrue(session.consoleCommand("pbba_debug status").contains("conversion_enabled=true"));
        assertTrue(session.consoleCommand("vpbcompat_debug loaded_mods").contains("pointblank=true"));

        Map<Class<?>, String> handlers = Map.of(
                GunItem.class, "pbba$spawnFastBulletForHitscan",
                HurtingItem.class, "pbba$logOriginalVpbDamagePath",
                EffectLauncher.class, "pbba$suppressConvertedHitscanTracer",
                class_1665.class, "hth$scaleArrowPunchKnockback",
                class_1753.class, "hth$useReworkedBow",
                class_1764.class, "hth$useReworkedCrossbow",
                class_1309.class, "hth$scaleAffectedProjectileDamage",
                class_1675.class, "hth$expandAffectedProjectileSearchBox",
                class_310.class, "hth$blockReworkAttack");
        handlers.forEach((target, handler) -> assertTrue(
                Arrays.stream(target.getDeclaredMethods()).anyMatch(method -> method.getName().contains(handler)),
                handler + " merged into " + target.getSimpleName()));
    }
}
