/*
 * Keeps every user-facing text as an English/Russian pair under a string key and returns the one
 * matching the global language index. The static block fills the table once when the class is
 * initialized. get looks up a key and indexes the pair with current. load sets current from the
 * saved config, and toggle flips it and writes the choice back through SnakeConfig. Other code
 * that reads current, such as the achievement texts, follows the change on its next call.
 */
package com.galtavan.data;

import java.util.HashMap;
import java.util.Map;

// ──────────────────────────────────────────────────────────────────────────────
// Lang  —  runtime bilingual string system (EN / RU toggle)
// ──────────────────────────────────────────────────────────────────────────────
public class Lang {

    /**
     * Each value is a two-element array, English at index 0 and Russian at index 1, so the array
     * index is exactly the value of current.
     */
    private static final Map<String, String[]> STRINGS = new HashMap<>();

    // 0 = English, 1 = Russian
    public static int current = 0;

    /**
     * Arguments go English then Russian; calling it again with an existing key replaces the
     * earlier pair, since HashMap.put overwrites.
     */
    private static void p(String k, String en, String ru) { STRINGS.put(k, new String[]{en, ru}); }

    static {
        // Game HUD
        p("game.title",      "Snake",                                            "Змейка");
        // Labels ending in a space keep a value appended to them separated, e.g. "Всего: ★ "
        // followed by 120 reads "Всего: ★ 120".
        p("game.earned",     "Game: ★ ",                                        "За игру: ★ ");
        p("game.total",      "Total: ★ ",                                       "Всего: ★ ");
        // The HUD notices keep the same leading marker in both languages, so only the words change
        // when the language is toggled.
        p("game.speed",      ">> Speed!",                                        ">> Ускорение!");
        p("game.invincible", "★ Invincible!",                                    "★ Неуязвимость!");
        p("game.berries",    ">> +5 segments!",                                  ">> +5 сегментов!");
        p("game.bomb",       "-- -3 segments!",                                  "-- -3 сегмента!");
        p("game.freeze",     "** Freeze!",                                       "** Заморозка!");
        // The control hint is a single string per language; WASD, R, G and ESC stay in Latin
        // letters in the Russian version, while the space key is spelled out.
        p("game.hint",
                "WASD/Arrows — move  |  SPACE — pause  |  R — restart  |  G — shop  |  ESC — exit",
                "WASD/Стрелки — движение  |  ПРОБЕЛ — пауза  |  R — рестарт  |  G — магазин  |  ESC — выход");

        // Pause
        p("game.paused",     "── PAUSED ──",                                    "── ПАУЗА ──");
        p("game.paused.hint","SPACE — resume",                                   "ПРОБЕЛ — продолжить");

        // Game Over
        p("game.over",       "── GAME OVER ──",                                 "── ИГРА ОКОНЧЕНА ──");
        p("game.score",      "Score: ",                                          "Счёт: ");
        // Ends with a plus sign instead of a space, so a number placed right after it reads as a
        // gain, e.g. "Earned: +" then 35 gives "Earned: +35".
        p("game.earned.label","Earned: +",                                       "Заработано: +");
        p("game.restart",    "R — restart",                                      "R — рестарт");
        p("game.lvrecord",   "Best: ",                                           "Рекорд: ");

        // Buttons
        p("btn.shop",        "Shop",                                             "Магазин");
        p("btn.pause",       "Pause",                                            "Пауза");
        p("btn.restart",     "Restart",                                          "Рестарт");
        p("btn.settings",    "Settings",                                         "Настройки");
        p("btn.stats",       "Stats",                                            "Статистика");
        p("btn.exit",        "Exit",                                             "Выйти");
        p("btn.menu",        "To menu",                                          "В меню");
        // The arrow symbols are stored inside the strings themselves in both languages.
        p("btn.play",        "▶ Play",                                           "▶ Играть");
        p("btn.back",        "← Back",                                           "← Назад");
        p("btn.modes",       "Modes",                                            "Режимы");
        p("btn.save",        "Save",                                             "Сохранить");
        p("btn.achievements","Achievements",                                      "Достижения");

        // Daily
        p("game.daily",      "DAILY",                                            "ЕЖЕДНЕВНЫЙ");

        // Modes
        p("mode.title",      "SNAKE",                                            "ЗМЕЙКА");
        p("mode.normal",     "▶ Normal",                                         "▶ Обычная");
        p("mode.time",       "⏱ Time Attack",                                    "⏱ На время");
        // mode.record, mode.wbest and mode.sbest hold the same words under separate keys, so one
        // mode's label can be reworded without touching the others.
        p("mode.record",     "Record: ",                                         "Рекорд: ");
        p("mode.best60",     "Best (60s): ",                                     "Лучший (60с): ");
        p("mode.shop",       "Shop",                                             "Магазин");
        p("mode.play",       "Play",                                             "Играть");
        p("mode.walls",      "🧱 Living Walls",                                  "🧱 Живые стены");
        p("mode.wbest",      "Record: ",                                         "Рекорд: ");
        p("mode.survival",   "⚠ Survival",                                       "⚠ Выживание");
        p("mode.sbest",      "Record: ",                                         "Рекорд: ");
        p("mode.daily",      "📅 Daily",                                          "📅 Ежедневный");
        // Unlike the other mode labels, this one refers to today's result rather than an all-time
        // record.
        p("mode.dbest",      "Today: ",                                          "Сегодня: ");
        p("mode.parasite",   "🤖 Parasite",                                      "🤖 Паразит");
        p("mode.parbest",    "Wins: ",                                           "Побед: ");
        p("mode.par.easy",   "Easy",                                             "Лёгко");
        p("mode.par.norm",   "Normal",                                           "Нормально");
        p("mode.par.hard",   "Hard",                                             "Сложно");

        // Time attack
        p("btn.time",        "⏱ Time",                                           "⏱ Время");
        p("game.timeattack", "TIME ATTACK",                                      "РЕЖИМ ВРЕМЕНИ");
        p("game.timeout",    "── TIME'S UP! ──",                                  "── ВРЕМЯ ВЫШЛО! ──");

        // Survival
        p("game.survival",   "SURVIVAL",                                         "ВЫЖИВАНИЕ");

        // Parasite
        p("game.parasite",   "PARASITE",                                         "ПАРАЗИТ");
        // Three result keys cover win, loss and draw; the You/AI prefixes below end with a space
        // for the score that follows.
        p("game.par.win",    "YOU WIN!",                                         "ТЫ ПОБЕДИЛ!");
        p("game.par.lose",   "AI WINS",                                          "ИИ ПОБЕДИЛ");
        p("game.par.tie",    "DRAW!",                                            "НИЧЬЯ!");
        p("game.par.you",    "You: ",                                            "Ты: ");
        p("game.par.ai",     "AI: ",                                             "ИИ: ");

        // Walls
        p("game.walls_in",   "! WALLS CLOSING IN !",                             "! СТЕНЫ НАДВИГАЮТСЯ !");

        // Stats
        p("stats.tarecord",  "Time attack record: ",                             "Рекорд (время): ");
        p("stats.title",     "STATISTICS",                                       "СТАТИСТИКА");
        // The statistics lines are prefixes ending in ": ", each followed by its counter.
        p("stats.daily.best","Today's best: ",                                   "Лучший сегодня: ");
        p("stats.daily.total","Daily games played: ",                            "Сыграно ежедневных: ");
        p("stats.games",     "Games played: ",                                   "Игр сыграно: ");
        p("stats.food",      "Food eaten: ",                                     "Еды съедено: ");
        p("stats.cells",     "Cells traveled: ",                                 "Клеток пройдено: ");
        p("stats.record",    "High score: ",                                     "Рекорд: ");
        p("stats.points",    "Total points: ",                                   "Всего очков: ");
        p("stats.walldeaths","Deaths from walls: ",                              "Смертей от стен: ");

        // Shop
        p("shop.title",      "═══  SHOP  ═══",                                    "═══  МАГАЗИН  ═══");
        // shop.total repeats the text of game.total under its own key, so the shop and game
        // screens can diverge.
        p("shop.total",      "Total: ★ ",                                        "Всего: ★ ");
        p("shop.levels",     "LEVELS",                                           "УРОВНИ");
        p("shop.skins",      "SNAKE SKINS",                                      "СКИНЫ ЗМЕЙКИ");
        p("shop.free",       "Free",                                             "Бесплатно");

        // Config screen
        p("cfg.screen",      "Button Settings",                                  "Настройки кнопки");
        // cfg.screen and cfg.title carry the same words in mixed case and in upper case as
        // separate entries.
        p("cfg.title",       "BUTTON SETTINGS",                                  "НАСТРОЙКИ КНОПКИ");
        p("cfg.position",    "Button position in menu:",                         "Положение кнопки в меню:");
        p("cfg.offset_x",    "Offset X:",                                        "Отступ X:");
        p("cfg.offset_y",    "Offset Y:",                                        "Отступ Y:");
        p("cfg.size",        "Button size:",                                     "Размер кнопки:");
        p("cfg.preview",     "Button preview",                                   "Превью кнопки");
        // cfg.size and cfg.sound are headings ending in a colon, while the _val variants end in ":
        // " for a value appended after them.
        p("cfg.size_val",    "Size: ",                                           "Размер: ");
        p("cfg.sound",       "Sound:",                                           "Звук:");
        p("cfg.sound_val",   "Sound: ",                                          "Звук: ");
        // Anchor keys use two-letter suffixes for the four corners; each arrow sits on the side of
        // the label that points toward its corner.
        p("anchor.TL",       "↖ Top-Left",                                       "↖ Верх-Лево");
        p("anchor.TR",       "Top-Right ↗",                                      "Верх-Право ↗");
        p("anchor.BL",       "↙ Bottom-Left",                                    "↙ Низ-Лево");
        p("anchor.BR",       "Bottom-Right ↘",                                   "Низ-Право ↘");
        p("cfg.language",    "Language:",                                        "Язык:");

        // Skin names
        p("skin.classic",    "Classic",                                          "Классик");
        p("skin.fire",       "Fire",                                             "Огонь");
        p("skin.ice",        "Ice",                                              "Лёд");
        p("skin.gold",       "Gold",                                             "Золото");
        p("skin.shadow",     "Shadow",                                           "Тень");

        // Level names
        p("level.classic",   "Classic",                                          "Классика");
        // level.classic is separate from skin.classic, and the Russian words differ (Классика vs
        // Классик) even though the English is the same.
        p("level.barrier",   "Barrier",                                          "Барьер");
        p("level.cross",     "Cross",                                            "Крест");
        p("level.arena",     "Arena",                                            "Арена");
        p("level.labyrinth", "Labyrinth",                                        "Лабиринт");
        p("level.chaos",     "Chaos",                                            "Хаос");
    }

