package com.galtavan;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.galtavan.data.SnakeConfig;
import com.galtavan.data.SnakeDataManager;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.Launcher;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;

/**
 * Starts the mod as the host does, in the tests' own game directory (target/test-game), and
 * drives the current screen: frames, clicks and keys. Each test class runs in a JVM of its own.
 */
public final class Host {

    public static final class_310 CLIENT = class_310.method_1551();

    /** Every string drawn in the last frame. */
    public static final List<String> drawn = new ArrayList<>();

    /** Removes the saved data and config, then starts the mod as the launcher does. */
    public static void start() {
        clearSaves();
        Launcher.initializeMods();
    }

    private static void clearSaves() {
        try {
            Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("galtavan_data.json"));
            Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("galtavan_config.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new run: no saved files, and the data and config singletons read them again. */
    public static void restart() {
        clearSaves();
        write(SnakeDataManager.class, null, "instance", null);
        write(SnakeConfig.class, null, "instance", null);
    }

    /** Reads a private field, for state that the screens keep to themselves. */
    @SuppressWarnings("unchecked")
    public static <T> T read(Object target, String name) {
        try {
            return (T) field(target.getClass(), name).get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void write(Class<?> owner, Object target, String name, Object value) {
        try {
            field(owner, name).set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static class_437 screen() { return CLIENT.field_1755; }

    /** Renders one frame of the current screen, recording the strings it draws. */
    public static void frame() {
        BufferedImage img = new BufferedImage(class_310.WIDTH, class_310.HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        drawn.clear();
        screen().method_25394(new class_332(g) {
            @Override
            public void method_27535(class_327 renderer, class_2561 text, int x, int y, int argb) {
                drawn.add(text.getString());
                super.method_27535(renderer, text, x, y, argb);
            }
        }, 0, 0, 0f);
        g.dispose();
    }

    /** Renders frames about 60 a second until the condition holds; fails after ten seconds. */
    public static void renderUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            frame();
            sleep(16);
        }
    }

    /** Renders frames until the current screen is of the given type (after a fade). */
    public static <T extends class_437> T renderUntilScreen(Class<T> type) {
        renderUntil(type.getSimpleName(), () -> type.isInstance(screen()));
        return type.cast(screen());
    }

    public static void click(double x, double y) { screen().method_25402(x, y, 0); }

    /** Clicks the middle of a widget. */
    public static void clickOn(class_339 widget) {
        click(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0);
    }

    /** The first widget on the current screen with this label. */
    public static class_339 widget(String label) {
        return screen().widgets.stream().filter(w -> w.method_25369().getString().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + label));
    }

    public static void type(String text) {
        for (char c : text.toCharArray()) screen().charTyped(c);
    }

    public static void key(int glfwKey) { screen().method_25404(glfwKey, 0, 0); }

    private static void sleep(long ms) {
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }

    private Host() {}
}
