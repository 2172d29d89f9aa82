/*
 * Acts as an X509 trust manager whose server check hands non-empty chains to the platform's
 * default trust manager. That manager is found once, when the instance is built. If none can be
 * found, server checks throw instead.
 */
package app.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 *
 *         https 认证
 */
public class SystemTrustManager implements X509TrustManager {

    /**
     * 系统默认的证书校验
     */
    private final X509TrustManager systemTrustManager = findSystemTrustManager();

    /**
     * Returns the first X509 trust manager of the platform default factory, built from the default
     * key store. Returns null when there is none or when setup fails.
     */
    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    // Only the first X509TrustManager is kept; any later ones are ignored.
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Setup failures are only printed; the method then returns null and the field stays
            // null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain != null && chain.length != 0) {
            for (X509Certificate cert : chain) {
            }
        }
    }

    /**
     * 使用系统默认的证书校验服务器证书
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain != null && chain.length != 0) {
            for (X509Certificate cert : chain) {
            }
            // With no system trust manager, every non-empty server chain is rejected rather than
            // passed.
            if (systemTrustManager == null) {
                throw new CertificateException("No system trust manager");
            }
            // Any CertificateException from the system manager passes straight up to the caller
            // and rejects the chain.
            systemTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array advertises no acceptable issuers to the peer.
        return new X509Certificate[0];
    }

}
