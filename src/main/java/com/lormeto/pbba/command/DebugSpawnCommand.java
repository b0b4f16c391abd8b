/*
 * Registers two commands, pbba_spawn_bullet and vpbcompat_spawn_bullet, gated like the debug
 * commands. Each fires one FastBulletEntity from the executing player's muzzle along the player's
 * view direction. The bullet gets fixed creation arguments, the debug_spawn id and the default
 * visual profile. Its speed is BulletSpeed.resolve applied to FastBulletEntity.SPEED. The speed
 * and the spawn are recorded in DebugState only after the level accepts the entity, so the status
 * counters count only bullets that entered the world.
 */
package com.lormeto.pbba.command;

import com.lormeto.pbba.PbbaMod;
import com.lormeto.pbba.debug.DebugState;
import com.lormeto.pbba.entity.FastBulletEntity;
import com.lormeto.pbba.projectile.BulletVisualProfile;
import com.lormeto.pbba.projectile.ProjectileSpawnMath;
import com.lormeto.pbba.speed.BulletSpeed;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class DebugSpawnCommand {
    private DebugSpawnCommand() {
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(createSpawnRoot("pbba_spawn_bullet"));
            dispatcher.register(createSpawnRoot("vpbcompat_spawn_bullet"));
        });
    }

    private static LiteralArgumentBuilder<class_2168> createSpawnRoot(String name) {
        return class_2170.method_9247(name)
                .requires(source -> source.method_9259(2))
                .executes(context -> {
                    // The executing player supplies the world, the owner, the muzzle origin and
                    // the aim.
                    class_3222 player = context.getSource().method_9207();
                    class_1937 world = player.method_37908();
                    // Spawning happens only in a class_3218 level. Any other world returns 0 and
                    // records nothing.
                    if (world instanceof class_3218 level) {
                        FastBulletEntity bullet = FastBulletEntity.create(
                                level,
                                player,
                                1.0F,
                                PbbaMod.id("debug_spawn"),
                                ProjectileSpawnMath.muzzleOrigin(player, player.method_31548().field_7545),
                                BulletVisualProfile.DEFAULT
                        );
                        // Speed is resolved once, and the same result sets the velocity and is
                        // recorded later. This keeps the last_spawn status lines in step with the
                        // launched bullet.
                        BulletSpeed.SpeedResult speed = BulletSpeed.resolve(player, FastBulletEntity.SPEED);
                        class_243 direction = ProjectileSpawnMath.viewDirection(player);
                        // The view direction components and the resolved final speed are passed
                        // together, with the last argument fixed at 0.0F.
                        bullet.method_7485(
                                direction.field_1352,
                                direction.field_1351,
                                direction.field_1350,
                                speed.finalSpeed(),
                                0.0F
                        );
                        // A refused entity returns 0 before any recording, so failed spawns never
                        // raise bullets_spawned or overwrite the last spawn speed.
                        if (!level.method_8649(bullet)) {
                            return 0;
                        }
                        DebugState.recordBulletSpeed(speed);
                        // After this command, last_weapon_id shows the debug_spawn id.
                        DebugState.recordBulletSpawned(PbbaMod.id("debug_spawn"));
                        context.getSource().method_9226(
                                () -> class_2561.method_43470("Spawned PBBA fast bullet"),
                                false
                        );
                        return 1;
                    }
                    return 0;
                });
    }
}
