/*
 * Drives SnakeGame directly with setDirection and tick, with no screen or clock, on a seeded
 * classic or barrier level with the food cleared, so only the food each test places is on the
 * board. Food lives in parallel lists of positions, types and spawn times, which the helpers clear
 * or fill together. The tests cover wrapping, eating and each food's effect, deaths by wall,
 * survival bounds and body, the moving walls, the AI snake, and FoodType's thresholds through a
 * Random whose nextDouble is fixed.
 */
package com.galtavan.game;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class SnakeGameTest {

    private static final SnakeLevel CLASSIC = SnakeLevel.ALL[0], BARRIER = SnakeLevel.ALL[1];

    /** A seeded game with no food on the board; the snake starts at (3,1), (2,1), (1,1) heading right. */
    private static SnakeGame game(SnakeLevel level) {
        // The game is built with seed 7 and moving walls off (true there adds them, as in
        // livingWallsBounce).
        SnakeGame g = new SnakeGame(level, false, false, 7);
        clearFood(g);
        return g;
    }

    private static void clearFood(SnakeGame g) {
        g.getFoods().clear();
        g.getFoodTypes().clear();
        g.getFoodSpawnTimes().clear();
    }

    private static void putFood(SnakeGame g, int x, int y, FoodType type) {
        g.getFoods().add(new int[]{x, y});
        g.getFoodTypes().add(type);
    }

    /** Puts one food of the type on the next cell and ticks onto it; the replacement is taken away. */
    private static void eatAhead(SnakeGame g, FoodType type) {
        int[] head = g.getSnake().getFirst();
        putFood(g, head[0] + g.getDirection().dx, head[1] + g.getDirection().dy, type);
        g.tick();
        // Clearing after the tick also removes the food spawned to replace the one eaten.
        clearFood(g);
    }

    private static void tick(SnakeGame g, int times) {
        for (int i = 0; i < times; i++) g.tick();
    }

    private static int[] head(SnakeGame g) { return g.getSnake().getFirst(); }

    @Test
    void snakeWrapsAroundAndRefusesToReverse() {
        SnakeGame g = game(CLASSIC);
        // LEFT is the opposite of the RIGHT heading and is refused; 17 steps right from x 3 reach
        // x 20, which wraps to 0 on 20 columns.
        g.setDirection(Direction.LEFT);
        tick(g, 17);
        assertArrayEquals(new int[]{0, 1}, head(g), "a reverse turn is refused, and x wraps");
        g.setDirection(Direction.UP);
        // From y 1, two steps up pass y 0 and wrap to 19.
        tick(g, 2);
        assertArrayEquals(new int[]{0, 19}, head(g), "the edges wrap");
        assertEquals(GameState.RUNNING, g.getState());
    }

    @Test
    void eatingGrowsAndScores() {
        SnakeGame g = game(CLASSIC);
        long interval = g.getMoveIntervalMs();
        eatAhead(g, FoodType.NORMAL);
        assertEquals(4, g.getSnake().size());
        assertEquals(1, g.getScore());
        assertEquals(FoodType.NORMAL.points, g.getEarnedPoints());
        assertTrue(g.getMoveIntervalMs() < interval, "the score speeds the game up");
        // The eaten cell is the one ahead of the head, (4,1).
        assertArrayEquals(new int[]{4, 1}, g.pollEatenPos());
    }

    @Test
    void foodEffects() {
        SnakeGame speed = game(CLASSIC);
        eatAhead(speed, FoodType.SPEED);
        assertTrue(speed.isSpeedBoost());
        assertEquals(180 + 120 - 4 - 80, speed.getMoveIntervalMs());

        SnakeGame invincible = game(BARRIER);
        // Down to (3,2), eat at (3,3), then seven more steps reach (3,10), the barrier cell that
        // kills in deathByWallAndByBody.
        invincible.setDirection(Direction.DOWN);
        invincible.tick();
        eatAhead(invincible, FoodType.INVINCIBLE);
        tick(invincible, 7);
        assertArrayEquals(new int[]{3, 10}, head(invincible), "passes the barrier wall");
        assertEquals(GameState.RUNNING, invincible.getState());

        SnakeGame berries = game(CLASSIC);
        eatAhead(berries, FoodType.BERRIES);
        assertEquals(8, berries.getSnake().size());
        eatAhead(berries, FoodType.BOMB);
        assertEquals(6, berries.getSnake().size(), "a bomb removes three");
        assertEquals(3, berries.pollRemovedSegs().size());

        SnakeGame bomb = game(CLASSIC);
        eatAhead(bomb, FoodType.BOMB);
        // Eating a bomb does not shorten a snake of three.
        assertEquals(3, bomb.getSnake().size(), "a bomb keeps three");

        SnakeGame freeze = game(CLASSIC);
        eatAhead(freeze, FoodType.FREEZE);
        // The head stays on the food's cell (4,1) for 25 ticks and moves again on the 26th.
        tick(freeze, 25);
        assertArrayEquals(new int[]{4, 1}, head(freeze), "frozen");
        freeze.tick();
        assertArrayEquals(new int[]{5, 1}, head(freeze));
    }

    @Test
    void deathByWallAndByBody() {
        SnakeGame wall = game(BARRIER);
        wall.setDirection(Direction.DOWN);
        // Eight steps down reach (3,9); the ninth hits the barrier at (3,10).
        tick(wall, 8);
        assertEquals(GameState.RUNNING, wall.getState());
        wall.tick();
        assertEquals(GameState.GAME_OVER, wall.getState());
        assertFalse(wall.isDeathFromMovingWall());

        SnakeGame survival = game(CLASSIC);
        // With the right bound at 15, the open columns end before x 20 - 15 = 5: the head survives
        // at (4,1) and dies moving to (5,1).
        survival.setSurvivalBounds(0, 0, 15, 0);
        survival.tick();
        assertEquals(GameState.RUNNING, survival.getState());
        survival.tick();
        assertEquals(GameState.GAME_OVER, survival.getState(), "the survival wall kills");
        assertArrayEquals(new int[]{4, 1}, head(survival));

        SnakeGame body = game(CLASSIC);
        // After eating, the body is (4,1), (3,1), (2,1), (1,1); down, left and up lead the head to
        // (3,1), which the tail holds at that moment.
        eatAhead(body, FoodType.NORMAL);
        for (Direction d : new Direction[]{Direction.DOWN, Direction.LEFT}) {
            body.setDirection(d);
            body.tick();
        }
        assertEquals(GameState.RUNNING, body.getState());
        body.setDirection(Direction.UP);
        body.tick();
        assertEquals(GameState.GAME_OVER, body.getState(), "the tail cell counts");
        int cells = body.getCellsTraveled();
        body.tick();
        // No step is counted once the game is over.
        assertEquals(cells, body.getCellsTraveled(), "nothing moves after the game is over");
    }

    @Test
    void survivalBoundsPurgeFood() {
        SnakeGame g = game(CLASSIC);
        putFood(g, 0, 5, FoodType.NORMAL);
        putFood(g, 10, 10, FoodType.SPEED);
        putFood(g, 10, 12, FoodType.BOMB);
        // With left 1 and right 2 the open columns are x 1 to 17; the NORMAL food at x 0 and the
        // SPEED food are replaced, the count stays 3, and the BOMB inside is kept.
        g.setSurvivalBounds(1, 0, 2, 0);
        assertEquals(3, g.getFoods().size());
        for (int i = 0; i < 3; i++) {
            int x = g.getFoods().get(i)[0];
            assertTrue(x >= 1 && x < 18, "food inside the bounds");
            assertTrue(g.getFoodTypes().get(i).isSurvivalAllowed());
        }
        assertArrayEquals(new int[]{10, 12}, g.getFoods().get(0), "allowed food inside stays");
    }

    @Test
    void livingWallsBounce() {
        SnakeGame g = new SnakeGame(BARRIER, false, true, 7);
        assertEquals(5, g.getMovingWalls().size());
        clearFood(g);
        List<int[]> walls = g.getMovingWalls();
        walls.clear();
        // Each wall is x, y, dx, dy; the first moves right from the last column, the second down
        // towards the barrier.
        walls.add(new int[]{19, 15, 1, 0});
        walls.add(new int[]{8, 9, 0, 1});
        tick(g, 4);
        // After four ticks the direction has flipped but the cell is the same; after four more the
        // wall has stepped one cell back.
        assertArrayEquals(new int[]{19, 15, -1, 0}, walls.get(0), "bounces off the edge");
        assertArrayEquals(new int[]{8, 9, 0, -1}, walls.get(1), "bounces off the barrier");
        tick(g, 4);
        assertArrayEquals(new int[]{18, 15, -1, 0}, walls.get(0));
        assertArrayEquals(new int[]{8, 8, 0, -1}, walls.get(1));

        // A wall placed in the cell just right of the head kills on the next tick and is reported
        // as a moving-wall death.
        walls.add(new int[]{head(g)[0] + 1, 1, 0, 1});
        g.tick();
        assertEquals(GameState.GAME_OVER, g.getState());
        assertTrue(g.isDeathFromMovingWall());
    }

    @Test
    void aiSteersForFoodAtItsPace() {
        SnakeGame g = game(CLASSIC);
        // The food at (16,10) lies straight above the AI's head, so it heads UP.
        g.enableParasite(0);
        putFood(g, 16, 10, FoodType.NORMAL);
        tick(g, 2);
        assertArrayEquals(new int[]{16, 18}, g.getAiSnake().getFirst(), "easy moves every third tick");
        g.tick();
        assertArrayEquals(new int[]{16, 17}, g.getAiSnake().getFirst());
        assertEquals(Direction.UP, g.getAiDir());
        // From y 17 to 10 is 7 moves, which take 21 ticks at one move in three.
        tick(g, 21);
        assertEquals(1, g.getAiScore());
        assertEquals(GameState.RUNNING, g.getState());
    }

    @Test
    void aiCrashEndsTheRound() {
        SnakeGame g = game(CLASSIC);
        g.enableParasite(2);
        g.getAiSnake().clear();
        // The AI's head is (10,10), with its body to the right.
        for (int x = 10; x <= 12; x++) g.getAiSnake().add(new int[]{x, 10});
        // The player's body walls the AI's head in on every side but its own.
        g.getSnake().clear();
        // The player's cells block left (9,10), up (10,9) and down (10,11), and its own body
        // blocks right, so every move crashes; the duplicate cell only pads the list.
        for (int[] cell : new int[][]{{0, 5}, {9, 10}, {10, 9}, {10, 11}, {10, 11}}) g.getSnake().add(cell);
        g.tick();
        assertTrue(g.didAiDie());
        assertEquals(GameState.GAME_OVER, g.getState());
    }

    @Test
    void foodTypeChoices() {
        // Below 0.55 the roll gives NORMAL and from 0.55 SPEED, up to FREEZE near 1; for survival,
        // below 0.85 gives NORMAL and from 0.85 BOMB.
        assertEquals(FoodType.NORMAL, FoodType.random(rolling(0.549)));
        assertEquals(FoodType.SPEED, FoodType.random(rolling(0.55)));
        assertEquals(FoodType.FREEZE, FoodType.random(rolling(0.999)));
        assertEquals(FoodType.NORMAL, FoodType.randomSurvival(rolling(0.84)));
        assertEquals(FoodType.BOMB, FoodType.randomSurvival(rolling(0.85)));
        assertEquals(FoodType.BOMB, FoodType.randomSurvival(rolling(0.999)));
    }

    private static Random rolling(double roll) {
        // Only nextDouble is overridden, so each call gives the fixed roll.
        return new Random() {
            @Override public double nextDouble() { return roll; }
        };
    }
}
