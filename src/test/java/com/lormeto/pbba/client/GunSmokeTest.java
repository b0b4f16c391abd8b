/*
 * Checks the smoke particles that sustained gun fire leaves in the client world. shoot fires,
 * ticks and renders a frame for each shot. The tests cover the round threshold, how long the smoke
 * lasts, that a new session starts without smoke, the minigun threshold, and a shared limit on
 * particles per tick.
 */
package com.lormeto.pbba.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.PbbaMod;
import com.lormeto.pbba.entity.FastBulletEntity;
import com.lormeto.pbba.projectile.BulletVisualProfile;
import java.util.List;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class GunSmokeTest {
    private GameSession session;

    @BeforeEach
    void start() {
        this.session = GameSession.start();
        this.session.consoleCommand("pbba_debug conversion true");
        // A pitch of -60 aims the shots upward.
        this.session.look(0.0F, -60.0F);
    }

    /** Fires, ticks and renders a frame, as the client sees each shot. */
    private void shoot(int shots) {
        for (int i = 0; i < shots; i++) {
            this.session.fire(0, false);
            this.session.tick();
            this.session.renderFrame(0.5F);
        }
    }

    private List<class_1937.Particle> particles() {
        return this.session.clientWorld.particles;
    }

    @Test
    void sustainedFireSmokesAndLeavingTheWorldClearsIt() {
        this.session.hold("pointblank:ak47");
        shoot(26);
        this.session.tick(2);
        // Two extra ticks after 26 of 30 rounds still leave no particles.
        assertTrue(particles().isEmpty(), "26 of 30 rounds is not enough");

        shoot(1);
        // The smoke runs for 35 ticks: the tick inside shoot plus these 34. The three ticks after
        // that add no particles.
        this.session.tick(34);
        assertEquals(class_2398.field_46911, particles().get(0).type());
        assertEquals(class_2398.field_11251, particles().get(particles().size() - 1).type());
        int emitted = particles().size();
        this.session.tick(3);
        assertEquals(emitted, particles().size(), "35 ticks of smoke");

        shoot(1);
        // A new session's client world has no particles even after 5 ticks.
        GameSession next = GameSession.start();
        next.tick(5);
        assertTrue(next.clientWorld.particles.isEmpty());
    }

    @Test
    void minigunSmokesInTheLastQuarterOfALongHold() {
        this.session.hold("pointblank:m134minigun");
        // 150 held shots leave no smoke. The 151st shot plus one tick give exactly 2 particles.
        shoot(150);
        assertTrue(particles().isEmpty());
        shoot(1);
        this.session.tick();
        assertEquals(2, particles().size());
    }

    @Test
    void atMostEightParticlesATickAcrossEmitters() {
        // Six bullets from six different gun ids act as separate emitters. After a tick, a frame
        // and a tick, only 8 particles exist, so the limit applies across all emitters together.
        for (int i = 0; i < 6; i++) {
            FastBulletEntity bullet = FastBulletEntity.create(this.session.world, this.session.player, 1.0F, PbbaMod.id("gun_" + i),
                    new class_243(0.0D, 1.4D, 0.5D), BulletVisualProfile.DEFAULT, 1, 1, false);
            bullet.method_18799(new class_243(0.0D, 10.0D, 0.0D));
            this.session.world.method_8649(bullet);
        }
        this.session.tick();
        this.session.renderFrame(0.5F);
        this.session.tick();

        assertEquals(8, particles().size());
    }
}
