/*
 * Draws and handles a scrollable shop where the player picks or buys snake levels and skins with
 * their point total. Layout sizes are worked out in method_25426 and stored in fields, so render
 * and click handling must read the same values. method_25394 draws cards shifted up by scrollY,
 * and method_25402 adds scrollY back to the mouse position to find the card that was hit. A card
 * click selects an owned item or tries to buy a locked one, then opens a fresh copy of this screen
 * with the same scroll position so every card redraws from the updated data.
 */
package com.galtavan.client.screen;

import com.galtavan.data.Lang;
import com.galtavan.data.SnakeDataManager;
import com.galtavan.game.SnakeLevel;
import com.galtavan.game.SnakeSkin;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * SnakeShopScreen — магазин с уровнями и скинами.
 *
 * Уровни: 3 в строке, с превью сетки.
 * Скины:  5 в строке.
 * Скролл колёсиком мыши.
 */
public class SnakeShopScreen extends class_437 {

    /**
     * Screen this shop was opened from; each rebuilt copy after a click gets this same parent,
     * while Menu and Play may step past it (see gameParent).
     */
    private final class_437 parent;
    private int cX, cW;
    // Размеры карточек, рассчитываемые в init
    private int levCardW, levCardH, levY;
    /**
     * levY and skY are card tops in content coordinates, before the scroll offset is applied; the
     * skin cards form one row.
     */
    private int skCardW,  skCardH, skY;
    /**
     * Bottom edge of all content, used for the scroll limit and the scrollbar thumb size.
     */
    private int contentBottom;
    /**
     * Scroll offset in pixels, kept between 0 and maxScrollY; a rebuilt copy receives it before
     * its own init runs.
     */
    private int scrollY = 0;
    private int maxScrollY = 0;

    // Кол-во карточек в строке
    private static final int COLS_LEV  = 3;
    private static final int COLS_SKIN = 5;
    private static final int GAP = 8;
    // Высота карточки уровня
    private static final int LEV_CARD_H = 82;
    private static final int SK_CARD_H  = 60;
    /**
     * Header height: the top bar, the clip region, the scrollbar track and click filtering all
     * start here.
     */
    private static final int CONTENT_TOP = 44;
    private static final int SCROLL_SPEED = 15;
    private static final int SCROLLBAR_W = 4;

    public SnakeShopScreen(class_437 parent) {
        super(class_2561.method_43470(Lang.get("btn.shop")));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        // Content width is the screen width minus 40, capped at 700, and centred; for a 500 px
        // wide screen cW is 460, cX is 20, level cards are (460-16)/3 = 148 wide and skin cards
        // (460-32)/5 = 85 wide.
        cW = Math.min(field_22789 - 40, 700);
        cX = (field_22789 - cW) / 2;

        // Рассчитываем ширину карточек уровней: 3 в ряд
        levCardW = (cW - GAP * 2) / COLS_LEV;
        // Рассчитываем ширину карточек скинов: 5 в ряд
        skCardW  = (cW - GAP * 4) / COLS_SKIN;

        levCardH = LEV_CARD_H;
        skCardH  = SK_CARD_H;

        // Уровни: 2 строки по 3
        int levRows = 2;
        levY = CONTENT_TOP + 18; // метка "Уровни" над карточками
        // Two rows of level cards are reserved whatever the level count; with the constants above
        // levY is 62 and skY is 62 + 2*90 + 30 = 272, giving contentBottom 342.
        skY  = levY + levRows * (levCardH + GAP) + 30; // метка "Скины"
        contentBottom = skY + skCardH + 10;

        // Scrolling is only possible when content is taller than the screen; at height 300 the
        // limit is 342 - 300 = 42, and 0 when the screen is 342 or taller.
        maxScrollY = Math.max(0, contentBottom - field_22790);
        // Clamps a scroll value copied from an earlier instance or left over from a larger window.
        scrollY = Math.min(scrollY, maxScrollY);

        // When opened from a SnakeGameScreen, Menu returns to that screen's own parent and Play
        // builds a new SnakeGameScreen over it, instead of stacking on the game screen.
        class_437 gameParent = (parent instanceof SnakeGameScreen sg) ? sg.getParent() : parent;

        ScreenFade.markEnter();
        method_37063(new SnakeButton(
                cX, 12, 72, 16, class_2561.method_43470(Lang.get("btn.menu")),
                b -> ScreenFade.go(gameParent)));

        method_37063(new SnakeButton(
                cX + cW - 80, 12, 80, 16, class_2561.method_43470(Lang.get("btn.play")),
                b -> ScreenFade.go(new SnakeGameScreen(gameParent))));
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmount, double vAmount) {
        // Subtracts 15 px per wheel step and clamps to 0..maxScrollY, so vAmount 1 at scrollY 30
        // gives 15 and vAmount -1 at the limit stays at the limit.
        scrollY = Math.max(0, Math.min(maxScrollY, scrollY - (int)(vAmount * SCROLL_SPEED)));
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xFF111111);
        SnakeDataManager data = SnakeDataManager.getInstance();

