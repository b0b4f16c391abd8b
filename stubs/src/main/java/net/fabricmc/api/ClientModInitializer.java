// Stand-in for Fabric Loader's API: the client-side mod entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
