/*
 * Runs a snake game inside a client screen: it creates or resumes a SnakeGame for the active mode,
 * advances it on a wall-clock timer while drawing, and paints the field, food, snakes, effects and
 * overlays. method_25426 picks the game from static per-mode save slots, so a game outlives this
 * screen object, and it lays out the grid and side buttons. method_25394 ticks the game once its
 * move interval has passed and turns score changes into animations, sounds, particles and
 * achievements. It records results once on game over and then draws everything in layers. Key
 * presses steer, pause, leave, or restart by re-running method_25426 with forceRestart set, and
 * survival mode's shrinking borders are kept here and pushed into the game through
 * setSurvivalBounds.
 */
package com.galtavan.client.screen;

import com.galtavan.data.AchievementType;
import com.galtavan.data.Lang;
import com.galtavan.data.SnakeConfig;
import com.galtavan.data.SnakeDataManager;
import com.galtavan.game.Direction;
import com.galtavan.game.FoodType;
import com.galtavan.game.GameState;
import com.galtavan.game.SnakeGame;
import com.galtavan.game.SnakeLevel;
import com.galtavan.game.SnakeSkin;

import java.util.ArrayList;

import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_6880;

import org.lwjgl.glfw.GLFW;

public class SnakeGameScreen extends class_437 {

    /**
     * Screen that Esc and the exit button return to. The modes button also receives it, and
     * getParent exposes it.
     */
    private final class_437 parent;
    /**
     * Replaced on each method_25426 call, either by the instance held in a static save slot or by
     * a new game that is also stored in its slot, so state changes made here persist in that slot.
     */
    private SnakeGame   game;
    /**
     * Looked up again on each method_25426 call from the data manager's current skin index, which
     * must be a valid index into SnakeSkin.ALL.
     */
    private SnakeSkin   skin;

    /**
     * Time of the last game tick. A tick runs once the current time minus this reaches
     * getMoveIntervalMs, and the value is held at the current time while paused.
     */
    private long lastTickMs  = 0;
    /**
     * Pixel origin of the field's top-left cell. method_25394 offsets it by the shake amount only
     * while drawing the field layers and restores it afterwards, so particles and popups are
     * spawned from the unshaken origin.
     */
    private int  gridX, gridY;
    /**
     * Whole pixels per cell, at most 20, recomputed from the window size on each method_25426
     * call.
     */
    private int  cellSize;
    /**
     * Guards the game-over bookkeeping in method_25394 so points and records are added once per
     * game. It is reset whenever method_25426 runs.
     */
    private boolean pointsSaved = false;

    /**
     * Set by the R key so that the next method_25426 call ignores every save slot and starts a new
     * game. It is cleared at the end of that call.
     */
    private boolean forceRestart = false;

    // ── Анимация съедания еды ────────────────────────────────────────────────
    private long    eatAnimStart = -1;
    /**
     * Together with eatAnimStart, where -1 means idle, this drives drawEatAnim, which clears the
     * start time again after 350 ms.
     */
    private int[]   eatAnimPos   = null;  // grid-координаты съеденной еды
    /**
     * Only the RGB part is used, because drawEatAnim replaces the alpha with its own fade.
     */
    private int     eatAnimColor = 0xFFFFFFFF;

    // ── Тряска поля ──────────────────────────────────────────────────────────
    private long  shakeStartMs   = -1;
    /**
     * With shakeStartMs at -1 there is no shake. startShake sets all three values, and
     * method_25394 decays the offset over shakeDuration milliseconds.
     */
    private long  shakeDuration  = 0;
    /**
     * Peak pixel offset of the shake before decay.
     */
    private int   shakeStrength  = 0;

    // ── Попап достижения ─────────────────────────────────────────────────────
    private String achPopupText   = null;
    /**
     * A value of -1 hides the popup. tryAch sets both this and the text, and drawAchievementPopup
     * resets it once the display time is over.
     */
    private long   achPopupStart  = -1;
    /**
     * Total life of the popup, including a 250 ms slide-in at the start and a 300 ms fade at the
     * end.
     */
    private static final long ACH_DISPLAY_MS = 3_200;

    // ── Всплывающие числа (+N) ────────────────────────────────────────────────
    private static class ScorePopup {
        float x, y;   // пиксельные координаты центра, которые поднимаются
        /**
         * Points gained, shown as "+N"; the colour's RGB comes from the food type in
         * spawnScorePopup.
         */
        int   score, color;
        /**
         * Spawn time. drawScorePopups removes the popup 900 ms after this.
         */
        long  birth;
    }
    /**
     * Floating "+N" labels, kept in pixel coordinates so that later shakes do not move them.
     */
    private final java.util.List<ScorePopup> scorePopups = new ArrayList<>();

    // ── Иконки еды ───────────────────────────────────────────────────────────
    private static final class_2960[] FOOD_ICONS = {
        class_2960.method_60655("galtavan", "textures/gui/food/food_normal.png"),
        class_2960.method_60655("galtavan", "textures/gui/food/food_speed.png"),
        class_2960.method_60655("galtavan", "textures/gui/food/food_invincible.png"),
        class_2960.method_60655("galtavan", "textures/gui/food/food_berries.png"),
        class_2960.method_60655("galtavan", "textures/gui/food/food_bomb.png"),
        class_2960.method_60655("galtavan", "textures/gui/food/food_freeze.png"),
    };

    // ── Частицы ──────────────────────────────────────────────────────────────
    private static class Particle {
        /**
         * Spawn position in pixels, velocity in pixels per second, life in milliseconds and birth
         * time. The drawn position is computed from these rather than stored per step.
         */
        float x, y, vx, vy; int color; int life; long birth;
    }
    /**
     * Death and shrink particles. drawParticles removes those that have expired.
     */
    private final java.util.List<Particle> particles = new ArrayList<>();
    private final java.util.Random rng = new java.util.Random();

    // ── Достижение: разные виды еды за игру ──────────────────────────────────
    private java.util.EnumSet<FoodType> foodTypesThisGame = java.util.EnumSet.noneOf(FoodType.class);

    // ── Режим дня — сохраняем игру за день ───────────────────────────────────
    static boolean dailyMode = false;
    /**
     * Static, so the daily game survives closing the screen. savedDailyDate holds the epoch day it
     * was created on, and a resume is only allowed on that same day.
     */
    private static SnakeGame savedGameDaily   = null;
    private static long      savedDailyDate   = -1;

    // ── Сохранение игр по режимам ─────────────────────────────────────────────
    // Обычный режим (по уровням)
    private static SnakeGame savedGameNormal  = null;
    /**
     * Level index the normal-mode slot's game was created with. A resume requires it to equal the
     * current level index, and the same rule holds for the other per-level slots below.
     */
    private static int       savedLevelNormal = -1;
    // Тайм-атака
    private static SnakeGame savedGameTime    = null;
    /**
     * Slot and level index for time-attack games.
     */
    private static int       savedLevelTime   = -1;
    // Живые стены
    private static SnakeGame savedGameWalls   = null;
    /**
     * Slot and level index for living-walls games.
     */
    private static int       savedLevelWalls  = -1;
    // Выживание
    private static SnakeGame savedGameSurvival  = null;
    /**
     * Slot and level index for survival games. Survival bounds are saved separately in the
     * savedSurv fields.
     */
    private static int       savedLevelSurvival = -1;
    // Паразит
    private static SnakeGame savedGameParasite      = null;
    /**
     * Start time of the stored parasite game. It is copied back into timeAttackStartMs on resume,
     * so the 60 s limit still counts from the original start, including time spent away from the
     * screen.
     */
    private static long      savedParasiteStartMs   = -1L;

    // ── Параметры режима ─────────────────────────────────────────────────────
    static boolean timeAttackMode  = false;
    /**
     * Static, package-visible mode flags that persist across screen instances. When several are
     * set, method_25426 gives parasite priority, then daily, then survival, living walls and time
     * attack.
     */
    static boolean livingWallsMode = false;
    static boolean survivalMode      = false;
    static boolean parasiteMode      = false;
    /**
     * Passed to enableParasite only when a new parasite game is created.
     */
    static int     parasiteDifficulty = 1;

