/*
 * Callback that receives a log line's priority, tag, message and a throwable.
 */
package com.ixririx.minidar.log;

public interface LogPrinter {
    void println(int priority, String tag, String msg, Throwable throwable);
}
