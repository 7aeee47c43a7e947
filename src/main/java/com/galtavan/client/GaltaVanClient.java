/*
 * Client entry point that creates the config singleton and loads language data, then registers a
 * callback run after every screen initializes. The callback acts only on instances of class_442 or
 * class_433, computing a corner position from the config anchor string, offsets and button size.
 * There it adds a SnakeButtonWidget that opens SnakeModeScreen with the current screen as parent.
 * If building or adding the custom widget throws, a plain vanilla button labelled "S" is added at
 * the same position and size instead.
 */
package com.galtavan.client;

import com.galtavan.GaltaVan;
import com.galtavan.client.screen.SnakeModeScreen;
import com.galtavan.client.widget.SnakeButtonWidget;
import com.galtavan.data.Lang;
import com.galtavan.data.SnakeConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_442;

public class GaltaVanClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        SnakeConfig.getInstance();
        Lang.load();

        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            // Every other screen type returns here without any button being added.
            if (!(screen instanceof class_442) && !(screen instanceof class_433)) return;

            SnakeConfig cfg = SnakeConfig.getInstance();

            // With anchor "BOTTOM_RIGHT", screen width 320, offsetX 4 and buttonSize 20, x = 320 -
            // 4 - 20 = 296; an anchor without "RIGHT" keeps x at offsetX from the left edge, and y
            // follows the same rule for "BOTTOM".
            int x = cfg.anchor.contains("RIGHT")  ? w - cfg.offsetX - cfg.buttonSize : cfg.offsetX;
            final int y = cfg.anchor.contains("BOTTOM") ? h - cfg.offsetY - cfg.buttonSize : cfg.offsetY;

            try {
                Screens.getButtons(screen).add(
                        new SnakeButtonWidget(x, y, cfg.buttonSize, btn -> {
                            client.method_1507(new SnakeModeScreen(screen));
                        })
                );
                GaltaVan.LOGGER.info("[GaltaVan] Snake button added to {}",
                        screen.getClass().getSimpleName());
            } catch (Exception e) {
                // The fallback reuses x, y and buttonSize, so the button stays at the configured
                // spot even when the custom widget fails.
                GaltaVan.LOGGER.error("[GaltaVan] Custom button failed, using fallback", e);
                Screens.getButtons(screen).add(
                        class_4185.method_46430(
                                        class_2561.method_43470("S"),
                                        btn -> client.method_1507(new SnakeModeScreen(screen))
                                )
                                .method_46434(x, y, cfg.buttonSize, cfg.buttonSize)
                                .method_46431()
                );
            }
        });

        GaltaVan.LOGGER.info("[GaltaVan] Client initialized.");
    }
}
