// Stand-in for Tencent GDT's privacy controller.
package com.qq.gdt.action;

public abstract class PrivateController {

    public boolean isCanUsePhoneState() {
        return false;
    }

    public String getDevImei() {
        return null;
    }
}
