/*
 * Lists the states a round can be in: SnakeGame ticks only while RUNNING, and togglePause swaps
 * RUNNING and PAUSED.
 */
package com.galtavan.game;

public enum GameState {
	RUNNING,
	PAUSED,
	GAME_OVER;

}
