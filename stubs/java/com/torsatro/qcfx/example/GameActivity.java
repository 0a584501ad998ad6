// Stand-in for the host game's activity (named by meta-data JumpMainActivity): drives ChannelImpl as a game would
// and prints every listener call as "[game] ...". Tests read CALLS, lastLogin and lastPay.
package com.torsatro.qcfx.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torsatro.gamesdk.channel.ChannelImpl;
import com.torsatro.qcfx.common.channel.ChannelCallBackListener;
import com.torsatro.qcfx.common.result.LoginResult;
import com.torsatro.qcfx.common.result.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GameActivity extends Activity {

    /** Every listener call, e.g. "onInitResult true", "onLoginResult SUCCESS {...}". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    public static volatile LoginResult lastLogin;
    public static volatile PayResult lastPay;

    public final ChannelImpl channel = new ChannelImpl();

    private final ChannelCallBackListener listener = new ChannelCallBackListener() {
        @Override
        public void onInitResult(boolean success) {
            record("onInitResult " + success);
            if (success) {
                channel.login(GameActivity.this, new HashMap<String, Object>(), this);
            }
        }

        @Override
        public void onLoginResult(LoginResult result) {
            lastLogin = result;
            record("onLoginResult " + result);
        }

        @Override
        public void onLogout() {
            record("onLogout");
        }

        @Override
        public void onPayResult(PayResult result) {
            lastPay = result;
            record("onPayResult " + result);
        }

        @Override
        public void onReportRoleResult(boolean success) {
            record("onReportRoleResult " + success);
        }
    };

    private static void record(String call) {
        CALLS.add(call);
        System.out.println("[game] " + call);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel.login(GameActivity.this, new HashMap<String, Object>(), listener);
            }
        });
        addButton(layout, "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel.pay(GameActivity.this, orderJson(), listener);
            }
        });
        addButton(layout, "上报角色", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel.reportRoleInfo(GameActivity.this, roleJson(), listener);
            }
        });
        addButton(layout, "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel.logout(GameActivity.this, listener);
            }
        });
        addButton(layout, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channel.exit(GameActivity.this, KeyEvent.KEYCODE_BACK, null);
            }
        });
        setContentView(layout);

        channel.init(this, new HashMap<String, Object>(), listener);
        channel.onCreate(this, savedInstanceState);
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }

    /** The openid from the last login JSON, or "". */
    private static String openid() {
        try {
            return lastLogin == null ? "" : new JSONObject(lastLogin.getData()).optString("openid");
        } catch (JSONException e) {
            return "";
        }
    }

    static String orderJson() {
        try {
            JSONObject order = new JSONObject();
            order.put("productName", "60元宝");
            order.put("openid", openid());
            order.put("price", 600);
            order.put("buyNum", 1);
            order.put("serverId", "1");
            order.put("serverName", "S1");
            order.put("roleId", "10001");
            order.put("roleName", "Hero");
            order.put("roleLevel", "10");
            order.put("vip", "1");
            order.put("extension1", "ext-" + System.currentTimeMillis());
            order.put("signature", "");
            order.put("tradecode", "gold_60");
            order.put("props", "60");
            return order.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String roleJson() {
        try {
            JSONObject role = new JSONObject();
            role.put("type", "3");
            role.put("openid", openid());
            role.put("serverid", "1");
            role.put("servername", "S1");
            role.put("roleID", "10001");
            role.put("roleName", "Hero");
            role.put("roleLevel", "10");
            role.put("signature", "");
            role.put("props", "100");
            role.put("partyID", "");
            role.put("partyName", "");
            role.put("partyRoleID", "");
            role.put("partyRoleName", "");
            role.put("moneyNum", "100");
            role.put("vip", "1");
            role.put("gender", "0");
            role.put("roleCreateTime", 1700000000L);
            role.put("roleUpgradeTime", 1700000000L);
            role.put("roleCombatVal", "1000");
            return role.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBackPressed() {
        channel.exit(this, KeyEvent.KEYCODE_BACK, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        channel.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        channel.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        channel.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        channel.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channel.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        channel.onNewIntent(this, intent);
    }
}
