/*
 * Thin static wrappers over Toaster: init hands it the Application, the show methods configure a
 * style, layout or gravity on Toaster and then display text, and cancelAll cancels through
 * Toaster.
 */
package com.core.sdk.widget.alt;

import android.app.Application;
import android.util.Log;
import android.view.Gravity;

import com.core.sdk.manager.SDKManager;
import com.core.sdk.utils.SDKRes;
import com.core.sdk.widget.toast.ToastParams;
import com.core.sdk.widget.toast.Toaster;
import com.core.sdk.widget.toast.style.BlackToastStyle;

public class ToastUtil {
     public static void init(Application application) {
          Log.d("ToastUtil","初始化Toast");
          Toaster.init(application);
     }

     /**
      * Null text is dropped without showing anything; otherwise a new ToastParams carrying the
      * text and a black style is shown.
      */
     public static void showAtCenter(String text) {
          if (text == null) return;
          ToastParams params = new ToastParams();
          params.text = text;
          params.style = new BlackToastStyle();
          Toaster.show(params);
     }

     public static void showLoginSuc(String content) {
          // Both a missing application context and null content skip the toast, because the layout
          // id below is resolved from that context.
          if (SDKManager.getApplicationContext() == null || content == null) {
               return;
          }
          Toaster.setView(SDKRes.getLayoutId(SDKManager.getApplicationContext(), "yzx_top_toast_login_suc"));
          Toaster.setGravity(Gravity.TOP, 0, 150);
          Toaster.showLong(content);
     }

     public static void cancelAll() {
          Toaster.cancel();
     }
}
