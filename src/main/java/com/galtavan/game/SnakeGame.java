/*
 * Runs one snake round on a wrapping grid; each tick counts down effect timers, moves the optional
 * living walls, moves the player's head, handles food and, in parasite mode, moves an AI snake,
 * and a lethal collision sets GAME_OVER. Food is kept in three parallel lists (position, type,
 * spawn time) that share indices, and every removal drops the entry from all three and calls
 * spawnFoodItem to replace it. Callers queue turns with setDirection, schedule ticks with
 * getMoveIntervalMs, and after a tick read pollEatenPos and pollRemovedSegs, which hand out each
 * event once. setSurvivalBounds shrinks the playable rectangle, and enableParasite adds the
 * opponent and makes later spawns NORMAL.
 */
package com.galtavan.game;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class SnakeGame {
    private final SnakeLevel   level;
    private final boolean      timeAttack;
    private final boolean      livingWalls;
    /**
     * Body cells as {x, y} with the head first; a move adds a new head and drops the last cell
     * unless food was eaten.
     */
    private final LinkedList<int[]> snake = new LinkedList<>();
    /**
     * Each entry is {x, y, dx, dy}; tickMovingWalls moves it by (dx, dy) and flips a component
     * when it hits an edge or a static wall.
     */
    private final List<int[]>  movingWalls = new ArrayList<>();
    private int wallTick = 0;
    private static final int WALL_MOVE_INTERVAL = 4; // moving walls advance every 4 ticks
    private static final int LIVING_WALL_COUNT  = 5; // number of moving walls spawned
    /**
     * direction is the heading of the last move; nextDirection holds the queued turn and is copied
     * into direction at the start of the next move.
     */
    private Direction direction, nextDirection;
    private final List<int[]>      foods      = new ArrayList<>();
    private final List<FoodType>   foodTypes  = new ArrayList<>();
    /**
     * Shares indices with foods and foodTypes; removals check the size before removing by index.
     */
    private final List<Long>       foodSpawnTimes = new ArrayList<>();
    private FoodType               lastEatenType   = FoodType.NORMAL;
    /**
     * Set when the player eats and cleared by pollEatenPos, so each eat is reported once.
     */
    private int[]              eatenFoodPos   = null;

    private static final int TIME_ATTACK_FOOD_COUNT = 3;
    private GameState          state        = GameState.RUNNING;
    /**
     * score counts items eaten and drives the speed ramp; earnedPoints sums FoodType.points;
     * cellsTraveled counts moves that were made.
     */
    private int score = 0, earnedPoints = 0, cellsTraveled = 0;
    private boolean deathFromMovingWall = false;

    // Effects
    private boolean speedBoost;  private int speedTicks;
    private boolean invincible;  private int invincibleTicks;

    private boolean freeze; private int freezeTicks;
    private int berriesFlashTicks = 0;   // effect visibility
    private static final int SPEED_DURATION      = 60;
    private static final int INVINCIBLE_DURATION = 80;

    private static final int FREEZE_DURATION     = 25;

    // Buffer for bomb-removed body segments, polled via pollRemovedSegs()
    private final List<int[]> removedSegs = new ArrayList<>();

    /**
     * Seeded when the constructor gets seed >= 0, so the same seed and the same call sequence give
     * the same spawns.
     */
    private final Random rng;

    // ── Survival wall ──────────────────────────────────────────────────────
    // Set via setSurvivalBounds(); cells outside this rectangle are lethal walls.
    private int survLeft = 0, survTop = 0, survRight = 0, survBottom = 0;
    /**
     * Also shows whether setSurvivalBounds has run before; the first call purges food types that
     * survival does not allow.
     */
    private boolean survivalFood = false;
    private boolean parasiteMode = false; // true when the AI opponent is active

    private final LinkedList<int[]> aiSnake      = new LinkedList<>();
    private Direction aiDir      = Direction.LEFT;
    private int       aiScore      = 0;
    private boolean   aiDiedFirst  = false;
    private int       aiDifficulty = 1;    // 0=EASY (every 3rd tick), 1=NORMAL (every 2nd), 2=HARDCORE (every tick)
    /**
     * Counts player ticks since the AI last moved and is reset once it reaches the difficulty
     * interval.
     */
    private int       aiTickCount  = 0;

    // ── Constructors ──────────────────────────────────────────────────────

    public SnakeGame(SnakeLevel level, boolean timeAttack, boolean livingWalls) {
        // -1 selects an unseeded Random.
        this(level, timeAttack, livingWalls, -1L);
    }

    public SnakeGame(SnakeLevel level, boolean timeAttack, boolean livingWalls, long seed) {
        this.level       = level;
        this.timeAttack  = timeAttack;
        this.livingWalls = livingWalls;
        this.rng         = (seed >= 0) ? new Random(seed) : new Random();
        this.direction = Direction.RIGHT;
        this.nextDirection = Direction.RIGHT;
        // Starting body on row 1 facing right: head (3,1), then (2,1) and (1,1).
        snake.add(new int[]{3, 1});
        snake.add(new int[]{2, 1});
        snake.add(new int[]{1, 1});
        if (livingWalls) spawnMovingWalls();
        // Time attack keeps three foods on the board, because each eaten one is replaced at once.
        int count = timeAttack ? TIME_ATTACK_FOOD_COUNT : 1;
        for (int i = 0; i < count; i++) spawnFoodItem();
    }

    // ── Main tick ─────────────────────────────────────────────────────────

    public void tick() {
        // PAUSED and GAME_OVER make tick do nothing.
        if (state != GameState.RUNNING) return;

        // Elapsed timers
        if (speedBoost   && --speedTicks   <= 0) speedBoost   = false;
        // The timers count down before the freeze check, so effects keep running out while the
        // snake is frozen.
        if (invincible   && --invincibleTicks <= 0) invincible = false;
        if (berriesFlashTicks > 0) berriesFlashTicks--;

        // Freeze: pauses movement but all timers keep running
        if (freeze) { if (--freezeTicks <= 0) freeze = false; return; }

        // This comes after the freeze return, so segments a bomb removed stay in the buffer
        // through frozen ticks until polled or until the next move.
        removedSegs.clear();

        // Living walls
        if (livingWalls && ++wallTick >= WALL_MOVE_INTERVAL) {
            // Walls move on every fourth tick that is not frozen; after they move, a wall on any
            // body cell ends the round unless invincible.
            wallTick = 0; tickMovingWalls();
            if (!invincible) {
                for (int[] seg : snake) {
                    if (isMovingWall(seg[0], seg[1])) {
                        deathFromMovingWall = true;
                        state = GameState.GAME_OVER; return;
                    }
                }
            }
        }

        // The queued turn only takes effect here, once per move.
        direction = nextDirection;
        int[] head = snake.getFirst();
        // Adding gridW before the modulo keeps the result non-negative: a step of -1 from x=0 on a
        // 20-wide grid gives (0 - 1 + 20) % 20 = 19.
        int nx = (head[0] + direction.dx + level.gridW) % level.gridW;
        int ny = (head[1] + direction.dy + level.gridH) % level.gridH;

        // Death checks (skipped while invincible)
        if (!invincible) {
            // The target cell is checked against static walls, moving walls and the survival zone;
            // isMovingWall is asked again so the cause can be recorded.
            if (level.isWall(nx, ny) || isMovingWall(nx, ny) || inSurvivalWall(nx, ny)) {
                if (isMovingWall(nx, ny)) deathFromMovingWall = true;
                state = GameState.GAME_OVER; return;
            }
            // The scan covers the whole current body, including the tail cell, which has not yet
            // been removed at this point.
            for (int[] s : snake) if (s[0] == nx && s[1] == ny) { state = GameState.GAME_OVER; return; }
        }
        // In parasite mode, the player also dies if they hit the opponent's body
        if (!invincible && parasiteMode) {
            // Invincibility also lets the player pass through the AI body.
            for (int[] s : aiSnake) if (s[0] == nx && s[1] == ny) { state = GameState.GAME_OVER; return; }
        }

        // The head is added before the food check; the tail is dropped only when nothing was
        // eaten, so each eat adds one cell.
        snake.addFirst(new int[]{nx, ny});
        cellsTraveled++;

        boolean eaten = false;
        for (int i = 0; i < foods.size(); i++) {
            int[] f = foods.get(i);
            if (nx == f[0] && ny == f[1]) {
                // Removed by the same index from every list to keep them aligned; break stops
                // after one match.
                eatenFoodPos = foods.remove(i);
                lastEatenType = foodTypes.remove(i);
                if (i < foodSpawnTimes.size()) foodSpawnTimes.remove(i);
                // The effect runs after the new head is in place, so BERRIES copies the current
                // tail and BOMB counts the new head in the length.
                applyFoodEffect();
                score++;
                earnedPoints += lastEatenType.points;
                // The eaten cell is now under the head, so isSnake keeps the replacement off it.
                spawnFoodItem();
                eaten = true; break;
            }
        }
        // Dropping the last cell keeps the length the same on a move with no food.
        if (!eaten) snake.removeLast();

        // The AI moves after the player, so its collision checks see the player's new head.
        if (parasiteMode) tickAi();
    }

    /**
     * SPEED, INVINCIBLE and FREEZE reset their timers instead of adding to them; NORMAL has no
     * effect beyond points.
     */
    private void applyFoodEffect() {
        switch (lastEatenType) {
            case SPEED -> { speedBoost = true; speedTicks = SPEED_DURATION; }
            case INVINCIBLE -> { invincible = true; invincibleTicks = INVINCIBLE_DURATION; }
            case BERRIES -> {
                int[] tail = snake.getLast();
                // Four copies of the tail cell are stacked; each later move without food drops one
                // copy, so the tail stays still for four moves and the snake grows by four.
                for (int i = 0; i < 4; i++) snake.addLast(new int[]{tail[0], tail[1]});
                // Keeps isBerriesFlash true for 45 ticks.
                berriesFlashTicks = 45;
            }
            case BOMB -> {
                // Removes up to three cells but never leaves fewer than three: a size of 5 after
                // eating removes min(3, 2) = 2, and a size of 3 removes none.
                int toRemove = Math.min(3, snake.size() - 3);
                // Removed cells are saved so pollRemovedSegs can report them.
                for (int i = 0; i < toRemove; i++) { removedSegs.add(snake.getLast()); snake.removeLast(); }
            }
            case FREEZE -> { freeze = true; freezeTicks = FREEZE_DURATION; }
        }
    }

    // ── Survival wall helpers ─────────────────────────────────────────────

    /** Returns true if the cell (x,y) is inside the lethal survival-wall zone. */
    private boolean inSurvivalWall(int x, int y) {
        // The margins count inward from each edge: with gridW 20 and survRight 2, cells x=18 and
        // x=19 are in the zone.
        return x < survLeft || x >= level.gridW - survRight
            || y < survTop  || y >= level.gridH - survBottom;
    }

    /**
     * Updates the survival bounds.
     * Purges foods that are now in the wall zone after the bounds change;
     * on the first activation it also removes foods whose type is not survival-allowed.
     */
    public void setSurvivalBounds(int left, int top, int right, int bottom) {
        // survivalFood is false until the first call, so the type purge runs only once.
        boolean firstActivation = !survivalFood;
        survLeft = left; survTop = top; survRight = right; survBottom = bottom;
        survivalFood = true;
        // Walks backward so removing index i does not shift entries still to be visited;
        // spawnFoodItem appends at the end, past the indices that remain.
        for (int i = foods.size() - 1; i >= 0; i--) {
            int[] f = foods.get(i);
            FoodType ft = foodTypes.get(i);
            boolean badType = firstActivation && !ft.isSurvivalAllowed();
            if (inSurvivalWall(f[0], f[1]) || badType) {
                foods.remove(i); foodTypes.remove(i);
                if (i < foodSpawnTimes.size()) foodSpawnTimes.remove(i);
                // Each purged item is replaced straight away, placed outside the new zone by
                // spawnFoodItem.
                spawnFoodItem();
            }
        }
    }

    // ── Food spawning ─────────────────────────────────────────────────────

    private void spawnFoodItem() {
        // Gathers every cell that is not snake, static wall, food or survival zone, then picks one
        // uniformly at random.
        List<int[]> free = new ArrayList<>();
        for (int x = 0; x < level.gridW; x++)
            for (int y = 0; y < level.gridH; y++)
                if (!isSnake(x, y) && !level.isWall(x, y) && !isFood(x, y) && !inSurvivalWall(x, y))
                    free.add(new int[]{x, y});
        // When the board has no free cell, no food is added and the food count drops.
        if (free.isEmpty()) return;
        foods.add(free.get(rng.nextInt(free.size())));
        // Time Attack and Parasite always spawn NORMAL; regular/survival use weighted random
        var type = (timeAttack || parasiteMode) ? FoodType.NORMAL
                 : survivalFood ? FoodType.randomSurvival(rng)
                 : FoodType.random(rng);
        // The type and time are appended right after the position, so index i matches in all three
        // lists.
        foodTypes.add(type);
        foodSpawnTimes.add(System.currentTimeMillis());
    }

    private boolean isFood(int x, int y) {
        for (int[] f : foods) if (f[0] == x && f[1] == y) return true;
        return false;
    }

    // ── Living walls ──────────────────────────────────────────────────────

    private boolean isMovingWall(int x, int y) {
        for (int[] mw : movingWalls) if (mw[0] == x && mw[1] == y) return true;
        return false;
    }

    private void spawnMovingWalls() {
        int[][] dirs = {{1,0},{-1,0},{0,1},{0,-1}};
        for (int i = 0; i < LIVING_WALL_COUNT; i++) {
            int attempts = 0;
            int x, y;
            do {
                // Makes up to 200 random tries per wall and also avoids the top-left 6×4 block
                // around the start body.
                x = rng.nextInt(level.gridW); y = rng.nextInt(level.gridH);
            } while (++attempts < 200 && (isSnake(x,y) || level.isWall(x,y) || isMovingWall(x,y) || (x<6&&y<4)));
            // A wall that finds no cell within the tries is skipped, so fewer than
            // LIVING_WALL_COUNT walls may exist.
            if (attempts < 200) {
                // Picks one of four axis-aligned directions, so one of dx and dy is always zero.
                int[] d = dirs[rng.nextInt(dirs.length)];
                movingWalls.add(new int[]{x, y, d[0], d[1]});
            }
        }
    }

    private void tickMovingWalls() {
        // Walls move one after another, so the blocking check sees walls already moved this tick.
        for (int[] mw : movingWalls) {
            int nx = mw[0] + mw[2], ny = mw[1] + mw[3];
            // When the next cell is outside the grid or is a static wall, the wall flips that
            // component and stays put on that axis this tick, then moves the other way on later
            // ticks.
            if (nx < 0 || nx >= level.gridW || level.isWall(nx, mw[1])) { mw[2] = -mw[2]; nx = mw[0]; }
            if (ny < 0 || ny >= level.gridH || level.isWall(mw[0], ny)) { mw[3] = -mw[3]; ny = mw[1]; }
            int fnx = nx, fny = ny;
            // When another wall holds the target, this wall waits and keeps its direction.
            boolean blocked = movingWalls.stream().anyMatch(w -> w != mw && w[0]==fnx && w[1]==fny);
            if (!blocked) { mw[0] = nx; mw[1] = ny; }
        }
    }

    // ── Utilities ─────────────────────────────────────────────────────────

    public void setDirection(Direction d) {
        // The opposite check uses direction, the heading of the last move, not the queued turn; a
        // later call before the next move replaces an earlier one.
        if (!d.isOpposite(direction)) nextDirection = d;
    }

    public void togglePause() {
        // GAME_OVER is left unchanged.
        if (state == GameState.RUNNING) state = GameState.PAUSED;
        else if (state == GameState.PAUSED) state = GameState.RUNNING;
    }

    private boolean isSnake(int x, int y) {
        for (int[] s : snake) if (s[0] == x && s[1] == y) return true;
        return false;
    }

    /** Tick interval: shrinks as the score rises → smooth difficulty ramp. Speed boost reduces it. */
    public long getMoveIntervalMs() {
        // The ramp adds up to 120 ms to the level interval and shrinks by 4 ms per item eaten,
        // reaching zero at score 30; Classic at score 10 gives 180 + 80 = 260 ms.
        long ramp = Math.max(0, 120 - score * 4L);
        long base = level.intervalMs + ramp;
        // The boost subtracts 80 ms, with a floor of 50: 260 becomes 180, and Chaos at score 30
        // gives max(50, 20) = 50.
        return speedBoost ? Math.max(50, base - 80) : base;       // speed boost removes 80ms
    }

    // ── AI: parasite / PvP opponent ───────────────────────────────────────

    /** Activates the AI with the given difficulty level and spawns the opponent snake. */
    public void enableParasite(int difficulty) {
        parasiteMode = true;
        aiDifficulty = difficulty;
        // The opponent starts near the bottom right, heading LEFT, with its body to the right of
        // its head; on Classic that is (16,18), (17,18), (18,18).
        int sx = level.gridW - 4, sy = level.gridH - 2;
        aiSnake.add(new int[]{sx,   sy});
        aiSnake.add(new int[]{sx+1, sy});
        aiSnake.add(new int[]{sx+2, sy});
        aiDir = Direction.LEFT;
    }

    private void tickAi() {
        // Stays empty until enableParasite adds cells.
        if (aiSnake.isEmpty()) return;
        // Slower difficulties only move every N ticks of the player's snake
        int interval = (aiDifficulty == 0) ? 3 : (aiDifficulty == 1) ? 2 : 1;
        // With an interval of 2, the AI moves on every second call; with 1 it moves on every call.
        if (++aiTickCount < interval) return;
        aiTickCount = 0;

        // The new direction is chosen before moving, based on where food and obstacles are right
        // now.
        aiDir = chooseAiDir();

        int[] h = aiSnake.getFirst();
        int nx = (h[0] + aiDir.dx + level.gridW) % level.gridW;
        int ny = (h[1] + aiDir.dy + level.gridH) % level.gridH;

        // The round ends when the AI hits a wall, its own body, or the player
        if (level.isWall(nx, ny)) { onAiCrash(); return; }
        // The AI's checks cover static walls and both bodies only, not moving walls or the
        // survival zone.
        for (int[] s : aiSnake) if (s[0] == nx && s[1] == ny) { onAiCrash(); return; }
        // The player's body here already includes the head added this tick.
        for (int[] s : snake)   if (s[0] == nx && s[1] == ny) { onAiCrash(); return; }

        aiSnake.addFirst(new int[]{nx, ny});
        boolean ate = false;
        for (int i = 0; i < foods.size(); i++) {
            int[] f = foods.get(i);
            if (f[0] == nx && f[1] == ny) {
                var ft = foodTypes.get(i);
                // A BOMB eaten by the AI gives no point and no effect; any other type adds one to
                // aiScore.
                if (ft != FoodType.BOMB) aiScore++;
                foods.remove(i); foodTypes.remove(i);
                if (i < foodSpawnTimes.size()) foodSpawnTimes.remove(i);
                // Eating follows the same remove-and-respawn rule as the player, so the lists stay
                // aligned.
                spawnFoodItem(); ate = true; break;
            }
        }
        // Without food, the AI keeps its length.
        if (!ate) aiSnake.removeLast();
    }

    /** Marks that the AI crashed and ends the round. */
    private void onAiCrash() {
        // An AI crash ends the whole round; didAiDie lets the caller tell it apart from a player
        // death.
        aiDiedFirst = true;
        state = GameState.GAME_OVER;
    }

    private Direction chooseAiDir() {
        int[] head = aiSnake.getFirst();
        // Bombs are skipped as targets.
        int[] target = nearestNonBombFood(head);
        // With no target, the directions are tried in Direction.values() order.
        Direction[] order = (target != null) ? preferredDirs(head, target) : Direction.values();
        for (Direction d : order) {
            // Skips a reversal and any step that would crash at once; it only looks one cell
            // ahead.
            if (!d.isOpposite(aiDir) && !aiWouldDie(d)) return d;
        }
        // When every allowed step is fatal, keeping aiDir lets tickAi detect the crash.
        return aiDir; // no safe direction — keep going
    }

    /**
     * Applies the same checks as tickAi's crash tests, for one step in direction d.
     */
    private boolean aiWouldDie(Direction d) {
        int[] h = aiSnake.getFirst();
        int nx = (h[0] + d.dx + level.gridW) % level.gridW;
        int ny = (h[1] + d.dy + level.gridH) % level.gridH;
        if (level.isWall(nx, ny)) return true;
        for (int[] s : aiSnake) if (s[0] == nx && s[1] == ny) return true;
        for (int[] s : snake)   if (s[0] == nx && s[1] == ny) return true;
        return false;
    }

    /**
     * Uses Manhattan distance with wrapping: on a 20-wide grid, x=2 to x=18 counts as min(16, 4) =
     * 4; on a tie the earlier food wins.
     */
    private int[] nearestNonBombFood(int[] from) {
        int[] best = null; int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < foods.size(); i++) {
            if (foodTypes.get(i) == FoodType.BOMB) continue;
            int[] f = foods.get(i);
            int dx = Math.abs(f[0] - from[0]); dx = Math.min(dx, level.gridW - dx);
            int dy = Math.abs(f[1] - from[1]); dy = Math.min(dy, level.gridH - dy);
            int dist = dx + dy;
            if (dist < bestDist) { bestDist = dist; best = f; }
        }
        return best;
    }

    private Direction[] preferredDirs(int[] head, int[] target) {
        int dx = target[0] - head[0], dy = target[1] - head[1];
        // Account for toroidal wrapping — prefer the shorter path
        if (Math.abs(dx) > level.gridW / 2) dx = -Integer.signum(dx) * (level.gridW - Math.abs(dx));
        if (Math.abs(dy) > level.gridH / 2) dy = -Integer.signum(dy) * (level.gridH - Math.abs(dy));
        Direction hP = dx >= 0 ? Direction.RIGHT : Direction.LEFT;
        Direction hA = dx >= 0 ? Direction.LEFT  : Direction.RIGHT;
        Direction vP = dy >= 0 ? Direction.DOWN  : Direction.UP;
        Direction vA = dy >= 0 ? Direction.UP    : Direction.DOWN;
        // The axis with the larger gap goes first, then the other axis toward the target, then
        // that axis away, and the reverse of the first axis last; a tie counts as horizontal.
        return Math.abs(dx) >= Math.abs(dy)
            ? new Direction[]{hP, vP, vA, hA}
            : new Direction[]{vP, hP, hA, vA};
    }

    // ── Getters ───────────────────────────────────────────────────────────

    public LinkedList<int[]>  getSnake()          { return snake; }
    /**
     * These getters return the live internal lists, so changes made through them change the game.
     */
    public List<int[]>        getFoods()          { return foods; }
    public List<FoodType>     getFoodTypes()      { return foodTypes; }
    public List<Long>         getFoodSpawnTimes() { return foodSpawnTimes; }
    public List<int[]>        getMovingWalls()    { return movingWalls; }
    /**
     * Gives the last cell the player ate once, then null until the player eats again; AI eats do
     * not set it.
     */
    public int[]              pollEatenPos()      { int[] p = eatenFoodPos; eatenFoodPos = null; return p; }
    public int                getEatenColor()     { return lastEatenType.color; }
    public GameState          getState()          { return state; }
    public int                getScore()          { return score; }
    public int                getEarnedPoints()   { return earnedPoints; }
    public int                getCellsTraveled()  { return cellsTraveled; }
    public Direction          getDirection()      { return direction; }
    public SnakeLevel         getLevel()          { return level; }
    public boolean            isSpeedBoost()      { return speedBoost; }
    public boolean            isInvincible()      { return invincible; }
    public boolean            isFreeze()          { return freeze; }
    public boolean            isBerriesFlash()    { return berriesFlashTicks > 0; }
    /**
     * Returns a copy and clears the buffer, so each removed segment is reported once.
     */
    public List<int[]>        pollRemovedSegs()   { List<int[]> c = new ArrayList<>(removedSegs); removedSegs.clear(); return c; }
    /**
     * Ends the round from outside without changing score or the death flags.
     */
    public void               forceGameOver()     { state = GameState.GAME_OVER; }
    public boolean            isDeathFromMovingWall() { return deathFromMovingWall; }
    public FoodType           getLastEatenType()      { return lastEatenType; }

    public LinkedList<int[]> getAiSnake()  { return aiSnake; }
    public int               getAiScore()  { return aiScore; }
    public boolean           isParasiteMode() { return parasiteMode; }
    public Direction         getAiDir()    { return aiDir; }
    public boolean           didAiDie()    { return aiDiedFirst; }
}
