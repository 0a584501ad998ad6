/*
 * Acts as a process-wide singleton that holds the SDK's session state and turns game calls into
 * server requests, screens and listener callbacks. That state is the current activity, the
 * application, the parsed init config, the login token, the last pay request and the heartbeat
 * timer. Init waits for an advertising-ID callback, then requests the config; on success it stores
 * it, runs a version check that may open a notice board, sets up the float window and reports code
 * 1. Login opens either the login screen or an auto-login dialog, depending on whether a token
 * string is saved in preferences. After login, saveUserToken builds the token, saves the login
 * JSON and notifies the listener, and role reporting, popups, payment and heartbeat all read that
 * token or JSON. Results reach the game through one TopCallbackListener as integer codes.
 */
package com.core.sdk.platfrom;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.core.sdk.itf.IResultCallback;
import com.core.sdk.manager.SDKEntity;
import com.core.sdk.manager.SDKManager;
import com.core.sdk.manager.mvp.TopSDKModule;
import com.core.sdk.module.HeartBeatBean;
import com.core.sdk.module.PayModule;
import com.core.sdk.module.PopupModule;
import com.core.sdk.module.TopInitModule;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.module.TopUserBean;
import com.core.sdk.plugin.analytics.YZXTopAnalytics;
import com.core.sdk.ui.common.YZXAutoLoginDialog;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.IdentityUtils;
import com.core.sdk.utils.MiitHelper;
import com.core.sdk.utils.SDKGsonUtil;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.widget.floatwindow.utils.FloatWindowHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TopManager {
    public static String TAG = "TOPSDK_2.0";
    /**
     * Interval in milliseconds used by the two-argument heartBeatLoop for both the first delay and
     * the period: 5 * 60 * 1000 = 300000 ms, that is five minutes.
     */
    public long HEART_BEAT_LOOP = 5 * 60 * 1000;
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static TopManager instance;
    /**
     * Context for opening screens and reading manifest meta-data; replaced by setActivity,
     * initTopSDK and every heartBeat call.
     */
    private Activity mActivity;
    private Application mApplication;
    /**
     * Receives every result code and auth result; while it is null, results are dropped without
     * notice.
     */
    private TopCallbackListener listener;
    /**
     * Current session; null means logged out. Set by setToken, onLoginResult and setTopToken, and
     * cleared by logout.
     */
    private TopToken mTopToken;
    /**
     * Parsed init response; it stays null until init succeeds, and isInit, login, setToken and
     * both pay methods depend on it.
     */
    private TopInitModule topInitModule;
    /**
     * The one heartbeat timer held here; login, logout and heartBeatLoop cancel and null it before
     * anything new starts.
     */
    private Timer timer;
    /**
     * Last request passed to pay, kept so the payment screen can fetch it through getPayModule.
     */
    private PayModule payModule;
    private String ttChannel;
    private String ttVersion;
    /**
     * Runtime overrides for the two protocol URLs; while null, the getters fall back to manifest
     * meta-data.
     */
    private String privacyProtocolUrl;
    private String registerProtocolUrl;

    public String getTtChannel() {
        // Returns "" rather than null, so callers can concatenate it directly.
        return TextUtils.isEmpty(ttChannel) ? "" : ttChannel;
    }

    public String getTtVersion() {
        // Null until initTopAnalyticsToApplication has copied it from analytics.
        return ttVersion;
    }

    /**
     * 退出
     */
    public void toExit() {
        // The home screen is started before the process is killed, so the user lands on the
        // launcher rather than on a blank window.
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(mHomeIntent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Activity.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(getActivity().getPackageName());
    }

    //单例

    public static TopManager getInstance() {
        // Lazily creates the single instance on first use.
        if (instance == null) {
            instance = new TopManager();
        }
        return instance;
    }

    //是否为无特殊渠道
    public boolean isNoSpecial() {
        return true;
    }

    //设置当前正显示前台的activity
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    //获取当前正显示前台的activity
    public Activity getActivity() {
        return mActivity;
    }

    //获取当前application
    public Application getApplication() {
        return mApplication;
    }


    //获取当前token
    public TopToken getToken() {
        return mTopToken;
    }

    //设置当前token
    public void setTopToken(TopToken topTokenBean) {
        this.mTopToken = topTokenBean;
    }

    //设置回调
    public void setSDKListener(TopCallbackListener listener) {
        this.listener = listener;
    }


    public TopInitModule getSDKConfig() {
        return topInitModule;
    }

    public String getTopRegisterProtocolUrl() {
        // Only a null override falls back to the meta-data key top_register_protocol_url; an empty
        // string set through setRegisterProtocolUrl is still returned as is.
        return registerProtocolUrl != null ? registerProtocolUrl : SDKTools.getMetaData(getActivity(), "top_register_protocol_url");
    }

    public String getTopPrivacyProtocolUrl() {
        // Same rule as the register URL, using the meta-data key top_privacy_protocol_url when no
        // override is set.
        return privacyProtocolUrl != null ? privacyProtocolUrl : SDKTools.getMetaData(getActivity(), "top_privacy_protocol_url");
    }

    public void setRegisterProtocolUrl(String url) {
        registerProtocolUrl = url;
    }

    public void setPrivacyProtocolUrl(String url) {
        privacyProtocolUrl = url;
    }

    public boolean isRequestPermission() {
        // Only the exact, case-sensitive value "true" enables this; a missing key or "TRUE" gives
        // false.
        return "true".equals(SDKTools.getMetaData(getActivity(), "top_is_request_permission"));
    }

    public String getGameId() {
        return SDKManager.getGameId();
    }

    public boolean isInit() {
        // Init counts as done once the config is parsed; a failed init leaves it null.
        return getSDKConfig() != null;
    }

    public boolean isLogin() {
        // A token object alone is not enough; its openid must also be non-empty.
        return getToken() != null && !TextUtils.isEmpty(getToken().getOpenid());
    }

    /**
     * Bound to the main looper when the singleton is built, so runnables posted from any thread
     * run on the UI thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            // post queues the runnable even when already on the main thread, so it never runs
            // synchronously here.
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }

    }

    //登陆
    public void login() {
        // Both guards only print to stdout and return, so a game that calls login before init
        // succeeds gets no callback.
        if (SDKManager.getApplicationContext() == null || getActivity() == null) {
            System.out.println("Activity/Application must be not null, 必须先初始化");
            return;
        }
        if (getInstance().getSDKConfig() == null || getInstance().getSDKConfig().getData() == null) {
            System.out.println("Activity/Application must be not null, 必须先初始化");
            return;
        }
        //登陆登出时注销timer
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The token string saved in preferences picks the path: empty opens the login screen via
        // ACTION_LOGIN_CODE, non-empty shows the auto-login dialog. onLoginResult writes this
        // value and logout blanks it.
        if (TextUtils.isEmpty((String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_TOKEN, ""))) {
            TopTrack.trackOpenLogin(getActivity());
            SDKTools.openActivity(getActivity(), "ACTION_LOGIN_CODE");
        } else {
            TopTrack.trackOpenLoginAuto(getActivity());
            YZXAutoLoginDialog yzxAutoLoginDialog = new YZXAutoLoginDialog();
            yzxAutoLoginDialog.initData(getActivity());
        }
    }

    /**
     * 初始化
     */
    public void initTopAnalyticsToApplication(Application application) {
        // Must run with the Application before version or channel are read, since both are copied
        // from the analytics singleton right after its init.
        mApplication = application;
        //初始化上报
        YZXTopAnalytics.getInstance().init(application);
        ttVersion = YZXTopAnalytics.getInstance().getTTVersion();
        ttChannel = YZXTopAnalytics.getInstance().getTTChannel();
    }

    /**
     * 初始化SDK
     */
    public void initTopSDK(Activity context) {
        // Set first so that callbacks using getActivity see this activity.
        setActivity(context);
        // The init request is sent only from inside this OAID callback; until it fires, no request
        // goes out and the listener hears nothing.
        DevicesUtil.getOaid(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String s) {
                TopSDKModule topSDKModule = TopSDKModule.create();
                topSDKModule.initTopSDK(context, new IResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("YZX_1.2.1", "自有SDK:初始化成功");
                        //初始化上报
                        YZXTopAnalytics.getInstance().initAnalytics();
                        // Assigned before checkVersion because versionRunnable reads topInitModule
                        // when it runs.
                        topInitModule = SDKGsonUtil.GsonToBean(response, TopInitModule.class);
                        TopManagerHelp.checkVersion(context, topInitModule, versionRunnable);
                        FloatWindowHelper.getInstance().initFloatWindow(context);
                        // Code 1 reports success; both onError and onFail below report code 2 with
                        // an empty message.
                        onResult(1);
                        TopTrack.trackOpenGame(getActivity());
                    }

                    @Override
                    public void onError(String response) {
                        Log.d("YZX_1.2.1", "自有SDK:初始化失败");
                        Log.d("TAG", "onError: " + response);
                        onResult(2, "");
                    }

                    @Override
                    public void onFail(String response) {
                        Log.d("TAG", "onError: " + response);
                        Log.d("YZX_1.2.1", "自有SDK:初始化失败");
                        onResult(2, "");
                    }
                }, new HashMap<>());
            }
        });
    }

    //初始化回调
    public void onResult(int code, String msg) {
        // Forwards the code and message only when a listener is set.
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    //登陆结果
    public void onLoginResult(int code, TopToken token) {
        // token must be non-null, since its token string is read right away; saving it makes the
        // next login take the auto-login path.
        this.mTopToken = token;
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, mTopToken.getToken());
        FloatWindowHelper.getInstance().initFloatWindow(getActivity());
        FloatWindowHelper.getInstance().showFloatWindow();
        Log.d("YZX_1.2.1", "自有SDK:登录成功");
        // The listener hears onAuthResult here, not onResult.
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    private void onAuthResult(TopToken token) {
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    public void onResult(int code) {
        // Same as the two-argument form with an empty message.
        if (listener != null) {
            listener.onResult(code, "");
        }
    }

    //存储账号密码-哈希表
    public void setLoginInfo(Context activity, Map<String, String> map) {
        // Stores the map under KEY_NAME_PW using the given context.
        SDKSharedPreferenceUtils.putHashMapData(activity, SDKEntity.KEY_NAME_PW, map);
    }

    //存储登录返回信息
    public void setLoginInfoString(Context activity, String loginInfo) {
        SDKSharedPreferenceUtils.setParam(activity, SDKEntity.KEY_LOGIN_INFO, loginInfo);
    }

    //获取登录返回信息
    public String getLoginInfoBean() {
        // The raw login JSON saved by saveUserToken, or "" when none is saved; pay, popup and
        // report code parse it with Gson.
        return (String) SDKSharedPreferenceUtils.getParam(SDKEntity.KEY_LOGIN_INFO, "");
    }

    //设置登录返回信息
    public void setLoginInfo(String data) {
        // Writes the same key as setLoginInfoString, through the util's own context.
        SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_LOGIN_INFO, data);
    }

    /**
     * Key is openid + today's date as "yyyy年MM月dd日" + the flag text, so counts are kept per
     * account, per flag and per calendar day, starting fresh each day. When no count is stored the
     * default is 1. A logged-in token is required, since getToken is dereferenced.
     */
    public int getPayOpenAuthCount(String isPay) {
        SimpleDateFormat sdfPublic = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        int count = (int) SDKSharedPreferenceUtils.getParam(getToken().getOpenid() + sdfPublic.format(date) + isPay, 1);
        return count;
    }

    /**
     * Must build the same key as getPayOpenAuthCount, so a write and a read only match on the same
     * day for the same openid and flag.
     */
    public void setPayOpenAuthCount(Context context, int count, String isPay) {
        SimpleDateFormat sdfPublic = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        SDKSharedPreferenceUtils.setParam(context, getToken().getOpenid() + sdfPublic.format(date) + isPay, count);
    }


    /**
     * Uses the auth entry at index 1 for pay and index 0 otherwise, and returns true while today's
     * count is at or below its popupnum. Example: popupnum 2 gives true for counts 1 and 2 and
     * false for 3.
     */
    public boolean checkPayCount(boolean isPay) {
        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);
        if (getPayOpenAuthCount("" + isPay) <= topUserBean.getData().getAuth().get(isPay ? 1 : 0).getPopupnum()) {
            return true;
        }
        return false;
    }

    //字段赋值
    public void saveUserToken(TopUserBean topLoginBean) {
        // Order matters: analytics login, then the login JSON is saved, then the token is built
        // and the listener notified, and only then the popup check. popupMsg reads the JSON saved
        // here, and setToken needs the init config.
        YZXTopAnalytics.getInstance().login(topLoginBean.getData().getOpenid());
        getInstance().setLoginInfoString(getInstance().getActivity(), SDKGsonUtil.GsonString(topLoginBean));
        getInstance().onLoginResult(4, setToken(4, topLoginBean));
        // A popup is requested only when gamePopupPlace contains "LOGIN".
        if (!TextUtils.isEmpty(topLoginBean.getData().getGamePopupPlace()) && topLoginBean.getData().getGamePopupPlace().contains("LOGIN")) {
            Log.d("YZX_1.2.1", "自有SDK:玩家登录成功时要求获取弹窗信息");
            Map<String, Object> map = new HashMap<>();
            map.put("popupType", "LOGIN");
            TopManager.getInstance().popupMsg(getActivity(), map);
        }
    }

    /**
     * Text of the last log message, shared and overwritten by every request callback.
     */
    String des = "";

    /**
     * 上报信息
     */
    public void submitInfo(TopRoleModule bean) {
        // Needs a bean and a session; otherwise it only prints to stdout and the listener is not
        // called.
        if (bean == null || getToken() == null) {
            System.out.println("SDK没有登录");
            return;
        }
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("openid", getToken().getOpenid());
        // openid is always sent; each other field is added only when non-empty.
        if (!TextUtils.isEmpty(bean.getRoleid())) {
            mMap.put("roleid", bean.getRoleid());
        }
        if (!TextUtils.isEmpty(bean.getRolename())) {
            mMap.put("rolename", bean.getRolename());
        }
        if (!TextUtils.isEmpty(bean.getRolelevel())) {
            mMap.put("rolelevel", bean.getRolelevel());
        }
        if (!TextUtils.isEmpty(bean.getServerid())) {
            mMap.put("serverid", bean.getServerid());
        }
        if (!TextUtils.isEmpty(bean.getServername())) {
            mMap.put("servername", bean.getServername());
        }
        if (!TextUtils.isEmpty(bean.getType())) {
            mMap.put("type", bean.getType());
        }
        TopSDKModule topSDKModule = TopSDKModule.create();
        topSDKModule.submitInfo(getActivity(), new IResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // String.valueOf turns a null type into "null", which falls to the default branch.
                switch (String.valueOf(bean.getType())) {
                    case "1":
                        des = "自有SDK:选服上报成功";
                        Log.d("YZX_1.2.1", des);
                        break;
                    case "2":
                        des = "自有SDK:创角上报成功";
                        Log.d("YZX_1.2.1", des);
                        break;
                    case "3":
                        des = "自有SDK:进入游戏上报成功";
                        Log.d("YZX_1.2.1", des);
                        break;
                    case "4":
                        des = "自有SDK:角色升级上报成功";
                        Log.d("YZX_1.2.1", des);
                        // Only type 4 re-reads the saved login JSON; a level popup follows when
                        // gamePopupPlace contains "LEVEL", sending role id and level.
                        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);
                        if (!TextUtils.isEmpty(topUserBean.getData().getGamePopupPlace()) && topUserBean.getData().getGamePopupPlace().contains("LEVEL")) {
                            des = "自有SDK:角色升级时要求获取弹窗信息";
                            Log.d("YZX_1.2.1", des);
                            Map<String, Object> map = new HashMap<>();
                            map.put("roleID", bean.getRoleid());
                            map.put("popupType", "LEVEL");
                            map.put("popupData", bean.getRolelevel());
                            popupMsg(getActivity(), map);
                        }
                        break;
                    default:
                        // Any other type, null included, reports 37 and then 39 to the listener.
                        onResult(37);
                        onResult(39);
                        break;
                }

            }

            @Override
            public void onError(String response) {
                // 38 is reported before the switch, so every type reports it; the switch only sets
                // des.
                onResult(38);
                switch (String.valueOf(bean.getType())) {
                    case "1":
                        des = "自有SDK:选服上报失败";
                        break;
                    case "2":
                        des = "自有SDK:创角上报失败";
                        break;
                    case "3":
                        des = "自有SDK:进入游戏上报失败";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFail(String response) {
                // Same handling as onError: 38 for every type, then des is set for types 1 to 3.
                onResult(38);
                switch (String.valueOf(bean.getType())) {
                    case "1":
                        des = "自有SDK:选服上报失败";
                        break;
                    case "2":
                        des = "自有SDK:创角上报失败";
                        break;
                    case "3":
                        des = "自有SDK:进入游戏上报失败";
                        break;
                    default:
                        break;
                }
            }
        }, mMap);
    }


    /**
     * 设置用户Token
     */
    public TopToken setToken(int code, TopUserBean topLoginBean) {
        // The login flow passes 4, which marks the token as successful; any other code marks it as
        // failed.
        TopToken topToken = new TopToken();
        topToken.setSuc(code == 4 ? true : false);
        topToken.setOpenid(topLoginBean.getData().getOpenid());
        // Requires a completed init, since the channel id is read from the config.
        topToken.setChannelid(topInitModule.getData().getChannelid());
        topToken.setUserid(topLoginBean.getData().getUserid());
        topToken.setPw(topLoginBean.getData().getPassword());
        topToken.setToken(topLoginBean.getData().getToken());
        topToken.setSign(topLoginBean.getData().getSign());
        topToken.setUsername(topLoginBean.getData().getUsername());
        topToken.setId(topLoginBean.getData().getUserid());
        // resetflag, isauth and the two phone fields are turned into strings with + "", so they
        // become "null" rather than null when the source value is null.
        topToken.setResetflag(topLoginBean.getData().getResetflag() + "");
        topToken.setIsauth(topLoginBean.getData().getIsauth() + "");
        topToken.setPhoneType(topLoginBean.getData().getIsbindphone() + "");
        topToken.setPhone(topLoginBean.getData().getTimestamp() + "");
        topToken.setAuthtype(topLoginBean.getData().getAuthtype());
        // rnClose is true unless the anti-addiction status is exactly 1.
        topToken.setRnClose(topLoginBean.getData().getAntiaddiction().getStatus() == 1 ? false : true);
        topToken.setAge(topLoginBean.getData().getAge());
        topToken.setShowAgreement(getInstance().getSDKConfig().getData().getClient_show_protocol_every());
        // Also stored here, so the session is set before onLoginResult assigns the same object
        // again.
        this.mTopToken = topToken;
        return topToken;
    }

    /**
     * 登出
     */
    public void logout() {
        // The session is torn down only when logged in, but code 8 is reported either way, so
        // repeated calls report 8 each time.
        if (isLogin()) {
            //登陆登出时注销timer
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            FloatWindowHelper.getInstance().destroyFloatWindow();
            // Blanking the saved token makes the next login open the login screen instead of the
            // auto-login dialog.
            SDKSharedPreferenceUtils.setParam(SDKEntity.KEY_TOKEN, "");
            mTopToken = null;
        }
        onResult(8);
    }

    /**
     * 版本检查后有公告时打开公告页
     */
    private Runnable versionRunnable = new Runnable() {
        @Override
        public void run() {
            // Opens the notice board only when the config carries a notice with a non-empty HTML
            // URL.
            if (topInitModule.getData().getNotice() != null && !TextUtils.isEmpty(topInitModule.getData().getNotice().getHtmlUrl())) {
                SDKTools.openActivity(getActivity(), "ACTION_INIT_BOARD");
            }
        }
    };

    public void heartBeatLoop(Activity context, Map<String, Object> params) {
        // Uses the default five-minute interval.
        heartBeatLoop(context, params, HEART_BEAT_LOOP);
    }

    public void heartBeatLoop(Activity context, Map<String, Object> params, Long time) {
        // Cancels any running loop first, so a restart never leaves two timers scheduled from
        // here.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // First run after time milliseconds, then every time milliseconds; time must be non-null
        // because it is unboxed.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread.
                heartBeat(context, params);
            }
        }, time, time);
    }

    /**
     * 心跳相关
     */
    public void heartBeat(Activity context, Map<String, Object> params) {
        // Also makes the given activity current for the rest of the SDK.
        setActivity(context);
        TopSDKModule topSDKModule = TopSDKModule.create();
        // Written into the caller's map, and the loop reuses that same map, so the entry stays on
        // every later beat.
        params.put("heartBeatVer", 101);
        topSDKModule.heartBeat(context, new IResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                HeartBeatBean data = SDKGsonUtil.GsonToBean(response, HeartBeatBean.class);
                // A stop flag of 1 cancels the timer and no restart is scheduled here; any other
                // reply goes to checkStatus along with a runnable that restarts the loop at the
                // default interval.
                if (data.getData() != null && data.getData().getStop() == 1) {
                    if (timer != null) {
                        timer.cancel();
                    }
                } else {
                    IdentityUtils.getInstance().checkStatus(timer, context, data, "", new Runnable() {
                        @Override
                        public void run() {
                            heartBeatLoop(context, params);
                        }
                    });
                }
            }

            // Errors and failures are ignored; the timer keeps its existing schedule.
            @Override
            public void onError(String response) {
            }

            @Override
            public void onFail(String response) {
            }
        }, params);
    }


    //弹窗相关
    public void popupMsg(Activity context, Map<String, Object> params) {
        TopSDKModule topSDKModule = TopSDKModule.create();
        // Needs saved login JSON; its token is written into the caller's map before the request.
        TopUserBean userBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);
        params.put("token", userBean.getData().getToken());
        topSDKModule.popupMsg(context, new IResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    des = "自有SDK:获取到弹窗信息，开始弹窗";
                    Log.d("YZX_1.2.1", des);
                    Log.d("YZX_1.2.1", des + getActivity().toString());
                    //弹窗跳转
                    PopupModule popupModule = SDKGsonUtil.GsonToBean(response, PopupModule.class);
                    // Content type 1 with an HTML URL opens ACTION_POPUP_BOARD with the serialized
                    // data; type 2 with content opens ACTION_POPUP_AD_BOARD; anything else opens
                    // nothing.
                    if (popupModule.getData() != null && popupModule.getData().getContentType() == 1 && !TextUtils.isEmpty(popupModule.getData().getHtmlUrl())) {
                        SDKTools.openActivity(getActivity(), "ACTION_POPUP_BOARD", SDKGsonUtil.GsonString(popupModule.getData()));
                    } else if (popupModule.getData() != null && popupModule.getData().getContentType() == 2 && popupModule.getData().getPopWindowContent() != null) {
                        SDKTools.openActivity(getActivity(), "ACTION_POPUP_AD_BOARD", popupModule.getData().getPopWindowContent());
                    }
                } else {
                    // An empty reply is only logged.
                    des = "自有SDK:弹窗信息请求返回为空";
                    Log.d("YZX_1.2.1", des);
                }
            }

            @Override
            public void onError(String response) {
                des = "自有SDK:弹窗信息请求错误：" + response;
                Log.d("YZX_1.2.1", des);
            }

            @Override
            public void onFail(String response) {
                des = "自有SDK:弹窗信息请求失败：" + response;
                Log.d("YZX_1.2.1", des);
            }
        }, params);
    }

    /**
     * 直接请求下单接口
     *
     * @param activity  窗口
     * @param paymodule 参数
     */
    public void payOrder(Activity activity, PayModule paymodule) {
        // Same three guards as pay, each reporting code 11 and returning.
        if (getToken() == null) {
            onResult(11);
            return;
        }
        if (getSDKConfig() == null) {
            onResult(11);
            return;
        }
        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);
        if (topUserBean == null || topUserBean.getData().getAuth().size() == 0) {
            onResult(11);
            return;
        }
        // Writes the session openid into the caller's module.
        paymodule.setOpenid(this.getToken().getOpenid());
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("openid", TopManager.getInstance().getToken().getOpenid());
        mMap.put("warename", paymodule.getWarename());
        mMap.put("count", paymodule.getCount());
        mMap.put("paybill", paymodule.getPaybill());
        mMap.put("serverid", paymodule.getServerid());
        mMap.put("servername", paymodule.getServername());
        mMap.put("roleid", paymodule.getRoleid());
        mMap.put("rolename", paymodule.getRolename());
        mMap.put("rolelevel", paymodule.getRolelevel());
        mMap.put("extstr", paymodule.getExtstr());
        mMap.put("timestamp", paymodule.getTimestamp());
        mMap.put("signature", paymodule.getSignature());
        // Fixed request type 103; isusevoucher ends up "0" because the later put replaces the
        // earlier empty value.
        mMap.put("type", 103);
        mMap.put("isusevoucher", "");
        mMap.put("vouchercode", "0");
        mMap.put("isusevoucher", "0");
        mMap.put("token", this.getToken().getToken());
        mMap.put("redirecturl", "");
        // paybill must be an integer string; otherwise parseInt throws before any request is sent.
        YZXTopAnalytics.getInstance().payRequest(paymodule.getOrderId(), paymodule.getWarename(), Integer.parseInt(paymodule.getPaybill()), "WXPay");
        TopSDKModule topSDKModule = new TopSDKModule();
        // Every callback method is empty, so this order request's outcome never reaches the
        // listener.
        topSDKModule.topGetOrderSimulate(activity, new IResultCallback() {
            @Override
            public void onBackResult(String response) {

            }

            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onError(String response) {

            }

            @Override
            public void onError(String code, String response) {

            }

            @Override
            public void onFail(String response) {

            }
        }, mMap);
    }

    /**
     * 跳转支付接口
     *
     * @param activity  窗口
     * @param paymodule 参数
     */
    public void pay(Activity activity, PayModule paymodule) {
        if (getToken() == null) {
            onResult(11);
            return;
        }
        if (getSDKConfig() == null) {
            onResult(11);
            return;
        }
        TopUserBean topUserBean = SDKGsonUtil.GsonToBean(getInstance().getLoginInfoBean(), TopUserBean.class);
        // Code 11 is reported when no login JSON parses or it has no auth entries.
        if (topUserBean == null || topUserBean.getData().getAuth().size() == 0) {
            onResult(11);
            return;
        }
        paymodule.setOpenid(this.getToken().getOpenid());
        // Stored before branching so the screen opened below can read it through getPayModule.
        payModule = paymodule;
        // isauth "0" marks an unverified account; setToken fills isauth with + "", so a token
        // built there never holds null. Verified accounts always open the pay screen.
        if (this.getToken().getIsauth().equals("0")) {//未实名
            //行为限制
            if (topUserBean.getData().getAuth().get(1).getStatus() == 0) {
                SDKTools.openPay(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(paymodule));
            } else if (topUserBean.getData().getAuth().get(1).getStatus() == 1) {
                if (TopManager.getInstance().checkPayCount(true)) {
                    //次数验证--跳转弹窗页
                    SDKTools.openActivity(activity, "ACTION_IDEN", "3");
                } else {
                    SDKTools.openPay(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(paymodule));
                }
            } else if (topUserBean.getData().getAuth().get(1).getStatus() == 2) {
                SDKTools.openActivity(activity, "ACTION_IDEN", "2");
            } else {
                SDKTools.openPay(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(paymodule));
            }
        } else {//已实名
            SDKTools.openPay(activity, "ACTION_TO_PAY", SDKGsonUtil.GsonString(paymodule));
        }
    }

    public PayModule getPayModule() {
        return payModule;
    }

    /**
     * 生命周期
     */

    public void onPause() {
        // Lifecycle hooks for the game to forward: pause and stop hide the float window, resume
        // shows it, destroy removes it.
        FloatWindowHelper.getInstance().hideFloatWindow();
    }

    public void onResume() {
        FloatWindowHelper.getInstance().showFloatWindow();
    }

    public void onStop() {
        FloatWindowHelper.getInstance().hideFloatWindow();
    }

    public void onDestroy() {
        FloatWindowHelper.getInstance().destroyFloatWindow();
    }


    public void setIgnoreTime(String adID, long ignoreTime) {
        // The id itself is the preference key, with no prefix, so it shares the key space with the
        // SDK's other entries.
        SDKSharedPreferenceUtils.setParam(adID, ignoreTime);
    }

    public long getAdIgnoreTime(String adUrl) {
        // Returns 0 when nothing is stored; callers must pass the same string used as adID in
        // setIgnoreTime.
        return (long) SDKSharedPreferenceUtils.getParam(adUrl, 0L);
    }
}