        ctx.method_25294(0, 0, field_22789, CONTENT_TOP, 0xFF111111);
        ctx.method_27534(field_22793, class_2561.method_43470(Lang.get("shop.title")),
                field_22789 / 2, 10, 0xFFFFEEAA);
        String bal = Lang.get("shop.total") + data.getTotalPoints();
        ctx.method_27534(field_22793, class_2561.method_43470(bal), field_22789 / 2, 22, 0xFFFFDD44);

        // Drawing between here and method_44380 is limited to the area below the header, so
        // scrolled cards cannot cover the title or balance.
        ctx.method_44379(0, CONTENT_TOP, field_22789, field_22790);
        // Every card y is shifted by -scrollY; the click handler reverses this by adding scrollY.
        int oy = -scrollY;

        // ── Уровни (3 в ряд) ─────────────────────────────────────────────────
        ctx.method_27535(field_22793, class_2561.method_43470(Lang.get("shop.levels")),
                cX, levY + oy - 13, 0xFFCCCCCC);
        drawLevelCards(ctx, data, oy);

        // ── Скины (5 в ряд) ───────────────────────────────────────────────────
        ctx.method_27535(field_22793, class_2561.method_43470(Lang.get("shop.skins")),
                cX, skY + oy - 13, 0xFFCCCCCC);
        drawSkinCards(ctx, data, oy);

        ctx.method_44380();

        // Only drawn when scrolling is possible, which also keeps maxScrollY nonzero for the
        // division in drawScrollbar.
        if (maxScrollY > 0) drawScrollbar(ctx);

