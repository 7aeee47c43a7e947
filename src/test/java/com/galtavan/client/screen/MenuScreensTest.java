/*
 * Drives the modes, shop, statistics and achievements screens with Host's clicks, keys and frames,
 * then checks the static mode flags on SnakeGameScreen, the figures held by SnakeDataManager and
 * the strings drawn. Before each test Host.restart deletes the saves and drops the singletons, so
 * every test starts from zero points and no records. The shared title field is the parent for
 * screens opened directly; the shop test instead uses the title screen under a game started by
 * Play.
 */
package com.galtavan.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtavan.Host;
import com.galtavan.data.AchievementType;
import com.galtavan.data.Lang;
import com.galtavan.data.SnakeDataManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.class_437;
import net.minecraft.class_442;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The modes screen, the shop, statistics and achievements, as the mod opens them. */
class MenuScreensTest {

    /**
     * The tests compare this instance by identity with assertSame, to check which screen a game or
     * Back returns to.
     */
    private final class_442 title = new class_442();

    @BeforeAll
    static void start() { Host.start(); }

    @BeforeEach
    void freshSaves() { Host.restart(); }

    private static SnakeDataManager data() { return SnakeDataManager.getInstance(); }

    @Test
    void modesScreenStartsEachModeAndPicksDifficulty() {
        // The buttons in order: four Play, Daily, Parasite; the flags are time, walls, survival, daily, parasite.
        for (int mode = 0; mode < 6; mode++) {
            // Setting all five flags first means each button must clear the flags it does not use,
            // not just set its own.
            SnakeGameScreen.timeAttackMode = SnakeGameScreen.livingWallsMode = SnakeGameScreen.survivalMode
                    = SnakeGameScreen.dailyMode = SnakeGameScreen.parasiteMode = true;
            Host.CLIENT.method_1507(new SnakeModeScreen(title));
            Host.clickOn(Host.screen().widgets.get(mode));
            // The game's parent is the title handed to the modes screen, not the modes screen
            // itself.
            assertSame(title, Host.renderUntilScreen(SnakeGameScreen.class).getParent());
            boolean[] expected = new boolean[5];
            // Button 0 expects every flag false; button k expects only flag k-1, e.g. button 4,
            // Daily, gives false, false, false, true, false.
            if (mode > 0) expected[mode - 1] = true;
            assertEquals(Arrays.toString(expected), Arrays.toString(new boolean[]{SnakeGameScreen.timeAttackMode,
                    SnakeGameScreen.livingWallsMode, SnakeGameScreen.survivalMode, SnakeGameScreen.dailyMode,
                    SnakeGameScreen.parasiteMode}));
        }

        SnakeModeScreen modes = new SnakeModeScreen(title);
        Host.CLIENT.method_1507(modes);
        // The difficulty squares: 11 px, 15 apart from x 255, at y 198, under the Parasite button.
        for (int difficulty : new int[]{0, 2, 1}) {
            // For difficulty 2 the click lands at x 255 + 30 + 5 = 290, inside the square that
            // starts at 285; the order 0, 2, 1 would fail if a click stepped the value instead of
            // setting it.
            Host.click(255 + 15 * difficulty + 5, 203);
            assertEquals(difficulty, SnakeGameScreen.parasiteDifficulty);
        }
        Host.clickOn(Host.widget(Lang.get("btn.achievements")));
        Host.renderUntilScreen(AchievementsScreen.class);
        Host.clickOn(Host.widget(Lang.get("btn.back")));
        // Back must return this same modes screen instance, not a new one.
        assertSame(modes, Host.renderUntilScreen(SnakeModeScreen.class));
        Host.clickOn(Host.widget(Lang.get("mode.shop")));
        Host.renderUntilScreen(SnakeShopScreen.class);
    }

    /** Level cards are 123 x 82, 131 apart from x 20 and 90 apart from y 62. */
    private static void clickLevel(int i) { Host.click(20 + 131 * (i % 3) + 60, 62 + 90 * (i / 3) + 40); }

    /** Skin cards are 71 x 60, 79 apart from x 20, at y 272 less the full scroll of 102. */
    private static void clickSkin(int i) {
        // A large negative amount scrolls the shop fully down, which is the scroll of 102 that
        // clickSkin's y assumes.
        Host.screen().method_25401(0, 0, 0, -10);
        // For skin 1 this clicks x 20 + 79 + 35 = 134 and y 272 - 102 + 30 = 200, inside the card.
        Host.click(20 + 79 * i + 35, 272 - 102 + 30);
    }

    /**
     * The order is points, purchases, current level, current skin, as the expected lists below
     * read.
     */
    private static List<Integer> shopState() {
        SnakeDataManager d = data();
        return List.of(d.getTotalPoints(), d.getShopPurchases(), d.getCurrentLevel(), d.getCurrentSkin());
    }

