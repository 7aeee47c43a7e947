/*
 * Flat, custom-drawn button whose background, border and label colours all derive from one accent
 * colour. The state picks colours in priority order: disabled, then highlighted, then hovered or
 * focused, then idle. The shorter constructor uses a default green accent. Drawing uses the
 * inherited bounds and label.
 */
package com.galtavan.client.screen;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class SnakeButton extends class_4185 {

    private final int    accent;
    private boolean      highlighted = false;

    public SnakeButton(int x, int y, int w, int h,
                       class_2561 text, class_4185.class_4241 action) {
        this(x, y, w, h, text, action, 0xFF2A6A2A);
    }

    public SnakeButton(int x, int y, int w, int h,
                       class_2561 text, class_4185.class_4241 action, int accent) {
        super(x, y, w, h, text, action, field_40754);
        this.accent = accent;
    }

    public void setHighlighted(boolean v) { this.highlighted = v; }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Keyboard focus counts as hover, so focused buttons get the hover tint and border.
        boolean hov = this.method_49606() || this.method_25370();
        boolean en  = this.field_22763;

        // Hover tints the near-black background 10% toward the accent.
        int bg = hov ? blend(0xFF0D0D0D, accent, 0.10f) : 0xFF0D0D0D;
        int border, fg;

        if (!en) {
            border = 0xFF1E1E1E; fg = 0xFF3A3A3A;
        } else if (highlighted) {
            border = accent; fg = blend(0xFFFFFFFF, accent, 0.35f);
        } else if (hov) {
            border = accent; fg = blend(0xFFFFFFFF, accent, 0.20f);
        } else {
            // dim keeps 45% of each accent channel: a channel of 0x2A (42) becomes (int)(42 *
            // 0.45) = 18.
            border = dim(accent, 0.45f); fg = 0xFFAAAAAA;
        }

        ctx.method_25294(method_46426(), method_46427(), method_46426() + method_25368(),
                method_46427() + method_25364(), bg);
        ctx.method_49601(method_46426(), method_46427(), method_25368(), method_25364(), border);

        class_327 tr = class_310.method_1551().field_1772;
        // Subtracting 8 before halving centres the label vertically, taking the text as 8 px tall.
        ctx.method_27534(
                tr, method_25369(), method_46426() + method_25368() / 2,
                method_46427() + (method_25364() - 8) / 2, fg);
    }

    /**
     * Linear mix per RGB channel with t clamped to 0..1; the result is always fully opaque, since
     * both inputs' alpha is discarded.
     */
    private static int blend(int c1, int c2, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int r = (int)(((c1>>16)&0xFF)*(1-t) + ((c2>>16)&0xFF)*t);
        int g = (int)(((c1>> 8)&0xFF)*(1-t) + ((c2>> 8)&0xFF)*t);
        int b = (int)(( c1     &0xFF)*(1-t) + ( c2     &0xFF)*t);
        return 0xFF000000 | (r<<16) | (g<<8) | b;
    }

    /**
     * Blending toward black by 1 - f leaves fraction f of each channel.
     */
    private static int dim(int c, float f) { return blend(c, 0xFF000000, 1f - f); }
}
