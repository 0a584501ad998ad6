/*
 * Reads the id, key and channel entries from the analyticsconfig.json asset when constructed and
 * starts BaiduAction with the id as an int and the key. init() then applies runtime settings such
 * as the OAID, log output, clipboard reading, activation interval and privacy status. Each report
 * method builds a JSONObject and sends it through BaiduAction.logAction under a fixed event name.
 * Exceptions are printed and swallowed, so a failed report never reaches the caller. getTTChannel
 * and getTTVersion return the channel and id strings read from the config.
 */
package com.lanlevio.top.tracking;

import android.content.Context;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.core.sdk.module.TopRoleModule;
import com.core.sdk.platfrom.TopManager;
import com.core.sdk.plugin.analytics.YZXTopAnalyticsPlugin;
import com.core.sdk.utils.DevicesUtil;
import com.core.sdk.utils.SDKTools;

import org.json.JSONObject;

/*
百度搜索注册
 */
public class BDTopAnalytics implements YZXTopAnalyticsPlugin  {
    public static final String TAG = "TopAnalytics";
    private Context mContext;
    private String actionSetID;
    private String appSecretKey;
    private String channel;


    public BDTopAnalytics(){
        // The application context is used both to read the asset here and to start BaiduAction, so
        // TopManager must already hold the application when this plugin is built.
        mContext = TopManager.getInstance().getApplication();
        try {
            String jsonResult = SDKTools.getJson(mContext,"analyticsconfig.json");
            // 配置中含有密钥，不输出内容
            Log.d("YZX_1.2.1", "Assets 配置文件");
            // getString throws JSONException when a key is absent, which skips every later step
            // and leaves the remaining fields null, so getTTChannel and getTTVersion can return
            // null.
            JSONObject jsonObj = new JSONObject(jsonResult);
            actionSetID = jsonObj.getString("id");
            appSecretKey = jsonObj.getString("key");
            channel = jsonObj.getString("channel");

            // Clipboard reading is turned off before BaiduAction.init and only turned back on in
            // init(), so it stays disabled until init() runs.
            BaiduAction.enableClip(false);
            try {
                // The id must be a decimal integer; for example "12345" becomes 12345. A
                // non-numeric id fails only in this inner catch, so the fields keep their string
                // values.
                BaiduAction.init(mContext, Integer.parseInt(actionSetID), appSecretKey);
            } catch ( Exception e){
                e.printStackTrace();
                Log.d(TAG,"百度初始化错误");
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"Assets 配置文件有误");
        }
    }

    @Override
    public void init() {
        try {
            Log.d(TAG, "百度初始化 - 设置项");
            Log.d("YZX_1.2.1", "自有SDK:追踪初始化成功");
            // getOaid is called up to three times. Values that are null or carry the failure-text
            // marker are not passed to BaiduAction.
            if (DevicesUtil.getOaid() !=null && !DevicesUtil.getOaid().contains("获取失败，ErrorCode:")){
                Log.d(TAG, "百度初始化 - 设置项，并获取oaid设置" + DevicesUtil.getOaid());
                BaiduAction.setOaid(DevicesUtil.getOaid());
            }

            BaiduAction.setPrintLog(false); // 设置SDK日志信息的输出
            BaiduAction.enableClip(true);
            BaiduAction.setActivateInterval(mContext, 7); // 设置激活触达时长
            BaiduAction.setPrivacyStatus(1); // 设置是否已经同意隐私政策
        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG,"百度初始化错误 - 设置项");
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

            // money is in fen per the header, for example 64800 for 648 yuan, and is sent without
            // conversion.
            JSONObject property = new JSONObject();
            property.put("order_id", order_id);
            property.put("product", product);
            property.put("money", money);
            property.put("type", type);
            BaiduAction.logAction("COMPLETE_ORDER", property);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    支付上报
    参数：
        order_id    外部订单号
        product     	    商品名称
        money	        商品价格 单位：分
        type	        商品类型
     */
    @Override
    public void paySuccess(String order_id,String product,int money, String type) {
        Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功");
        try{
            JSONObject property = new JSONObject();
            // Only the amount is sent under purchase_money. order_id, product and type are not
            // included in this event.
            property.put("purchase_money", money);
            BaiduAction.logAction("PURCHASE", property);
            Log.d("YZX_1.2.1", "自有SDK:追踪支付上报成功");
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
    public void login(String userCode) {
        Log.d("YZX_1.2.1", "自有SDK:追踪登录上报成功");
        Log.d(TAG, "登录上报");
        try{
            JSONObject property = new JSONObject();
            // The platform user id is sent under the key userID.
            property.put("userID", userCode);
            BaiduAction.logAction("LOGIN", property);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void register() {
        Log.d("YZX_1.2.1", "自有SDK:追踪注册上报成功");
        Log.d(TAG, "注册上报");
        try{
            JSONObject property = new JSONObject();
            // REGISTER is logged with an empty property object, since the method has no arguments
            // to report.
            BaiduAction.logAction("REGISTER", property);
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
        try{
            JSONObject property = new JSONObject();
            // Only the role id is attached. A null topRoleModule throws inside the try and is only
            // printed.
            property.put("roleid",topRoleModule.getRoleid());
            BaiduAction.logAction("CREATE_ROLE", property);
        }catch (Exception e){
            e.printStackTrace();
        }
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
            JSONObject property = new JSONObject();
            // Both the level and the role id are attached, so the event can be matched to its
            // CREATE_ROLE report.
            property.put("rolelevel", topRoleModule.getRolelevel());
            property.put("roleid",topRoleModule.getRoleid());
            BaiduAction.logAction("UPGRADE", property);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded unchanged to BaiduAction.
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String getTTChannel() {
        return channel;
    }

    @Override
    public String getTTVersion() {
        // Returns the raw id string from the config, not the parsed int.
        return actionSetID;
    }
}
