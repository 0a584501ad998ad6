/*
 * Feeds sample server replies through SDKDataFilter and records, in order, which IResultCallback
 * methods fire. The test checks how a reply is routed by its code and by whether it parses.
 */
package com.core.sdk.base.mvp;

import static org.junit.Assert.assertEquals;

import com.core.sdk.itf.IResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKDataFilterTest {

    /**
     * Builds a fresh filter for each call, with a callback that appends one tag per method hit.
     * The list is returned once filter returns, so it holds only callbacks made during that call.
     */
    private List<String> route(String response) {
        final List<String> events = new ArrayList<>();
        SDKDataFilter.create().filter(response, new IResultCallback<String>() {
            @Override
            public void onBackResult(String r) {
                events.add("back");
            }

            @Override
            public void onSuccess(String s) {
                events.add("success");
            }

            @Override
            public void onError(String msg) {
                events.add("error:" + msg);
            }

            @Override
            public void onError(String code, String msg) {
                events.add("error:" + code + ":" + msg);
            }

            @Override
            public void onFail(String event) {
                events.add("fail");
            }
        });
        return events;
    }

    @Test
    public void routesReplyByCode() {
        // Traced cases: code 200 with a msg gives back and then success. A string code "10005"
        // gives back and then both onError overloads, the one-argument form first. Code 200
        // without msg, and non-JSON text, give back and then fail. Null skips back entirely and
        // only fails.
        assertEquals("[back, success]", route("{\"code\":200,\"msg\":\"ok\",\"data\":null}").toString());
        assertEquals("[back, error:taken, error:10005:taken]", route("{\"code\":\"10005\",\"msg\":\"taken\"}").toString());
        assertEquals("[back, fail]", route("{\"code\":200}").toString());
        assertEquals("[back, fail]", route("<html>").toString());
        assertEquals("[fail]", route(null).toString());
    }
}
