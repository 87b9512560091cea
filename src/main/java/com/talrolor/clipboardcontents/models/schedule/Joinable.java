/*
 * Defines text fragments that carry their own separator, and a builder that joins them in append
 * order and caches the result until the next append.
 */
package com.talrolor.clipboardcontents.models.schedule;

/**
 * A fragment of joined text whose own separator is written before its text when something already
 * precedes it.
 */
public interface Joinable {
    public String text();
    public String separator();

    /**
     * Joins fragments by putting each fragment's own separator before it, except for the first
     * one.
     */
    public final class Builder<T extends Joinable> {
        private final StringBuilder builder;
        private String cached = null;

        public Builder() {
            this.builder = new StringBuilder();
        }

        public Builder(final int size) {
            // size only sets the initial capacity of the buffer and does not limit the length.
            this.builder = new StringBuilder(size);
        }

        public final Builder<T> append(final T fragment) {
            // Any append clears the cached string so that build() returns the new text.
            cached = null;
            // Checks the length of what has been built, not the number of appends: appending ""
            // and then "b" with separator "," yields "b".
            if(builder.length() > 0) {
                builder.append(fragment.separator());
            }
            builder.append(fragment.text());
            return this;
        }

        public final String build() {
            // The string is rebuilt only after an append.
            if(cached == null) cached = builder.toString();
            return cached;
        }

        @Override
        public final String toString() {
            // Returns the same cached string as build(), so printing a builder does not rebuild
            // the text.
            return build();
        }
    }
}
