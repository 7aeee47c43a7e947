/*
 * Draws the mode-selection menu and starts a chosen game. Four cards show animated mini previews
 * and saved best scores, with a play button under each; two wider buttons below them start the
 * daily and parasite modes, followed by achievements and shop buttons. Each mode button sets the
 * five static mode flags on SnakeGameScreen and then fades to a new SnakeGameScreen. The parasite
 * difficulty squares are not widgets: render draws them and the mouse handler hit-tests them,
 * writing SnakeGameScreen.parasiteDifficulty. Init, render and the click handler each recompute
 * the layout from the screen width and height with the same formulas, so any change must be made
 * in all three.
 */
package com.galtavan.client.screen;

import com.galtavan.data.Lang;
import com.galtavan.data.SnakeDataManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class SnakeModeScreen extends class_437 {

    /**
     * Handed to every new SnakeGameScreen and to the shop screen; the achievements screen gets
     * this menu instead.
     */
    private final class_437 parent;

    /**
     * Built once at class load. The builders can read GRID_COLS and GRID_ROWS before their textual
     * declaration only because those are compile-time constants; with non-constant initialisers
     * they would read 0, the path would be empty, and the modulo in drawMiniPreview would divide
     * by zero.
     */
    private static final int[][] SNAKE_PATH    = buildSnakePath();
    private static final int[][] SURVIVAL_PATH = buildSurvivalPath();

    private static final int CARD_W  = 88;
    private static final int CARD_H  = 110;
    private static final int GAP     = 10;
    /**
     * The preview area is CARD_W - 10 = 78 wide and 48 tall, which holds the 14×6 grid of 5-pixel
     * cells (70×30) with margin.
     */
    private static final int PREV_H  = 48;
    private static final int GRID_COLS = 14;
    private static final int GRID_ROWS = 6;
    private static final int CELL    = 5;

    public SnakeModeScreen(class_437 parent) {
        super(class_2561.method_43470(Lang.get("mode.title")));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Clears previously added widgets so a repeated init does not stack duplicate buttons.
        method_37067();
        ScreenFade.markEnter();

        // 8 кнопок: 4 основных + daily + parasite + achievements + shop
        int totalW = CARD_W * 4 + GAP * 3;
        // Total card row width is 88·4 + 10·3 = 382, so a 480-wide screen gives startX = 49.
        int startX = (this.field_22789 - totalW) / 2;
        // Same card top as in render and the click handler; the three must stay equal.
        int cardY  = this.field_22790 / 2 - 55 - 16;
        // The 18-tall button spans cardY+88 to cardY+106, leaving 4 pixels before the card's
        // bottom edge.
        int btnY   = cardY + CARD_H - 22;

        // Основные режимы
        method_37063(new SnakeButton(startX + 5, btnY, CARD_W - 10, 18,
                class_2561.method_43470(Lang.get("mode.play")), b -> {
            // Every mode button writes all five flags, so a mode chosen earlier cannot carry over;
            // normal mode is all five false.
            SnakeGameScreen.timeAttackMode   = false;
            SnakeGameScreen.livingWallsMode  = false;
            SnakeGameScreen.survivalMode     = false;
            SnakeGameScreen.dailyMode        = false;
            SnakeGameScreen.parasiteMode     = false;
            ScreenFade.go(new SnakeGameScreen(parent));
        }, 0xFF44FF44));

        // Button x is the card's x plus 5 with width 78, the same inset and width as the card's
        // preview.
        method_37063(new SnakeButton(startX + CARD_W + GAP + 5, btnY, CARD_W - 10, 18,
                class_2561.method_43470(Lang.get("mode.play")), b -> {
            SnakeGameScreen.timeAttackMode   = true;
            SnakeGameScreen.livingWallsMode  = false;
            SnakeGameScreen.survivalMode     = false;
            SnakeGameScreen.dailyMode        = false;
            SnakeGameScreen.parasiteMode     = false;
            ScreenFade.go(new SnakeGameScreen(parent));
        }, 0xFFFFAA00));

        method_37063(new SnakeButton(startX + (CARD_W + GAP) * 2 + 5, btnY, CARD_W - 10, 18,
                class_2561.method_43470(Lang.get("mode.play")), b -> {
            SnakeGameScreen.timeAttackMode   = false;
            SnakeGameScreen.livingWallsMode  = true;
            SnakeGameScreen.survivalMode     = false;
            SnakeGameScreen.dailyMode        = false;
            SnakeGameScreen.parasiteMode     = false;
            ScreenFade.go(new SnakeGameScreen(parent));
        }, 0xFFFF4400));

        method_37063(new SnakeButton(startX + (CARD_W + GAP) * 3 + 5, btnY, CARD_W - 10, 18,
                class_2561.method_43470(Lang.get("mode.play")), b -> {
            SnakeGameScreen.timeAttackMode   = false;
            SnakeGameScreen.livingWallsMode  = false;
            SnakeGameScreen.survivalMode     = true;
            SnakeGameScreen.dailyMode        = false;
            SnakeGameScreen.parasiteMode     = false;
            ScreenFade.go(new SnakeGameScreen(parent));
        }, 0xFFFFAA22));

        // Дополнительные кнопки — ниже карточек
        int bottomY = cardY + CARD_H + 6;

        // Два равных режима: Ежедневный и Паразит — одинаковые кнопки по центру
        int dailyW  = 120;
        int parW    = 120;
        int btnGap  = 6;
        // The two 120-wide buttons and their 6 gap span 246 pixels; on a 480-wide screen they
        // start at 117.
        int bStartX = (this.field_22789 - dailyW - btnGap - parW) / 2;
        method_37063(new SnakeButton(bStartX, bottomY, dailyW, 18,
                class_2561.method_43470(Lang.get("mode.daily")), b -> {
            SnakeGameScreen.timeAttackMode   = false;
            SnakeGameScreen.livingWallsMode  = false;
            SnakeGameScreen.survivalMode     = false;
            SnakeGameScreen.dailyMode        = true;
            SnakeGameScreen.parasiteMode     = false;
            ScreenFade.go(new SnakeGameScreen(parent));
        }, 0xFF4488FF));

        method_37063(new SnakeButton(bStartX + dailyW + btnGap, bottomY, parW, 18,
                class_2561.method_43470(Lang.get("mode.parasite")), b -> {
            SnakeGameScreen.timeAttackMode   = false;
            SnakeGameScreen.livingWallsMode  = false;
            SnakeGameScreen.survivalMode     = false;
            SnakeGameScreen.dailyMode        = false;
            SnakeGameScreen.parasiteMode     = true;
            ScreenFade.go(new SnakeGameScreen(parent));
        }, 0xFFFF4488));

        // Нижние кнопки
        int bottomBtnW = 90, bottomGap = 8;
        // These sit at bottomY + 58, below the difficulty squares drawn from bottomY + 33 to
        // bottomY + 44.
        int bottomStartX = (this.field_22789 - bottomBtnW * 2 - bottomGap) / 2;
        method_37063(new SnakeButton(bottomStartX, bottomY + 58, bottomBtnW, 16,
                class_2561.method_43470(Lang.get("btn.achievements")), b -> ScreenFade.go(new AchievementsScreen(this))));
        method_37063(new SnakeButton(bottomStartX + bottomBtnW + bottomGap, bottomY + 58, bottomBtnW, 16,
                class_2561.method_43470(Lang.get("mode.shop")), b -> ScreenFade.go(new SnakeShopScreen(parent))));
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // An opaque full-screen fill, so nothing from the previous frame or the parent screen
        // shows through.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF111111);
        // Wall-clock time drives every preview animation, so they keep no per-screen state.
        long t = System.currentTimeMillis();

        SnakeDataManager data = SnakeDataManager.getInstance();
        int totalW = CARD_W * 4 + GAP * 3;
        int startX = (this.field_22789 - totalW) / 2;
        int cardY  = this.field_22790 / 2 - 55 - 16;

        // Title is centred 18 pixels above the cards.
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("mode.title")),
                this.field_22789 / 2, cardY - 18, 0xFFFFEEAA);

        // Карточка 1
        drawCard(ctx, startX, cardY, 0xFF44FF44);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("mode.normal")), startX + CARD_W / 2, cardY + 6, 0xFFFFFFFF);
        // Preview spans cardY+18 to cardY+66; the score line sits 4 pixels below it at cardY+70.
        drawMiniPreview(ctx, startX + 5, cardY + 18, 0, t);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("mode.record") + data.getNormalBest()),
                startX + CARD_W / 2, cardY + 18 + PREV_H + 4, 0xFFAAAAAA);

        // Карточка 2
        int tx = startX + CARD_W + GAP;
        drawCard(ctx, tx, cardY, 0xFFFFAA00);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("mode.time")), tx + CARD_W / 2, cardY + 6, 0xFFFFFFFF);
        drawMiniPreview(ctx, tx + 5, cardY + 18, 1, t);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("mode.best60") + data.getTimeBest()),
                tx + CARD_W / 2, cardY + 18 + PREV_H + 4, 0xFFAAAAAA);

        // Карточка 3
        int wx = startX + (CARD_W + GAP) * 2;
        drawCard(ctx, wx, cardY, 0xFFFF4400);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("mode.walls")), wx + CARD_W / 2, cardY + 6, 0xFFFFFFFF);
        drawMiniPreview(ctx, wx + 5, cardY + 18, 2, t);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("mode.wbest") + data.getWallsBest()),
                wx + CARD_W / 2, cardY + 18 + PREV_H + 4, 0xFFAAAAAA);

        // Карточка 4 — Выживание (змейка ездит по кругу, стены смыкаются с двух краёв)
        int svx = startX + (CARD_W + GAP) * 3;
        drawCard(ctx, svx, cardY, 0xFFFFAA22);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("mode.survival")), svx + CARD_W / 2, cardY + 6, 0xFFFFFFFF);
        drawMiniPreview(ctx, svx + 5, cardY + 18, 3, t);
        ctx.method_27534(this.field_22793,
                class_2561.method_43470(Lang.get("mode.sbest") + data.getSurvivalBest()),
                svx + CARD_W / 2, cardY + 18 + PREV_H + 4, 0xFFAAAAAA);

        // Доп-режимы
        int dailyW   = 120;
        int parW     = 120;
        int btnGap   = 6;
        int bStartX  = (this.field_22789 - dailyW - btnGap - parW) / 2;
        int dailyCx  = bStartX + dailyW / 2;
        int parBtnX  = bStartX + dailyW + btnGap;
        int parCx    = parBtnX + parW / 2;
        int bottomY  = cardY + CARD_H + 6;

        int dailyBest = data.getDailyBest();
        int parGames  = data.getParasiteGames();
        // The extra-mode stats appear only after at least one daily score or parasite game exists;
        // the parasite line shows wins over games played.
        if (dailyBest > 0)
            ctx.method_27534(this.field_22793,
                    class_2561.method_43470(Lang.get("mode.dbest") + dailyBest), dailyCx, bottomY + 20, 0xFF88BBFF);
        if (parGames > 0)
            ctx.method_27534(this.field_22793,
                    class_2561.method_43470(Lang.get("mode.parbest") + data.getParasiteWins() + "/" + parGames), parCx, bottomY + 20, 0xFFFF88BB);

        // Кнопки сложности паразита (под кнопкой паразита)
        int[] diffColors = {0xFF44BB44, 0xFFFFBB00, 0xFFFF5544};
        int sqSize = 11, sqGap = 4;
        int totalSq = sqSize * 3 + sqGap * 2;
        // The three squares span 11·3 + 4·2 = 41 pixels; (120 − 41) / 2 = 39 in integer division
        // centres them under the parasite button.
        int sqStartX = parBtnX + (parW - totalSq) / 2;
        int sqY = bottomY + 33;
        for (int i = 0; i < 3; i++) {
            int bx = sqStartX + i * (sqSize + sqGap);
            // The selected square gets its full colour and a matching border; the others keep
            // their RGB at alpha 0x44 with a grey border. Since & binds tighter than |, the mask
            // clears alpha before 0x44 is added.
            boolean sel = SnakeGameScreen.parasiteDifficulty == i;
            ctx.method_25294(bx, sqY, bx + sqSize, sqY + sqSize,
                    sel ? diffColors[i] : (diffColors[i] & 0x00FFFFFF | 0x44000000));
            ctx.method_49601(bx, sqY, sqSize, sqSize, sel ? diffColors[i] : 0xFF555555);
        }

        // Widgets are drawn after the custom background so the buttons appear on top, and the fade
        // overlay comes last so it covers everything.
        super.method_25394(ctx, mx, my, delta);
        ScreenFade.render(ctx, this.field_22787, this.field_22789, this.field_22790);
    }

    private void drawMiniPreview(class_332 ctx, int px, int py, int mode, long t) {
        int pw = CARD_W - 10;
        ctx.method_25294(px, py, px + pw, py + PREV_H, 0xFF0A0A0A);
        ctx.method_49601(px, py, pw, PREV_H, 0xFF222222);

        // With gw 70 and gh 30 inside a 78×48 area, the grid is offset by 4 horizontally and 9
        // vertically.
        int gw = GRID_COLS * CELL, gh = GRID_ROWS * CELL;
        int gx = px + (pw - gw) / 2;
        int gy = py + (PREV_H - gh) / 2;

        // Сетка — тонкая и тусклая
        for (int c = 0; c <= GRID_COLS; c++)
            ctx.method_25294(gx + c*CELL, gy, gx + c*CELL+1, gy + gh, 0xFF111111);
        for (int r = 0; r <= GRID_ROWS; r++)
            ctx.method_25294(gx, gy + r*CELL, gx + gw, gy + r*CELL+1, 0xFF111111);

        // Mode 1 places three food cells; every other mode places one at column 7, row 3.
        if (mode == 1) {
            drawFood(ctx, gx, gy, 2, 1);
            drawFood(ctx, gx, gy, 9, 2);
            drawFood(ctx, gx, gy, 5, 4);
        } else {
            drawFood(ctx, gx, gy, 7, 3);
        }

        // Мигающие стены для Living Walls (2 блока, движутся по горизонтали)
        if (mode == 2) {
            // The wall column is 1 plus the whole part of 10·|sin|, giving 1 to 11; |sin| repeats
            // about every 1122 ms (π / 0.0028).
            int wall1x = 1 + (int)(10 * Math.abs(Math.sin(t * 0.0028)));
            int wall2x = 1 + (int)(10 * Math.abs(Math.sin(t * 0.0028 + Math.PI)));
            drawWallBlock(ctx, gx, gy, wall1x, 1, t);
            drawWallBlock(ctx, gx, gy, wall2x, 4, t);
        }

        // Выживание: стены смыкаются с левого и правого края
        if (mode == 3) {
            // The whole part of |sin|·2.5 is 0 to 2, so 1 to 3 columns (5 to 15 pixels) close in
            // from each side.
            int closed = 1 + (int)(Math.abs(Math.sin(t * 0.0007)) * 2.5);
            float pulse = (float)(Math.sin(t * 0.006) * 0.5 + 0.5);
            // blend always returns alpha 0xFF, so this fill is opaque despite the 0xAA inputs.
            int wallCol = blend(0xAAFF4400, 0xAAFFAA00, pulse);
            ctx.method_25294(gx, gy, gx + closed * CELL, gy + gh, wallCol);
            ctx.method_25294(gx + gw - closed * CELL, gy, gx + gw, gy + gh, wallCol);
        }

        // The survival path stays in columns 3–10, clear of the at most three closed columns on
        // each side.
        int[][] path = (mode == 3) ? SURVIVAL_PATH : SNAKE_PATH;
        // Мс на шаг: быстрее всего на время, медленнее всего выживание
        long speed      = (mode == 1 ? 75L : (mode == 3 ? 150L : 120L));
        int  snakeLen   = 5;
        // Example: t = 10,000 at 120 ms per step gives 83, and 83 % 36 puts the head at path index
        // 11.
        int  headTick   = (int)((t / speed) % path.length);

        // Draws from the tail (i = 5) to the head (i = 0), six cells in total, so the head is
        // painted last.
        for (int i = snakeLen; i >= 0; i--) {
            // Adding path.length keeps the index non-negative when headTick < i; this needs a path
            // of at least snakeLen cells (36 and 20 here).
            int idx = (headTick - i + path.length) % path.length;
            int[] pos = path[idx];
            int sx = gx + pos[0]*CELL + 1, sy = gy + pos[1]*CELL + 1;
            int sw = CELL - 2;
            // The body darkens linearly toward 0xFF0A1A0A, reaching it fully at the last segment
            // (i / snakeLen = 1).
            int c = (i == 0) ? snakeHeadColor(mode) : blend(snakeHeadColor(mode), 0xFF0A1A0A, (float)i / snakeLen);
            ctx.method_25294(sx, sy, sx + sw, sy + sw, c);
        }
    }

    /**
     * Food uses the same 1-pixel inset and 3-pixel size as snake cells.
     */
    private void drawFood(class_332 ctx, int gx, int gy, int col, int row) {
        int fx = gx + col*CELL + 1;
        int fy = gy + row*CELL + 1;
        int fs = CELL - 2;
        // Еда — красная точка
        ctx.method_25294(fx, fy, fx + fs, fy + fs, 0xFFFF3333);
    }

    private void drawWallBlock(class_332 ctx, int gx, int gy, int col, int row, long t) {
        int wx = gx + col * CELL;
        int wy = gy + row * CELL;
        // Uses the same sin(t·0.006) phase as the survival walls, so both pulse in step, about
        // every 1047 ms.
        float pulse = (float)(Math.sin(t * 0.006) * 0.5 + 0.5);
        // Пульсация: красный -> жёлтый
        int color = blend(0xFFFF4400, 0xFFFFDD00, pulse);
        ctx.method_25294(wx, wy, wx + CELL, wy + CELL, color);
    }

    /**
     * The default case covers mode 0 and any unrecognised mode.
     */
    private static int snakeHeadColor(int mode) {
        return switch (mode) {
            case 1 -> 0xFFFFAA00;
            case 2 -> 0xFFFF6644;
            case 3 -> 0xFFFFCC44;
            default -> 0xFF44FF44;
        };
    }

    private void drawCard(class_332 ctx, int x, int y, int borderColor) {
        ctx.method_25294(x, y, x + CARD_W, y + CARD_H, 0xFF1A1A1A);
        ctx.method_49601(x, y, CARD_W, CARD_H, borderColor);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Only the left button is checked against the squares. A hit returns true before the
        // widgets get the click.
        if (button == 0) {
            // This geometry must mirror render exactly, or clicks would miss the drawn squares.
            int cardY   = this.field_22790 / 2 - 55 - 16;
            int bottomY = cardY + CARD_H + 6;
            // Кнопки сложности паразита (под кнопкой паразита)
            int dailyW = 120, parW = 120, gap = 6;
            int bStartX = (this.field_22789 - dailyW - gap - parW) / 2;
            int parBtnX = bStartX + dailyW + gap;
            int sqSize = 11, sqGap = 4;
            int totalSq = sqSize * 3 + sqGap * 2;
            int sqStartX = parBtnX + (parW - totalSq) / 2;
            int sqY = bottomY + 33;
            for (int i = 0; i < 3; i++) {
                int bx = sqStartX + i * (sqSize + sqGap);
                // Half-open bounds match the fill's exclusive right and bottom edges.
                if (mx >= bx && mx < bx + sqSize && my >= sqY && my < sqY + sqSize) {
                    SnakeGameScreen.parasiteDifficulty = i;
                    return true;
                }
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override public boolean method_25422() { return true; }

    /**
     * Clamps t to [0,1] and interpolates each RGB channel, ignoring both inputs' alpha. Example:
     * blend(0xFFFF4400, 0xFFFFDD00, 0.5) gives red 255, green (68 + 221)·0.5 = 144.5 → 144, blue
     * 0, which is 0xFFFF9000.
     */
    private static int blend(int c1, int c2, float t) {
        t = Math.max(0, Math.min(1, t));
        int r = (int)(((c1>>16)&0xFF)*(1-t)+((c2>>16)&0xFF)*t);
        int g = (int)(((c1>>8)&0xFF )*(1-t)+((c2>>8)&0xFF )*t);
        int b = (int)(((c1   )&0xFF)*(1-t)+((c2   )&0xFF)*t);
        return 0xFF000000 | (r<<16) | (g<<8) | b;
    }

    private static int[][] buildSnakePath() {
        List<int[]> path = new ArrayList<>();
        // Walks the grid border clockwise from (0,0). The edge loops skip corners already added,
        // giving 14 + 5 + 13 + 4 = 36 cells; the last cell (0,1) touches (0,0), so the loop wraps
        // without a jump.
        for (int c = 0;            c <  GRID_COLS; c++) path.add(new int[]{c, 0});
        for (int r = 1;            r <  GRID_ROWS; r++) path.add(new int[]{GRID_COLS-1, r});
        for (int c = GRID_COLS-2;  c >= 0;         c--) path.add(new int[]{c, GRID_ROWS-1});
        for (int r = GRID_ROWS-2;  r >= 1;         r--) path.add(new int[]{0, r});
        return path.toArray(new int[0][]);
    }

    // Путь змейки для режима выживания — обход в центре, не по краям
    private static int[][] buildSurvivalPath() {
        // Inner loop over columns 3–10 and rows 1–4: 8 + 3 + 7 + 2 = 20 cells, ending at (3,2)
        // next to the start (3,1), so the preview wraps smoothly.
        List<int[]> path = new ArrayList<>();
        for (int c = 3; c <= 10; c++) path.add(new int[]{c, 1});
        for (int r = 2; r <= 4; r++) path.add(new int[]{10, r});
        for (int c = 9; c >= 3; c--) path.add(new int[]{c, 4});
        for (int r = 3; r >= 2; r--) path.add(new int[]{3, r});
        return path.toArray(new int[0][]);
    }
}
