// Stand-in for Fabric Loader's API: the common (both sides) mod entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
