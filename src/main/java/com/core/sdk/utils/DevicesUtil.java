/*
 * Caches and supplies the device OAID, either as a return value or through a
 * MiitHelper.AppIdsUpdater callback. Both getters check the static cache first. Next they try the
 * value held by YZXTopApplication when OAID support is flagged. Last, they ask DeviceID in the
 * background with TopManager's current activity and store its answer in the cache. setOaid lets
 * another source fill the cache ahead of time, and callers get the errOaid text when no OAID can
 * be had.
 */
package com.core.sdk.utils;

import android.util.Log;

import com.core.sdk.base.YZXTopApplication;
import com.core.sdk.platfrom.TopManager;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicesUtil {

    private static String oaid = null;

    /**
     * Built once when the class loads, so it carries the error code YZXTopApplication reports at
     * that moment, not at the time a lookup fails.
     */
    private static String errOaid = "获取失败，ErrorCode: "+ YZXTopApplication.getErrorCode();
    /**
     * Set only by setOaid and read only to choose the log message on a cache hit.
     */
    private static boolean isADOAid = false;
    /**
     * On a cache miss, caches and returns the application's value when it exists. When that value
     * is null and DeviceID supports the activity, the background request is started but this call
     * still returns null, and the callback fills the cache for a later call. Returns null when
     * OAID support is not flagged, and errOaid when DeviceID is unsupported.
     */
    public static String getOaid() {
        String id = null;
        if (oaid != null) {
            id = oaid;
            if (isADOAid) {
                Log.d("oaid获取", "从广告库获取到oaid：" + oaid);
            } else {
                Log.d("oaid获取", "获取到缓存的oaid：" + oaid);
            }
            return id;
        }
        if (YZXTopApplication.isSupportOaid()) {
            id = YZXTopApplication.getOaid();
            Log.d("oaid获取", "从oaid库获取到oaid：" + id);
            if (id != null) {
                oaid = id;
                return id;
            }else{
                if (DeviceID.supportedOAID(TopManager.getInstance().getActivity())) {
                    DeviceID.getOAID(TopManager.getInstance().getActivity(), new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String s) {
                            try {
                                // A result such as {"id":"abc"} caches "abc"; a plain "abc" fails
                                // to parse and is cached as it is.
                                JSONObject jsonObject = new JSONObject(s);
                                oaid = jsonObject.getString("id");
                            } catch (JSONException e) {
                                oaid = s;
                                e.printStackTrace();
                            }
                            Log.d("oaid获取", "从oaid库再次获取oaid：" + s);
                        }

                        @Override
                        public void onOAIDGetError(Exception e) {
                            Log.d("oaid获取", "从oaid库再次获取oaid失败：" + e.toString());
                        }
                    });
                }else{
                    Log.d("oaid获取", "广告库获取不到oaid，且oaid库也获取不到：" + id);
                    return errOaid;
                }
            }
        }
        return id;
    }

    /**
     * Every branch ends by handing the caller either the OAID or errOaid, on the DeviceID callback
     * when the lookup runs in the background. A non-null application value is cached before it is
     * passed on.
     */
    public static void getOaid(MiitHelper.AppIdsUpdater appIdsUpdater) {
        String id;
        if (oaid != null) {
            id = oaid;
            Log.d("oaid获取1", "获取到oaid：" + oaid);
            appIdsUpdater.OnIdsAvalid(id);
        }else {
            if (YZXTopApplication.isSupportOaid()) {
                id = YZXTopApplication.getOaid();
                Log.d("oaid获取1", "从oaid库获取到oaid：" + id);
                if (id == null) {
                    try {
                        if (DeviceID.supportedOAID(TopManager.getInstance().getActivity())) {
                            DeviceID.getOAID(TopManager.getInstance().getActivity(), new IGetter() {
                                @Override
                                public void onOAIDGetComplete(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // If the "id" field is missing, getString throws before
                                        // the assignment and the catch caches and reports the raw
                                        // string instead.
                                        oaid = jsonObject.getString("id");
                                        appIdsUpdater.OnIdsAvalid(jsonObject.getString("id"));

                                    } catch (JSONException e) {
                                        oaid = s;
                                        appIdsUpdater.OnIdsAvalid(s);
                                        e.printStackTrace();
                                    }
                                    Log.d("oaid获取1", "从oaid库再次获取oaid：" + s);
                                }

                                @Override
                                public void onOAIDGetError(Exception e) {
                                    appIdsUpdater.OnIdsAvalid(errOaid);
                                    Log.d("oaid获取1", "从oaid库再次获取oaid失败：" + e.toString());
                                }
                            });
                        } else {
                            Log.d("oaid获取1", "广告库获取不到oaid，且oaid库也获取不到：" + id);
                            appIdsUpdater.OnIdsAvalid(errOaid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("oaid获取1", "从oaid库再次获取oaid失败：" + e.toString());
                        appIdsUpdater.OnIdsAvalid(errOaid);
                    }
                }else{
                    oaid = id;
                    appIdsUpdater.OnIdsAvalid(id);
                }
            }else{
                Log.d("oaid获取1", "广告库获取不到oaid：" + oaid);
                appIdsUpdater.OnIdsAvalid(errOaid);
            }
        }
    }

    /**
     * Overrides any earlier cached value, and both getters return it from then on; passing null
     * empties the cache but leaves the flag set.
     */
    public static void setOaid(String oaid){
        isADOAid = true;
        DevicesUtil.oaid = oaid;
    }
}
