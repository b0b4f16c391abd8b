/*
 * Client entry point: registers the fast-bullet renderer and the packet receivers, and hooks
 * GunSmokeEmitter.tick to the end of every client tick, which drives smoke and clears its state
 * when no world is loaded.
 */
package com.lormeto.pbba.client;

import com.lormeto.pbba.registry.ModEntities;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public final class PbbaClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(ModEntities.FAST_BULLET, FastBulletRenderer::new);
        PbbaClientNetworking.registerReceivers();
        ClientTickEvents.END_CLIENT_TICK.register(GunSmokeEmitter::tick);
    }

}