    // Сохранение текущих границ выживания для возобновления паузы
    private static int savedSurvLeft   = 0, savedSurvTop = 0;
    /**
     * Copies of the live survival bounds, written after each shrink and restored into the instance
     * fields when a survival game is resumed.
     */
    private static int savedSurvRight  = 0, savedSurvBottom = 0;
    /**
     * Written on every shrink, cleared for a fresh game, and read by init on resume.
     */
    private static int savedSurvCycle  = 0, savedSurvTick   = 0;

    // ── Режим выживания — текущие границы ────────────────────────────────────
    private int survivalLeft, survivalTop, survivalRight, survivalBottom;
    private int survivalTickCount;       // тиков с последнего сжатия
    private int survivalShrinkCycle;    // номер цикла (0→1→2→3→...)
    /**
     * Counted in game ticks rather than milliseconds, so the real time between shrinks follows the
     * game's move interval.
     */
    private static final int SURVIVAL_TICKS_PER_SHRINK = 20;  // тиков между сжатиями

    // ── Тайм-атака ───────────────────────────────────────────────────────────
    private long    timeAttackStartMs = 0;  // когда запущен таймер
    /**
     * timeAttackStartMs serves both the time-attack and the parasite 60 s limit.
     */
    private boolean timeOut           = false; // 60 сек истекли

