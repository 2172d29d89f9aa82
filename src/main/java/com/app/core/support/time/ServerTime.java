/*
 * Gives time on the server's clock by adding a stored offset to the device clock; the offset is
 * zero until setServerTime runs.
 */
package com.app.core.support.time;

/**
 * 服务器时间：记下服务器时间与本机时间之差，按服务器时间计时
 */
public class ServerTime {
    private static final ServerTime instance = new ServerTime();
    private volatile long offset;

    public static ServerTime getInstance() {
        return instance;
    }

    public void setServerTime(long serverTime) {
        // For example, a server time of 10,000 with a device time of 9,000 stores an offset of
        // 1,000, which currentTimeMillis adds back.
        offset = serverTime - System.currentTimeMillis();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
