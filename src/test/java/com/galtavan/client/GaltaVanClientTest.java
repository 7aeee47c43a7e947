/*
 * Checks where the mod's snake button appears and what it opens: none on an arbitrary screen,
 * exactly one on the game menu (class_433) and on the title screen (class_442), and a click on the
 * title screen's button opens SnakeModeScreen. Screens are switched in turn through
 * CLIENT.method_1507 after a single Host.start for the class.
 */
package com.galtavan.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtavan.Host;
import com.galtavan.client.screen.SnakeModeScreen;
import com.galtavan.client.widget.SnakeButtonWidget;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GaltaVanClientTest {

    @BeforeAll
    static void start() { Host.start(); }

    private static List<class_339> snakeButtons() {
        // Filtering on SnakeButtonWidget keeps the screens' other buttons out of the count.
        return Host.screen().widgets.stream().filter(w -> w instanceof SnakeButtonWidget).toList();
    }

    @Test
    void snakeButtonSitsOnTitleAndGameMenuAndOpensModes() {
        // An anonymous screen with an empty title stands for any screen outside the two that
        // should get the button.
        Host.CLIENT.method_1507(new class_437(class_2561.method_43473()) {});
        assertTrue(snakeButtons().isEmpty(), "another screen gets no button");

        Host.CLIENT.method_1507(new class_433());
        assertEquals(1, snakeButtons().size(), "the game menu gets the button");

        Host.CLIENT.method_1507(new class_442());
        List<class_339> buttons = snakeButtons();
        assertEquals(1, buttons.size());
        class_339 button = buttons.get(0);
        // BOTTOM_LEFT, offsets 12, size 30 on 427x240.
        assertEquals(List.of(12, 198, 30, 30), List.of(button.method_46426(), button.method_46427(),
                button.method_25368(), button.method_25364()));
        Host.frame();

        // The y of 198 is 240 less the offset 12 and the size 30, so adding half of 30 to each
        // coordinate clicks the button's middle.
        Host.click(12 + 15, 198 + 15);
        assertInstanceOf(SnakeModeScreen.class, Host.screen());
    }
}