        super.method_25394(ctx, mx, my, delta);
        ScreenFade.render(ctx, field_22787, field_22789, field_22790);
    }

    private void drawScrollbar(class_332 ctx) {
        int trackH   = field_22790 - CONTENT_TOP;
        int trackX   = field_22789 - SCROLLBAR_W - 2;
        int trackY   = CONTENT_TOP;
        ctx.method_25294(trackX, trackY, trackX + SCROLLBAR_W, trackY + trackH, 0xFF2A2A2A);
        // Thumb height is track height scaled by visible height over content height, at least 20;
        // for height 300: 256*256/342 = 191.
        int thumbH   = Math.max(20, trackH * (field_22790 - CONTENT_TOP) / contentBottom);
        // Maps scrollY 0..maxScrollY onto the free track; with the numbers above scrollY 42 puts
        // the thumb at 44 + 65 = 109. The long cast keeps the product from overflowing int.
        int thumbY   = trackY + (int)((long)scrollY * (trackH - thumbH) / maxScrollY);
        ctx.method_25294(trackX, thumbY, trackX + SCROLLBAR_W, thumbY + thumbH, 0xFF888888);
    }

    private void drawLevelCards(class_332 ctx, SnakeDataManager data, int oy) {
        for (int i = 0; i < SnakeLevel.ALL.length; i++) {
            SnakeLevel lv = SnakeLevel.ALL[i];
            // Cards fill rows left to right, three per row: index 4 is column 1, row 1.
            int col = i % COLS_LEV;
            int row = i / COLS_LEV;
            int x   = cX + col * (levCardW + GAP);
            int y   = levY + row * (levCardH + GAP) + oy;
            boolean unlocked = data.isLevelUnlocked(i);
            boolean current  = data.getCurrentLevel() == i;
            drawCard(ctx, x, y, levCardW, levCardH, unlocked, current);

            // Превью сетки
            int pW = levCardW - 6;
            int pH = levCardH - 36; // место для текста снизу
            int pX = x + 3;
            int pY = y + 3;
            ctx.method_25294(pX, pY, pX + pW, pY + pH, lv.bgColor);

            // Largest whole cell size that fits both preview dimensions, at least 1; a 142x46
            // preview of a 20x15 grid gives min(7, 3) = 3, and the grid is then centred in the
            // preview.
            int cell = Math.max(1, Math.min(pW / lv.gridW, pH / lv.gridH));
            int gridPxW = cell * lv.gridW;
            int gridPxH = cell * lv.gridH;
            int gX = pX + (pW - gridPxW) / 2;
            int gY = pY + (pH - gridPxH) / 2;

            // Сетка линий
            if (cell >= 3) {
                // Grid lines only when a cell is at least 3 px; gridW + 1 lines draw both outer
                // edges.
                for (int gx = 0; gx <= lv.gridW; gx++)
                    ctx.method_25294(gX + gx*cell, gY, gX + gx*cell + 1, gY + gridPxH, 0x1AFFFFFF);
                for (int gy = 0; gy <= lv.gridH; gy++)
                    ctx.method_25294(gX, gY + gy*cell, gX + gridPxW, gY + gy*cell + 1, 0x1AFFFFFF);
            }
            // Each wall entry is a cell coordinate pair {x, y}, scaled by cell size into the
            // preview.
            for (int[] wl : lv.getWalls()) {
                int wx = gX + wl[0] * cell, wy = gY + wl[1] * cell;
                ctx.method_25294(wx, wy, wx + cell, wy + cell, lv.wallColor);
                // A lighter one-pixel top edge, 30% towards white, is added only when the cell is
                // big enough to show it.
                if (cell >= 2)
                    ctx.method_25294(wx, wy, wx + cell, wy + 1, blend(lv.wallColor, 0xFFFFFFFF, 0.3f));
            }

            // Блокировка — полупрозрачная заливка поверх превью
            if (!unlocked) ctx.method_25294(pX, pY, pX + pW, pY + pH, 0x66000000);

            // Текст под превью
            int nameY  = pY + pH + 4;
            int priceY = nameY + 11;
            // The selected item gets a check mark prefix; the same rule is used for skins.
            String lvName = current ? "✓ " + lv.displayName() : lv.displayName();
            ctx.method_27534(field_22793, class_2561.method_43470(lvName), x + levCardW / 2,
                    nameY, unlocked ? 0xFFFFFFFF : 0xFF777777);
            String priceLabel = priceText(unlocked, current, lv.cost);
            // Affordability only affects the colour of locked items, because priceColor checks
            // current and unlocked first.
            int priceColor = priceColor(unlocked, current, data.getTotalPoints() >= lv.cost);
            ctx.method_27534(field_22793, class_2561.method_43470(priceLabel), x + levCardW / 2,
                    priceY, priceColor);
        }
    }

    private void drawSkinCards(class_332 ctx, SnakeDataManager data, int oy) {
        for (int i = 0; i < SnakeSkin.ALL.length; i++) {
            SnakeSkin sk = SnakeSkin.ALL[i];
            // Skins are placed in a single row by index, with no wrapping.
            int x = cX + i * (skCardW + GAP);
            int y = skY + oy;
            boolean unlocked = data.isSkinUnlocked(i);
            boolean current  = data.getCurrentSkin() == i;
            drawCard(ctx, x, y, skCardW, skCardH, unlocked, current);

            // Мини-превью змейки
            int previewH = skCardH - 36;
            int pX = x + 3; int pY = y + 3;
            int pW = skCardW - 6;
            ctx.method_25294(pX, pY, pX + pW, pY + previewH, 0xFF0D0D0D);
            // The mini snake is centred in the preview box.
            drawMiniSnake(ctx, x + skCardW / 2, pY + previewH / 2, sk, unlocked);

            int nameY  = pY + previewH + 4;
            int priceY = nameY + 11;
            String skName = current ? "✓ " + sk.displayName() : sk.displayName();
            ctx.method_27534(field_22793, class_2561.method_43470(skName), x + skCardW / 2,
                    nameY, unlocked ? 0xFFFFFFFF : 0xFF777777);
            String priceLabel = priceText(unlocked, current, sk.cost);
            int priceColor = priceColor(unlocked, current, data.getTotalPoints() >= sk.cost);
            ctx.method_27534(field_22793, class_2561.method_43470(priceLabel), x + skCardW / 2,
                    priceY, priceColor);
        }
    }

    /** Нарисовать миниатюрную змейку (С-форма из двух рядов) */
    private void drawMiniSnake(class_332 ctx, int cx, int cy, SnakeSkin sk, boolean unlocked) {
        // Locked skins show a question mark instead of their colours.
        if (!unlocked) {
            // Вопросительный знак для заблокированных
            ctx.method_27534(field_22793, class_2561.method_43470("?"), cx, cy - 4, 0xFF555555);
            return;
        }
        int s = 5; // размер клетки
        int step = s + 2;
        // С-форма: 3 в верхнем ряду + 3 в нижнем
        int[][] segs = {{2,0},{1,0},{0,0},{0,1},{1,1},{2,1}};
        // With 5 px cells and a 2 px gap the shape is 7*2 + 5 = 19 px wide and 7 + 5 = 12 px tall,
        // which is halved to centre it on cx, cy.
        int snakeW = step * 2 + s;
        int snakeH = step + s;
        int sx = cx - snakeW / 2;
        int sy = cy - snakeH / 2;
        for (int i = 0; i < segs.length; i++) {
            int px = sx + segs[i][0] * step;
            int py = sy + segs[i][1] * step;
            ctx.method_25294(px, py, px + s, py + s, i == 0 ? sk.headColor : sk.bodyColor);
        }
        // Глаз на голове (верхний правый край)
        int hx = sx + 2 * step;
        // One-pixel eye near the top right corner of the head cell.
        ctx.method_25294(hx + s - 1, sy + 1, hx + s, sy + 2, sk.eyeColor);
    }

    /**
     * A cost of zero shows the localised free label, any other cost shows a star and the number.
     */
    private static String priceText(boolean unlocked, boolean current, int cost) {
        return cost == 0 ? Lang.get("shop.free") : "★ " + cost;
    }
    /**
     * Checked in order: selected gold, owned green, then orange if affordable or red if not.
     */
    private static int priceColor(boolean unlocked, boolean current, boolean canAfford) {
        if (current) return 0xFFFFDD33;
        if (unlocked) return 0xFF55FF55;
        return canAfford ? 0xFFFFAA44 : 0xFFFF4444;
    }

    private void drawCard(class_332 ctx, int x, int y, int w, int h,
                          boolean unlocked, boolean current) {
        // Owned cards get a slightly lighter fill; the border is gold for the selected item, green
        // for owned and grey for locked.
        int bg     = unlocked ? 0xFF1E1E1E : 0xFF161616;
        int border = current  ? 0xFFFFDD33
                   : unlocked ? 0xFF336633
                   :            0xFF2A2A2A;
        ctx.method_25294(x, y, x + w, y + h, bg);
        ctx.method_49601(x, y, w, h, border);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Клики по шапке не должны попадать в скрытые под ней карточки
        if (button != 0 || my < CONTENT_TOP) return super.method_25402(mx, my, button);
        SnakeDataManager data = SnakeDataManager.getInstance();
        // Converts the mouse y into content coordinates to match the unshifted card positions
        // computed below.
        double cmy = my + scrollY;

        // Уровни
        for (int i = 0; i < SnakeLevel.ALL.length; i++) {
            int col = i % COLS_LEV;
            int row = i / COLS_LEV;
            int x   = cX + col * (levCardW + GAP);
            int y   = levY + row * (levCardH + GAP);
            if (inRect(mx, cmy, x, y, levCardW, levCardH)) {
                // An owned level becomes current; a locked one is handed to tryUnlockLevel with
                // its cost, which decides whether the purchase succeeds.
                if (data.isLevelUnlocked(i)) data.setCurrentLevel(i);
                else data.tryUnlockLevel(i, SnakeLevel.ALL[i].cost);
                // A new instance takes over scrollY, so the view stays where it was. The original
                // parent is kept.
                SnakeShopScreen next = new SnakeShopScreen(parent);
                // Copying scrollY keeps the view in place; the new instance's init clamps it if
                // the limit changed.
                next.scrollY = scrollY;
                field_22787.method_1507(next);
                return true;
            }
        }
        // Скины
        for (int i = 0; i < SnakeSkin.ALL.length; i++) {
            // Skin hit boxes use the same single-row layout as drawSkinCards.
            int x = cX + i * (skCardW + GAP);
            int y = skY;
            if (inRect(mx, cmy, x, y, skCardW, skCardH)) {
                if (data.isSkinUnlocked(i)) data.setCurrentSkin(i);
                else data.tryUnlockSkin(i, SnakeSkin.ALL[i].cost);
                SnakeShopScreen next = new SnakeShopScreen(parent);
                next.scrollY = scrollY;
                field_22787.method_1507(next);
                return true;
            }
        }
        // Clicks that hit no card go on to the buttons.
        return super.method_25402(mx, my, button);
    }

    private static boolean inRect(double mx, double my, int x, int y, int w, int h) {
        // Half-open test: the right and bottom edges belong to the neighbouring area, so the gap
        // between cards hits nothing.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Escape closes this screen.
     */
    @Override public boolean method_25422() { return true; }

    private static int blend(int c1, int c2, float t) {
        // Linear mix per colour channel with t clamped to 0..1 and full alpha forced; a channel of
        // 64 mixed 0.3 towards 255 gives 64*0.7 + 255*0.3 = 121.
        t = Math.max(0f, Math.min(1f, t));
        int r = (int)(((c1>>16)&0xFF)*(1-t) + ((c2>>16)&0xFF)*t);
        int g = (int)(((c1>>8) &0xFF)*(1-t) + ((c2>>8) &0xFF)*t);
        int b = (int)((c1     &0xFF)*(1-t)  + (c2     &0xFF)*t);
        return 0xFF000000 | (r<<16) | (g<<8) | b;
    }
}
