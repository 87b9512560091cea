/*
 * Thirteen text size steps from MINUS_SIX to PLUS_SIX, each carrying a signed integer offset, with
 * DEFAULT at zero.
 */
package com.talrolor.clipboardcontents.preferences.items;

public enum TextSize {
    MINUS_SIX(-6),
    MINUS_FIVE(-5),
    MINUS_FOUR(-4),
    MINUS_THREE(-3),
    MINUS_TWO(-2),
    MINUS_ONE(-1),

    DEFAULT(0),

    PLUS_ONE(1),
    PLUS_TWO(2),
    PLUS_THREE(3),
    PLUS_FOUR(4),
    PLUS_FIVE(5),
    PLUS_SIX(6);

    public final int offset;

    TextSize(int offset) {
        this.offset = offset;
    }
}
