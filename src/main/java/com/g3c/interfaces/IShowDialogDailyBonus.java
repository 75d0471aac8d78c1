package com.g3c.interfaces;

/**
 * Callback for opening the daily bonus dialog; it takes no arguments.
 */
public interface IShowDialogDailyBonus {
    /**
     * Hiển thị Dialog Daily Bonus
     */
    void showDialogDailyBonus();
}
