/*
 * Registers the three bow payload types for client-to-server play, plus one receiver each that
 * passes the sending player to the matching BowReworkState method. register does nothing before
 * HitThemHard.initialize has enabled the feature, and the registered flag stops a second call from
 * registering the types again.
 */
package com.lormeto.pbba.hth.bow;

import com.lormeto.pbba.hth.HitThemHard;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

public final class BowReworkNetworking {
    private static boolean registered;

    private BowReworkNetworking() {
    }

    public static void register() {
        if (registered || !HitThemHard.isEnabledAtStartup()) {
            return;
        }

        registered = true;

        PayloadTypeRegistry.playC2S().register(BowReworkAimStartPayload.TYPE, BowReworkAimStartPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(BowReworkAimStopPayload.TYPE, BowReworkAimStopPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(BowReworkFirePayload.TYPE, BowReworkFirePayload.CODEC);

        // Each call goes through context.server().execute, so BowReworkState's plain HashMap is
        // changed on the server thread that also runs its tick handler.
        ServerPlayNetworking.registerGlobalReceiver(BowReworkAimStartPayload.TYPE, (payload, context) ->
            context.server().execute(() -> BowReworkState.startAiming(context.player()))
        );
        ServerPlayNetworking.registerGlobalReceiver(BowReworkAimStopPayload.TYPE, (payload, context) ->
            context.server().execute(() -> BowReworkState.stopAiming(context.player()))
        );
        ServerPlayNetworking.registerGlobalReceiver(BowReworkFirePayload.TYPE, (payload, context) ->
            context.server().execute(() -> BowReworkState.requestFire(context.player()))
        );
    }
}
