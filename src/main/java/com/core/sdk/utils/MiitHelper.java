/*
 * Requests the OAID from the DeviceID library, passes it to an AppIdsUpdater, and records in
 * YZXTopApplication whether OAID is supported. getDeviceIds stores the application, registers
 * DeviceIdentifier and starts the request, whose answer arrives in onOAIDGetComplete or
 * onOAIDGetError.
 */
package com.core.sdk.utils;

import android.app.Application;

import com.core.sdk.base.YZXTopApplication;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

import org.json.JSONException;
import org.json.JSONObject;

public class MiitHelper implements IGetter {

    private Application application;
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    public void getDeviceIds(Application cxt) {
        this.application = cxt;
        DeviceIdentifier.register(cxt);
        DeviceID.getOAID(cxt, this);
    }


    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    @Override
    public void onOAIDGetComplete(String s) {
        YZXTopApplication.setIsSupportOaid(true);
        if (_listener != null) {
            if(application != null){
                _listener.OnIdsAvalid(DeviceIdentifier.getOAID(application));
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    _listener.OnIdsAvalid(jsonObject.getString("id"));
                } catch (JSONException e) {
                    if(application != null){
                        _listener.OnIdsAvalid(DeviceIdentifier.getOAID(application));
                    }
                    YZXTopApplication.setIsSupportOaid(false);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onOAIDGetError(Exception e) {
        YZXTopApplication.setIsSupportOaid(false);
    }
}
