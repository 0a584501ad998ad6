// Stand-in for the game's channel framework JSON helper (over gson).
package com.torsatro.qcfx.common.utils;

import com.google.gson.Gson;

public class GsonUtils {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