    /**
     * The title text comes from Lang. The parent is only stored here, and all game setup waits for
     * method_25426.
     */
    public SnakeGameScreen(class_437 parent) {
        super(class_2561.method_43470(Lang.get("game.title")));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37067();
        ScreenFade.markEnter();
        SnakeDataManager data = SnakeDataManager.getInstance();
        // The skin index is used directly as an array index.
        skin = SnakeSkin.ALL[data.getCurrentSkin()];

        // Создаём игру (или возобновляем)
        SnakeLevel level;
        // Parasite is tested first, so it wins over the daily flag and the per-level modes, and it
        // always plays the first level.
        if (parasiteMode) {
            level = SnakeLevel.ALL[0];
            // Возобновляем паразит, если GAME_OVER ещё не наступил
            boolean parasiteResume = !forceRestart
                    && savedGameParasite != null
                    && savedGameParasite.getState() != GameState.GAME_OVER;
            // Resuming reuses the same SnakeGame instance. A game that was left running is paused
            // so the player restarts it with Space.
            if (parasiteResume) {
                game = savedGameParasite;
                timeAttackStartMs = savedParasiteStartMs;
                if (game.getState() == GameState.RUNNING) game.togglePause();
            } else {
                // Both mode flags are passed as false; the parasite opponent is switched on
                // afterwards by enableParasite.
                game = new SnakeGame(level, false, false);
                game.enableParasite(parasiteDifficulty);
                foodTypesThisGame.clear();
                // The start time goes into both the live field and the static copy so a later
                // resume keeps the same deadline.
                savedGameParasite = game;
                timeAttackStartMs = System.currentTimeMillis();
                savedParasiteStartMs = timeAttackStartMs;
            }
        } else if (dailyMode) {
            level = SnakeLevel.ALL[0];          // всегда первый уровень
            // Epoch day in the system default time zone. It is both the resume key and the extra
            // argument handed to the daily game's constructor.
            long today = java.time.LocalDate.now().toEpochDay();
            // A saved daily game from an earlier day, a finished one, or a forced restart all lead
            // to a new game for today.
            boolean resumable = savedGameDaily != null
                             && savedDailyDate == today
                             && savedGameDaily.getState() != GameState.GAME_OVER
                             && !forceRestart;
            if (resumable) {
                game = savedGameDaily;
                if (game.getState() == GameState.RUNNING) game.togglePause();
            } else {
                // Unlike the other modes, the constructor here also receives today's epoch day.
                game = new SnakeGame(level, false, false, today);
                savedGameDaily = game;
                savedDailyDate = today;
                foodTypesThisGame.clear();
            }
        } else {
            // The stored level index is used directly as an index into SnakeLevel.ALL.
            int levelIdx = data.getCurrentLevel();
            level = SnakeLevel.ALL[levelIdx];
            // Выбираем нужный слот по режиму
            SnakeGame savedGame   = survivalMode   ? savedGameSurvival
                                  : livingWallsMode ? savedGameWalls
                                  : timeAttackMode  ? savedGameTime
                                                    : savedGameNormal;
            // The slot and its level index are chosen in the same order, survival before living
            // walls before time attack, that the store branch below uses, so both always refer to
            // the same mode.
            int       savedLevel  = survivalMode   ? savedLevelSurvival
                                  : livingWallsMode ? savedLevelWalls
                                  : timeAttackMode  ? savedLevelTime
                                                    : savedLevelNormal;
            // Because the level indices must match, switching level while away starts a new game
            // on the new level even if the old one was unfinished.
            boolean resumable = !forceRestart
                             && savedGame != null
                             && savedGame.getState() != GameState.GAME_OVER
                             && savedLevel == levelIdx;
            if (resumable) {
                game = savedGame;
                // A new screen object starts with zeroed survival fields, so the saved bounds and
                // cycle are copied back and pushed into the game before play resumes.
                if (survivalMode) {
                    survivalLeft = savedSurvLeft; survivalTop    = savedSurvTop;
                    survivalRight = savedSurvRight; survivalBottom = savedSurvBottom;
                    survivalShrinkCycle = savedSurvCycle; survivalTickCount = savedSurvTick;
                    game.setSurvivalBounds(survivalLeft, survivalTop, survivalRight, survivalBottom);
                }
                if (game.getState() == GameState.RUNNING) game.togglePause();
            } else {
                // Only the time-attack and living-walls flags go to the constructor. Survival has
                // no constructor flag and is applied through setSurvivalBounds instead.
                game = new SnakeGame(level, timeAttackMode, livingWallsMode);
                foodTypesThisGame.clear();
                if (survivalMode)        { savedGameSurvival = game; savedLevelSurvival = levelIdx; }
                else if (livingWallsMode){ savedGameWalls    = game; savedLevelWalls    = levelIdx; }
                else if (timeAttackMode) { savedGameTime     = game; savedLevelTime     = levelIdx; }
                else                     { savedGameNormal   = game; savedLevelNormal   = levelIdx; }
                // Zero bounds mean no cells are blocked on any side, so the whole field is open at
                // the start.
                if (survivalMode) {
                    survivalLeft = survivalTop = survivalRight = survivalBottom = 0;
                    survivalShrinkCycle = survivalTickCount = 0;
                    savedSurvLeft = savedSurvTop = savedSurvRight = savedSurvBottom = savedSurvCycle = 0;
                    game.setSurvivalBounds(0, 0, 0, 0);
                }
            }
        }
        // Cleared here so that only the R press that set it forces a new game.
        forceRestart = false;
        // The first tick waits a full move interval from now rather than firing at once.
        lastTickMs      = System.currentTimeMillis();
        // Points are counted again for whichever game is now active.
        pointsSaved     = false;
        timeOut         = false;
        particles.clear();
        // Effects from the previous game are dropped. After this, time attack's start is reset on
        // every call, including resumed games, while parasite keeps the start time set above.
        scorePopups.clear();
        // Только сбрасываем таймер вручную для тайм-атаки обычного режима
        // (для паразита стартовое время установлено выше)
        if (timeAttackMode && !dailyMode)
            timeAttackStartMs = System.currentTimeMillis();

        // Масштаб поля — всегда целочисленный для чёткости
        int usableW = field_22789  - 20 - 76; // 76 — боковые кнопки (66) + зазор
        int usableH = field_22790 - 60;
        // Example: a 854x480 window gives usableW 758 and usableH 420; a 20x15 grid gives min(37,
        // 28) = 28, which the next line caps to 20.
        cellSize = Math.min(usableW / level.gridW, usableH / level.gridH);
        cellSize = Math.min(cellSize, 20);

        // With the example above the field is 400x300 pixels.
        int fieldW = cellSize * level.gridW;
        int fieldH = cellSize * level.gridH;
        // The field is centred in the width left after the 76 px button column and pushed 10 px
        // down below the top bar, giving gridX (854-76-400)/2 = 189 and gridY 90+10 = 100 in the
        // example.
        gridX = (field_22789  - 76 - fieldW) / 2;
        gridY = (field_22790 - fieldH) / 2 + 10;

        // ── Боковые кнопки (справа от поля) ─────────────────────────────
        int sideX   = gridX + fieldW + 10;   // правее поля с зазором 10px
        int btnW    = 66;
        int btnH    = 18;
        int spacing = btnH + 4;
        // Центрируем блок кнопок по вертикали на высоте поля
        int totalH  = 5 * spacing - 4;        // 5 кнопок
        // With spacing 22 the five buttons span 106 px, so a 300 px field at gridY 100 puts the
        // first button at 100 + 97 = 197.
        int sideY   = gridY + (fieldH - totalH) / 2;

        // The buttons are tinted with the snake head colour of the current skin.
        int accent = skin.headColor;
        // The shop, settings and stats screens receive this screen as their parent.
        method_37063(new SnakeButton(sideX, sideY + spacing * 0, btnW, btnH,
                class_2561.method_43470(Lang.get("btn.shop")), b -> ScreenFade.go(new SnakeShopScreen(this)), accent));
        method_37063(new SnakeButton(sideX, sideY + spacing * 1, btnW, btnH,
                class_2561.method_43470(Lang.get("btn.settings")), b -> ScreenFade.go(new SnakeConfigScreen(this)), accent));
        method_37063(new SnakeButton(sideX, sideY + spacing * 2, btnW, btnH,
                class_2561.method_43470(Lang.get("btn.stats")), b -> ScreenFade.go(new SnakeStatsScreen(this)), accent));
        // The modes screen receives this screen's own parent rather than this screen.
        method_37063(new SnakeButton(sideX, sideY + spacing * 3, btnW, btnH,
                class_2561.method_43470(Lang.get("btn.modes")), b -> ScreenFade.go(new SnakeModeScreen(parent)), accent));
        method_37063(new SnakeButton(sideX, sideY + spacing * 4, btnW, btnH,
                class_2561.method_43470(Lang.get("btn.exit")),  b -> ScreenFade.go(parent), accent));
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // A single timestamp is used for the whole call, so ticking, timers, animations and fades
        // all agree on the time.
        long t = System.currentTimeMillis();

        // Тик игры
        if (game.getState() == GameState.RUNNING) {
            // Лимит времени (тайм-атака и паразит)
            if ((timeAttackMode || parasiteMode) && (t - timeAttackStartMs) >= 60_000) {
                // The limit applies to both time attack and parasite. It is measured in wall-clock
                // time from timeAttackStartMs, so time spent paused also counts.
                timeOut = true;
                game.forceGameOver();
            }

            // At most one tick runs per call. lastTickMs is set to the current time rather than
            // advanced by the interval, so any surplus time is dropped.
            if (t - lastTickMs >= game.getMoveIntervalMs()) {
                // A change in score is what triggers all of the eating effects below.
                int prevScore = game.getScore();
                game.tick();
                if (game.getScore() != prevScore) {
                    FoodType ft = game.getLastEatenType();
                    // Effects fire only when the game also reports the cell that was eaten; a
                    // score change without such a cell shows nothing.
                    int[] eaten = game.pollEatenPos();
                    if (eaten != null) {
                        // Records the food type for the COLLECTOR check at game over.
                        foodTypesThisGame.add(ft);
                        eatAnimStart = t;
                        eatAnimPos   = eaten;
                        eatAnimColor = game.getEatenColor();
                        playFoodSound(ft);
                        // Всплывающее число очков
                        int gained = game.getScore() - prevScore;
                        // A popup appears only for a positive difference.
                        if (gained > 0) spawnScorePopup(eaten, gained, ft, t);
                        // The bomb counter and its achievement are handled at the moment of eating
                        // rather than waiting for game over.
                        if (ft == FoodType.BOMB) {
                            SnakeDataManager.getInstance().addBombEaten();
                            tryAch(SnakeDataManager.getInstance(),
                                   AchievementType.BOMB_EATER, true);
                        }
                    }
                }
                // Частицы сжатия
                boolean anyRemoved = false;
                // Each removed segment bursts into orange particles, and any removal in this tick
                // adds a light shake.
                for (int[] seg : game.pollRemovedSegs()) { spawnShrinkParticle(seg, t); anyRemoved = true; }
                if (anyRemoved) startShake(3, 250, t);
                // Выживание: автоматическое сжатие стен
                if (survivalMode && game.getState() == GameState.RUNNING) {
                    // The counter only advances while the game is still running after the tick, so
                    // the tick that ends the game does not count.
                    survivalTickCount++;
                    // Every 20 counted ticks one side moves in by one cell, in the order kept by
                    // shrinkSurvivalWall.
                    if (survivalTickCount >= SURVIVAL_TICKS_PER_SHRINK) {
                        survivalTickCount = 0;
                        shrinkSurvivalWall(t);
                    }
                    // Проверка: змейка в запретной зоне → смерть
                    int[] head = game.getSnake().peek();
                    SnakeLevel lv = game.getLevel();
                    // A cell is forbidden when it lies inside a band; with gridW 20 and
                    // survivalRight 2, columns 18 and 19 kill the snake. An empty snake skips the
                    // check.
                    if (head != null &&
                            (head[0] < survivalLeft
                          || head[0] >= lv.gridW - survivalRight
                          || head[1] < survivalTop
                          || head[1] >= lv.gridH - survivalBottom)) {
                        game.forceGameOver();
                    }
                }
                // Only updated when a tick actually ran, so the interval is measured from tick to
                // tick.
                lastTickMs = t;
            }
        } else if (game.getState() == GameState.PAUSED) {
            // Пока на паузе — сдвигаем метку времени,
            // чтобы при возобновлении первый тик не ушёл мгновенно
            lastTickMs = t;
        }

        // Начисляем очки при смерти
        if (game.getState() == GameState.GAME_OVER && !pointsSaved) {
            // Set before any recording so the block runs once even if a later step triggers
            // another call of this method.
            pointsSaved = true;
            SnakeDataManager d = SnakeDataManager.getInstance();
            // Earned points are added in every mode before the mode-specific records.
            d.addPoints(game.getEarnedPoints());
            if (parasiteMode) {
                // The player wins if the AI died, or on timeout with a strictly higher score. A
                // tie or any other ending is recorded as a loss.
                boolean playerWon = game.didAiDie()
                        || (timeOut && game.getScore() > game.getAiScore());
                d.recordParasiteGame(playerWon);
            } else if (dailyMode) {
                d.recordDaily(game.getScore());
                tryAch(d, AchievementType.DAILY, true);
            } else {
                // Every mode except parasite and daily updates the current level's record before
                // its own per-mode statistics.
                d.updateLevelRecord(d.getCurrentLevel(), game.getScore());
                if (survivalMode)        d.recordSurvivalGame(game.getScore(), game.getCellsTraveled());
                else if (livingWallsMode) d.recordWallsGame(game.getScore(), game.getCellsTraveled(), game.isDeathFromMovingWall());
                else if (timeAttackMode) d.recordTimeGame(game.getScore(), game.getCellsTraveled());
                else                     d.recordNormalGame(game.getScore(), game.getCellsTraveled());
            }
            // Runs after the records above so that the totals and bests it reads already include
            // this game.
            checkAchievements(d);
            // A timeout gets a softer sound and a shorter, weaker shake than a death.
            if (timeOut) {
                playSound(class_3417.field_17265, 0.9f, 0.5f);
                startShake(3, 400, t);
            } else {
                playSound(class_3417.field_14904, 1.0f, 1.0f);
                startShake(6, 600, t);
            }
            // Particles are spawned from the unshaken grid origin, because the shake offset is
            // only applied further down.
            spawnDeathParticles(t);
        }

        // эффекты
        float invGlow = game.isInvincible()
            ? (float)(Math.sin(t * 0.005) * 0.5 + 0.5) : 0f;
        // Both glows map a sine to the range 0..1 at different speeds; each is 0 while its effect
        // is off, which the draw methods treat as no tint.
        float spdGlow = game.isSpeedBoost()
            ? (float)(Math.sin(t * 0.008) * 0.5 + 0.5) : 0f;

        // Тряска поля
        int shakeX = 0, shakeY = 0;
        if (shakeStartMs >= 0) {
            long elapsed = t - shakeStartMs;
            // Example: strength 6 and duration 600 at 300 ms gives prog 0.5 and amp 6 × (1 - 0.25)
            // = 4.5 px. The sine and cosine run at different rates, so the field wobbles
            // diagonally.
            if (elapsed < shakeDuration) {
                float prog = (float) elapsed / shakeDuration;
                float amp  = shakeStrength * (1f - prog * prog); // квадратичное затухание
                shakeX = (int)(Math.sin(elapsed * 0.085) * amp);
                shakeY = (int)(Math.cos(elapsed * 0.110) * amp);
            } else {
                // Marks the shake as over so startShake accepts any strength again.
                shakeStartMs = -1;
            }
        }

        // Clears the whole screen with the level background before the field is drawn.
        ctx.method_25294(0, 0, field_22789, field_22790, game.getLevel().bgColor);
        // The shake moves only the field layers drawn between here and the restore. The restore
        // must follow before anything reads gridX or gridY as the layout origin.
        gridX += shakeX;
        gridY += shakeY;
        drawField(ctx);
        drawMovingWalls(ctx, t);
        drawFood(ctx, t);
        // The AI snake is drawn under the eat frame and the player's snake, and the survival bands
        // cover both.
        if (parasiteMode) drawAiSnake(ctx);
        drawEatAnim(ctx, t);
        drawSnake(ctx, invGlow, spdGlow);
        drawSurvivalWalls(ctx, t);
        drawParticles(ctx, t);
        gridX -= shakeX;
        gridY -= shakeY;
        // The top bar, timer, effect labels and popups use unshaken coordinates.
        drawTopBar(ctx);
        if (timeAttackMode || parasiteMode) drawTimer(ctx, t);
        drawEffects(ctx, spdGlow, invGlow);
        drawScorePopups(ctx, t);

        // The state overlays are drawn after the field so they dim it; the achievement popup stays
        // on top of them.
        if (game.getState() == GameState.PAUSED)    drawPaused(ctx);
        if (game.getState() == GameState.GAME_OVER) drawGameOver(ctx);
        drawAchievementPopup(ctx, t);

        // The super call draws the added buttons over the game, and ScreenFade draws last.
        super.method_25394(ctx, mx, my, delta);
        ScreenFade.render(ctx, this.field_22787, this.field_22789, this.field_22790);
    }

