/*
 * Plays each mode through SnakeGameScreen with Play's helpers and checks what each writes to
 * SnakeDataManager, and that a game in one mode adds nothing to the normal-game figures. R
 * replaces the screen's SnakeGame with a new object, so each test reads the game again after
 * pressing it. Private screen and game state (game, survivalLeft, aiDifficulty, timeAttackStartMs)
 * is read and set through Host.read and Host.write.
 */
package com.galtavan.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtavan.Host;
import com.galtavan.data.AchievementType;
import com.galtavan.data.SnakeDataManager;
import com.galtavan.game.FoodType;
import com.galtavan.game.GameState;
import com.galtavan.game.SnakeGame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Each mode as the modes screen starts it: its flags, then the game screen's init, keys and frames. */
class SnakeGameScreenTest {

    @BeforeAll
    static void start() { Host.start(); }

    @BeforeEach
    void freshSaves() { Host.restart(); }

    private static SnakeDataManager data() { return SnakeDataManager.getInstance(); }

    @Test
    void normalGameIsRecordedThenRestartsAndPauses() {
        SnakeGameScreen screen = Play.start(false, false, false, false, false);
        SnakeGame g = Play.game(screen);
        Play.crashIntoTail(g);
        SnakeDataManager d = data();
        // One food and a crash give one game, one food, a best and a level 0 record of 1, and
        // NORMAL's points as the total.
        assertEquals(List.of(1, 1, g.getCellsTraveled(), 1, 1, FoodType.NORMAL.points),
                List.of(d.getNormalGames(), d.getNormalFood(), d.getNormalCells(), d.getNormalBest(),
                        d.getLevelRecord(0), d.getTotalPoints()));
        assertTrue(d.hasAchievement(AchievementType.FIRST_STEP));
        assertEquals(0, d.getTimeGames() + d.getWallsGames() + d.getSurvivalGames());

        Host.key(GLFW.GLFW_KEY_R);
        SnakeGame fresh = Play.game(screen);
        assertNotSame(g, fresh);
        assertEquals(0, fresh.getScore());
        // The first Space pauses; the second resumes, and the single step that follows counts one
        // cell.
        Host.key(GLFW.GLFW_KEY_SPACE);
        assertEquals(GameState.PAUSED, fresh.getState());
        Host.key(GLFW.GLFW_KEY_SPACE);
        Play.step(fresh);
        assertEquals(1, fresh.getCellsTraveled());
    }

    @Test
    void timeAttackHasThreeNormalFoodsAndRecordsItsOwn() {
        SnakeGame g = Play.game(Play.start(true, false, false, false, false));
        // Time attack starts with three foods, all NORMAL.
        assertEquals(List.of(FoodType.NORMAL, FoodType.NORMAL, FoodType.NORMAL), g.getFoodTypes());
        Play.crashIntoTail(g);
        assertEquals(List.of(1, 1, g.getCellsTraveled(), 0),
                List.of(data().getTimeGames(), data().getTimeBest(), data().getTimeCells(), data().getNormalGames()));
    }

    @Test
    void livingWallsMoveAndADeathIsRecorded() {
        SnakeGame g = Play.game(Play.start(false, true, false, false, false));
        assertEquals(5, g.getMovingWalls().size());
        // Parking the food keeps the snake from eating or turning towards anything while the wall
        // closes in.
        Play.parkFood(g);
        int[] wall = g.getMovingWalls().get(0);
        // The first wall is moved to (5,1), into the snake's path along its starting row; the game
        // ends by it without any key.
        wall[0] = 5;
        wall[1] = 1;
        Host.renderUntil("game over", () -> g.getState() == GameState.GAME_OVER);
        assertEquals(List.of(1, 1, 0), List.of(data().getWallsGames(), data().getWallsDeaths(), data().getNormalGames()));
    }