    @Test
    void shopBuysAndSelectsLevelsAndSkins() {
        // 850 points are enough for level 1 (850 to 350, so it costs 500) and skin 1 (350 to 250,
        // so it costs 100) but not for level 2 at 750.
        data().addPoints(850);
        // Only the parent is kept; Play and Menu in the shop are expected to return to this title
        // screen.
        class_437 parent = Play.start(false, false, false, false, false).getParent();
        Host.key(GLFW.GLFW_KEY_G);
        Host.renderUntilScreen(SnakeShopScreen.class);

        clickLevel(1);
        assertTrue(data().isLevelUnlocked(1));
        // Buying level 1 does not select it: the current level stays 0.
        assertEquals(List.of(350, 1, 0, 0), shopState());
        clickLevel(2);
        // A refused purchase leaves all four figures as they were.
        assertFalse(data().isLevelUnlocked(2), "750 is more than 350");
        assertEquals(List.of(350, 1, 0, 0), shopState());
        // A second click on a card that is already unlocked selects it, which is how the current
        // level becomes 1; the skin card works the same way below.
        clickLevel(1);
        clickSkin(1);
        assertTrue(data().isSkinUnlocked(1));
        assertEquals(List.of(250, 2, 1, 0), shopState());
        clickSkin(1);
        assertEquals(List.of(250, 2, 1, 1), shopState());

        // Play leaves for a new game over the game's own parent; SHOPPER wants three purchases.
        Host.clickOn(Host.widget(Lang.get("btn.play")));
        SnakeGameScreen game = Host.renderUntilScreen(SnakeGameScreen.class);
        assertSame(parent, game.getParent());
        Play.crashIntoTail(Play.game(game));
        // Two purchases and a finished game are not enough for SHOPPER.
        assertFalse(data().hasAchievement(AchievementType.SHOPPER));
        // 250 plus 300 gives 550 to pay for skin 2, which is the third purchase; the achievement
        // is then looked for after the next finished game.
        data().addPoints(300);
        Host.key(GLFW.GLFW_KEY_G);
        Host.renderUntilScreen(SnakeShopScreen.class);
        clickSkin(2);
        assertEquals(3, data().getShopPurchases());
        Host.clickOn(Host.widget(Lang.get("btn.play")));
        Play.crashIntoTail(Play.game(Host.renderUntilScreen(SnakeGameScreen.class)));
        assertTrue(data().hasAchievement(AchievementType.SHOPPER));

        Host.key(GLFW.GLFW_KEY_G);
        Host.renderUntilScreen(SnakeShopScreen.class);
        Host.clickOn(Host.widget(Lang.get("btn.menu")));
        // Menu in the shop goes back to the game's parent, the title screen saved at the start.
        Host.renderUntil("the title screen", () -> Host.screen() == parent);
    }

    @Test
    void statisticsTabsShowEachModesFigures() {
        SnakeDataManager d = data();
        d.recordNormalGame(3, 40);
        d.recordNormalGame(1, 5);
        d.recordTimeGame(7, 20);
        d.recordWallsGame(2, 10, true);
        d.recordSurvivalGame(4, 30);
        d.recordDaily(6);
        d.addPoints(123);
        Host.CLIENT.method_1507(new SnakeStatsScreen(title));
        // The normal figures add up both games: food 3 + 1 = 4, cells 40 + 5 = 45, and the high
        // score is the larger 3; in the walls row the food equals the score of 2, and the true
        // argument counts one death.
        String[][] figures = {
                {"Games played: 2", "Food eaten: 4", "Cells traveled: 45", "High score: 3"},
                {"Games played: 1", "High score: 7", "Cells traveled: 20"},
                {"Games played: 1", "High score: 2", "Food eaten: 2", "Cells traveled: 10", "Deaths from walls: 1"},
                {"Games played: 1", "High score: 4", "Cells traveled: 30"},
                {"Today's best: 6", "Daily games played: 1"}};
        for (int tab = 0; tab < 5; tab++) {
            // Back and Achievements come first, then the five tabs.
            Host.clickOn(Host.screen().widgets.get(2 + tab));
            // A frame is needed after each tab click so that Host.drawn holds what the newly
            // chosen tab draws.
            Host.frame();
            assertTrue(Host.drawn.containsAll(List.of(figures[tab])), tab + ": " + Host.drawn);
            // The total points line appears on every tab, not only on the first.
            assertTrue(Host.drawn.contains("Total points: 123"));
        }
    }

    @Test
    void achievementsMarkTheUnlockedAndCountThem() {
        data().tryUnlockAchievement(AchievementType.FIRST_STEP);
        data().tryUnlockAchievement(AchievementType.VETERAN);
        Host.CLIENT.method_1507(new AchievementsScreen(title));
        Host.frame();
        // Two unlocked out of twelve achievements in all.
        assertTrue(Host.drawn.contains("2 / 12"));
        // One check mark is drawn for each unlocked achievement and none for the others.
        assertEquals(2, Collections.frequency(Host.drawn, "✓"));
    }
}
