package com.galtavan.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galtavan.Host;
import com.galtavan.game.FoodType;
import com.galtavan.game.GameState;
import com.galtavan.game.SnakeGame;

import net.minecraft.class_442;

import org.lwjgl.glfw.GLFW;

/** Starts games as the modes screen does and plays them through the game screen's keys and frames. */
final class Play {

    /**
     * Sets the mode flags as the modes screen's buttons do, then opens the game over a title screen;
     * R makes it a fresh game, whatever an earlier test left in this mode's slot.
     */
    static SnakeGameScreen start(boolean time, boolean walls, boolean survival, boolean daily, boolean parasite) {
        SnakeGameScreen.timeAttackMode = time;
        SnakeGameScreen.livingWallsMode = walls;
        SnakeGameScreen.survivalMode = survival;
        SnakeGameScreen.dailyMode = daily;
        SnakeGameScreen.parasiteMode = parasite;
        SnakeGameScreen screen = new SnakeGameScreen(new class_442());
        Host.CLIENT.method_1507(screen);
        Host.key(GLFW.GLFW_KEY_R);
        return screen;
    }

    static SnakeGame game(SnakeGameScreen screen) { return Host.read(screen, "game"); }

    /** Renders until the snake has taken a step or the game has ended. */
    static void step(SnakeGame g) {
        int cells = g.getCellsTraveled();
        Host.renderUntil("a step", () -> g.getCellsTraveled() != cells || g.getState() != GameState.RUNNING);
    }

    /** Moves every food to the bottom-left, out of the snake's way. */
    static void parkFood(SnakeGame g) {
        for (int i = 0; i < g.getFoods().size(); i++) g.getFoods().set(i, new int[]{i, 15});
    }

    /** The snake, heading right, eats one NORMAL food on the next cell. */
    static void feedAhead(SnakeGame g) {
        parkFood(g);
        int[] head = g.getSnake().getFirst();
        g.getFoods().set(0, new int[]{head[0] + 1, head[1]});
        g.getFoodTypes().set(0, FoodType.NORMAL);
        step(g);
        parkFood(g);
    }

    /** One food, then down, left and up into its own tail: the game is over. */
    static void crashIntoTail(SnakeGame g) {
        feedAhead(g);
        for (int key : new int[]{GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_W}) {
            Host.key(key);
            step(g);
        }
        assertEquals(GameState.GAME_OVER, g.getState());
    }

    private Play() {}
}
