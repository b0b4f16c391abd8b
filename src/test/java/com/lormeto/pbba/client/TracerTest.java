/*
 * Renders a frame from the session and checks the tracer geometry drawn for FastBulletEntity: glow
 * and core ribbons, the owner's billboard, length growing with partial tick, alpha fading in, and
 * the fade near the owner's muzzle. It also checks that nothing is drawn for an invisible bullet
 * or one without direction, that client copies go when the server's go, and that the gun's own
 * hitscan effect is suppressed only for converted shots.
 */
package com.lormeto.pbba.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.PbbaMod;
import com.lormeto.pbba.entity.FastBulletEntity;
import com.lormeto.pbba.projectile.BulletVisualProfile;
import com.lormeto.pbba.registry.ModEntities;
import java.util.List;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_5498;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class TracerTest {
    private GameSession session;

    @BeforeEach
    void start() {
        this.session = GameSession.start();
        this.session.consoleCommand("pbba_debug conversion true");
    }

    /**
     * Test bullets fly along +z from (0, 1.4, 0.5), so length below can measure a beam by its z
     * extent alone.
     */
    private FastBulletEntity bullet(double speed) {
        FastBulletEntity bullet = FastBulletEntity.create(this.session.world, this.session.player, 1.0F, PbbaMod.id("tracer_test"),
                new class_243(0.0D, 1.4D, 0.5D), BulletVisualProfile.DEFAULT, 1, 0, false);
        bullet.method_18799(new class_243(0.0D, 0.0D, speed));
        this.session.world.method_8649(bullet);
        return bullet;
    }

    private static double length(List<GameSession.Vertex> beam) {
        return beam.stream().mapToDouble(GameSession.Vertex::z).max().getAsDouble() - beam.stream().mapToDouble(GameSession.Vertex::z).min().getAsDouble();
    }

    @Test
    void convertedShotDrawsGlowAndCoreRibbonsAndTheOwnersBillboard() {
        this.session.hold("pointblank:ak47");
        this.session.fire(0, false);
        this.session.tick();

        List<GameSession.Vertex> vertices = this.session.renderFrame(0.5F);

        // 40 vertices make 10 quads of 4: vertices 0 to 15 are glow, 16 to 31 are core, and the
        // last 8 form the billboard.
        assertEquals(40, vertices.size(), "4 glow quads, 4 core quads, 2 billboard quads");
        BulletVisualProfile yellow = BulletVisualProfile.PALE_YELLOW;
        assertTrue(vertices.subList(0, 16).stream().allMatch(v -> v.red() == yellow.glowRed() && v.green() == yellow.glowGreen() && v.alpha() == yellow.glowAlpha()));
        assertTrue(vertices.subList(16, 32).stream().allMatch(v -> v.blue() == yellow.coreBlue() && v.alpha() == yellow.coreAlpha()));
        assertEquals("entity_translucent_emissive:pbba:textures/entity/bullet_tracer.png", vertices.get(0).layer());

        // In the third-person view the billboard is not drawn, leaving 32 vertices. The view is
        // set back to first person before the test goes on.
        this.session.client.field_1690.method_31043(class_5498.field_26665);
        assertEquals(32, this.session.renderFrame(0.5F).size(), "no billboard from third person");
        this.session.client.field_1690.method_31043(class_5498.field_26664);

        // Discards the bullets on the server side only; after one tick the client world must have
        // none either.
        this.session.world.entities().stream().filter(FastBulletEntity.class::isInstance).forEach(class_1297::method_31472);
        this.session.tick();
        assertTrue(this.session.clientWorld.entities().stream().noneMatch(FastBulletEntity.class::isInstance), "client copies go with the server's");
    }

    @Test
    void tracerLengthGrowInAndMuzzleFade() {
        FastBulletEntity fast = bullet(10.8D);
        this.session.tick();
        this.session.client.field_1690.method_31043(class_5498.field_26665);
        List<GameSession.Vertex> half = this.session.renderFrame(0.5F);
        // At partial tick 0.5 the glow is 1.18 long, and at 0.05 it is 0.72, so the beam grows
        // within a tick.
        assertEquals(1.18D, length(half.subList(0, 16)), 1.0E-4D);
        List<GameSession.Vertex> start = this.session.renderFrame(0.0F);
        // At partial tick 0 the core alpha is 226 * (1 / 1.5) = 150.67, which rounds to 151.
        assertEquals(Math.round(226 * (1.0F / 1.5F)), start.get(16).alpha(), "core alpha grows in over 1.5 ticks");
        assertEquals(0.72D, length(this.session.renderFrame(0.05F).subList(0, 16)), 1.0E-4D);
        fast.method_31472();

        bullet(0.3D);
        this.session.tick();
        // A slow bullet seen from third person draws at full core alpha 226. From first person the
        // owner sees 226 * 0.04 = 9.04, rounded to 9.
        assertEquals(226, this.session.renderFrame(1.0F).get(16).alpha());
        this.session.client.field_1690.method_31043(class_5498.field_26664);
        assertEquals(Math.round(226 * 0.04F), this.session.renderFrame(1.0F).get(16).alpha(), "the owner's own shot fades near the muzzle");
    }

    @Test
    void invisibleOrDirectionlessBulletsDrawNothing() {
        // One bullet is made invisible, and one client-side bullet is added without velocity; the
        // frame must then have no vertices.
        bullet(10.8D).method_5648(true);
        this.session.tick();
        this.session.clientWorld.method_8649(new FastBulletEntity(ModEntities.FAST_BULLET, this.session.clientWorld));

        assertTrue(this.session.renderFrame(0.5F).isEmpty());
    }

    @Test
    void hitscanTracerHiddenOnlyForConvertedWeapons() {
        this.session.hold("pointblank:ak47");
        this.session.spawn("minecraft:zombie", 0.0D, 0.0D, 5.0D);
        // One tick passes before firing, after the zombie is spawned.
        this.session.tick();

        this.session.fire(0, false);
        // A converted shot launches no hitscan effect. With conversion off, the same shot launches
        // one.
        assertTrue(this.session.effects.launched.isEmpty());

        this.session.consoleCommand("pbba_debug conversion false");
        this.session.fire(0, false);
        this.session.consoleCommand("pbba_debug conversion true");
        assertEquals(1, this.session.effects.launched.size());
    }
}
