// Stand-in for Minecraft's ClickableWidget (class_339); Minecraft is not served here. The screen
// stand-in sets hover and focus and hands clicks, keys and typed characters to its widgets.
package net.minecraft;

public abstract class class_339 {

    private final int x, y, width, height;
    private class_2561 message;
    /** active */
    public boolean field_22763 = true;
    boolean hovered, focused;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }
    /** hovered */
    public boolean method_49606() { return hovered; }
    /** focused */
    public boolean method_25370() { return focused; }

    /** draw the widget */
    protected abstract void method_48579(class_332 ctx, int mouseX, int mouseY, float delta);

    public void render(class_332 ctx, int mouseX, int mouseY, float delta) {
        hovered = isMouseOver(mouseX, mouseY);
        method_48579(ctx, mouseX, mouseY, delta);
    }

    boolean isMouseOver(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    /** A left click on an active widget reaches it. */
    boolean takesClick(double mx, double my, int button) {
        return field_22763 && button == 0 && isMouseOver(mx, my);
    }

    void onClick(double mx, double my) {}

    boolean keyPressed(int key) { return false; }

    boolean charTyped(char chr) { return false; }

    /** The message centred in the widget, as Minecraft's widgets draw it. */
    void drawCentredMessage(class_332 ctx, int argb) {
        class_327 renderer = class_310.method_1551().field_1772;
        ctx.method_27534(renderer, method_25369(), x + width / 2, y + (height - 8) / 2, argb);
    }
}
