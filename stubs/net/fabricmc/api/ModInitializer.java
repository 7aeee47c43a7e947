// Stand-in for Fabric Loader's ModInitializer (Fabric Loader is not served here): the main
// entrypoint type named under "main" in fabric.mod.json.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
