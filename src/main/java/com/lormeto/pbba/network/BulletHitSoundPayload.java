/*
 * Server-to-client payload with no fields that signals a bullet hit sound. Because it carries no
 * data, the single shared INSTANCE is sent every time, and the codec is built around that same
 * instance.
 */
package com.lormeto.pbba.network;

import com.lormeto.pbba.PbbaMod;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BulletHitSoundPayload() implements class_8710 {
    public static final BulletHitSoundPayload INSTANCE = new BulletHitSoundPayload();

    public static final class_8710.class_9154<BulletHitSoundPayload> TYPE =
            new class_8710.class_9154<>(PbbaMod.id("bullet_hit_sound"));

    public static final class_9139<class_9129, BulletHitSoundPayload> CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<BulletHitSoundPayload> method_56479() {
        return TYPE;
    }
}
