// Stand-in for ByteDance AppLog's InitConfig: keeps and logs what it is given.
package com.bytedance.applog;

public class InitConfig {

    final String appId;
    final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
        System.out.println("[applog] InitConfig appId=" + appId + " channel=" + channel);
    }

    /**
     * Unlike ByteDance's InitConfig, these setters store nothing; each only prints its argument.
     */
    public void setUriConfig(int uriConfig) {
        System.out.println("[applog] setUriConfig " + uriConfig);
    }

    public void setEnablePlay(boolean enable) {
        System.out.println("[applog] setEnablePlay " + enable);
    }

    public void setAutoStart(boolean autoStart) {
        System.out.println("[applog] setAutoStart " + autoStart);
    }

    public void setImeiEnable(boolean enable) {
        System.out.println("[applog] setImeiEnable " + enable);
    }

    public void setMacEnable(boolean enable) {
        System.out.println("[applog] setMacEnable " + enable);
    }

    public void setLogEnable(boolean enable) {
        System.out.println("[applog] setLogEnable " + enable);
    }

    public void setLogger(ILogger logger) {
        System.out.println("[applog] setLogger");
    }
}
