// Stand-in for Minecraft's Screen (class_437); Minecraft is not served here. It holds its widgets,
// draws them, sends a left click to the widget under the mouse (which takes focus), closes on
// Escape when method_25422 says so, and hands other keys and typed characters to the focused one.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class class_437 {

    /** title */
    protected final class_2561 field_22785;
    /** client */
    protected class_310 field_22787;
    /** width, height */
    protected int field_22789, field_22790;
    /** text renderer */
    protected class_327 field_22793;
    /** The widgets on the screen, in the order added; Screens.getButtons hands out this list. */
    public final List<class_339> widgets = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** init */
    protected void method_25426() {}

    /** clear children */
    protected void method_37067() {
        widgets.clear();
        focused = null;
    }

    /** add drawable child */
    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** render: draws the widgets */
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        for (class_339 widget : widgets) widget.render(ctx, mouseX, mouseY, delta);
    }

    /** mouse clicked */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A copy, since a click may rebuild the screen's widgets.
        for (class_339 widget : List.copyOf(widgets)) {
            if (!widget.takesClick(mouseX, mouseY, button)) continue;
            if (focused != null) focused.focused = false;
            focused = widget;
            widget.focused = true;
            widget.onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** mouse scrolled */
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    /** key pressed */
    public boolean method_25404(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE && method_25422()) {
            field_22787.method_1507(null);
            return true;
        }
        return focused != null && focused.keyPressed(key);
    }

    public boolean charTyped(char chr) {
        return focused != null && focused.charTyped(chr);
    }

    /** should close on Escape */
    public boolean method_25422() { return true; }
}
