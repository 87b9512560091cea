package com.talrolor.clipboardcontents.common.order;

/**
 * A class which encapsulates an order criteria.
 */
public final class Ordering {
    /**
     * Stored as given; the arrays are not copied.
     */
    public final String[] columns;

    public final int[] directions;

    public final int limit;

    public Ordering(int limit, String[] columns, int[] directions) {
        this.limit = limit;
        this.columns = columns;
        this.directions = directions;
    }
}
