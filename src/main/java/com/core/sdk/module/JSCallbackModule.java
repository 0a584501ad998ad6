/*
 * Has setters only and no getters: the type, code, message and a device and app DataBean that
 * together form one reply.
 */
package com.core.sdk.module;

import java.util.List;

/**
 * A reply to a web page (TopWebCallback).
 */
public class JSCallbackModule {
    private String type;
    /**
     * Left at 0 unless setCode runs; msg and data stay null if unset.
     */
    private int code;
    private String msg;
    private DataBean data;

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Device and app facts for the page: hardware names, identifiers, app version as text and as
     * an int, and a list of package names.
     */
    public static class DataBean {
        private String brand;
        private String mac;
        private String model;
        private String manufacturer;
        private String imei;
        private String uuid;
        private String apppacketid;
        private String appver;
        /**
         * Defaults to 0 while appver defaults to null, so an unset version shows as 0 and null.
         */
        private int appverid;
        private String apppacketname;
        private List<String> packages;

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setApppacketid(String apppacketid) {
            this.apppacketid = apppacketid;
        }

        public void setAppver(String appver) {
            this.appver = appver;
        }

        public void setAppverid(int appverid) {
            this.appverid = appverid;
        }

        public void setApppacketname(String apppacketname) {
            this.apppacketname = apppacketname;
        }

        public void setPackages(List<String> packages) {
            // Keeps the caller's list itself, so later changes to that list show up in this bean.
            this.packages = packages;
        }
    }
}
