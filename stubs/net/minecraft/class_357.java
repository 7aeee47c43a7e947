// Stand-in for Minecraft's SliderWidget (class_357); Minecraft is not served here. A click sets
// the value from the mouse x, then applies it and updates the message.
package net.minecraft;

public abstract class class_357 extends class_339 {

    /** value, 0..1 */
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    /** update message */
    protected abstract void method_25346();

    /** apply value */
    protected abstract void method_25344();

    @Override
    void onClick(double mx, double my) {
        // The 8-px handle travels between x + 4 and x + width - 4.
        field_22753 = Math.max(0, Math.min(1, (mx - (method_46426() + 4)) / (method_25368() - 8)));
        method_25344();
        method_25346();
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        ctx.method_25294(x, y, x + w, y + h, 0xFF303030);
        int handleX = x + (int) (field_22753 * (w - 8));
        ctx.method_25294(handleX, y, handleX + 8, y + h, method_49606() ? 0xFFC0C0C0 : 0xFF909090);
        drawCentredMessage(ctx, 0xFFFFFFFF);
    }
}
