// Stand-in for the game's channel framework pay result.
package com.torsatro.qcfx.common.result;

public class PayResult {

    public enum Type {
        SUCCESS, FAILED
    }

    private final Type type;

    public PayResult(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return String.valueOf(type);
    }
}
