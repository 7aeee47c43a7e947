/*
 * Checks what SnakeDataManager and SnakeConfig read back from galtavan_data.json and
 * galtavan_config.json. Every figure survives dropping the data singleton, a file with the older
 * key names fills the normal and time attack figures, and config values out of range are clamped
 * while an unparsable file leaves the defaults and stays as written. Before each test Host.restart
 * deletes both files and drops both singletons, so getInstance reads afresh.
 */
package com.galtavan.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.galtavan.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What galtavan_data.json and galtavan_config.json keep from one run to the next. */
class PersistenceTest {

    private static final Path DATA = FabricLoader.getInstance().getConfigDir().resolve("galtavan_data.json");
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("galtavan_config.json");

    @BeforeEach
    void freshSaves() { Host.restart(); }

    /**
     * All figures go into one string so that one comparison covers them; the last, the daily date,
     * depends on the day and is cut off where it is compared with fixed numbers.
     */
    private static String everything(SnakeDataManager d) {
        return List.of(d.getTotalPoints(), d.getCurrentLevel(), d.getCurrentSkin(), d.isLevelUnlocked(2),
                d.isSkinUnlocked(1), d.getShopPurchases(), d.getNormalGames(), d.getNormalFood(), d.getNormalCells(),
                d.getNormalBest(), d.getTimeGames(), d.getTimeBest(), d.getTimeCells(), d.getWallsGames(),
                d.getWallsBest(), d.getWallsFood(), d.getWallsCells(), d.getWallsDeaths(), d.getSurvivalGames(),
                d.getSurvivalBest(), d.getSurvivalCells(), d.getParasiteGames(), d.getParasiteWins(),
                d.getBombsEaten(), d.getMaxSurvivalCycle(), d.getLevelRecord(2), d.hasAchievement(AchievementType.RICH),
                d.getDailyBest(), d.getDailyTotal(), d.getDailyLastDate()).toString();
    }

    @Test
    void dataWrittenByOneRunIsReadByTheNext() {
        SnakeDataManager d = SnakeDataManager.getInstance();
        // 1000 less 750 for level 2 and 100 for skin 1 leaves the 150 points expected, after 2
        // purchases.
        d.addPoints(1000);
        d.tryUnlockLevel(2, 750);
        d.setCurrentLevel(2);
        d.tryUnlockSkin(1, 100);
        d.setCurrentSkin(1);
        d.recordNormalGame(7, 70);
        d.recordTimeGame(4, 40);
        // The walls food of 3 equals the score, and true adds the one death.
        d.recordWallsGame(3, 30, true);
        d.recordSurvivalGame(2, 20);
        d.recordParasiteGame(true);
        d.addBombEaten();
        d.updateMaxSurvivalCycle(5);
        d.updateLevelRecord(2, 7);
        d.tryUnlockAchievement(AchievementType.RICH);
        d.recordDaily(6);
        String before = everything(d);

        // With the instance cleared, getInstance must build a new manager from the file just
        // written.
        Host.write(SnakeDataManager.class, null, "instance", null);
        SnakeDataManager next = SnakeDataManager.getInstance();
        assertNotSame(d, next);
        assertEquals(before, everything(next));
        assertEquals("[150, 2, 1, true, true, 2, 1, 7, 70, 7, 1, 4, 40, 1, 3, 3, 30, 1, 1, 2, 20, 1, 1, 1, 5, 7, true, 6, 1",
                before.substring(0, before.lastIndexOf(',')));
    }

    @Test
    void olderKeysAreMigrated() throws IOException {
        // The older keys are expected to fill the normal games, food, cells and best, and the time
        // attack best.
        Files.writeString(DATA, "{\"gamesPlayed\": 4, \"totalFoodEaten\": 9, \"totalCells\": 120,"
                + " \"highScore\": 5, \"timeAttackHighScore\": 8}");
        SnakeDataManager d = SnakeDataManager.getInstance();
        assertEquals(List.of(4, 9, 120, 5, 8),
                List.of(d.getNormalGames(), d.getNormalFood(), d.getNormalCells(), d.getNormalBest(), d.getTimeBest()));
    }

    @Test
    void configIsClampedAndABrokenFileLeavesTheDefaults() throws IOException {
        // Out of range, 500 becomes 200, -3 becomes 0, 60 becomes 48 and 2.5 becomes 1.0; the
        // anchor and language are kept.
        Files.writeString(CONFIG, "{\"anchor\": \"TOP_RIGHT\", \"offsetX\": 500, \"offsetY\": -3,"
                + " \"buttonSize\": 60, \"soundVolume\": 2.5, \"language\": \"ru\"}");
        SnakeConfig c = SnakeConfig.getInstance();
        assertEquals(List.of("TOP_RIGHT", 200, 0, 48, 1.0f, "ru"),
                List.of(c.anchor, c.offsetX, c.offsetY, c.buttonSize, c.soundVolume, c.language));

        Host.write(SnakeConfig.class, null, "instance", null);
        // After a file that does not parse, every default comes back and the file is left as it
        // was, not rewritten.
        Files.writeString(CONFIG, "{ broken");
        c = SnakeConfig.getInstance();
        assertEquals(List.of("BOTTOM_LEFT", 12, 12, 30, 1.0f, "en"),
                List.of(c.anchor, c.offsetX, c.offsetY, c.buttonSize, c.soundVolume, c.language));
        assertEquals("{ broken", Files.readString(CONFIG));
    }
}
