package com.galtavan.game;

/**
 * Grid step of each heading. y grows downward, so UP is (0, -1). SnakeGame.chooseAiDir tries the
 * constants in this order when it has no target.
 */
public enum Direction {
    UP(0, -1),
    DOWN(0, 1),
    LEFT(-1, 0),
    RIGHT(1, 0);

    public final int dx, dy;

    Direction(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public boolean isOpposite(Direction other) {
        return dx == -other.dx && dy == -other.dy;
    }
}
