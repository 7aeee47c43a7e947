// Stand-in for Minecraft's MinecraftClient (class_310); Minecraft is not served here. It holds
// the current screen at GUI scale 2 of an 854x480 window, and fires Fabric's AFTER_INIT after
// each screen's init, as Fabric API does in the real client.
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 {

    /** The scaled screen size that screens see. */
    public static final int WIDTH = 427, HEIGHT = 240;

    private static class_310 instance;

    /** text renderer */
    public final class_327 field_1772 = new class_327();
    /** current screen */
    public class_437 field_1755;
    private final class_1144 soundManager = new class_1144();

    /** getInstance */
    public static class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    /** setScreen; with no world open, null means a new title screen. */
    public void method_1507(class_437 screen) {
        if (screen == null) screen = new class_442();
        screen.field_22787 = this;
        screen.field_22793 = field_1772;
        screen.field_22789 = WIDTH;
        screen.field_22790 = HEIGHT;
        field_1755 = screen;
        screen.method_37067();
        screen.method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, WIDTH, HEIGHT);
    }

    /** sound manager */
    public class_1144 method_1483() { return soundManager; }
}
