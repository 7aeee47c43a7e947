/*
 * Holds the mod's user settings as one lazily created instance backed by a pretty-printed JSON
 * file in the Fabric config directory. The first getInstance call builds the defaults, then
 * overlays values read from disk; save writes the current fields back.
 */
package com.galtavan.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtavan.GaltaVan;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class SnakeConfig {

    private static SnakeConfig instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance()
            .getConfigDir().resolve("galtavan_config.json");

    public String anchor          = "BOTTOM_LEFT";
    public int    offsetX         = 12;
    public int    offsetY         = 12;
    public int    buttonSize      = 30;
    public String language        = "en";
    public float  soundVolume     = 1.0f;

    public static SnakeConfig getInstance() {
        if (instance == null) { instance = new SnakeConfig(); instance.load(); }
        return instance;
    }

    private void load() {
        // With no file yet, the defaults are written out so a file exists on the next start.
        if (!Files.exists(FILE)) { save(); return; }
        try {
            SnakeConfig loaded = GSON.fromJson(Files.readString(FILE), SnakeConfig.class);
            if (loaded != null) {
                if (loaded.anchor   != null) anchor   = loaded.anchor;
                if (loaded.language != null) language = loaded.language;
                offsetX     = Math.max(0, Math.min(200, loaded.offsetX));
                offsetY     = Math.max(0, Math.min(200, loaded.offsetY));
                // Out-of-range values are clamped rather than rejected, e.g. a stored buttonSize
                // of 60 becomes 48, matching the 12..48 range the button texture index expects.
                buttonSize  = Math.max(12, Math.min(48, loaded.buttonSize));
                soundVolume = Math.max(0f, Math.min(1f, loaded.soundVolume));
            }
        } catch (Exception e) {
            // On a read or parse failure, the defaults from the field initializers stay in effect.
            GaltaVan.LOGGER.error("[GaltaVan] Config load failed", e);
        }
    }

    public void save() {
        try { Files.writeString(FILE, GSON.toJson(this)); }
        catch (Exception e) { GaltaVan.LOGGER.error("[GaltaVan] Config save failed", e); }
    }
}
