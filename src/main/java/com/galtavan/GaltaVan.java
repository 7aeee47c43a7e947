/*
 * Common entry point for the mod; on initialization it only writes a load message through the
 * shared logger, which the client code also uses.
 */
package com.galtavan;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GaltaVan implements ModInitializer {

    public static final String MOD_ID = "galtavan";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("[GaltaVan] Loaded!");
    }
}
