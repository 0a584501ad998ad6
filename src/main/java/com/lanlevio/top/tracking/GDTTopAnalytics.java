/*
 * Reads id, key and channel from the analyticsconfig.json asset and installs a GDTAction
 * PrivateController. That controller allows phone-state access only after the user has agreed, and
 * it supplies the device id from SimUtils. The constructor starts GDTAction only if agreement is
 * already stored. init() starts it unconditionally and sets isInit, which gates the START_APP
 * event in onResume. Order, payment, registration, role and level reports go through ActionUtils
 * helpers or GDTAction. getTTChannel reads the channel from the installed package rather than from
 * the config.
 */
package com.lanlevio.top.tracking;

import android.content.Context;
import android.util.Log;

import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.SDKSharedPreferenceUtils;
import com.core.sdk.utils.SDKTools;
import com.core.sdk.utils.SimUtils;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.json.JSONObject;

/*
广点通注册————推广分析
 */
public class GDTTopAnalytics implements YZXTopAnalyticsPlugin {
    public static final String TAG = "TopAnalytics";
    private Context mContext;
    private  String actionSetID;
    private  String appSecretKey;
    private String channel;
    /**
     * Becomes true only after init() returns without throwing. The constructor's conditional init
     * does not set it.
     */
    private boolean isInit = false;

    public GDTTopAnalytics(){
        mContext = TopManager.getInstance().getApplication();
        try {
            Log.d(TAG, "广点通初始化");
            String jsonResult = SDKTools.getJson(mContext,"analyticsconfig.json");
            // 配置中含有密钥，不输出内容
            Log.d(TAG, "Assets 配置文件");
            JSONObject jsonObj = new JSONObject(jsonResult);
            actionSetID = jsonObj.getString("id");
            appSecretKey = jsonObj.getString("key");
            channel = jsonObj.getString("channel");
            GDTAction.setPrivateController(new PrivateController() {
                @Override
                public boolean isCanUsePhoneState() {
                    // The agreement is read each time GDTAction asks, so a later change in consent
                    // takes effect without rebuilding the controller.
                    return SDKSharedPreferenceUtils.isAgree(mContext);
                }

                @Override
                public String getDevImei() {
                    return SimUtils.getDeviceID(mContext);
                }
            });

            // Without stored agreement GDTAction is not started here and waits for init(). With
            // agreement it is started here and again in init().
            boolean isAgree = SDKSharedPreferenceUtils.isAgree(mContext);
            if (isAgree){
                GDTAction.init(mContext,actionSetID,appSecretKey,channel);
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"Assets 配置文件有误");
        }
    }

    @Override
    public void init() {
        try {
            Log.d(TAG, "广点通初始化 init");
            Log.d(TAG, "id:"+actionSetID);
            // Uses the application context, which is the same object as mContext since that
            // already comes from getApplication.
            GDTAction.init(mContext.getApplicationContext(), actionSetID, appSecretKey,channel);
            isInit = true;
        } catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"广点通初始化错误");
        }
    }


    /*
    下单上报
    参数：
        order_id    外部订单号
        product     	    商品名称
        money	        商品价格 单位：分
        type	        商品类型
     */
    @Override
    public void payRequest(String order_id,String product,int money, String type) {
        Log.d("YZX_1.2.1", "自有SDK:追踪下单上报成功");
        Log.d(TAG, "下单上报");
        try{
            // product fills both name arguments, the quantity is fixed at 1, and the currency is
            // CNY. money and type are not passed to this checkout event.
            ActionUtils.onCheckout(product,product,order_id,1,false,"钻石","CNY",true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    支付上报
    参数：
        money	        商品价格 单位：分
        order_id    外部订单号
        product     	    商品名称
        type	        商品类型
     */
    @Override
    public  void paySuccess (String order_id,String product,int money, String type) {
        Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功");
        Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功");
        try{
            // money is passed in fen as received, for example 600 for 6 yuan. type is passed as
            // the goods type and the quantity is fixed at 1.
            ActionUtils.onPurchase(product,product,order_id,1,type,"CNY",money,true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    登录上报
    参数：
        userCode	        平台方用户唯一id
     */
    @Override
    public  void login (String userCode) {
        Log.d("YZX_1.2.1", "自有SDK:追踪登录上报成功");
        Log.d(TAG, "登录上报");
        // Only sets the user id for later events and logs no event. This call sits outside any
        // try, so exceptions reach the caller.
        GDTAction.setUserUniqueId(userCode);
    }

    /*
    注册上报
     */
    @Override
    public  void register () {
        Log.d("YZX_1.2.1", "自有SDK:追踪注册上报成功");
        try{
            JSONObject property = new JSONObject();
            // Registration is reported twice: as a generic REGISTER action with no properties,
            // then through ActionUtils.onRegister with method "YZX".
            GDTAction.logAction("REGISTER",property);
            ActionUtils.onRegister("YZX",true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    创角上报
    参数：
        TopRoleModule
     */
    @Override
    public void createRole(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪创角上报成功");
        Log.d(TAG, "创建角色上报");
        // Sits outside any try, so a null topRoleModule throws to the caller.
        ActionUtils.onCreateRole(topRoleModule.getRoleid());
    }

    /*
    升级上报
    参数：
        TopRoleModule
     */

    @Override
    public void updateLevel(TopRoleModule topRoleModule) {
        Log.d("YZX_1.2.1", "自有SDK:追踪升级上报成功");
        Log.d(TAG, "升级上报");
        try{
            // The level string must be a decimal integer, for example "12" becomes 12. Anything
            // else is caught and printed.
            ActionUtils.onUpdateLevel(Integer.parseInt(topRoleModule.getRolelevel()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (isInit){
            // Only sent after init() has succeeded, so resumes before that produce no START_APP
            // event.
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getTTChannel() {
        String channel = "";
        try {
            // Reads the channel written into the package. On failure it returns an empty string,
            // and the config channel field is not used here.
            channel = ChannelReaderUtil.getChannel(mContext.getApplicationContext());
        }catch (Exception e){
        }
        return channel;
    }

    @Override
    public String getTTVersion() {
        return null;
    }
}
