/*
 * Builds a TLS socket factory whose trust decisions come from SystemTrustManager, and checks
 * hostnames by delegating to the platform's default HTTPS hostname verifier. createSocketFactory
 * logs and returns null if getting or initializing the context throws.
 */
package app.ssl;

import app.util.Logger;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Helpers for SSL socket factories.
 */
public class SslFactoryHelper implements HostnameVerifier {

    public static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{new SystemTrustManager()}, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return socketFactory;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        // A null hostname is rejected before delegation.
        return s != null && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
