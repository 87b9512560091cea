/*
 * Wraps an Action to run later. The no-argument constructor supplies a shared action that does
 * nothing, so that default never needs a null check.
 */
package com.talrolor.clipboardcontents.common;

public final class Callback {

    public interface Action {
        void perform();
    }

    private static final Action NO_OP = new Action() {
        @Override
        public final void perform() {
            // Do nothing
        }
    };

    public final Action action;

    public Callback() {
        this(NO_OP);
    }

    public Callback(Action action) {
        this.action = action;
    }
}
