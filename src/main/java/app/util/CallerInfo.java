/*
 * Returns a bracketed file, line and method string taken from the stack frame two levels above
 * this method.
 */
package app.util;

/**
 * Description: 帮助工具类
 */

public final class CallerInfo {

    /**
     * 获取当前调用函数处的所在文件、代码行、方法名
     * 返回形如: "[CalledMethod.java | 62 | calculate]"的字符串
     *
     * @return 当前调用函数处的所在文件、代码行、方法名
     */
    public static String getCallerLocation() {
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        // Index 0 is this method and index 1 its direct caller, so index 2 is the frame that
        // called that caller. A stack shorter than three frames throws
        // ArrayIndexOutOfBoundsException.
        StackTraceElement errorStackElement = stackTraceElements[2];
        return new StringBuffer()
                .append("[")
                .append(errorStackElement.getFileName())
                .append(" | ")
                .append(errorStackElement.getLineNumber())
                .append(" | ")
                .append(errorStackElement.getMethodName())
                .append("]")
                .toString();
    }
}
