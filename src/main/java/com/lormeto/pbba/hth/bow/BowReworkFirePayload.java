/*
 * Field-less payload that BowReworkNetworking registers for client-to-server play and hands to
 * BowReworkState.requestFire; TYPE is built from "pbba" and "bow_rework_fire", with INSTANCE
 * backing CODEC.
 */
package com.lormeto.pbba.hth.bow;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BowReworkFirePayload() implements class_8710 {
    public static final BowReworkFirePayload INSTANCE = new BowReworkFirePayload();
    public static final class_8710.class_9154<BowReworkFirePayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("pbba", "bow_rework_fire"));
    public static final class_9139<class_9129, BowReworkFirePayload> CODEC = class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
