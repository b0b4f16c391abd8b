/*
 * Registers one client receiver for bullet-hit packets; each packet plays the bullet-hit sound
 * once through the client's sound manager and writes a debug log line.
 */
package com.lormeto.pbba.client;

import com.lormeto.pbba.PbbaMod;
import com.lormeto.pbba.network.BulletHitSoundPayload;
import com.lormeto.pbba.registry.ModSounds;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1109;

public final class PbbaClientNetworking {

    private static final float BULLET_HIT_SOUND_VOLUME = 1.6F;
    private static final float BULLET_HIT_SOUND_PITCH = 1.0F;

    private PbbaClientNetworking() {
    }

    public static void registerReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(BulletHitSoundPayload.TYPE, PbbaClientNetworking::receiveBulletHitSound);
    }

    /**
     * The payload's fields are not read, so every hit packet sounds the same no matter where the
     * hit happened; pitch is fixed at 1.0 and volume at 1.6.
     */
    private static void receiveBulletHitSound(BulletHitSoundPayload payload, ClientPlayNetworking.Context context) {
        context.client().method_1483().method_4873(class_1109.method_4757(
            ModSounds.BULLET_HIT,
            BULLET_HIT_SOUND_PITCH,
            BULLET_HIT_SOUND_VOLUME
        ));

        PbbaMod.LOGGER.debug(
            "Received PBBA bullet hit sound packet; played local non-positional hit sound"
        );
    }
}
