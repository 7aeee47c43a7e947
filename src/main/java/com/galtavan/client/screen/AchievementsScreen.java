/*
 * Full-screen view of every achievement as cards in a three-column grid, scrolled with the mouse
 * wheel. Each render recomputes the layout from the current width and height, clamps the scroll
 * offset, then draws a fixed header, the clipped grid, an unlocked-count line and, when content
 * overflows, a scrollbar. Unlock state is read from SnakeDataManager on every frame, and card text
 * is fitted with truncate and wrapText. Opening calls ScreenFade.markEnter, the back button leaves
 * through ScreenFade.go, and the fade overlay is drawn last so it covers everything.
 */
package com.galtavan.client.screen;

import com.galtavan.data.AchievementType;
import com.galtavan.data.Lang;
import com.galtavan.data.SnakeDataManager;

import java.util.Arrays;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class AchievementsScreen extends class_437 {

    private final class_437 parent;
    /**
     * Pixel offset of the grid; render clamps it to the range 0..maxScrollY before using it.
     */
    private int scrollY    = 0;
    /**
     * Recomputed on every render, so the wheel handler clamps against the value from the latest
     * frame.
     */
    private int maxScrollY = 0;

    public AchievementsScreen(class_437 parent) {
        super(class_2561.method_43470(Lang.get("btn.achievements")));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        // Starts a fade-in only when a ScreenFade transition has just switched to this screen.
        ScreenFade.markEnter();

        int btnW = 80;
        method_37063(new SnakeButton(
                (this.field_22789 - btnW) / 2, this.field_22790 - 26, btnW, 16,
                class_2561.method_43470(Lang.get("btn.back")),
                b -> ScreenFade.go(parent)
        ));
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF111111);

        SnakeDataManager d = SnakeDataManager.getInstance();
        AchievementType[] types = AchievementType.values();

        final int HEADER_H = 28;
        final int FOOTER_H = 30;
        final int cols     = 3;
        final int cW       = Math.min(this.field_22789 - 40, 460);
        final int cX       = (this.field_22789 - cW) / 2;
        final int gap      = 8;
        // With width 500, cW = min(460, 460) = 460, cX = 20 and cardW = (460 - 16) / 3 = 148.
        final int cardW    = (cW - gap * (cols - 1)) / cols;
        final int cardH    = 52;
        final int topPad   = 8;

        // Ceiling division: 7 achievement types give (7 + 2) / 3 = 3 rows, so contentH = 8 + 3 *
        // 60 + 16 = 204.
        int rows    = (types.length + cols - 1) / cols;
        int contentH = topPad + rows * (cardH + gap) + 16;
        int viewH    = this.field_22790 - HEADER_H - FOOTER_H;
        maxScrollY   = Math.max(0, contentH - viewH);
        // Clamping again here handles a resize that shrinks maxScrollY below the stored offset.
        scrollY      = Math.max(0, Math.min(scrollY, maxScrollY));

        ctx.method_25294(0, 0, this.field_22789, HEADER_H, 0xFF151515);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("btn.achievements")), this.field_22789 / 2, 10, 0xFFFFEEAA);

        // Clip the card grid to the area between header and footer
        ctx.method_44379(0, HEADER_H, this.field_22789, this.field_22790 - FOOTER_H);

        int oy    = HEADER_H + topPad - scrollY;
        // Text starts 26 px into the card after the icon column, leaving a 2 px right margin.
        int textW = cardW - 28;

        for (int i = 0; i < types.length; i++) {
            AchievementType type = types[i];
            int col = i % cols, row = i / cols;
            int x   = cX + col * (cardW + gap);
            int y   = oy  + row * (cardH + gap);

            // Skips only cards entirely above the header or below the footer; partly visible cards
            // are drawn and cut by the clip region.
            if (y + cardH < HEADER_H || y > this.field_22790 - FOOTER_H) continue;

            boolean unlocked = d.hasAchievement(type);
            int border    = unlocked ? 0xFF448844 : 0xFF333333;
            int bgColor   = unlocked ? 0xFF1A2A1A : 0xFF141414;
            int nameColor = unlocked ? 0xFFAAFFAA : 0xFF666666;
            int descColor = unlocked ? 0xFF6A886A : 0xFF444444;

            ctx.method_25294(x, y, x + cardW, y + cardH, bgColor);
            ctx.method_49601(x, y, cardW, cardH, border);

            ctx.method_27535(this.field_22793,
                    class_2561.method_43470(type.icon), x + 7, y + 22,
                    unlocked ? 0xFFFFFFFF : 0xFF444444);

            // Reserves 12 px for the check mark drawn at the card's top-right when unlocked.
            int rawNameAvail = textW - (unlocked ? 12 : 0);
            String name      = truncate(type.displayName(), rawNameAvail);
            ctx.method_27535(this.field_22793, class_2561.method_43470(name), x + 26, y + 8, nameColor);

            // wrapText returns one or two lines, so at most two description rows are drawn.
            String[] descLines = wrapText(type.displayDesc(), textW);
            ctx.method_27535(this.field_22793,
                    class_2561.method_43470(descLines[0]), x + 26, y + 22, descColor);
            if (descLines.length > 1) {
                ctx.method_27535(this.field_22793,
                        class_2561.method_43470(descLines[1]), x + 26, y + 31, descColor);
            }

            if (unlocked)
                ctx.method_27535(this.field_22793, class_2561.method_43470("✓"),
                        x + cardW - 12, y + 8, 0xFF44FF44);
        }

        // The counter sits just below the last card row and scrolls with the grid, which is why it
        // is drawn inside the clip region.
        long count = Arrays.stream(types).filter(d::hasAchievement).count();
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(count + " / " + types.length),
                this.field_22789 / 2, oy + rows * (cardH + gap) + 2, 0xFFAAAAAA);

        // Ends the clipping begun before the grid, so the scrollbar and buttons are drawn
        // unclipped.
        ctx.method_44380();

        if (maxScrollY > 0) {
            int trackX = this.field_22789 - 5;
            ctx.method_25294(trackX, HEADER_H, trackX + 3, HEADER_H + viewH, 0xFF252525);
            // Thumb height is proportional to the visible fraction, at least 16 px: with viewH 182
            // and contentH 204 it is 182 * 182 / 204 = 162.
            int thumbH = Math.max(16, viewH * viewH / contentH);
            // Maps scrollY across the free track length: at scrollY 11 of 22 with a 20 px free
            // track, thumbY = 28 + 11 * 20 / 22 = 38.
            int thumbY = HEADER_H + (int)((long) scrollY * (viewH - thumbH) / maxScrollY);
            ctx.method_25294(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFF888888);
        }

        super.method_25394(ctx, mx, my, delta);
        ScreenFade.render(ctx, this.field_22787, this.field_22789, this.field_22790);
    }

    /**
     * Returns text unchanged if it fits; otherwise removes one trailing character at a time until
     * text plus the ellipsis fits, returning just the ellipsis when no characters fit.
     */
    private String truncate(String text, int maxW) {
        if (this.field_22793.method_1727(text) <= maxW) return text;
        String ell = "…";
        int ellW = this.field_22793.method_1727(ell);
        while (!text.isEmpty() && this.field_22793.method_1727(text) + ellW > maxW)
            text = text.substring(0, text.length() - 1);
        return text + ell;
    }

    /**
     * Greedily fills the first line word by word, puts all remaining words on a second line
     * truncated with an ellipsis, and omits an empty line. If the first word alone is too wide,
     * line1 stays empty and the whole text becomes one truncated line.
     */
    private String[] wrapText(String text, int maxW) {
        if (this.field_22793.method_1727(text) <= maxW) return new String[]{ text };
        String[] words = text.split(" ");
        StringBuilder line1 = new StringBuilder();
        int i = 0;
        for (; i < words.length; i++) {
            String cand = line1.length() == 0 ? words[i] : line1 + " " + words[i];
            if (this.field_22793.method_1727(cand) > maxW) break;
            line1 = new StringBuilder(cand);
        }
        StringBuilder line2 = new StringBuilder();
        for (; i < words.length; i++) {
            if (line2.length() == 0) line2 = new StringBuilder(words[i]);
            else                     line2.append(" ").append(words[i]);
        }
        String l1 = line1.toString();
        String l2 = truncate(line2.toString(), maxW);
        if (l1.isEmpty()) return new String[]{ l2 };
        if (l2.isEmpty()) return new String[]{ l1 };
        return new String[]{ l1, l2 };
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // Each wheel unit moves 15 px; positive v scrolls toward the top, and the result is
        // clamped with maxScrollY from the last render.
        scrollY = Math.max(0, Math.min(maxScrollY, scrollY - (int)(v * 15)));
        return true;
    }

    @Override
    public boolean method_25422() { return true; }
}
