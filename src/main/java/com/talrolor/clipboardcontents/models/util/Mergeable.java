/*
 * Joins items that supply both their own text and their own separator into one string.
 */
package com.talrolor.clipboardcontents.models.util;

public interface Mergeable {

    public String getMergeableItem();

    public String getMergeableItemSeparator();

    /**
     * Each added item's text is preceded by that item's separator, except while nothing has been
     * written yet; adding "a" then "b" with separator ", " gives "a, b". After items with empty
     * text, the next separator is skipped as well.
     */
    class Builder<T extends Mergeable> {

        private final StringBuilder mBuilder;

        /**
         * Holds the last built string; add clears it, so build copies the buffer again only after
         * a change.
         */
        private String mCachedBuild;

        public Builder() {
            mBuilder = new StringBuilder();
            mCachedBuild = null;
        }

        public Builder(int capacity) {
            mBuilder = new StringBuilder(capacity);
            mCachedBuild = null;
        }

        public Builder<T> add(T mergeable) {
            mCachedBuild = null;

            if (mBuilder.length() > 0)
                mBuilder.append(mergeable.getMergeableItemSeparator());

            mBuilder.append(mergeable.getMergeableItem());

            return this;
        }

        public String build() {
            if (mCachedBuild == null)
                mCachedBuild = mBuilder.toString();
            return mCachedBuild;
        }

        @Override
        public String toString() {
            return build();
        }

    }

}
