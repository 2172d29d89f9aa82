// Stand-in for Huawei ScanKit's WriterException (no registry serves ScanKit): ScanUtil.buildBitmap throws it when no code can be drawn.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
