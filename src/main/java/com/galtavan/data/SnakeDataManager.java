/*
 * Keeps a single shared record of snake-game statistics, points, unlocks, achievements and
 * per-level bests, and mirrors it to a JSON file in the Fabric config directory. getInstance
 * builds the object on first use and loads the file once. Mutating calls that change state end in
 * save, which rebuilds a key/value map from every field and rewrites the whole file. load reads
 * the file into a generic Gson map and pulls each field out through small helpers that fall back
 * to defaults for missing or non-numeric values, mapping a few older key names onto current
 * fields. Combined totals and bests are derived from the per-mode fields on request rather than
 * stored.
 */
package com.galtavan.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galtavan.GaltaVan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists all snake-mod data to config/galtavan_data.json.
 *
 * Schema:
 * <pre>
 * {
 *   "totalPoints": 0,
 *   "currentLevel": 0,
 *   "currentSkin": 0,
 *   "normalGames": 0, "normalFood": 0, "normalCells": 0, "normalBest": 0,
 *   "timeGames": 0,   "timeBest": 0,   "timeCells": 0,
 *   "wallsGames": 0,  "wallsBest": 0,  "wallsFood": 0, "wallsCells": 0, "wallsDeaths": 0,
 *   "survivalGames": 0, "survivalBest": 0, "survivalCells": 0,
 *   "parasiteGames": 0, "parasiteWins": 0,
 *   "bombsEaten": 0,
 *   "maxSurvivalCycle": 0,
 *   "shopPurchases": 0,
 *   "dailyLastDate": -1, "dailyBest": 0, "dailyTotal": 0,
 *   "achievements": [],
 *   "unlockedLevels": [0],
 *   "unlockedSkins": [0],
 *   "levelRecords": {}
 * }
 * </pre>
 */
public class SnakeDataManager {

    /**
     * Set by the first getInstance call and returned unchanged after that.
     */
    private static SnakeDataManager instance;
    /**
     * Shared by load and save; pretty printing writes the JSON indented across lines.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once, when the class is first initialised, under the loader's config directory.
     */
    private static final Path FILE =
            FabricLoader.getInstance().getConfigDir().resolve("galtavan_data.json");

    // ── Points / unlocks ─────────────────────────────────────────────────────
    private int totalPoints    = 0;
    private int currentLevel   = 0;
    private int currentSkin    = 0;

    // ── Normal mode ───────────────────────────────────────────────────────────
    private int normalGames  = 0;
    private int normalFood   = 0;
    private int normalCells  = 0;
    private int normalBest   = 0;

    // ── Time attack ───────────────────────────────────────────────────────────
    private int timeGames  = 0;
    private int timeBest   = 0;
    private int timeCells  = 0;

    // ── Walls mode ────────────────────────────────────────────────────────────
    private int wallsGames   = 0;
    private int wallsBest    = 0;
    private int wallsFood    = 0;
    private int wallsCells   = 0;
    private int wallsDeaths  = 0;   // deaths by hitting a wall

    // ── Survival mode ─────────────────────────────────────────────────────────
    private int survivalGames  = 0;
    private int survivalBest   = 0;
    private int survivalCells  = 0;

    // ── Parasite ──────────────────────────────────────────────────────────────
    private int parasiteGames = 0;
    private int parasiteWins  = 0;

    // ── Other stats ───────────────────────────────────────────────────────────
    private final Set<String> achievements      = new HashSet<>();
    private int  bombsEaten          = 0;
    private int  maxSurvivalCycle    = 0;    // highest survival cycle ever reached
    private int  shopPurchases       = 0;
    /**
     * Epoch day (days since 1970-01-01) of the last daily run; -1 means none yet and can never
     * equal today's epoch day.
     */
    private long dailyLastDate       = -1;
    /**
     * Meaningful only for the day in dailyLastDate; getDailyBest reports 0 on any other day.
     */
    private int  dailyBest           = 0;
    private int  dailyTotal          = 0;
    /**
     * Level index to best score; an absent key reads as 0.
     */
    private final Map<Integer, Integer> levelRecords = new HashMap<>();

    // ── Unlocks ───────────────────────────────────────────────────────────────
    private final Set<Integer> unlockedLevels = new HashSet<>();
    private final Set<Integer> unlockedSkins  = new HashSet<>();

    /**
     * Seeds index 0 so level 0 and skin 0 start unlocked; load adds to these sets rather than
     * replacing them, so 0 stays present.
     */
    private SnakeDataManager() {
        unlockedLevels.add(0);
        unlockedSkins.add(0);
    }

    /**
     * Lazy creation: the file is read only once, on the call that constructs the instance.
     */
    public static SnakeDataManager getInstance() {
        if (instance == null) {
            instance = new SnakeDataManager();
            instance.load();
        }
        return instance;
    }

