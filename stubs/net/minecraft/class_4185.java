// Stand-in for Minecraft's ButtonWidget (class_4185); Minecraft is not served here. A click runs
// the press action; the default look is a grey box with the message centred.
package net.minecraft;

public class class_4185 extends class_339 {

    /** press action */
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** default narration; the stand-in narrates nothing */
    protected static final Object field_40754 = new Object();

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message,
                         class_4241 onPress, Object narration) {
        super(x, y, width, height, message);
        // The narration argument is dropped, so this button narrates nothing, unlike Minecraft's
        // ButtonWidget, which keeps it to build narration.
        this.onPress = onPress;
    }

    /** builder */
    public static Builder method_46430(class_2561 message, class_4241 onPress) {
        return new Builder(message, onPress);
    }

    @Override
    void onClick(double mx, double my) { onPress.onPress(this); }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        // Flat filled rectangles stand in for the textured button sprite that Minecraft draws.
        ctx.method_25294(x, y, x + method_25368(), y + method_25364(), method_49606() ? 0xFF8080A0 : 0xFF606060);
        ctx.method_49601(x, y, method_25368(), method_25364(), 0xFF000000);
        drawCentredMessage(ctx, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public static class Builder {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        Builder(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions */
        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress, field_40754);
        }
    }
}
