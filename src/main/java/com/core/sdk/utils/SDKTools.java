/*
 * Android helpers for the SDK plus its post-login routing. Small lookups read manifest meta-data,
 * assets, connectivity and installed packages. The open methods go through start(), which builds
 * an explicit intent with an ACTION extra and SDKEntity.KEY_DATA. checkAuth and checkAuthAuto read
 * shared state from TopManager (token, stored login info, SDK config) and try, in a fixed order,
 * the real-name prompt, then the guest phone-bind prompt, then the return to the game, which also
 * tracks the in-game event.
 */
package com.core.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.core.sdk.manager.SDKEntity;
import com.core.sdk.module.TopGuestUser;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.platfrom.TopToken;
import com.core.sdk.platfrom.TopTrack;
import com.core.sdk.ui.YZXCoreActivity;
import com.core.sdk.ui.YZXTBWebViewActivity;
import com.core.sdk.ui.YZXUserCenterActivity;
import com.core.sdk.ui.YZXUserPayActivity;
import com.core.sdk.ui.fragment.FragmentGuestBindPhoneAlt;
import com.core.sdk.ui.fragment.FragmentIdentityVerificationAlt;
import com.core.sdk.ui.fragmentation.SupportFragmentDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SDKTools {

    /**
     * The package that checkTFunBoxExist looks up.
     */
    private static final String TFUN_BOX_PACKAGE = "com.lanlevio.tfun.box";

    /**
     * Manifest meta-data as text (numbers and booleans too); "" when missing.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed, because without it metaData is not filled in and every key
            // would read as missing.
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Asset text with each line trimmed and joined; "" when the asset cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // Line breaks and each line's leading and trailing spaces are dropped, e.g. the
                // lines "{" and "  \"a\": 1" join as "{\"a\": 1". That suits JSON, but it changes
                // any text that spans lines.
                stringBuilder.append(line.trim());
            }
        } catch (IOException e) {
            // If reading fails part way, the text read so far is returned, not "".
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException ignored) {
                }
            }
        }
        return stringBuilder.toString();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the active network's connected state is checked, not whether it reaches any server.
        return info != null && info.isConnected();
    }

    public static String getApplicationName(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        return pm.getApplicationLabel(activity.getApplicationInfo()).toString();
    }

    /**
     * Package names of the installed apps.
     */
    public static List<String> allPackage(Activity activity) {
        List<String> packages = new ArrayList<>();
        // On newer Android versions, this list holds only the packages this app is allowed to see.
        for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    /**
     * Any package the lookup cannot see, whether missing or hidden, gives false through
     * NameNotFoundException.
     */
    public static boolean checkApkExist(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkTFunBoxExist(Activity activity) {
        return checkApkExist(activity, TFUN_BOX_PACKAGE);
    }

    public static void openActivity(Context context, String action) {
        openActivity(context, action, null);
    }

    /**
     * Opens YZXCoreActivity on the screen named by action; data goes in SDKEntity.KEY_DATA.
     */
    public static void openActivity(Context context, String action, String data) {
        start(context, YZXCoreActivity.class, action, data);
    }

    /**
     * Opens the pay screen; payModule is the PayModule JSON.
     */
    public static void openPay(Context context, String action, String payModule) {
        start(context, YZXUserPayActivity.class, action, payModule);
    }

    public static void openCenterActivity(Context context, String action) {
        start(context, YZXUserCenterActivity.class, action, null);
    }

    public static void openTBWebView(Context context, String url) {
        start(context, YZXTBWebViewActivity.class, null, url);
    }

    /**
     * Shared by every open method. A null action or data adds no extra, so the target finds that
     * extra absent.
     */
    private static void start(Context context, Class<?> cls, String action, String data) {
        Intent intent = new Intent(context, cls);
        if (action != null) {
            intent.putExtra("ACTION", action);
        }
        if (data != null) {
            intent.putExtra(SDKEntity.KEY_DATA, data);
        }
        // A context that is not an Activity has no task to start in, so FLAG_ACTIVITY_NEW_TASK is
        // added. Without it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Post-login gate inside an SDK screen: the real-name prompt when the login's auth rule asks
     * for it, else the phone-bind prompt for a guest when the config asks for it, else back to
     * the game.
     */
    public static void checkAuth(Activity activity, SupportFragmentDelegate delegate) {
        // The real-name check wins over the guest bind. Both prompts start a fragment over this
        // one in the same container, and the "1" is passed through as given.
        if (needAuth()) {
            delegate.start(FragmentIdentityVerificationAlt.newInstance("1"));
        } else if (needGuestBind()) {
            delegate.start(FragmentGuestBindPhoneAlt.newInstance());
        } else {
            // No prompt is due, so the in-game event is tracked and this SDK screen closes.
            inGame(activity);
        }
    }

    /**
     * The same gate after the auto login, whose activity is the game's: prompts open in a new
     * SDK screen and the game's activity stays. A guest whose quick-registered name and password
     * are kept is shown them again (FragmentGuestInfo).
     */
    public static void checkAuthAuto(Activity activity) {
        // Read before the branches, though only the guest-info branch uses it. Null means no kept
        // guest account.
        TopGuestUser guest = SDKGuestAccount.getUserInfo(activity);
        TopToken token = TopManager.getInstance().getToken();
        if (needAuth()) {
            // The context here is an Activity, so the new SDK screen opens over the game without
            // NEW_TASK.
            openActivity(activity, "ACTION_IDEN", "1");
        } else if (needGuestBind()) {
            openActivity(activity, "ACTION_GUEST_BIND_ALT");
        } else if (guest != null && token != null && "1".equals(token.getResetflag())
                && token.getUsername() != null && token.getUsername().equals(guest.getName())) {
            // Built directly rather than through start() because it also needs KEY_EXT, which
            // carries the password.
            Intent intent = new Intent(activity, YZXCoreActivity.class);
            intent.putExtra("ACTION", "ACTION_GUEST_ALT");
            intent.putExtra(SDKEntity.KEY_DATA, guest.getName());
            intent.putExtra(SDKEntity.KEY_EXT, guest.getPw());
            activity.startActivity(intent);
        } else {
            // Nothing to show, so only the event is tracked. Unlike inGame, no activity finishes,
            // since this one is the game's.
            trackInGame(activity);
        }
    }

    /**
     * Back to the game: closes the SDK screen (the login result was already sent).
     */
    public static void inGame(Activity activity) {
        // Tracking comes first and happens even when the activity is null.
        trackInGame(activity);
        if (activity != null) {
            activity.finish();
        }
    }

    private static void trackInGame(Activity activity) {
        TopToken token = TopManager.getInstance().getToken();
        if (token != null) {
            // Without a token there is no openid, so nothing is tracked.
            TopTrack.trackInGame(activity, token.getOpenid());
        }
    }

    /**
     * Unverified token and a login auth rule of 2 (forced) or 1 (while the daily prompt count
     * allows).
     */
    private static boolean needAuth() {
        TopToken token = TopManager.getInstance().getToken();
        // Only an isauth of exactly "0" counts as unverified. Null or any other value skips the
        // prompt.
        if (token == null || !"0".equals(token.getIsauth())) {
            return false;
        }
        // The login response JSON stored in TopManager is parsed again here. Any missing piece
        // means no prompt.
        TopUserBean userBean = SDKGsonUtil.GsonToBean(TopManager.getInstance().getLoginInfoBean(), TopUserBean.class);
        if (userBean == null || userBean.getData() == null || userBean.getData().getAuth() == null
                || userBean.getData().getAuth().isEmpty()) {
            return false;
        }
        // Only the first auth rule counts. Status 2 gives true at once, status 1 gives true only
        // while checkPayCount(false) does, and 0 or any other value gives false.
        int status = userBean.getData().getAuth().get(0).getStatus();
        return status == 2 || (status == 1 && TopManager.getInstance().checkPayCount(false));
    }

    private static boolean needGuestBind() {
        TopToken token = TopManager.getInstance().getToken();
        TopInitModule config = TopManager.getInstance().getSDKConfig();
        // Needs a token whose resetflag is "1" and a loaded config whose visitor_popup is "1". A
        // missing token or config means no prompt.
        return token != null && "1".equals(token.getResetflag())
                && config != null && config.getData() != null
                && "1".equals(config.getData().getVisitor_popup());
    }
}
