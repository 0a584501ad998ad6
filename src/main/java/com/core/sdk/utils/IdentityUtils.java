/*
 * Reacts to a heartbeat response by stopping the heartbeat timer and prompting the user when the
 * server reports a limit: a pre-limit warning, a hard limit, or both.
 */
package com.core.sdk.utils;

import android.app.Activity;

import com.core.sdk.module.HeartBeatBean;
import com.core.sdk.platfrom.InfoAltManager;
import com.core.sdk.platfrom.TopManager;

import java.util.Timer;

public class IdentityUtils {

    static IdentityUtils instance;

    /**
     * Lazily creates the shared instance; the second check under the class lock keeps two threads
     * from each creating one.
     */
    public static IdentityUtils getInstance(){
        if(instance == null){
            synchronized (IdentityUtils.class){
                if(instance == null){
                    instance = new IdentityUtils();
                }
            }
        }
        return instance;
    }

    /**
     * The two checks are independent, so when both flags are 1 the timer is cancelled twice and
     * both prompts can appear. The pre-limit dialog exits on one button and runs the given
     * runnable on the other. The hard limit opens the identification screen when the token's
     * isauth is "0", and otherwise offers only exit.
     */
    public void checkStatus(Timer timer, Activity activity, HeartBeatBean heartBeatBean, String prestatus, Runnable runnable){
        if(heartBeatBean.getData() != null){
            if (heartBeatBean.getData().getLimitPreStatus() == 1) {
                timer.cancel();
                InfoAltManager.showAltDialog(activity, "温馨提示", heartBeatBean.getData().getTip(), new Runnable() {
                    @Override
                    public void run() {
                        TopManager.getInstance().toExit();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                });

            }
        }
        if(heartBeatBean.getData() != null){
            if(heartBeatBean.getData().getLimitStatus() == 1){
                timer.cancel();
                if(TopManager.getInstance().getToken().getIsauth().equals("0")) {
                    SDKTools.openActivity(activity, "ACTION_IDEN", "2");
                }else{
                    InfoAltManager.showDialog(activity, "温馨提示", heartBeatBean.getData().getTip(), "我知道了", new Runnable() {
                        @Override
                        public void run() {
                            TopManager.getInstance().toExit();
                        }
                    });
                }
            }
        }
    }

}
