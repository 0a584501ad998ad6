// Stand-in for the aggregator platform's "platform ready" callback for a user plug-in.
package com.lanlevio.platfrom.core.itf;

public interface YZXSDKInitCallback {

    void initSuc();
}
