/*
 * Renders a square widget with one of 19 textures chosen by its side length and a translucent
 * white overlay on hover; the texture table is built once in the static block and indexed on every
 * draw.
 */
package com.galtavan.client.widget;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class SnakeButtonWidget extends class_4185 {

    private static final class_2960[] TEXTURES = new class_2960[19];

    static {
        for (int i = 0; i < TEXTURES.length; i++) {
            // Index i maps to the two-digit file number i+1, so TEXTURES[0] is snake_button_01.png
            // and TEXTURES[18] is snake_button_19.png.
            TEXTURES[i] = class_2960.method_60655("galtavan",
                    String.format("textures/gui/buttons/snake_button_%02d.png", i + 1));
        }
    }

    public SnakeButtonWidget(int x, int y, int size, class_4185.class_4241 action) {
        super(x, y, size, size, class_2561.method_43473(), action, field_40754);
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        int s = method_25368();

        // Texture variant picked by button size (12..48 -> 0..18)
        int idx = Math.max(0, Math.min(18, (s - 12) / 2));

        ctx.method_25290(class_10799.field_56883, TEXTURES[idx],
                x, y, 0f, 0f, s, s, s, s);

        // Лёгкий белый блик при наведении
        if (method_49606()) {
            ctx.method_25294(x, y, x + s, y + s, 0x33FFFFFF);
        }
    }

    @Override
    public class_2561 method_25369() {
        return class_2561.method_43470("Змейка");
    }
}
