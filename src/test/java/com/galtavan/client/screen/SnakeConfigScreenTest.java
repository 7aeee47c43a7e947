/*
 * Opens the button settings from a running game's Settings button and checks three outcomes: Save
 * writes galtavan_config.json and moves the snake button, Back throws the edits away in memory and
 * on disk, and the language button relabels the screens and is written at once. Before each test
 * the saves are cleared, Lang is reloaded and a normal game is started, so every test begins on
 * the settings screen with the default config. The slider and text fields are found by widget
 * class, in screen order.
 */
package com.galtavan.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtavan.Host;
import com.galtavan.client.widget.SnakeButtonWidget;
import com.galtavan.data.Lang;
import com.galtavan.data.SnakeConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The button settings, opened from the game's Settings button. */
class SnakeConfigScreenTest {

    @BeforeAll
    static void start() { Host.start(); }

    @BeforeEach
    void freshSaves() {
        Host.restart();
        // Reloading Lang after the restart keeps a language chosen by an earlier test from
        // carrying over to this one.
        Lang.load();
        Play.start(false, false, false, false, false);
        Host.clickOn(Host.widget(Lang.get("btn.settings")));
        Host.renderUntilScreen(SnakeConfigScreen.class);
    }

    private static JsonObject savedConfig() throws IOException {
        return JsonParser.parseString(Files.readString(
                FabricLoader.getInstance().getConfigDir().resolve("galtavan_config.json"))).getAsJsonObject();
    }

    private static <T> List<T> widgets(Class<T> type) {
        return Host.screen().widgets.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Clicks a slider where its handle sits at the given value. */
    private static void slide(class_339 slider, double value) {
        // The handle moves over the width less 8, starting 4 in; on a slider 100 wide, value 0.5
        // clicks x + 4 + 46 = x + 50.
        Host.click(slider.method_46426() + 4 + value * (slider.method_25368() - 8), slider.method_46427() + 4);
    }

    @Test
    void saveStoresTheSettingsAndMovesTheButton() throws IOException {
        Host.clickOn(Host.widget(Lang.get("anchor.TR")));
        List<class_342> offsets = widgets(class_342.class);
        Host.clickOn(offsets.get(0));
        // Two backspaces clear the default offset of 12; the saved 40 shows the typed x is dropped
        // from 4x0.
        Host.key(GLFW.GLFW_KEY_BACKSPACE);
        Host.key(GLFW.GLFW_KEY_BACKSPACE);
        Host.type("4x0");
        Host.clickOn(offsets.get(1));
        // The y offset is left empty, and 0 is expected in the saved file.
        Host.key(GLFW.GLFW_KEY_BACKSPACE);
        Host.key(GLFW.GLFW_KEY_BACKSPACE);
        List<class_357> sliders = widgets(class_357.class);
        // The first slider at its end gives the largest size, 48, and the second at half gives a
        // volume of 0.5.
        slide(sliders.get(0), 1);
        slide(sliders.get(1), 0.5);
        Host.clickOn(Host.widget(Lang.get("btn.save")));
        Host.renderUntilScreen(SnakeGameScreen.class);

        JsonObject saved = savedConfig();
        assertEquals(List.of("TOP_RIGHT", 40, 0, 48, 0.5f), List.of(saved.get("anchor").getAsString(),
                saved.get("offsetX").getAsInt(), saved.get("offsetY").getAsInt(),
                saved.get("buttonSize").getAsInt(), saved.get("soundVolume").getAsFloat()));
        Host.CLIENT.method_1507(new class_442());
        class_339 button = Host.screen().widgets.stream().filter(w -> w instanceof SnakeButtonWidget).findFirst().orElseThrow();
        // With TOP_RIGHT the button's x is counted from the right edge: 427 - 40 - 48 = 339, and y
        // is the offset 0.
        assertEquals(List.of(427 - 40 - 48, 0, 48), List.of(button.method_46426(), button.method_46427(), button.method_25368()));
    }

    @Test
    void backKeepsTheOldSettings() throws IOException {
        // Picks the TL anchor and turns the x offset into 129 by typing 9 after 12; Back must drop
        // both changes.
        Host.clickOn(Host.widget(Lang.get("anchor.TL")));
        Host.clickOn(widgets(class_342.class).get(0));
        Host.type("9");
        Host.clickOn(Host.widget(Lang.get("btn.back")));
        Host.renderUntilScreen(SnakeGameScreen.class);
        SnakeConfig config = SnakeConfig.getInstance();
        assertEquals(List.of("BOTTOM_LEFT", 12), List.of(config.anchor, config.offsetX));
        // The file still holds 12, so Back wrote nothing.
        assertEquals(12, savedConfig().get("offsetX").getAsInt());
    }

    @Test
    void languageButtonSwitchesEveryLabelAndIsKept() throws IOException {
        Host.frame();
        assertTrue(Host.drawn.contains("BUTTON SETTINGS"));
        // The switch button shows the current language, so ENG is the English label.
        Host.clickOn(Host.widget("ENG"));
        Host.frame();
        assertTrue(Host.drawn.containsAll(List.of("НАСТРОЙКИ КНОПКИ", "Язык:")), Host.drawn.toString());
        // Host.widget fails if no widget bears the Russian Save label, so this line is itself a
        // check.
        Host.widget("Сохранить");
        // The language is written as soon as it is switched, before any Save.
        assertEquals("ru", savedConfig().get("language").getAsString());
        Host.CLIENT.method_1507(new SnakeModeScreen(null));
        Host.frame();
        assertTrue(Host.drawn.contains("ЗМЕЙКА"));

        // The next run reads the choice back.
        Host.write(SnakeConfig.class, null, "instance", null);
        // Resetting current to 0 means the Russian label can only come from the language that
        // Lang.load reads from the config.
        Lang.current = 0;
        Lang.load();
        assertEquals("RUS", Lang.switchLabel());
    }
}
