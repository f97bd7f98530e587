/*
 * Posts a request body over HTTP or HTTPS and returns the response decrypted by AesCipher.decrypt.
 * post delegates to postWithCharset, which gets a configured connection from openConnection and
 * writes the body. On status 200 it reads the whole stream with readAll and then decrypts it.
 * Every openConnection call first reinstalls a default TLS socket factory. Connection errors and
 * timeouts surface as IOException, while a non-200 status or a failed decryption yields null.
 */
package app.net;

import app.core.AesCipher;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class SecureHttpClient {

    /**
     * Created lazily in getInstance. The class has no instance fields, so every caller shares the
     * same stateless object.
     */
    public static SecureHttpClient instance;

    /**
     * Passes each host check to the platform's default HostnameVerifier, so HTTPS connections get
     * the standard name check.
     */
    public static final HostnameVerifier defaultHostsVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public static SecureHttpClient getInstance() {
        if (instance == null) {
            synchronized (SecureHttpClient.class) {
                if (instance == null) {
                    instance = new SecureHttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Null key and trust managers make SSLContext use the platform defaults. The new factory
     * becomes the default for every later HttpsURLConnection. A failure is printed and leaves the
     * previous factory in place.
     */
    public static void initSslContext() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String postWithCharset(String urlStr, String charset, StringBuilder data) throws IOException {
        String result = null;

        // The body is encoded with the platform default charset, and Content-Length is set from
        // this byte count, so the header matches the bytes written.
        byte[] bs = data.toString().getBytes();
        URL url = new URL(urlStr);
        String protocol = url.getProtocol();

        // The scheme is compared in lower case; any scheme other than https takes the plain
        // branch.
        if (protocol.toLowerCase().equals("https")) {
            // The cast holds because, for an https URL, openConnection returns the connection that
            // the URL opened.
            HttpsURLConnection httpUrlConnection = (HttpsURLConnection) openConnection(urlStr, "POST");
            httpUrlConnection.setHostnameVerifier(defaultHostsVerifier);
            httpUrlConnection.setRequestProperty("Content-Length", String.valueOf(bs.length));
            httpUrlConnection.connect();

            // Writing is allowed because openConnection enabled output. Closing the stream ends
            // the body before getResponseCode waits for the reply.
            DataOutputStream outputStream = new DataOutputStream(httpUrlConnection.getOutputStream());
            outputStream.write(bs);
            outputStream.flush();
            outputStream.close();

            int responseCode = httpUrlConnection.getResponseCode();

            // 当返回field中responseCode 等于 200时，才能正确的得到输入流
            if (responseCode == HttpURLConnection.HTTP_OK) {

                InputStream input = httpUrlConnection.getInputStream();
                byte[] bytes = readAll(input);

                // This branch decodes the reply with the platform default charset, while the plain
                // branch uses UTF-8.
                String codeStr = new String(bytes);
                // AesCipher.decrypt returns null on failure, so a caller gets the same null as for
                // a non-200 reply.
                result = AesCipher.decrypt(codeStr, "YOUR_AES_KEY_16B");


            }
        } else {
            HttpURLConnection httpUrlConnection = openConnection(urlStr, "POST");
            httpUrlConnection.setRequestProperty("Content-Length", String.valueOf(bs.length));
            httpUrlConnection.connect();

            DataOutputStream outputStream = new DataOutputStream(httpUrlConnection.getOutputStream());
            outputStream.write(bs);
            outputStream.flush();
            outputStream.close();

            int responseCode = httpUrlConnection.getResponseCode();

            // 当返回field中responseCode 等于 200时，才能正确的得到输入流
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream input = httpUrlConnection.getInputStream();
                byte[] bytes = readAll(input);

                String codeStr = new String(bytes, "UTF-8");
                result = AesCipher.decrypt(codeStr, "YOUR_AES_KEY_16B");


            } else {
                result = null;
            }
        }

        // In both branches, a status other than 200 leaves result null.
        return result;
    }

    public String post(String urlStr, StringBuilder data) throws IOException {
        return postWithCharset(urlStr, "UTF-8", data);
    }

    /**
     * Both timeouts are 10000 ms. The JSON content type and the UTF-8 Accept-Charset are set on
     * every request.
     */
    public static HttpURLConnection openConnection(String urlStr, String method) throws IOException {
        initSslContext();
        URL url = new URL(urlStr);
        HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
        httpUrlConnection.setConnectTimeout(10000);
        httpUrlConnection.setReadTimeout(10000);
        httpUrlConnection.setDoOutput(true);
        httpUrlConnection.setDoInput(true);
        httpUrlConnection.setUseCaches(false);
        httpUrlConnection.setRequestMethod(method);
        httpUrlConnection.setInstanceFollowRedirects(true);
        httpUrlConnection.setRequestProperty("Accept-Charset", "UTF-8");
        httpUrlConnection.setRequestProperty("Content-Type", "application/json");
        return httpUrlConnection;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes the input, so
     * callers must not reuse it.
     */
    public static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] bt = new byte[1024];
        int len = -1;
        while ((len = input.read(bt)) != -1) {
            output.write(bt, 0, len);
        }
        output.close();
        input.close();
        return output.toByteArray();
    }

}
