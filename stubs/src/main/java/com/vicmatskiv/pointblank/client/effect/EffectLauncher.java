// Stand-in for Point Blank's EffectLauncher: launches the hitscan tracer effect (kept in a list).
package com.vicmatskiv.pointblank.client.effect;

import com.vicmatskiv.pointblank.client.GunClientState;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_239;
import net.minecraft.class_243;

public class EffectLauncher {
    public final List<Launched> launched = new ArrayList<>();

    public void onHitScanTargetAcquired(class_1309 shooter, GunClientState gunState, class_1799 weaponStack, class_239 hitResult) {
        this.launched.add(new Launched(shooter.method_33571(), hitResult.method_17784(), weaponStack));
    }

    public record Launched(class_243 from, class_243 to, class_1799 weapon) {
    }
}
