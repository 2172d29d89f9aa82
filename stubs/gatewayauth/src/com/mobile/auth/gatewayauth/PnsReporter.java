// Stand-in for Aliyun one-key login's PnsReporter (no registry serves gatewayauth).
package com.mobile.auth.gatewayauth;

public interface PnsReporter {
    void setLoggerEnable(boolean enable);
}