    // ── Points ────────────────────────────────────────────────────────────────

    public void addPoints(int pts) { totalPoints += pts; save(); }
    public int  getTotalPoints()   { return totalPoints; }

    // ── Normal ────────────────────────────────────────────────────────────────

    public void recordNormalGame(int score, int cells) {
        // In this mode the score is also added to the food total, so score and food eaten are
        // counted as the same quantity.
        normalGames++; normalFood += score; normalCells += cells;
        if (score > normalBest) normalBest = score;
        save();
    }
    public int getNormalGames() { return normalGames; }
    public int getNormalFood()  { return normalFood; }
    public int getNormalCells() { return normalCells; }
    public int getNormalBest()  { return normalBest; }

    // ── Time attack ───────────────────────────────────────────────────────────

    public void recordTimeGame(int score, int cells) {
        // Unlike normal mode, the score is not added to any food total here; only games, cells and
        // the best score change.
        timeGames++; timeCells += cells;
        if (score > timeBest) timeBest = score;
        save();
    }
    public int getTimeGames()           { return timeGames; }
    public int getTimeBest()            { return timeBest; }
    public int getTimeCells()           { return timeCells; }
    /**
     * Returns the same value as getTimeBest.
     */
    public int getTimeAttackHighScore() { return timeBest; }

    // ── Walls ─────────────────────────────────────────────────────────────────

    /** @param wallKill true if the snake died from hitting a wall */
    public void recordWallsGame(int score, int cells, boolean wallKill) {
        // A game counts once in wallsGames whether or not it ended against a wall; wallKill only
        // adds to wallsDeaths.
        wallsGames++; wallsFood += score; wallsCells += cells;
        if (wallKill) wallsDeaths++;
        if (score > wallsBest) wallsBest = score;
        save();
    }
    public int getWallsGames()  { return wallsGames; }
    public int getWallsBest()   { return wallsBest; }
    public int getWallsFood()   { return wallsFood; }
    public int getWallsCells()  { return wallsCells; }
    public int getWallsDeaths() { return wallsDeaths; }

    // ── Survival ──────────────────────────────────────────────────────────────

    public void recordSurvivalGame(int score, int cells) {
        // Like time attack, survival tracks no food total.
        survivalGames++; survivalCells += cells;
        if (score > survivalBest) survivalBest = score;
        save();
    }
    public int getSurvivalGames() { return survivalGames; }
    public int getSurvivalBest()  { return survivalBest; }
    public int getSurvivalCells() { return survivalCells; }

    // ── Overall ───────────────────────────────────────────────────────────────

    public int getTotalGames() {
        // Only the four scored modes are summed; parasite and daily games are not included.
        return normalGames + timeGames + wallsGames + survivalGames;
    }
    public int getOverallBest() {
        // Nested max over the four mode bests, e.g. 12, 30, 8, 25 gives 30.
        return Math.max(normalBest, Math.max(timeBest, Math.max(wallsBest, survivalBest)));
    }
    /**
     * Same value as getOverallBest.
     */
    public int getHighScore() { return getOverallBest(); }

    // ── Achievements ──────────────────────────────────────────────────────────

    /** Returns true if this is the first time the achievement is unlocked. */
    public boolean tryUnlockAchievement(AchievementType type) {
        // Returns false with no write when already held; otherwise records the name, saves, and
        // returns true.
        if (achievements.contains(type.name())) return false;
        achievements.add(type.name()); save(); return true;
    }

    public boolean hasAchievement(AchievementType type) {
        return achievements.contains(type.name());
    }

    // ── Parasite ──────────────────────────────────────────────────────────────

    public void recordParasiteGame(boolean playerWon) {
        // Every parasite game counts once; wins only when playerWon is true.
        parasiteGames++; if (playerWon) parasiteWins++; save();
    }
    public int getParasiteGames() { return parasiteGames; }
    public int getParasiteWins()  { return parasiteWins; }

    // ── Bombs ─────────────────────────────────────────────────────────────────

    public void addBombEaten() { bombsEaten++; save(); }
    public int  getBombsEaten() { return bombsEaten; }

    // ── Shop ──────────────────────────────────────────────────────────────────

    public int getShopPurchases() { return shopPurchases; }

    // ── Survival cycle ────────────────────────────────────────────────────────

    public void updateMaxSurvivalCycle(int cycle) {
        // Equal or lower cycles change nothing and cause no file write.
        if (cycle > maxSurvivalCycle) { maxSurvivalCycle = cycle; save(); }
    }
    public int getMaxSurvivalCycle() { return maxSurvivalCycle; }

    // ── Daily challenge ───────────────────────────────────────────────────────

