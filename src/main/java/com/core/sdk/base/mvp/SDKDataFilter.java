/*
 * Routes a raw server response to an IResultCallback. A null response goes to onFail(""). Any
 * other response first goes to onBackResult, then its JSON "code" and "msg" are read. Code 200
 * calls onSuccess, another code calls both onError overloads, and parse failures call onFail with
 * the exception text.
 */
package com.core.sdk.base.mvp;

import com.core.sdk.itf.IResultCallback;

import org.json.JSONObject;

public class SDKDataFilter {
    public void filter(String response, IResultCallback<String> callback) {
        if (callback == null) {
            return;
        }
        if (response == null) {
            callback.onFail("");
        } else {
            // Fires before parsing, so the raw text reaches the callback even when parsing later
            // fails.
            callback.onBackResult(response);
            try {
                // 返回数据为 json 格式
                JSONObject jsonObject = new JSONObject(response);
                // For example, "code":"500" parses to 500 and goes to fillError. A missing "msg"
                // key throws and reaches onFail even when the code is 200.
                int code = Integer.valueOf(jsonObject.getString("code"));
                String msg = (jsonObject.getString("msg"));
                if (code != 200) {
                    fillError(callback, msg, code);
                } else {
                    callback.onSuccess(response);
                }
            } catch (Exception e) {
                fillFailError(callback, e);
            }
        }
    }

    private void fillFailError(IResultCallback<String> callback, Exception e) {
        callback.onFail(e.toString());
    }

    /**
     * Calls both overloads, so a subclass overriding either one is notified.
     */
    private void fillError(IResultCallback<String> callback, String msg, int code) {
        callback.onError(msg);
        callback.onError(code + "", msg);
    }

    public static SDKDataFilter create() {
        return new SDKDataFilter();
    }
}
