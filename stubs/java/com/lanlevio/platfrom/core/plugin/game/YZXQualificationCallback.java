// Stand-in for the aggregator platform's agreement-URL callback.
package com.lanlevio.platfrom.core.plugin.game;

public interface YZXQualificationCallback {

    void qualification(YZXQualificationParams params);
}
