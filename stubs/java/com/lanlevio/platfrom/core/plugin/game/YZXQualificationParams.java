// Stand-in for the aggregator platform's agreement URLs.
package com.lanlevio.platfrom.core.plugin.game;

public class YZXQualificationParams {

    private final String userServiceUrl;
    private final String privacyUrl;

    public YZXQualificationParams(String userServiceUrl, String privacyUrl) {
        this.userServiceUrl = userServiceUrl;
        this.privacyUrl = privacyUrl;
    }

    public String getUserServiceUrl() {
        return userServiceUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
