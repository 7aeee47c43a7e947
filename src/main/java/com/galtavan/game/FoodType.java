package com.galtavan.game;

import java.util.Random;

/**
 * Types of food with different effects.
 *
 * spawnChance values must sum to 1.0.
 * NORMAL has the widest slice so it appears most often.
 */
public enum FoodType {
    // color, points, spawnChance (fraction 0-1)
    NORMAL    (0xFFFF4444, 5,  0.55),  // standard
    SPEED     (0xFF44FFCC, 15, 0.13),  // boost — moderate
    INVINCIBLE(0xFFFFD700, 25, 0.08),  // shield — rare
    BERRIES   (0xFFCC44FF, 40, 0.08),  // +4 body — rare and valuable
    BOMB      (0xFFFF8800, 0,  0.10),  // removes tail — moderate
    FREEZE    (0xFF4499FF, 8,  0.06);  // stops the snake briefly — rare but useful

    public final int    color;
    public final int    points;
    public final double spawnChance;  // probability of this type spawning (0-1)

    FoodType(int color, int points, double spawnChance) {
        this.color       = color;
        this.points      = points;
        this.spawnChance = spawnChance;
    }

    /** Picks a random food type using the cumulative spawnChance distribution. */
    public static FoodType random(Random rng) {
        // Slices follow declaration order: NORMAL covers [0, 0.55), SPEED [0.55, 0.68), and so on
        // until FREEZE ends at 1.0.
        double roll = rng.nextDouble();
        double cum  = 0;
        for (FoodType t : values()) {
            cum += t.spawnChance;
            if (roll < cum) return t;
        }
        // Reached only if the summed doubles end just below the roll. Rounding then falls back to
        // NORMAL.
        return NORMAL;
    }

    /** Only NORMAL and BOMB are allowed in survival. */
    public boolean isSurvivalAllowed() { return this == NORMAL || this == BOMB; }

    /**
     * Picks a food type for survival: only NORMAL or BOMB, weighted by their spawnChance.
     */
    public static FoodType randomSurvival(Random rng) {
        // 0.65 is NORMAL 0.55 plus BOMB 0.10. A roll below 0.55 gives NORMAL and 0.55 to 0.65
        // gives BOMB, so update this if either weight changes.
        double roll = rng.nextDouble() * 0.65; // remap over NORMAL+BOMB total weight
        double cum  = 0;
        for (FoodType t : values()) {
            if (t == NORMAL || t == BOMB) {
                cum += t.spawnChance;
                if (roll < cum) return t;
            }
        }
        return NORMAL;
    }
}