    /** Returns the string for the current language, or the key itself if unknown. */
    public static String get(String key) {
        // A missing key yields null from the map, which falls through to returning the key itself,
        // so a typo shows on screen as the raw key, e.g. get("btn.shp") returns "btn.shp".
        String[] arr = STRINGS.get(key);
        // current must be 0 or 1: every stored array has exactly two entries, so any other value
        // throws ArrayIndexOutOfBoundsException on a known key. Example: with current = 1,
        // get("btn.shop") returns "Магазин".
        return arr != null ? arr[current] : key;
    }

    /** Load language from SnakeConfig. */
    public static void load() {
        // Only the exact lowercase string "ru" selects Russian; anything else, including a null
        // language, gives English. The first getInstance call also reads the config file.
        current = "ru".equals(SnakeConfig.getInstance().language) ? 1 : 0;
    }

    /** Toggle language and persist. */
    public static void toggle() {
        // Any value other than 0 becomes 0, so the result is always 0 or 1.
        current = (current == 0) ? 1 : 0;
        SnakeConfig cfg = SnakeConfig.getInstance();
        // The config stores the language as "en" or "ru", the same code that load compares
        // against, so the choice survives a restart.
        cfg.language = (current == 0) ? "en" : "ru";
        // Saving right away persists the change; a failed write is only logged inside save, so
        // current stays toggled even when the file is not updated.
        cfg.save();
    }

    /** Short label for the current language. */
    public static String switchLabel() { return current == 0 ? "ENG" : "RUS"; }
}
