/*
 * Configures the TLS setup of an OkHttp client builder in four ways. One method wraps the
 * platform's default trust manager. The other three build a fresh in-memory key store from a
 * certificate given as a string, as one raw resource, or as several raw resources. Each method
 * then creates a TLS SSLContext from the chosen trust managers, installs its socket factory on the
 * builder, and installs a hostname verifier that defers to HttpsURLConnection's default. The
 * builder is changed in place, so these calls must come before build(), and a later call replaces
 * the factory and verifier set by an earlier one.
 */
package com.valvanor.cloud.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * OkHttp 客户端的 SSL/TLS 证书验证功能。
 * <p>
 * 该工具类提供了多种方式来配置 OkHttp 客户端，以处理 HTTPS 请求中的 SSL 证书验证。
 * 它允许用户根据需求选择是否要信任所有证书，或者使用自定义的证书信息。
 */
public class HTTPSCerUtils {

    /**
     * 配置 OkHttp 客户端，使其信任系统信任的所有证书。
     * <p>
     * 该方法会设置 SSL 上下文，由系统默认的 TrustManager 校验服务器证书，
     * 并使用默认的主机名验证。
     *
     * @param cBuilder OkHttp 客户端的构建器。
     */
    public static void trustAllCertificates(OkHttpClient.Builder cBuilder) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default set of trusted
            // CA certificates.
            tmf.init((KeyStore) null);
            // Only the first trust manager is used, and it is cast to X509TrustManager. If the
            // cast fails, the exception lands in the catch below before anything on the builder
            // has been set.
            final X509TrustManager systemTrust = (X509TrustManager) tmf.getTrustManagers()[0];
            // The wrapper forwards each of the three checks to the default trust manager
            // unchanged. A server chain therefore passes only when the platform's own CA set would
            // accept it.
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            systemTrust.checkClientTrusted(chain, authType);
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            systemTrust.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return systemTrust.getAcceptedIssuers();
                        }
                    }
            };
            // No key managers are given, so the client presents no certificate of its own during
            // the handshake.
            sslContext.init(null, trustAllCerts, new SecureRandom());
            cBuilder.sslSocketFactory(sslContext.getSocketFactory());
            cBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The default verifier is looked up on every call, so a later
                    // HttpsURLConnection.setDefaultHostnameVerifier change is also picked up here.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

        } catch (Exception e) {
            // Errors here are only printed, and the caller gets no signal. The other three methods
            // rethrow instead.
            e.printStackTrace();
        }
    }

    /**
     * 配置 OkHttp 客户端，使其信任特定的证书（证书为一个长字符串 ）。
     * <p>
     * 该方法允许从字符串中提取证书，并将其添加到密钥库中，
     * 从而使 OkHttp 客户端能够信任该证书进行 HTTPS 请求。
     *
     * @param mContext     应用上下文。
     * @param cBuilder     OkHttp 客户端的构建器。
     * @param certString 作为 String 对象提供证书。
     */
    public static void trustCertificateString(Context mContext, OkHttpClient.Builder cBuilder,
                                              String certString) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // getBytes() uses the platform default charset, which suits ASCII text such as a
            // Base64 PEM block. generateCertificate returns one certificate, DER or PEM, read from
            // the start of the stream.
            ByteArrayInputStream bin = new ByteArrayInputStream(certString.getBytes());
            Certificate ca = cf.generateCertificate(bin);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null arguments creates an empty store, which has to happen before any
            // entry can be set.
            keyStore.load(null, null);
            // A fixed alias is enough because this store only ever holds this one certificate.
            keyStore.setCertificateEntry("ca", ca);
            bin.close();
            // 从密钥库创建一个TrustManager，用于验证证书链
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The resulting trust managers anchor only on the given certificate, and the
            // platform's CA set is not included. A server whose chain does not lead to this
            // certificate fails the handshake.
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            cBuilder.sslSocketFactory(sslContext.getSocketFactory());
            cBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing as an unchecked IllegalStateException makes a bad certificate stop the
            // caller's setup instead of passing silently.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 配置 OkHttp 客户端，使其信任特定资源 ID 的单个证书。
     * <p>
     * 该方法从应用的原始资源中加载证书，并将其添加到密钥库中，
     * 从而使 OkHttp 客户端能够信任该证书进行 HTTPS 请求。
     *
     * @param mContext   应用上下文。
     * @param cBuilder   OkHttp 客户端的构建器。
     * @param resourceId 证书文件的资源 ID。
     */
    public static void trustCertificateResource(Context mContext, OkHttpClient.Builder cBuilder, int resourceId) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // 加载服务器证书
            InputStream caInput = mContext.getResources().openRawResource(resourceId);
            // A resource ID that does not exist or a file that does not parse throws before any
            // builder setting is touched, and ends up as an IllegalStateException.
            Certificate ca = cf.generateCertificate(caInput);
            // 创建一个密钥库，并将我们自己的证书放入其中
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);
            caInput.close();
            // 从密钥库创建一个TrustManager，用于验证证书链
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            cBuilder.sslSocketFactory(sslContext.getSocketFactory());
            cBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * 配置 OkHttp 客户端，使其信任多个资源 ID 的证书。
     * <p>
     * 该方法从应用的原始资源中加载多个证书，并将它们添加到密钥库中，
     * 从而使 OkHttp 客户端能够信任这些证书进行 HTTPS 请求。
     *
     * @param mContext    应用上下文。
     * @param cBuilder    OkHttp 客户端的构建器。
     * @param resourceIds 证书文件的资源 ID。
     */
    public static void trustCertificateResources(Context mContext, OkHttpClient.Builder cBuilder, int... resourceIds) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // 创建一个密钥库，并将我们自己的证书放入其中
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            // Each certificate gets the alias ca plus its index (ca0, ca1, ...), so entries never
            // overwrite each other. With no IDs, the loop adds nothing and the store stays empty.
            for (int i = 0; i < resourceIds.length; i++) {
                InputStream caInput = mContext.getResources().openRawResource(resourceIds[i]);
                try {
                    Certificate ca = cf.generateCertificate(caInput);
                    keyStore.setCertificateEntry("ca" + i, ca);
                } finally {
                    // The finally block closes each stream even when parsing fails, before the
                    // exception reaches the outer catch.
                    caInput.close();
                }
            }

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // All loaded certificates act as trust anchors together, so a server chain leading to
            // any one of them passes.
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
            cBuilder.sslSocketFactory(sslContext.getSocketFactory());
            cBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

}
