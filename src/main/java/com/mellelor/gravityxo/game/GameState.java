/*
 * Game phase that decides whose turn it is and which controls refreshControls enables.
 */
package com.mellelor.gravityxo.game;

public enum GameState {

    Uninitialized, PlayerOneOnMove, PlayerTwoOnMove, Finished, Paused
}
