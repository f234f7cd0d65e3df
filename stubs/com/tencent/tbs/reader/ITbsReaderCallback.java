/*
 * Stand-in for the Tencent TBS document reader: the callback through which the reader reports.
 */
package com.tencent.tbs.reader;

public interface ITbsReaderCallback {
    void onCallBackAction(Integer code, Object arg1, Object arg2);
}
