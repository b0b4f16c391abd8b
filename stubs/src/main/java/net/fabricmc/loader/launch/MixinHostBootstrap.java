// Stand-in for Fabric Loader's launcher: the bootstrap Mixin runs before choosing its service.
package net.fabricmc.loader.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public final class MixinHostBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "PBBA host";
    }

    @Override
    public String getServiceClassName() {
        return MixinHostService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