    public void recordDaily(int score) {
        // Today's date in the system default time zone, as an epoch day.
        long today = LocalDate.now().toEpochDay();
        // A new day resets the best before comparing, while dailyTotal keeps counting across days.
        // E.g. last day 19000 with best 40, then score 25 on day 19001: best becomes 25, total
        // rises by one.
        if (today != dailyLastDate) { dailyLastDate = today; dailyBest = 0; }
        if (score > dailyBest) dailyBest = score;
        dailyTotal++; save();
    }
    /**
     * Hides a stored best that belongs to an earlier day.
     */
    public int  getDailyBest()     { return LocalDate.now().toEpochDay() == dailyLastDate ? dailyBest : 0; }
    public int  getDailyTotal()    { return dailyTotal; }
    public long getDailyLastDate() { return dailyLastDate; }

    // ── Level records ─────────────────────────────────────────────────────────

    public void updateLevelRecord(int levelIdx, int score) {
        // A missing level reads as 0, so a score of 0 or below never creates an entry.
        int prev = levelRecords.getOrDefault(levelIdx, 0);
        if (score > prev) { levelRecords.put(levelIdx, score); save(); }
    }
    public int getLevelRecord(int levelIdx) { return levelRecords.getOrDefault(levelIdx, 0); }

    // ── Unlock levels / skins ─────────────────────────────────────────────────

    public boolean isLevelUnlocked(int i) { return unlockedLevels.contains(i); }
    public boolean tryUnlockLevel(int i, int cost) {
        // Already unlocked or too few points returns false with nothing charged. E.g. 50 points
        // with cost 30 leaves 20; a cost of 0 unlocks for free and is not counted as a shop
        // purchase.
        if (unlockedLevels.contains(i) || totalPoints < cost) return false;
        totalPoints -= cost; unlockedLevels.add(i);
        if (cost > 0) shopPurchases++;
        save(); return true;
    }
    public int  getCurrentLevel() { return currentLevel; }
    public void setCurrentLevel(int l) { currentLevel = l; save(); }

    public boolean isSkinUnlocked(int i) { return unlockedSkins.contains(i); }
    /**
     * Same rules as tryUnlockLevel, spending from the same totalPoints and counting in the same
     * shopPurchases total.
     */
    public boolean tryUnlockSkin(int i, int cost) {
        if (unlockedSkins.contains(i) || totalPoints < cost) return false;
        totalPoints -= cost; unlockedSkins.add(i);
        if (cost > 0) shopPurchases++;
        save(); return true;
    }
    public int  getCurrentSkin() { return currentSkin; }
    public void setCurrentSkin(int s) { currentSkin = s; save(); }

    // ── Persistence ───────────────────────────────────────────────────────────

    @SuppressWarnings("unchecked")
    private void load() {
        // With no file, the constructor defaults stay in place.
        if (!Files.exists(FILE)) return;
        try {
            // Parsed as a raw map, so Gson yields JSON numbers as Double; hence the Number-based
            // helpers below. An empty file gives null here, and the first num call then throws
            // into the catch.
            Map<String, Object> m = GSON.fromJson(Files.readString(FILE), Map.class);

            totalPoints  = num(m, "totalPoints");
            currentLevel = num(m, "currentLevel");
            currentSkin  = num(m, "currentSkin");

            normalGames = num(m, "normalGames");
            normalFood  = num(m, "normalFood");
            normalCells = num(m, "normalCells");
            normalBest  = num(m, "normalBest");

            timeGames = num(m, "timeGames");
            timeBest  = num(m, "timeBest");
            timeCells = num(m, "timeCells");

            wallsGames  = num(m, "wallsGames");
            wallsBest   = num(m, "wallsBest");
            wallsFood   = num(m, "wallsFood");
            wallsCells  = num(m, "wallsCells");
            wallsDeaths = num(m, "wallsDeaths");

            survivalGames = num(m, "survivalGames");
            survivalBest  = num(m, "survivalBest");
            survivalCells = num(m, "survivalCells");

            // Migrate from the older schema keys
            if (normalGames == 0 && num(m, "gamesPlayed") > 0) {
                normalGames = num(m, "gamesPlayed");
                normalFood  = num(m, "totalFoodEaten");
                normalCells = num(m, "totalCells");
                normalBest  = num(m, "highScore");
            }
            // When the current key is zero or missing, falls back to the older key, which itself
            // defaults to 0.
            if (timeBest == 0) timeBest = num(m, "timeAttackHighScore");

            parasiteGames    = num(m, "parasiteGames");
            parasiteWins     = num(m, "parasiteWins");
            bombsEaten       = num(m, "bombsEaten");
            maxSurvivalCycle = num(m, "maxSurvivalCycle");
            shopPurchases    = num(m, "shopPurchases");

            // The -1 default from numLong matches the "never played" value.
            dailyLastDate = numLong(m, "dailyLastDate");
            dailyBest     = num(m, "dailyBest");
            dailyTotal    = num(m, "dailyTotal");

            // These helpers add into the existing collections, so the seeded 0 entries remain.
            readStringSet(m, "achievements", achievements);
            readSet(m, "unlockedLevels", unlockedLevels);
            readSet(m, "unlockedSkins",  unlockedSkins);
            readIntMap(m, "levelRecords", levelRecords);

        } catch (Exception e) {
            // Any failure ends loading early; fields assigned before it keep their loaded values,
            // and the rest keep defaults.
            GaltaVan.LOGGER.error("[GaltaVan] Load failed", e);
        }
    }

