package com.core.sdk.ui.fragmentation;

import com.core.sdk.ui.fragmentation.helper.ExceptionHandler;

/**
 * Process-wide settings of the fragment navigation, installed once through builder().
 */
public class Fragmentation {

    public static Fragmentation INSTANCE;

    private final int stackViewMode;
    private final boolean debug;
    private final ExceptionHandler handler;

    private Fragmentation(Builder builder) {
        stackViewMode = builder.stackViewMode;
        debug = builder.debug;
        handler = builder.handler;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int stackViewMode;
        private boolean debug;
        private ExceptionHandler handler;

        /**
         * 0 = no stack view (the only mode the SDK uses).
         */
        public Builder stackViewMode(int mode) {
            stackViewMode = mode;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Fragmentation install() {
            INSTANCE = new Fragmentation(this);
            return INSTANCE;
        }
    }
}
