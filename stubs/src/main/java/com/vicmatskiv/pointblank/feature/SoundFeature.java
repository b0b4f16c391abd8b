// Stand-in for Point Blank's SoundFeature: plays the gun's fire sound ("<gun id>.fire") where the shooter stands.
package com.vicmatskiv.pointblank.feature;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

public final class SoundFeature {
    private SoundFeature() {
    }

    public static void playFireSound(class_1309 shooter, class_1799 stack) {
        class_2960 gun = class_7923.field_41178.method_10221(stack.method_7909());
        class_3414 sound = class_3414.method_47908(class_2960.method_60655(gun.method_12836(), gun.method_12832() + ".fire"));
        shooter.method_37908().method_43128(null, shooter.method_23317(), shooter.method_23318(), shooter.method_23321(), sound, class_3419.field_15248, 1.0F, 1.0F);
    }
}
