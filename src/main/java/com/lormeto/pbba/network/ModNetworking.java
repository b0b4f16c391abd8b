/*
 * Registers the hit sound payload for server-to-client play traffic and sends it to a shooter.
 * registerPayloads has to run before any send, since the payload type must be registered to be
 * encoded. Each send is also recorded in DebugState and PbbaHitSoundRepair.
 */
package com.lormeto.pbba.network;

import com.lormeto.pbba.PbbaMod;
import com.lormeto.pbba.debug.DebugState;
import com.lormeto.pbba.hth.sound.PbbaHitSoundRepair;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class ModNetworking {
    private ModNetworking() {
    }

    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(BulletHitSoundPayload.TYPE, BulletHitSoundPayload.CODEC);
    }

    public static void sendBulletHitSound(
            final class_3222 shooter,
            final class_2960 weaponId,
            final class_1297 target) {
        // Only the shooter receives the packet. weaponId and target are used just for recording
        // and the log.
        ServerPlayNetworking.send(shooter, BulletHitSoundPayload.INSTANCE);
        DebugState.recordBulletHitSoundPacketSent(weaponId, target);
        PbbaHitSoundRepair.recordOriginalPacket(shooter, weaponId, target);
        PbbaMod.LOGGER.debug(
                "Sent PBBA bullet hit sound packet shooter={} weapon={} target={}",
                shooter.method_5820(),
                weaponId,
                target.method_5820());
    }
}
