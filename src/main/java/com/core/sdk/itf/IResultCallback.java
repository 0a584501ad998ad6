/*
 * Abstract adapter with empty bodies for the IResultCallbacks methods, so callers override only
 * the events they handle.
 */
package com.core.sdk.itf;

public abstract  class IResultCallback<T> implements IResultCallbacks<T>{
    @Override
    public  void onBackResult(String response){};

    @Override
    public  void onSuccess(T t){};

    @Override
    public void onError(String msg){};

    @Override
    public void onError(String code, String msg){};

    @Override
    public  void onFail(String event){};


}
