// Stand-in for the chat-cloud server, which is not to be had here. It answers the two calls of
// ChatApi from the request's own parameters: GET api/oss/token on a plain MockWebServer that
// CCAtlasClient's domain setting points at, and GET https://view.chatcloud.example/api/view/info
// through a second MockWebServer that the JVM's https proxy and trust-store settings lead to.
package com.example.chatcloud;

import com.bokecc.sskt.base.CCAtlasClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;

public final class ChatCloudStub extends Dispatcher {

    private static final String VIEW_HOST = "view.chatcloud.example";
    private static final String TRUST_STORE_PASSWORD = "chatcloud";
    private static final byte[] SIGNING_KEY = "chat-cloud-stand-in".getBytes();
    private static final long TOKEN_SECONDS = 1800;

    private ChatCloudStub() {
    }

    /** Starts both servers and points this JVM's settings at them; call before any request. */
    public static void start() throws Exception {
        MockWebServer domain = new MockWebServer();
        domain.setDispatcher(new ChatCloudStub());
        domain.start();
        System.setProperty(CCAtlasClient.DOMAIN_URL_PROPERTY, domain.url("/").toString());

        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName(VIEW_HOST)
                .build();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry(VIEW_HOST, certificate.certificate());
        File trustFile = File.createTempFile("chatcloud", ".p12");
        trustFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trustStore.store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);

        MockWebServer view = new MockWebServer();
        view.setDispatcher(new ChatCloudStub());
        view.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), true);
        view.start();
        System.setProperty("https.proxyHost", view.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(view.getPort()));
    }

    // The proxy server opens each connection as a tunnel that turns into TLS after the CONNECT.
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return peek();
        }
        HttpUrl url = request.getRequestUrl();
        try {
            switch (url.encodedPath()) {
                case "/api/oss/token":
                    return token(url);
                case "/api/view/info":
                    return viewInfo(url);
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    // An upload token for the room's folder: a policy that expires, signed with this server's key.
    private static MockResponse token(HttpUrl url) throws Exception {
        String roomid = url.queryParameter("roomid");
        String userid = url.queryParameter("userid");
        if (roomid == null || userid == null) {
            return new MockResponse().setResponseCode(400).setBody("{\"msg\":\"roomid and userid are required\"}");
        }
        String dir = url.queryParameter("type") + "/" + roomid + "/";
        String expire = String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        String host = url.resolve("/").toString();
        String policy = base64(new JSONObject().put("expiration", expire).put("dir", dir).toString().getBytes());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SIGNING_KEY, "HmacSHA1"));
        return new MockResponse().setBody(new JSONObject()
                .put("accessid", userid)
                .put("callback", base64((host + "api/oss/callback").getBytes()))
                .put("dir", dir)
                .put("expire", expire)
                .put("host", host)
                .put("policy", policy)
                .put("signature", base64(mac.doFinal(policy.getBytes())))
                .put("media_cdnurl", host + "media/" + dir)
                .toString());
    }

    // The view info of a session: its meta, or success false when the key is missing.
    private static MockResponse viewInfo(HttpUrl url) throws Exception {
        String key = url.queryParameter("key");
        JSONObject answer = new JSONObject();
        if (key == null || key.isEmpty()) {
            answer.put("success", false).put("msg", "key is required");
        } else {
            answer.put("success", true).put("msg", "").put("datas", new JSONObject().put("meta", new JSONObject()
                    .put("roomid", url.queryParameter("roomid"))
                    .put("userid", url.queryParameter("userid"))
                    .put("key", key)));
        }
        return new MockResponse().setBody(answer.toString());
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
