// Stand-in for Fabric Loader's ClientModInitializer (Fabric Loader is not served here): the
// client entrypoint type named under "client" in fabric.mod.json.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