    // ────────────────────────────────────────────────────────────────────────
    // Эффект съедания — расширяющаяся рамка
    // ────────────────────────────────────────────────────────────────────────
    private void drawEatAnim(class_332 ctx, long t) {
        // Idle when no start time or no cell is set.
        if (eatAnimStart < 0 || eatAnimPos == null) return;
        float progress = (t - eatAnimStart) / 350f;
        // After 350 ms the animation switches itself off.
        if (progress >= 1f) { eatAnimStart = -1; return; }

        // Example: at 175 ms with cellSize 20, progress is 0.5, so expand is 10, alpha is 115, and
        // the shape is 40 px wide, centred on the eaten cell.
        int expand = (int)(progress * cellSize);
        int alpha  = (int)((1f - progress) * 230);
        int color  = (alpha << 24) | (eatAnimColor & 0x00FFFFFF);

        int ax = gridX + eatAnimPos[0] * cellSize;
        int ay = gridY + eatAnimPos[1] * cellSize;
        int s  = cellSize + expand * 2;

        // The side s grows from one cell to three cells as expand reaches cellSize.
        ctx.method_49601(ax - expand, ay - expand, s, s, color);
    }


    // ────────────────────────────────────────────────────────────────────────
    // Частицы
    // ────────────────────────────────────────────────────────────────────────

    private void spawnDeathParticles(long now) {
        // Частицы вылетают из всей змейки
        java.util.LinkedList<int[]> segs = game.getSnake();
        // Counts segments from the head, which is the first element of the list.
        int i = 0;
        for (int[] seg : segs) {
            // Only the first 25 segments emit, so at most 100 particles appear.
            if (i > 24) break;  // не больше 25 сегментов
            float cx = gridX + seg[0] * cellSize + cellSize / 2f;
            float cy = gridY + seg[1] * cellSize + cellSize / 2f;
            // Only the head uses the head colour.
            int c = (i == 0) ? skin.headColor : skin.bodyColor;
            for (int p = 0; p < 4; p++) {
                float angle = rng.nextFloat() * (float)(Math.PI * 2);
                // Speed is 25 to 90 px/s in a uniformly random direction.
                float speed = 25f + rng.nextFloat() * 65f;
                Particle pt = new Particle();
                pt.x = cx; pt.y = cy;
                pt.vx = (float) Math.cos(angle) * speed;
                pt.vy = (float) Math.sin(angle) * speed;
                pt.color = c; pt.birth = now;
                // Life is 400 to 849 ms, since nextInt(450) returns 0 to 449.
                pt.life  = 400 + rng.nextInt(450);
                particles.add(pt);
            }
            i++;
        }
    }

    /**
     * Five orange particles from the centre of the removed cell, at 20 to 70 px/s, each living 300
     * to 599 ms.
     */
    private void spawnShrinkParticle(int[] seg, long now) {
        float cx = gridX + seg[0] * cellSize + cellSize / 2f;
        float cy = gridY + seg[1] * cellSize + cellSize / 2f;
        for (int p = 0; p < 5; p++) {
            float angle = rng.nextFloat() * (float)(Math.PI * 2);
            float speed = 20f + rng.nextFloat() * 50f;
            Particle pt = new Particle();
            pt.x = cx; pt.y = cy;
            pt.vx = (float) Math.cos(angle) * speed;
            pt.vy = (float) Math.sin(angle) * speed;
            pt.color = 0xFFFF8800; pt.birth = now;
            pt.life  = 300 + rng.nextInt(300);
            particles.add(pt);
        }
    }

