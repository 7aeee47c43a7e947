/*
 * Describes each playing field: grid size, base tick interval, colors, unlock cost and the static
 * wall cells. ALL builds six fixed layouts through private factory methods, using grid coordinates
 * within gridW × gridH. isWall scans the wall list in order, and SnakeGame calls it for each cell
 * during spawning and collision checks. displayName looks up the level's langKey through Lang.
 */
package com.galtavan.game;

import com.galtavan.data.Lang;

import java.util.ArrayList;
import java.util.List;

public class SnakeLevel {
    public final int id;
    public final String name, langKey;
    public final int gridW, gridH;
    public final long intervalMs;
    public final int bgColor, wallColor, cost;
    private final List<int[]> walls;

    /**
     * Each level's position in the array equals its id, 0 to 5.
     */
    public static final SnakeLevel[] ALL = {
        classic(), barrier(), cross(), arena(), labyrinth(), chaos()
    };

    // ── Level 0 – Classic ─────────────────────────────────────────────────
    private static SnakeLevel classic() {
        // Classic has no walls, and because SnakeGame wraps movement its edges are open.
        return new SnakeLevel(0, "Classic", "level.classic",
                20, 20, 180, 0xFF141414, 0xFF333333, 0, new ArrayList<>());
    }

    // ── Level 1 – Barrier ─────────────────────────────────────────────────
    private static SnakeLevel barrier() {
        List<int[]> w = new ArrayList<>();
        for (int x = 0; x < 20; x++)
            if (x != 5 && x != 14) w.add(new int[]{x, 10});
        return new SnakeLevel(1, "Barrier", "level.barrier",
                20, 20, 165, 0xFF0E1420, 0xFF2255CC, 500, w);
    }

    // ── Level 2 – Cross ───────────────────────────────────────────────────
    private static SnakeLevel cross() {
        List<int[]> w = new ArrayList<>();
        // Column and row 11 form the arms on the 22-wide grid.
        int cx = 11, cy = 11;
        // Horizontal arm gap of 5 cells (cx±2); vertical arm gap of 5 rows (cy±2)
        for (int x = 2; x < 20; x++) if (Math.abs(x - cx) > 2) w.add(new int[]{x, cy});
        for (int y = 2; y < 20; y++) if (Math.abs(y - cy) > 2) w.add(new int[]{cx, y});
        return new SnakeLevel(2, "Cross", "level.cross",
                22, 22, 150, 0xFF0E200E, 0xFF22AA22, 750, w);
    }

    // ── Level 3 – Arena ───────────────────────────────────────────────────
    private static SnakeLevel arena() {
        List<int[]> w = new ArrayList<>();
        // Builds a square ring on rows 5 and 14 and columns 5 and 14.
        for (int x = 5; x < 15; x++) {
            if (x != 9 && x != 10) { w.add(new int[]{x, 5}); w.add(new int[]{x, 14}); }
        }
        for (int y = 6; y < 14; y++) {
            if (y != 9 && y != 10) { w.add(new int[]{5, y}); w.add(new int[]{14, y}); }
        }
        // Each side has a 2-cell opening (at x=9,10 / y=9,10)
        return new SnakeLevel(3, "Arena", "level.arena",
                20, 20, 135, 0xFF200E0E, 0xFFCC3322, 1000, w);
    }

    // ── Level 4 – Labyrinth ───────────────────────────────────────────────
    private static SnakeLevel labyrinth() {
        List<int[]> w = new ArrayList<>();
        int gW = 24, gH = 20;
        // Two horizontal walls: row 6 open at x=17,18 (right), row 13 open at x=5,6 (left)
        for (int x = 0; x < gW; x++) if (x != 18 && x != 17) w.add(new int[]{x, 6});
        for (int x = 0; x < gW; x++) if (x != 5  && x != 6)  w.add(new int[]{x, 13});
        return new SnakeLevel(4, "Labyrinth", "level.labyrinth",
                gW, gH, 120, 0xFF0E0E20, 0xFF8822DD, 1500, w);
    }

    // ── Level 5 – Chaos ───────────────────────────────────────────────────
    private static SnakeLevel chaos() {
        List<int[]> w = new ArrayList<>();
        // spacing=4 → 3 free cells between neighbouring pillars in both directions
        for (int x = 3; x < 20; x += 4)
            for (int y = 3; y < 20; y += 4)
                w.add(new int[]{x, y});
        // 25 pillars spread over 22×22
        return new SnakeLevel(5, "Chaos", "level.chaos",
                22, 22, 100, 0xFF1E1E0E, 0xFFCCCC22, 2000, w);
    }

    // ─────────────────────────────────────────────────────────────────────

    public SnakeLevel(int id, String name, String langKey, int gridW, int gridH,
                      long intervalMs, int bgColor, int wallColor, int cost, List<int[]> walls) {
        this.id = id; this.name = name; this.langKey = langKey;
        this.gridW = gridW; this.gridH = gridH; this.intervalMs = intervalMs;
        this.bgColor = bgColor; this.wallColor = wallColor; this.cost = cost; this.walls = walls;
    }

    /**
     * A linear scan over the list passed to the constructor, which is stored as given.
     */
    public boolean isWall(int x, int y) {
        for (int[] w : walls) if (w[0] == x && w[1] == y) return true;
        return false;
    }

    public List<int[]> getWalls() { return walls; }
    /**
     * Returns the localized name instead of the fixed English name.
     */
    public String displayName() { return Lang.get(langKey); }
}
