// Stand-in for Fabric Loader's launcher: the Mixin platform agent that tells Mixin this run is a client.
package net.fabricmc.loader.launch;

import java.util.Collection;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.util.Constants;

/** MixinServiceAbstract.getSideName() is final and asks its agents, so the side is answered here. */
public final class MixinHostAgent extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
    @Override
    public void init() {
    }

    @Override
    public String getSideName() {
        // Integrated server and client in one JVM: both the "mixins" and the "client" lists apply.
        return Constants.SIDE_CLIENT;
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return null;
    }
}
