/*
 * Field-less payload that BowReworkNetworking registers for client-to-server play and hands to
 * BowReworkState.stopAiming; TYPE is built from "pbba" and "bow_rework_aim_stop", with INSTANCE
 * backing CODEC.
 */
package com.lormeto.pbba.hth.bow;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record BowReworkAimStopPayload() implements class_8710 {
    public static final BowReworkAimStopPayload INSTANCE = new BowReworkAimStopPayload();
    public static final class_8710.class_9154<BowReworkAimStopPayload> TYPE = new class_8710.class_9154<>(class_2960.method_60655("pbba", "bow_rework_aim_stop"));
    public static final class_9139<class_9129, BowReworkAimStopPayload> CODEC = class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
