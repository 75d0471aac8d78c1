/*
 * Callback for refreshing the game list, either from a given TableGame array or without one.
 */
package com.g3c.interfaces;

import com.g3c.logic.TableGame;

public interface IUpdateListGame {
    void updateListGame(TableGame[] listTableGame);
    void updateListGame();
}
