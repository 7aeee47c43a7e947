/*
 * Shows the player's stored statistics for one game mode at a time, chosen by a row of tab
 * buttons. The selected tab is a field; pressing a tab stores its index and re-runs method_25426,
 * which clears and rebuilds every button so the chosen tab is highlighted. Each frame, the render
 * method asks buildLines for that tab's lines from SnakeDataManager and draws them centred,
 * followed by the total points.
 */
package com.galtavan.client.screen;

import com.galtavan.data.Lang;
import com.galtavan.data.SnakeDataManager;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class SnakeStatsScreen extends class_437 {

    private final class_437 parent;
    /**
     * Selected mode tab: 1 time, 2 walls, 3 survival, 4 daily, and 0 or any other value normal. As
     * a field it survives the re-init a tab click triggers.
     */
    private int tab = 0;

    public SnakeStatsScreen(class_437 parent) {
        super(class_2561.method_43470(Lang.get("stats.title")));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Clears the old widgets first so re-running init on a tab click or resize does not stack
        // duplicate buttons.
        method_37067();
        ScreenFade.markEnter();

        // Ширина области контента
        int cW = Math.min(field_22789 - 40, 360);
        int cX = (field_22789 - cW) / 2;
        int tabY = 44;

        // Верхние кнопки
        method_37063(new SnakeButton(
                cX, 12, 70, 16, class_2561.method_43470(Lang.get("btn.back")),
                b -> ScreenFade.go(parent)));

        // The achievements screen gets this instance as its parent, so coming back keeps the
        // current tab.
        method_37063(new SnakeButton(
                cX + cW - 120, 12, 120, 16,
                class_2561.method_43470(Lang.get("btn.achievements")),
                b -> ScreenFade.go(new AchievementsScreen(this))));

        // Метки вкладок берём из языка, стрипуем иконки-префиксы
        String[] labels = {
                stripMode(Lang.get("mode.normal")),
                stripMode(Lang.get("mode.time")),
                stripMode(Lang.get("mode.walls")),
                stripMode(Lang.get("mode.survival")),
                stripMode(Lang.get("mode.daily"))
        };

        int gap = 4;
        // Базовая ширина под текст
        int[] tabWidths = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            // Each tab is its label width plus 10 px padding, at least 24 px.
            tabWidths[i] = Math.max(24, field_22793.method_1727(labels[i]) + 10);
        }

        // Если сумма шире доступного cW — масштабируем равномерно
        int totalW = gap * 4;
        for (int w : tabWidths) totalW += w;
        // Four 4 px gaps are counted; if tabs and gaps exceed cW, every width is multiplied by cW
        // / totalW and truncated, so a total of 416 against 360 scales each tab by about 0.865
        // while the gaps stay 4 px.
        if (totalW > cW) {
            float scale = (float) cW / totalW;
            for (int i = 0; i < labels.length; i++) tabWidths[i] = (int)(tabWidths[i] * scale);
        }

        int tabX = cX;
        for (int i = 0; i < labels.length; i++) {
            // Copies the loop index into a final local so the lambda captures this tab's value.
            final int idx = i;
            var btn = new SnakeButton(
                    tabX, tabY, tabWidths[i], 18,
                    class_2561.method_43470(labels[i]),
                    b -> { tab = idx; method_25426(); });
            // Highlight is decided at build time, which is why a tab click rebuilds the buttons.
            btn.setHighlighted(tab == i);
            method_37063(btn);
            tabX += tabWidths[i] + gap;
        }
    }

    /** Убирает ведущую иконку с пробелом: "▶ Нормальный" → "Нормальный" */
    private static String stripMode(String s) {
        // Removes a leading icon and its space: a one-char icon when char 1 is a space, or a
        // two-char surrogate pair when char 2 is; any label shaped that way loses its first word,
        // and shorter strings return unchanged.
        if (s.startsWith("▶ ")) return s.substring(2);
        // Иконка из одного символа
        if (s.length() >= 3 && s.charAt(1) == ' ') return s.substring(2);
        // Иконка из двух символов (суррогатная пара)
        if (s.length() >= 4 && s.charAt(2) == ' ') return s.substring(3);
        return s;
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xFF111111);
        // Buttons are drawn before the text, so the text lies on top of them.
        super.method_25394(ctx, mx, my, delta);

        SnakeDataManager d = SnakeDataManager.getInstance();
        int cx = field_22789 / 2;

        ctx.method_27534(field_22793, class_2561.method_43470(Lang.get("stats.title")),
                cx, 22, 0xFFFFEEAA);

        int divY = 68;
        ctx.method_25294(cx - 100, divY, cx + 100, divY + 1, 0xFF333333);

        // Subtitle mapping matches buildLines, with the default case covering tab 0.
        String modeName = switch (tab) {
            case 1 -> stripMode(Lang.get("mode.time"));
            case 2 -> stripMode(Lang.get("mode.walls"));
            case 3 -> stripMode(Lang.get("mode.survival"));
            case 4 -> stripMode(Lang.get("mode.daily"));
            default -> stripMode(Lang.get("mode.normal"));
        };
        ctx.method_27534(field_22793, class_2561.method_43470(modeName),
                cx, divY + 7, 0xFF777777);

        String[] lines = buildLines(d);
        // Lines start at y 90, 16 px apart; with the four normal lines the divider lands at 160
        // and the points line at 168.
        int y = divY + 22;
        for (String line : lines) {
            ctx.method_27534(field_22793, class_2561.method_43470(line), cx, y, 0xFFCCCCCC);
            y += 16;
        }

        y += 6;
        ctx.method_25294(cx - 80, y, cx + 80, y + 1, 0xFF333333);
        y += 8;
        ctx.method_27534(field_22793,
                class_2561.method_43470(Lang.get("stats.points") + d.getTotalPoints()),
                cx, y, 0xFFFFDD44);

        ScreenFade.render(ctx, field_22787, field_22789, field_22790);
    }

    private String[] buildLines(SnakeDataManager d) {
        // Each mode has its own stat set: walls also shows food and wall deaths, daily shows only
        // best and total, and normal also shows food.
        return switch (tab) {
            case 1 -> new String[]{
                    Lang.get("stats.games")      + d.getTimeGames(),
                    Lang.get("stats.record")     + d.getTimeBest(),
                    Lang.get("stats.cells")      + d.getTimeCells()
            };
            case 2 -> new String[]{
                    Lang.get("stats.games")      + d.getWallsGames(),
                    Lang.get("stats.record")     + d.getWallsBest(),
                    Lang.get("stats.food")       + d.getWallsFood(),
                    Lang.get("stats.cells")      + d.getWallsCells(),
                    Lang.get("stats.walldeaths") + d.getWallsDeaths()
            };
            case 3 -> new String[]{
                    Lang.get("stats.games")      + d.getSurvivalGames(),
                    Lang.get("stats.record")     + d.getSurvivalBest(),
                    Lang.get("stats.cells")      + d.getSurvivalCells()
            };
            case 4 -> new String[]{
                    Lang.get("stats.daily.best")  + d.getDailyBest(),
                    Lang.get("stats.daily.total") + d.getDailyTotal()
            };
            default -> new String[]{
                    Lang.get("stats.games")  + d.getNormalGames(),
                    Lang.get("stats.food")   + d.getNormalFood(),
                    Lang.get("stats.cells")  + d.getNormalCells(),
                    Lang.get("stats.record") + d.getNormalBest()
            };
        };
    }

    /**
     * Escape closes this screen.
     */
    @Override public boolean method_25422() { return true; }
}