    private void save() {
        // Insertion order is kept, so keys appear in the file in the order written here.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalPoints",  totalPoints);
        m.put("currentLevel", currentLevel);
        m.put("currentSkin",  currentSkin);

        m.put("normalGames", normalGames); m.put("normalFood",  normalFood);
        m.put("normalCells", normalCells); m.put("normalBest",  normalBest);

        m.put("timeGames", timeGames); m.put("timeBest",  timeBest);
        m.put("timeCells", timeCells);

        m.put("wallsGames",  wallsGames);  m.put("wallsBest",   wallsBest);
        m.put("wallsFood",   wallsFood);   m.put("wallsCells",  wallsCells);
        m.put("wallsDeaths", wallsDeaths);

        m.put("survivalGames", survivalGames); m.put("survivalBest",  survivalBest);
        m.put("survivalCells", survivalCells);

        m.put("parasiteGames",    parasiteGames);  m.put("parasiteWins",     parasiteWins);
        m.put("bombsEaten",       bombsEaten);     m.put("maxSurvivalCycle", maxSurvivalCycle);
        m.put("shopPurchases",    shopPurchases);  m.put("dailyLastDate",    dailyLastDate);
        m.put("dailyBest",        dailyBest);      m.put("dailyTotal",       dailyTotal);

        // Sets become lists so they serialise as JSON arrays; HashSet iteration gives no fixed
        // element order.
        m.put("achievements",   new ArrayList<>(achievements));
        m.put("unlockedLevels", new ArrayList<>(unlockedLevels));
        m.put("unlockedSkins",  new ArrayList<>(unlockedSkins));
        // JSON object keys are strings, so level indices are stringified here and parsed back by
        // readIntMap.
        Map<String, Integer> lr = new LinkedHashMap<>();
        levelRecords.forEach((k, v) -> lr.put(String.valueOf(k), v));
        m.put("levelRecords", lr);

        // Rewrites the entire file on every call; a write failure is logged and the in-memory
        // values are kept.
        try { Files.writeString(FILE, GSON.toJson(m)); }
        catch (IOException e) { GaltaVan.LOGGER.error("[GaltaVan] Save failed", e); }
    }

    // ── Gson helpers ──────────────────────────────────────────────────────────

    @SuppressWarnings("unchecked")
    private static int num(Map<String, Object> m, String key) {
        // A missing key or non-number gives 0; intValue truncates the parsed Double, e.g. 12.0
        // becomes 12.
        Object v = m.get(key);
        return v instanceof Number n ? n.intValue() : 0;
    }

    private static long numLong(Map<String, Object> m, String key) {
        Object v = m.get(key);
        // A missing key or non-number gives -1, not 0.
        return v instanceof Number n ? n.longValue() : -1L;
    }

    /**
     * A value that is not a list leaves the set untouched; each element is stored as its toString
     * form.
     */
    @SuppressWarnings("unchecked")
    private static void readStringSet(Map<String, Object> m, String key, Set<String> out) {
        if (m.get(key) instanceof List<?> list)
            list.forEach(v -> out.add(v.toString()));
    }

    /**
     * Each element is cast to Number; a non-numeric element throws ClassCastException, which load
     * catches, skipping everything after it.
     */
    @SuppressWarnings("unchecked")
    private static void readSet(Map<String, Object> m, String key, Set<Integer> out) {
        if (m.get(key) instanceof List<?> list)
            list.forEach(v -> out.add(((Number) v).intValue()));
    }

    /**
     * Keys go back to integers through Integer.parseInt; a non-numeric key throws
     * NumberFormatException, and a non-numeric value fails the cast, both caught by load.
     */
    @SuppressWarnings("unchecked")
    private static void readIntMap(Map<String, Object> m, String key, Map<Integer, Integer> out) {
        if (m.get(key) instanceof Map<?, ?> map)
            map.forEach((k, v) -> out.put(
                Integer.parseInt(k.toString()), ((Number) v).intValue()));
    }
}
