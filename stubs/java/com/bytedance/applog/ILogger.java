// Stand-in for ByteDance AppLog's logger interface.
package com.bytedance.applog;

public interface ILogger {

    void log(String msg, Throwable throwable);
}