    @Test
    void survivalWallsCloseInOnTheSnake() {
        SnakeGameScreen screen = Play.start(false, false, true, false, false);
        SnakeGame g = Play.game(screen);
        assertTrue(g.getFoodTypes().stream().allMatch(FoodType::isSurvivalAllowed));
        // On 20 columns, heading right from x 3, the head wraps to x 0 at the 17th step.
        Host.renderUntil("the head at x 0", () -> g.getSnake().getFirst()[0] == 0);
        Host.key(GLFW.GLFW_KEY_S);
        // The 20th step closes the left column, where the head is.
        Host.renderUntil("game over", () -> g.getState() == GameState.GAME_OVER);
        assertEquals(20, g.getCellsTraveled());
        // Food in the closed left column has been moved inside the open bounds.
        assertTrue(g.getFoods().stream().allMatch(f -> f[0] >= 1));
        assertTrue(g.getFoodTypes().stream().allMatch(FoodType::isSurvivalAllowed));
        // The cycle count 1 and the 20 cells go to the survival figures only.
        assertEquals(List.of(1, 1, 20, 0), List.of(data().getMaxSurvivalCycle(), data().getSurvivalGames(),
                data().getSurvivalCells(), data().getNormalGames()));

        // A fresh game, left for another screen and resumed, keeps its own open bounds.
        Host.key(GLFW.GLFW_KEY_R);
        Host.CLIENT.method_1507(screen);
        assertEquals(GameState.PAUSED, Play.game(screen).getState());
        // After R and a return to the screen, the new game waits paused and the open bounds start
        // again from 0.
        assertEquals(0, (int) Host.read(screen, "survivalLeft"));
    }

    @Test
    void dailyGamesOfADayAreAlikeAndRecorded() {
        SnakeGameScreen screen = Play.start(false, false, false, true, false);
        SnakeGame first = Play.game(screen);
        // The positions and the types together make the layout that the second game of the day
        // must repeat.
        String layout = Arrays.deepToString(first.getFoods().toArray()) + first.getFoodTypes();
        Play.crashIntoTail(first);
        Host.key(GLFW.GLFW_KEY_R);
        SnakeGame second = Play.game(screen);
        assertNotSame(first, second);
        assertEquals(layout, Arrays.deepToString(second.getFoods().toArray()) + second.getFoodTypes());
        Play.crashIntoTail(second);
        // The best is the 1 food of each game, and both games count towards the daily total.
        assertEquals(List.of(1, 2, 0), List.of(data().getDailyBest(), data().getDailyTotal(), data().getNormalGames()));
        assertTrue(data().hasAchievement(AchievementType.DAILY));
    }

    @Test
    void parasiteIsLostByCrashingAndWonByOutscoringAtTimesUp() {
        // The difficulty is set before the game starts and is read back inside SnakeGame as
        // aiDifficulty.
        SnakeGameScreen.parasiteDifficulty = 2;
        SnakeGameScreen screen = Play.start(false, false, false, false, true);
        SnakeGame lost = Play.game(screen);
        assertEquals(2, (int) Host.read(lost, "aiDifficulty"));
        Play.crashIntoTail(lost);
        assertEquals(List.of(1, 0), List.of(data().getParasiteGames(), data().getParasiteWins()));

        Host.key(GLFW.GLFW_KEY_R);
        SnakeGame won = Play.game(screen);
        Play.feedAhead(won);
        assertTrue(won.getScore() > won.getAiScore());
        // Moving the start 60 seconds back makes the next frame end the round; the player leads by
        // one food, so it counts as a win.
        Host.write(SnakeGameScreen.class, screen, "timeAttackStartMs", System.currentTimeMillis() - 60_000);
        Host.frame();
        assertEquals(GameState.GAME_OVER, won.getState());
        // The second game adds one game and the first win.
        assertEquals(List.of(2, 1), List.of(data().getParasiteGames(), data().getParasiteWins()));
        assertEquals(0, data().getNormalGames());
    }
}
