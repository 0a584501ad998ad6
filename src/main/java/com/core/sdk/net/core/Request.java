/*
 * Immutable request holder filled through its Builder: the setters store url, context, body text
 * and callback, and builder() copies them into a new Request that RequestManager reads through the
 * getters.
 */
package com.core.sdk.net.core;

import android.content.Context;

import com.core.sdk.net.callback.StringCallback;

/**
 * One request: url, body text and callback. A non-null Context that is an Activity gets a
 * progress dialog while the request runs.
 */
public class Request {

    /**
     * The single constant lets callers name a type; nothing in Request stores it.
     */
    public enum RequestType {
        POST
    }

    private final String url;
    private final Context context;
    private final String params;
    private final StringCallback callback;

    /**
     * Values are copied at build time, so changing the Builder afterwards leaves this Request
     * unchanged.
     */
    private Request(Builder builder) {
        this.url = builder.url;
        this.context = builder.context;
        this.params = builder.params;
        this.callback = builder.callback;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public String getParams() {
        return params;
    }

    public StringCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private String url;
        private Context context;
        private String params;
        private StringCallback callback;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        /**
         * Accepted for the callers: every request is a POST.
         */
        public Builder setRequestType(RequestType requestType) {
            return this;
        }

        public Builder setCallback(StringCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * No field is checked here; each call returns a new Request with the Builder's current
         * values, and a null url only fails later, when RequestManager opens the connection and
         * reports onFailure.
         */
        public Request builder() {
            return new Request(this);
        }
    }
}
