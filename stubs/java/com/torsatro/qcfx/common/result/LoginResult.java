// Stand-in for the game's channel framework login result.
package com.torsatro.qcfx.common.result;

public class LoginResult {

    public enum Type {
        SUCCESS, FAILED
    }

    private final Type type;
    private final String data;

    public LoginResult(Type type) {
        this(type, "", "", "");
    }

    public LoginResult(Type type, String uid, String token, String data) {
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    /** The channel's login JSON. */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return type + " " + data;
    }
}
