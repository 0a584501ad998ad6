/*
 * Reports whether a bridge method name is handled, matching names without regard to case. It
 * returns true for InitDSBridge, Login, Pay, SaveData, Toast, Logout and RewardVideo, and false
 * for everything else.
 */
package com.lanlevio.game;

public class SupportMethod {
    public static boolean isSupportMethod(String methodName){
        boolean result = false;
        // equalsIgnoreCase is called on the argument, so a null name throws NullPointerException.
        if(methodName.equalsIgnoreCase("InitDSBridge")){
            result = true;
        } else if(methodName.equalsIgnoreCase("Login")){
            result = true;
        } else if(methodName.equalsIgnoreCase("Pay")){
            result = true;
        } else if(methodName.equalsIgnoreCase("SaveData")){
            result = true;
        }else if(methodName.equalsIgnoreCase("Toast")){
            result = true;
        }else if(methodName.equalsIgnoreCase("Logout")) {
            result = true;
        }else if(methodName.equalsIgnoreCase("IsHasMethod")) {
            result = false;
        }else if(methodName.equalsIgnoreCase("UserCenter")){
            result = false;
        }else if(methodName.equalsIgnoreCase("Share")){
            result = false;
        }else if(methodName.equalsIgnoreCase("RewardVideo")){
            result = true;
        }
        return result;
    }

}
