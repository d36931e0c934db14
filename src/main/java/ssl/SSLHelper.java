/*
 * Replaces the process-wide default socket factory for HttpsURLConnection with one built on the
 * platform's default trusted certificates.
 */
package ssl;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLHelper {

    public static void trustSystemCertificates() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            tmf.init((KeyStore) null);

            // Configura o contexto SSL com os certificados confiáveis do sistema
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            // Affects only connections created after this call.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

        } catch (Exception e) {
            // On failure the stack trace is printed and the previous default stays in place.
            e.printStackTrace();
        }
    }
}