    private void drawParticles(class_332 ctx, long t) {
        // Expired particles are removed before drawing, so progress stays below 1 and alpha stays
        // positive for those that remain.
        particles.removeIf(p -> (t - p.birth) >= p.life);
        for (Particle p : particles) {
            float elapsed = (t - p.birth) / 1000f;
            float progress = (float)(t - p.birth) / p.life;
            // Straight-line motion from the spawn point with no gravity or drag; elapsed is in
            // seconds to match the velocity units.
            int px = (int)(p.x + p.vx * elapsed);
            int py = (int)(p.y + p.vy * elapsed);
            int alpha = (int)((1f - progress) * 220);
            // The size shrinks from 3 px to 1 px; at progress 0.5 it is (int)(3 × 0.7) = 2.
            int size  = Math.max(1, (int)(3f * (1f - progress * 0.6f)));
            ctx.method_25294(px, py, px + size, py + size, (alpha << 24) | (p.color & 0x00FFFFFF));
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // Поле
    // ────────────────────────────────────────────────────────────────────────

    private void drawField(class_332 ctx) {
        SnakeLevel lv = game.getLevel();
        int fw = cellSize * lv.gridW;
        int fh = cellSize * lv.gridH;

        // Dark backing for the whole field, which food cells reuse as their own backing.
        ctx.method_25294(gridX, gridY, gridX + fw, gridY + fh, 0xFF0D0D0D);

        // Сетка
        for (int x = 0; x <= lv.gridW; x++)
            ctx.method_25294(gridX + x * cellSize, gridY,
                     gridX + x * cellSize + 1, gridY + fh, 0xFF1A1A1A);
        // Both loops run up to gridW and gridH inclusive so that the far edges also get a 1 px
        // line.
        for (int y = 0; y <= lv.gridH; y++)
            ctx.method_25294(gridX, gridY + y * cellSize,
                     gridX + fw, gridY + y * cellSize + 1, 0xFF1A1A1A);

        // Стены
        for (int[] wl : lv.getWalls()) {
            // Each wall cell is drawn in the wall colour with a 1 px inset lightened 15% toward
            // white.
            int wx = gridX + wl[0] * cellSize;
            int wy = gridY + wl[1] * cellSize;
            ctx.method_25294(wx, wy, wx + cellSize, wy + cellSize, lv.wallColor);
            ctx.method_25294(wx+1, wy+1, wx+cellSize-1, wy+cellSize-1,
                blend(lv.wallColor, 0xFFFFFFFF, 0.15f));
        }

        // Рамка поля (цветом цвета головы)
        ctx.method_49601(gridX-1, gridY-1, fw+2, fh+2, skin.headColor & 0xAAFFFFFF);
    }

    // ────────────────────────────────────────────────────────────────────────
    // Еда с pulsing glow
    // ────────────────────────────────────────────────────────────────────────

    private void drawFood(class_332 ctx, long t) {
        // The three lists are parallel: index i gives the position, type and spawn time of the
        // same food.
        java.util.List<int[]>    foods    = game.getFoods();
        java.util.List<FoodType> types    = game.getFoodTypes();
        java.util.List<Long>     birthTimes = game.getFoodSpawnTimes();
        for (int i = 0; i < foods.size(); i++) {
            int[]    f         = foods.get(i);
            FoodType ft        = types.get(i);
            // A food without a spawn time is treated as old and drawn at full size.
            long     age       = i < birthTimes.size() ? t - birthTimes.get(i) : 99999L;
            int      fx        = gridX + f[0] * cellSize;
            int      fy        = gridY + f[1] * cellSize;

            // Ореольный глоу для бонусной еды
            if (ft != FoodType.NORMAL) {
                float glow  = (float)(Math.sin(t * 0.004) * 0.5 + 0.5);
                // Bonus food glows with an alpha between 55 and 185.
                int   alpha = 55 + (int)(glow * 130);
                ctx.method_25294(fx-2, fy-2, fx+cellSize+2, fy+cellSize+2,
                    (alpha << 24) | (ft.color & 0x00FFFFFF));
            }

            float scale = spawnScale(age);
            // Example: with cellSize 20 and scale 0.5, inset is 5 and the icon is 10 px. At scale
            // 1.15 the inset is (int)(-1.5) = -1, so the icon is 22 px and spills 1 px past the
            // cell.
            int   inset = (int)((1f - scale) * cellSize / 2f);
            int   fw    = Math.max(1, cellSize - 2 * inset);

            // Непрозрачный тёмный фон под клеткой
            ctx.method_25294(fx, fy, fx + cellSize, fy + cellSize, 0xFF0D0D0D);

            // Иконка поверх
            if (scale > 0.05f) {
                // FOOD_ICONS is indexed by FoodType ordinal, so the array order must follow the
                // enum's declaration order. The icon is skipped while the scale is nearly zero.
                ctx.method_25290(
                    class_10799.field_56883,
                    FOOD_ICONS[ft.ordinal()],
                    fx + inset, fy + inset,
                    0f, 0f,
                    fw, fw, fw, fw);
            }
        }
    }

    /** Масштаб еды при спавне: 0 → 1.15 (пружина) → 1. */
    private float spawnScale(long ageMs) {
        // Example: at 105 ms, p is 0.3 and the scale is 0.575; at 280 ms, p is 0.8, tail is 0.5
        // and the scale is 1.075. Both branches give 1.15 at p = 0.6, so the curve has no jump.
        if (ageMs >= 350) return 1f;
        float p = ageMs / 350f;
        if (p < 0.6f) {
            return (p / 0.6f) * 1.15f;              // 0 → 1.15
        } else {
            float tail = (p - 0.6f) / 0.4f;
            return 1.15f - tail * 0.15f;            // 1.15 → 1.0
        }
    }


    // ────────────────────────────────────────────────────────────────────────
    // Змейка
    // ────────────────────────────────────────────────────────────────────────

    private void drawSnake(class_332 ctx, float invGlow, float spdGlow) {
        // The head is the first element; the rest follow toward the tail.
        java.util.LinkedList<int[]> segs = game.getSnake();
        boolean isHead = true;
        int idx = 0;
        for (int[] seg : segs) {
            int sx = gridX + seg[0]*cellSize + 1;
            int sy = gridY + seg[1]*cellSize + 1;
            // The snake is drawn 1 px inside each cell, so neighbouring cells keep a visible gap.
            int ew = cellSize - 2;

            if (isHead) {
                int c = skin.headColor;
                // The speed tint is applied after the invincibility tint, so when both are active
                // it ends up on top.
                if (invGlow  > 0) c = blend(c, 0xFFFFD700, invGlow  * 0.8f);
                if (spdGlow  > 0) c = blend(c, 0xFF44FFCC, spdGlow  * 0.65f);
                ctx.method_25294(sx, sy, sx+ew, sy+ew, c);
                drawEyes(ctx, gridX+seg[0]*cellSize, gridY+seg[1]*cellSize);
            } else {
                // Example: index 5 of 10 gives fade 0.5 and a 27.5% blend toward near-black.
                // Because idx is always less than the size, the tail never reaches the full 0.55.
                float fade = (float)idx / segs.size();
                int   c    = blend(skin.bodyColor, 0xFF111111, fade * 0.55f);
                if (invGlow > 0) c = blend(c, 0xFFFFD700, invGlow * 0.5f);
                if (spdGlow > 0) c = blend(c, 0xFF44FFCC, spdGlow * 0.4f);
                // Body segments are inset 1 px further than the head so the head stands out.
                ctx.method_25294(sx+1, sy+1, sx+ew-1, sy+ew-1, c);
            }
            isHead = false;
            idx++;
        }
    }

    /**
     * sx and sy are the cell's raw origin, not the 1 px inset used for the head square.
     */
    private void drawEyes(class_332 ctx, int sx, int sy) {
        Direction d = game.getDirection();
        // Example: cellSize 20 gives 4 px eyes; facing RIGHT they sit at x+14, at y+5 and y+11.
        // The default case covers DOWN and any other direction.
        int es = Math.max(1, cellSize / 5);
        int ex1, ey1, ex2, ey2;
        switch (d) {
            case RIGHT -> { ex1=sx+cellSize-es-2; ey1=sy+cellSize/4;   ex2=sx+cellSize-es-2; ey2=sy+3*cellSize/4-es; }
            case LEFT  -> { ex1=sx+2;             ey1=sy+cellSize/4;   ex2=sx+2;             ey2=sy+3*cellSize/4-es; }
            case UP    -> { ex1=sx+cellSize/4;    ey1=sy+2;            ex2=sx+3*cellSize/4-es;ey2=sy+2;               }
            default    -> { ex1=sx+cellSize/4;    ey1=sy+cellSize-es-2;ex2=sx+3*cellSize/4-es;ey2=sy+cellSize-es-2;   }
        }
        ctx.method_25294(ex1, ey1, ex1+es, ey1+es, skin.eyeColor);
        ctx.method_25294(ex2, ey2, ex2+es, ey2+es, skin.eyeColor);
    }

    // ────────────────────────────────────────────────────────────────────────
    // Верхняя панель + эффекты
    // ────────────────────────────────────────────────────────────────────────

    private void drawTopBar(class_332 ctx) {
        // A 22 px translucent bar; the text rows sit at y 7.
        ctx.method_25294(0, 0, field_22789, 22, 0xCC000000);
        // The first set flag in this order picks the mode tag.
        String modeTag = parasiteMode        ? "  " + Lang.get("game.parasite")
                : dailyMode                  ? "  " + Lang.get("game.daily")
                : survivalMode               ? "  " + Lang.get("game.survival")
                : timeAttackMode             ? "  " + Lang.get("game.timeattack")
                : livingWallsMode            ? "  " + Lang.get("mode.walls") : "";
        // The record shown is the stored one for the data manager's current level index, whichever
        // level is being played.
        int lvRecord = SnakeDataManager.getInstance().getLevelRecord(SnakeDataManager.getInstance().getCurrentLevel());
        String levelLabel = game.getLevel().displayName() + modeTag
                          + "  " + Lang.get("game.lvrecord") + lvRecord;
        ctx.method_27535(field_22793,
            class_2561.method_43470(levelLabel), 5, 7, 0xFFCCCCCC);

        // In the timed modes the centre slot is taken by drawTimer, so the earned points are left
        // out.
        if (!timeAttackMode && !parasiteMode) {
            String earned = Lang.get("game.earned") + game.getEarnedPoints();
            ctx.method_27534(field_22793,
                class_2561.method_43470(earned), field_22789 / 2, 7, 0xFFAAFF66);
        }

        String total = Lang.get("game.total") + SnakeDataManager.getInstance().getTotalPoints();
        // Right-aligned with a 5 px margin using the measured text width.
        ctx.method_27535(field_22793,
            class_2561.method_43470(total), field_22789 - field_22793.method_1727(total) - 5, 7, 0xFFFFDD44);
    }

    private void drawMovingWalls(class_332 ctx, long t) {
        java.util.List<int[]> mw = game.getMovingWalls();
        // Nothing is drawn when the game has no moving walls.
        if (mw.isEmpty()) return;
        float pulse = (float)(Math.sin(t * 0.006) * 0.5 + 0.5);
        // Pulses between orange-red and yellow, with a 25% lighter inset like the static walls.
        int color = blend(0xFFFF4400, 0xFFFFDD00, pulse);
        int light = blend(color, 0xFFFFFFFF, 0.25f);
        for (int[] w : mw) {
            int wx = gridX + w[0] * cellSize;
            int wy = gridY + w[1] * cellSize;
            ctx.method_25294(wx, wy, wx + cellSize, wy + cellSize, color);
            ctx.method_25294(wx+1, wy+1, wx+cellSize-1, wy+cellSize-1, light);
        }
    }

    private void drawTimer(class_332 ctx, long t) {
        long limit = 60_000L;
        // Clamped at zero, and the division floors: 59 999 ms left shows 59s, and a fresh start
        // shows 60s.
        long remaining = Math.max(0, limit - (t - timeAttackStartMs));
        int secs = (int)(remaining / 1000);
        String text = "⏱ " + secs + "s";
        // Red at 10 s or less, amber at 20 s or less, white otherwise.
        int color = secs <= 10 ? 0xFFFF4444 : secs <= 20 ? 0xFFFFAA00 : 0xFFFFFFFF;
        ctx.method_27534(field_22793, class_2561.method_43470(text), field_22789 / 2, 7, color);
    }

    private void drawEffects(class_332 ctx, float spdGlow, float invGlow) {
        // Active effect labels stack 11 px apart starting just below the top bar.
        int ey = 26;
        if (game.isSpeedBoost()) {
            ctx.method_27535(field_22793,
                class_2561.method_43470(Lang.get("game.speed")), 5, ey, 0xFF44FFCC);
            ey += 11;
        }
        if (game.isInvincible()) {
            ctx.method_27535(field_22793,
                class_2561.method_43470(Lang.get("game.invincible")), 5, ey, 0xFFFFD700);
            ey += 11;
        }
        if (game.isBerriesFlash()) {
            ctx.method_27535(field_22793,
                class_2561.method_43470(Lang.get("game.berries")), 5, ey, 0xFFCC44FF);
            ey += 11;
        }
        if (game.isFreeze()) {
            ctx.method_27535(field_22793,
                class_2561.method_43470(Lang.get("game.freeze")), 5, ey, 0xFF4499FF);
        }
        // Нижняя подсказка — обрезаем если не помещается
        String hint = Lang.get("game.hint");
        // The hint is cut only when it is wider than the screen minus 10 px.
        if (field_22793.method_1727(hint) > field_22789 - 10) {
            // сокращаем до помещающихся частей
            String[] parts = hint.split("  \\|  ");
            StringBuilder sb = new StringBuilder();
            for (String p : parts) {
                String candidate = sb.length() == 0 ? p : sb + "  |  " + p;
                if (field_22793.method_1727(candidate) > field_22789 - 10) break;
                sb = new StringBuilder(candidate);
            }
            hint = sb.toString();
        }
        ctx.method_27535(field_22793,
            class_2561.method_43470(hint), 5, field_22790 - 12, 0xFFCCCCCC);
    }

    private void drawPaused(class_332 ctx) {
        // A translucent dark overlay with centred title and hint lines.
        ctx.method_25294(0, 0, field_22789, field_22790, 0x88000000);
        int cx = field_22789 / 2, cy = field_22790 / 2 - 9;
        ctx.method_27534(field_22793,
            class_2561.method_43470(Lang.get("game.paused")), cx, cy, 0xFFFFFFFF);
        ctx.method_27534(field_22793,
            class_2561.method_43470(Lang.get("game.paused.hint")), cx, cy + 14, 0xFF777777);
    }

    private void drawGameOver(class_332 ctx) {
        ctx.method_25294(0, 0, field_22789, field_22790, 0xBB000000);
        int cx = field_22789 / 2, cy = field_22790 / 2 - 18;

        // A timeout gets its own title and amber colour instead of the red game-over title.
        String title = timeOut ? Lang.get("game.timeout") : Lang.get("game.over");
        int titleColor = timeOut ? 0xFFFFAA00 : 0xFFFF4444;

        ctx.method_27534(field_22793, class_2561.method_43470(title),
            cx, cy, titleColor);
        ctx.method_27534(field_22793,
            class_2561.method_43470(Lang.get("game.score") + game.getScore()),
            cx, cy + 14, 0xFFFFFFFF);
        ctx.method_27534(field_22793,
            class_2561.method_43470(Lang.get("game.earned.label") + game.getEarnedPoints() + " ★"),
            cx, cy + 26, 0xFFFFDD44);
        if (parasiteMode) {
            int aiSc = game.getAiScore();
            String res;
            int    resCol;
            // AI died means a win. On timeout a higher score wins, a lower one loses and an equal
            // one is a tie. Any other ending counts as a loss.
            if (game.didAiDie())                             { res = Lang.get("game.par.win");  resCol = 0xFF44FF44; }
            else if (timeOut && game.getScore() > aiSc)      { res = Lang.get("game.par.win");  resCol = 0xFF44FF44; }
            else if (timeOut && game.getScore() < aiSc)      { res = Lang.get("game.par.lose"); resCol = 0xFFFF4444; }
            else if (timeOut)                                { res = Lang.get("game.par.tie");  resCol = 0xFFFFAA00; }
            else                                             { res = Lang.get("game.par.lose"); resCol = 0xFFFF4444; }
            ctx.method_27534(field_22793, class_2561.method_43470(res),
                cx, cy + 38, resCol);
            ctx.method_27534(field_22793,
                class_2561.method_43470(Lang.get("game.par.you") + game.getScore() + "  |  "
                           + Lang.get("game.par.ai")  + aiSc),
                cx, cy + 50, 0xFFAAAAAA);
            ctx.method_27534(field_22793,
                class_2561.method_43470(Lang.get("game.restart")), cx, cy + 64, 0xFF555555);
        } else if (dailyMode) {
            int best = SnakeDataManager.getInstance().getDailyBest();
            ctx.method_27534(field_22793,
                class_2561.method_43470(Lang.get("mode.dbest") + best), cx, cy + 38, 0xFF88CCFF);
            ctx.method_27534(field_22793,
                class_2561.method_43470(Lang.get("game.restart")), cx, cy + 52, 0xFF555555);
        } else if (timeAttackMode) {
            // Time attack shows the stored time-attack high score under the result.
            int best = SnakeDataManager.getInstance().getTimeAttackHighScore();
            ctx.method_27534(field_22793,
                class_2561.method_43470(Lang.get("stats.tarecord") + best), cx, cy + 38, 0xFF88AAFF);
            ctx.method_27534(field_22793,
                class_2561.method_43470(Lang.get("game.restart")), cx, cy + 52, 0xFF555555);
        } else {
            // Survival, living walls and normal mode show only the restart hint.
            ctx.method_27534(field_22793,
                class_2561.method_43470(Lang.get("game.restart")), cx, cy + 52, 0xFF555555);
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // Управление
    // ────────────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Handled before the state check, so R restarts in any state, including game over. It
        // re-runs method_25426 with forceRestart so no save slot is resumed.
        if (key == GLFW.GLFW_KEY_R) {
            forceRestart = true;
            method_25426();
            return true;
        }
        // G opens the shop in any state, with this screen as its parent.
        if (key == GLFW.GLFW_KEY_G) {
            ScreenFade.go(new SnakeShopScreen(this));
            return true;
        }
        GameState state = game.getState();

        // Direction keys act only while running; setDirection decides which turns are allowed.
        if (state == GameState.RUNNING) {
            switch (key) {
                case GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_UP    -> { game.setDirection(Direction.UP);    return true; }
                case GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_DOWN  -> { game.setDirection(Direction.DOWN);  return true; }
                case GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_LEFT  -> { game.setDirection(Direction.LEFT);  return true; }
                case GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_RIGHT -> { game.setDirection(Direction.RIGHT); return true; }
                case GLFW.GLFW_KEY_SPACE -> { game.togglePause(); return true; }
                case GLFW.GLFW_KEY_ESCAPE -> { ScreenFade.go(parent); return true; }
            }
        } else if (state == GameState.PAUSED) {
            // Space toggles back to running. While paused, only Space and Esc are handled here.
            if (key == GLFW.GLFW_KEY_SPACE)  { game.togglePause();  return true; }
            if (key == GLFW.GLFW_KEY_ESCAPE)  { ScreenFade.go(parent);    return true; }
        } else if (state == GameState.GAME_OVER) {
            // Esc — уход; R — рестарт (обрабатывается выше); начисление уже идёт в render()
            if (key == GLFW.GLFW_KEY_ESCAPE) { ScreenFade.go(parent); return true; }
        }
        // Keys not handled above fall through to the superclass.
        return super.method_25404(key, scan, mods);
    }

    @Override public boolean method_25422() { return false; }
    /**
     * Exposes the screen this one returns to.
     */
    public class_437 getParent() { return parent; }

    // ────────────────────────────────────────────────────────────────────────
    // Выживание — зоны ограничения
    // ────────────────────────────────────────────────────────────────────────

    private void drawSurvivalWalls(class_332 ctx, long t) {
        // Only survival mode has bands to draw.
        if (!survivalMode) return;
        SnakeLevel lv = game.getLevel();
        int fw = lv.gridW * cellSize;
        int fh = lv.gridH * cellSize;

        // Пульсирующий красно-оранжевый для запретных зон
        float pulse = (float)(Math.sin(t * 0.006) * 0.5 + 0.5);
        // The band colour pulses between red and orange.
        int wallColor = blend(0xBBFF2200, 0xBBFFAA00, pulse);

        // Each nonzero bound covers that many cells from its edge across the full length of the
        // field.
        if (survivalLeft   > 0)
            ctx.method_25294(gridX, gridY, gridX + survivalLeft * cellSize, gridY + fh, wallColor);
        if (survivalTop    > 0)
            ctx.method_25294(gridX, gridY, gridX + fw, gridY + survivalTop * cellSize, wallColor);
        if (survivalRight  > 0)
            ctx.method_25294(gridX + fw - survivalRight * cellSize, gridY,
                     gridX + fw, gridY + fh, wallColor);
        if (survivalBottom > 0)
            ctx.method_25294(gridX, gridY + fh - survivalBottom * cellSize,
                     gridX + fw, gridY + fh, wallColor);

        // Мигаем полем, если голова близко к запретной зоне
        int[] head = game.getSnake().peek();
        if (head != null) {
            // Расстояние до ближайшей стены
            int margin = Math.min(head[0] - survivalLeft,
                         Math.min(lv.gridW - survivalRight - 1 - head[0],
                         Math.min(head[1] - survivalTop,
                                  lv.gridH - survivalBottom - 1 - head[1])));
            // Within two cells of a band, and only while running, the whole field flashes.
            if (margin <= 2 && game.getState() == GameState.RUNNING) {
                // Пульсирующий красный — опасность
                float flash = (float)(Math.sin(t * 0.02) * 0.5 + 0.5);
                // A red overlay whose alpha varies from 0 to 40.
                int red = (int)(flash * 40);
                ctx.method_25294(gridX, gridY, gridX + fw, gridY + fh,
                    (red << 24) | 0xFF2200);
            }
        }
    }

    /** Сжимает поле с одной из сторон (по кругу: лево→верх→право→низ→лево→...). */
    private void shrinkSurvivalWall(long now) {
        // Sides are taken in the order left, top, right, bottom by cycle modulo 4.
        SnakeLevel lv = game.getLevel();
        // Защита: не сжимать если осталось меньше 4 клеток
        int maxShrink = (Math.min(lv.gridW, lv.gridH) - 4) / 2;
        switch (survivalShrinkCycle % 4) {
            case 0 -> { if (survivalLeft   < maxShrink) survivalLeft++;   }
            case 1 -> { if (survivalTop    < maxShrink) survivalTop++;    }
            case 2 -> { if (survivalRight  < maxShrink) survivalRight++;  }
            case 3 -> { if (survivalBottom < maxShrink) survivalBottom++; }
        }
        // The cycle advances even when the chosen side is already at its cap, so later cycles
        // still count toward the record.
        survivalShrinkCycle++;
        // Сохраняем макс. цикл для рекорда
        SnakeDataManager.getInstance()
            .updateMaxSurvivalCycle(survivalShrinkCycle);
        // The game receives the new bounds before they are saved for a later resume.
        game.setSurvivalBounds(survivalLeft, survivalTop, survivalRight, survivalBottom);
        // Сохраняем границы для возобновления после паузы
        savedSurvLeft = survivalLeft; savedSurvTop    = survivalTop;
        savedSurvRight = survivalRight; savedSurvBottom = survivalBottom;
        savedSurvCycle = survivalShrinkCycle;
        // A light shake marks each shrink.
        startShake(2, 200, now);
    }

    private void startShake(int strength, long durationMs, long now) {
        // Не перезаписываем более сильную тряску
        if (shakeStartMs >= 0 && (now - shakeStartMs) < shakeDuration && strength <= shakeStrength) return;
        shakeStartMs  = now;
        shakeStrength = strength;
        shakeDuration = durationMs;
    }

    // ────────────────────────────────────────────────────────────────────────
    // Всплывающие числа очков
    // ────────────────────────────────────────────────────────────────────────

    private void spawnScorePopup(int[] cellPos, int score, FoodType ft, long now) {
        int baseColor;
        switch (ft) {
            case SPEED:      baseColor = 0xFF44FFCC; break; // cyan
            case INVINCIBLE: baseColor = 0xFFFFD700; break; // gold
            case BERRIES:    baseColor = 0xFFCC44FF; break; // purple
            case BOMB:       baseColor = 0xFFFF8800; break; // orange
            case FREEZE:     baseColor = 0xFF4499FF; break; // blue
            default:         baseColor = 0xFF88FF55; break; // light green
        }
        ScorePopup sp = new ScorePopup();
        // The label starts horizontally centred on the cell at its top edge and rises from there.
        sp.x     = gridX + cellPos[0] * cellSize + cellSize / 2f;
        sp.y     = gridY + cellPos[1] * cellSize;
        sp.score = score;
        sp.color = baseColor;
        sp.birth = now;
        scorePopups.add(sp);
    }

    private void drawScorePopups(class_332 ctx, long t) {
        // Labels live 900 ms. At 450 ms they have risen 12 px with alpha 110.
        scorePopups.removeIf(s -> (t - s.birth) > 900);
        for (ScorePopup sp : scorePopups) {
            float prog  = (float)(t - sp.birth) / 900f;
            float rise  = prog * 24f;
            int   alpha = (int)((1f - prog) * 220);
            int   color = (alpha << 24) | (sp.color & 0x00FFFFFF);
            String text = "+" + sp.score;
            ctx.method_27534(field_22793, class_2561.method_43470(text),
                (int) sp.x, (int) (sp.y - rise), color);
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // Звуки еды — в зависимости от типа
    // ────────────────────────────────────────────────────────────────────────

    private void playFoodSound(FoodType ft) {
        // The default branch covers NORMAL and any type not listed.
        switch (ft) {
            case SPEED      -> playSound(class_3417.field_14970, 1.0f, 1.4f);
            case INVINCIBLE -> playSound(class_3417.field_14709, 0.6f, 1.0f);
            case BERRIES    -> playSound(class_3417.field_15148, 1.0f, 1.0f);
            case BOMB       -> playSound(class_3417.field_15115, 0.8f, 0.7f);
            case FREEZE     -> playSound(class_3417.field_27853, 1.0f, 1.0f);
            default         -> playSound(class_3417.field_20614, 1.0f, 1.0f);
        }
    }

    private void playSound(class_6880<class_3414> sound, float volume, float pitch) {
        // Delegates to the class_3414 overload with the value from comp_349.
        playSound(sound.comp_349(), volume, pitch);
    }

    private void playSound(class_3414 sound, float volume, float pitch) {
        // Базовая громкость модуля × настройка игрока в конфиге
        float vol = volume * SnakeConfig.getInstance().soundVolume;
        field_22787.method_1483().method_4873(class_1109.method_4757(sound, pitch, vol));
    }

    // ────────────────────────────────────────────────────────────────────────
    // Достижения
    // ────────────────────────────────────────────────────────────────────────

    /** Вызывается ПОСЛЕ дописывания результатов в d — проверяет все условия. */
    private void checkAchievements(SnakeDataManager d) {
        // Each check unlocks only when its condition holds; tryAch ignores achievements that are
        // already unlocked.
        tryAch(d, AchievementType.FIRST_STEP,  d.getTotalGames() >= 1);
        tryAch(d, AchievementType.SNAKE_50,    d.getOverallBest() >= 50);
        tryAch(d, AchievementType.VETERAN,     d.getTotalGames() >= 200);
        tryAch(d, AchievementType.BOMB_EATER,  d.getBombsEaten() >= 1);
        tryAch(d, AchievementType.SURVIVOR,    d.getMaxSurvivalCycle() >= 20);
        tryAch(d, AchievementType.RICH,        d.getTotalPoints() >= 1000);
        // SPEEDY — 10 очков за игру тайм-атаки
        tryAch(d, AchievementType.SPEEDY,      d.getTimeBest() >= 10);
        // COLLECTOR — съеден каждый тип еды хотя бы раз в одной игре
        tryAch(d, AchievementType.COLLECTOR,
               foodTypesThisGame.size() == FoodType.values().length);
        // SHOPPER — 3+ покупки в магазине
        tryAch(d, AchievementType.SHOPPER,     d.getShopPurchases() >= 3);
        // WALL_MASTER — 10 очков в игре с движущимися стенами
        tryAch(d, AchievementType.WALL_MASTER, d.getWallsBest() >= 10);
        // RACER — 500 клеток за одну игру
        tryAch(d, AchievementType.RACER,       game.getCellsTraveled() >= 500);
    }

    private void tryAch(SnakeDataManager d, AchievementType type, boolean condition) {
        // A popup appears only when tryUnlockAchievement reports a new unlock. A second unlock in
        // the same game over replaces the text and restarts the timer.
        if (condition && d.tryUnlockAchievement(type)) {
            achPopupText  = type.icon + "  " + type.displayName();
            achPopupStart = System.currentTimeMillis();
        }
    }

    private void drawAchievementPopup(class_332 ctx, long t) {
        if (achPopupStart < 0) return;
        long elapsed = t - achPopupStart;
        // Hides the popup and resets the start once the display time has passed.
        if (elapsed > ACH_DISPLAY_MS) { achPopupStart = -1; return; }

        String text = "★ " + achPopupText;
        int tw = field_22793.method_1727(text);
        int padX = 8, padY = 4;
        // Box height is 16 px: 8 for the text line plus 4 px padding above and below.
        int bW = tw + padX * 2, bH = 8 + padY * 2;

        // Slide-in справа
        int bX; int alpha;
        // Slides in from the right edge over 250 ms, rests 10 px from the edge until 2 900 ms,
        // then fades over the last 300 ms; at 3 050 ms alpha is 127.
        if (elapsed < 250) {
            float p = elapsed / 250f;
            bX    = field_22789 - (int)(p * (bW + 10));
            alpha = 255;
        } else if (elapsed < ACH_DISPLAY_MS - 300) {
            bX    = field_22789 - bW - 10;
            alpha = 255;
        } else {
            float p = (elapsed - (ACH_DISPLAY_MS - 300)) / 300f;
            bX    = field_22789 - bW - 10;
            alpha = (int)((1f - p) * 255);
        }
        int bY = 30;

        // Division binds tighter than the shift, so the background uses half the alpha shifted
        // into place.
        ctx.method_25294(bX, bY, bX + bW, bY + bH,
            (alpha / 2 << 24) | 0x001A3A1A);
        // Рамка
        ctx.method_49601(bX, bY, bW, bH, (alpha << 24) | 0x0044AA44);

        ctx.method_27535(field_22793, class_2561.method_43470(text),
            bX + padX, bY + padY, (alpha << 24) | 0x00AAFFAA);
    }

    // ────────────────────────────────────────────────────────────────────────
    // Паразит — красный AI-змей
    // ────────────────────────────────────────────────────────────────────────

    private void drawAiSnake(class_332 ctx) {
        // Same layout as the player's snake but with fixed red colours, white eyes and the AI's
        // own direction.
        java.util.LinkedList<int[]> segs = game.getAiSnake();
        if (segs.isEmpty()) return;
        boolean isHead = true; int idx = 0;
        for (int[] seg : segs) {
            int sx = gridX + seg[0] * cellSize + 1;
            int sy = gridY + seg[1] * cellSize + 1;
            int ew = cellSize - 2;
            if (isHead) {
                ctx.method_25294(sx, sy, sx + ew, sy + ew, 0xFFFF3333);
                // Глаза
                int hx = gridX + seg[0] * cellSize, hy = gridY + seg[1] * cellSize;
                int es = Math.max(1, cellSize / 5);
                int ex1, ey1, ex2, ey2;
                switch (game.getAiDir()) {
                    case RIGHT -> { ex1=hx+cellSize-es-2; ey1=hy+cellSize/4;    ex2=hx+cellSize-es-2; ey2=hy+3*cellSize/4-es; }
                    case LEFT  -> { ex1=hx+2;             ey1=hy+cellSize/4;    ex2=hx+2;             ey2=hy+3*cellSize/4-es; }
                    case UP    -> { ex1=hx+cellSize/4;    ey1=hy+2;             ex2=hx+3*cellSize/4-es;ey2=hy+2;               }
                    default    -> { ex1=hx+cellSize/4;    ey1=hy+cellSize-es-2; ex2=hx+3*cellSize/4-es;ey2=hy+cellSize-es-2;   }
                }
                ctx.method_25294(ex1, ey1, ex1+es, ey1+es, 0xFFFFFFFF);
                ctx.method_25294(ex2, ey2, ex2+es, ey2+es, 0xFFFFFFFF);
            } else {
                // The same darkening toward the tail as the player's body, applied to a fixed red.
                int c = blend(0xFFCC2222, 0xFF111111, (float) idx / segs.size() * 0.55f);
                ctx.method_25294(sx + 1, sy + 1, sx + ew - 1, sy + ew - 1, c);
            }
            isHead = false; idx++;
        }
    }

    // ────────────────────────────────────────────────────────────────────────
    // Утилита
    // ────────────────────────────────────────────────────────────────────────

    private static int blend(int c1, int c2, float t) {
        // t is clamped to 0..1. The inputs' alpha is dropped and the result is always opaque; for
        // example, black and white at 0.25 give 63 per channel, 0xFF3F3F3F.
        t = Math.max(0, Math.min(1, t));
        int r = (int)(((c1>>16)&0xFF)*(1-t) + ((c2>>16)&0xFF)*t);
        int g = (int)(((c1>> 8)&0xFF)*(1-t) + ((c2>> 8)&0xFF)*t);
        int b = (int)(( c1     &0xFF)*(1-t) + ( c2     &0xFF)*t);
        return 0xFF000000 | (r<<16) | (g<<8) | b;
    }
}
