/*
 * Runs the mod's debug and spawn commands through a started GameSession and checks their text
 * replies, both as the player and from the console. The tests cover the pbba_ and vpbcompat_
 * prefixes, the conversion and projectile_damage toggles, operator-only access, and how speed
 * attribute modifiers on the player change a fired bullet's speed. Each test starts its own
 * session, and the first test switches both toggles back on before it ends.
 */
package com.lormeto.pbba;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lormeto.pbba.entity.FastBulletEntity;
import com.lormeto.pbba.speed.BulletSpeed;
import java.util.List;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;
import pbba.host.GameSession;

class DebugCommandTest {
    @Test
    void debugCommandsAsPlayerAndConsole() {
        GameSession session = GameSession.start();
        session.hold("pointblank:ak47");
        session.fire(0, false);
        // The vpbcompat_debug prefix answers status too, and its lines include the id of the gun
        // that was just fired.
        assertTrue(session.command("vpbcompat_debug status").contains("last_weapon_id=pointblank:ak47"));

        assertEquals(List.of("PBBA debug counters reset"), session.consoleCommand("pbba_debug reset"));
        // The reset reply is a single line, and after it the bullets_spawned counter reads zero.
        assertTrue(session.consoleCommand("pbba_debug status").contains("bullets_spawned=0"));
        assertEquals(List.of("projectile_damage=false"), session.command("pbba_debug projectile_damage false"));
        assertEquals(List.of("conversion=false"), session.consoleCommand("vpbcompat_debug conversion false"));
        // Each toggle was set through a different prefix and caller, yet one pbba_debug status
        // shows both as false, so both prefixes act on the same settings.
        assertTrue(session.command("pbba_debug status").containsAll(List.of("conversion_enabled=false", "projectile_damage_enabled=false")));
        session.command("pbba_debug projectile_damage true");
        session.command("pbba_debug conversion true");
        // In this session pointblank and fabric-api report as loaded and puffish_attributes as not
        // loaded.
        assertTrue(session.command("pbba_debug loaded_mods").containsAll(List.of("pointblank=true", "puffish_attributes=false", "fabric-api=true")));
        // A value that is not a boolean is rejected by the command parser, and the reply starts
        // with "Incorrect argument".
        assertTrue(session.command("pbba_debug conversion maybe").get(0).startsWith("Incorrect argument"));
    }

    @Test
    void spawnBulletCommandNeedsAPlayer() {
        GameSession session = GameSession.start();
        // With yaw 90 the shot flies along negative x at 10.8 per tick. The muzzle point (-0.48,
        // 1.4, -0.22) is the default-look muzzle (-0.22, 1.4, 0.48) from GunConversionTest, turned
        // by the same 90 degrees.
        session.look(90.0F, 0.0F);

        assertEquals(List.of("Spawned PBBA fast bullet"), session.command("vpbcompat_spawn_bullet"));
        assertEquals(List.of("Spawned PBBA fast bullet"), session.command("pbba_spawn_bullet"));
        assertEquals(List.of("A player is required to run this command here"), session.consoleCommand("pbba_spawn_bullet"));

        List<FastBulletEntity> bullets = session.world.entities().stream().filter(FastBulletEntity.class::isInstance).map(FastBulletEntity.class::cast).toList();
        assertEquals(2, bullets.size());
        FastBulletEntity bullet = bullets.get(0);
        assertEquals(new class_243(-10.8D, 0.0D, 0.0D).method_1022(bullet.method_18798()), 0.0D, 1.0E-4D);
        assertEquals(new class_243(-0.48D, 1.4D, -0.22D).method_1022(bullet.method_19538()), 0.0D, 1.0E-4D, "muzzle, not the eye");
    }

    @Test
    void debugCommandsAreForOperatorsOnly() {
        GameSession session = GameSession.start();
        // At permission level 0 the player's commands read as unknown and spawn nothing, while the
        // console can still run the same commands.
        session.permissionLevel = 0;

        assertEquals(List.of("Unknown command: pbba_debug conversion false"), session.command("pbba_debug conversion false"));
        assertEquals(List.of("Unknown command: vpbcompat_spawn_bullet"), session.command("vpbcompat_spawn_bullet"));
        assertTrue(session.consoleCommand("pbba_debug status").contains("conversion_enabled=true"));
        assertTrue(session.world.entities().stream().noneMatch(FastBulletEntity.class::isInstance));
    }

    @Test
    void speedAttributeModifiersRaiseTheBulletSpeed() {
        GameSession session = GameSession.start();
        // Registers the attribute only when the registry has no entry under that id yet.
        if (class_7923.field_41190.method_10223(BulletSpeed.BOW_PROJECTILE_SPEED_ID) == null) {
            class_2378.method_10230(class_7923.field_41190, BulletSpeed.BOW_PROJECTILE_SPEED_ID, new class_1320());
        }
        var speed = session.player.addAttribute(class_7923.field_41190.method_55841(BulletSpeed.BOW_PROJECTILE_SPEED_ID).get());
        speed.method_26837(new class_1322(PbbaMod.id("add"), 3.0D, class_1322.class_1323.field_6328));
        speed.method_26837(new class_1322(PbbaMod.id("base"), 0.5D, class_1322.class_1323.field_6330));
        speed.method_26837(new class_1322(PbbaMod.id("total"), 1.0D, class_1322.class_1323.field_6331));
        session.hold("pointblank:ak47");

        session.fire(0, false);

        // (12 + 3 + 12 * 0.5) * (1 + 1) = 42, times 0.9.
        FastBulletEntity bullet = (FastBulletEntity) session.world.entities().stream().filter(FastBulletEntity.class::isInstance).findFirst().get();
        // 42 * 0.9 = 37.8. The same 0.9 factor turns an unmodified base of 12 into the 10.8 that
        // GunConversionTest expects.
        assertEquals(37.8D, bullet.method_18798().method_1033(), 1.0E-4D);
        List<String> status = session.command("pbba_debug status");
        assertTrue(status.contains("last_spawn_final_bullet_speed=37.8"), status.toString());
        // Status lists the attribute ids that count as projectile speed.
        assertTrue(status.contains("projectile_speed_attribute_ids=puffish_attributes:bow_projectile_speed"));
    }
}
