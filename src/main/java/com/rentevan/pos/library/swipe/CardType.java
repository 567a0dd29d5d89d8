/*
 * Card kinds; StartSwipeTask sends the ordinal, so declaration order matters.
 */
package com.rentevan.pos.library.swipe;

public enum CardType {
    ALL_CARD,
    MAGNETIC_CARD,
    IC_CARD,
    RF_CARD
}
