/*
 * Initializes the toast helper and analytics when the app process starts. Only if the stored
 * agreement flag is set does it ask MiitHelper for device ids. The id arrives later through the
 * updater callback and is kept in a static field that getOaid reads. The OAID support flag and
 * error code are static values written through the setters and read through the getters.
 */
package com.core.sdk.base;

import android.app.Application;
import android.util.Log;

import com.core.sdk.platfrom.TopManager;
import com.core.sdk.utils.MiitHelper;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.widget.alt.ToastUtil;

public class YZXTopApplication extends Application {
    /**
     * Stays null until OnIdsAvalid runs, so getOaid returns null before the callback fires or when
     * agreement was never given.
     */
    private static String oaid = null;
    private static boolean isSupportOaid = true;
    private static int errorCode;
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater(){

        @Override
        public void OnIdsAvalid(String ids){
            Log.e("++++++ids: ", ids);
            oaid = ids;
        }
    };

    public static String getOaid() {
        return oaid;
    }

    /**
     * Returns "0" when no error code was ever set, since the int field defaults to zero.
     */
    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        YZXTopApplication.isSupportOaid = isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid, int ErrorCode) {
        YZXTopApplication.isSupportOaid = isSupportOaid;
        errorCode = ErrorCode;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
        TopManager.getInstance().initTopAnalyticsToApplication(this);

        if (SDKSharedPreferenceUtils.isAgree(this)) {
            Log.d("OAID : " , "自有初始化");
            MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
            // Any exception from the id request is printed and swallowed, so startup continues and
            // oaid simply stays null.
            try {
                miitHelper.getDeviceIds(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
