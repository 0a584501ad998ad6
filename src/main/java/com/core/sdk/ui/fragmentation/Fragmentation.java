package com.core.sdk.ui.fragmentation;

import com.core.sdk.ui.fragmentation.helper.ExceptionHandler;

/**
 * Marks the fragment navigation as set up (INSTANCE), once per process, through builder().
 */
public class Fragmentation {

    public static Fragmentation INSTANCE;

    private Fragmentation() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The settings are accepted for the callers; the SDK's navigation uses none of them.
     */
    public static class Builder {
        public Builder stackViewMode(int mode) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder handleException(ExceptionHandler handler) {
            return this;
        }

        public Fragmentation install() {
            INSTANCE = new Fragmentation();
            return INSTANCE;
        }
    }
}
