package android.alibaba.support.security;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.util.RSAEncryptUtils;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.network.NetworkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import replacement.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The certificates that the gateway hands out (getClientCredentials: a zip of CA certificates, the MD5 of the zip
 * signed with the key whose public half the app ships as assets/rsa/rsa_public_key.pem) are pinned for the app's
 * HTTPS connections. The test resources hold the signing key, the pinned CA and two servers' keys: one under the
 * pinned CA, one under another CA.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateManagerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ReplacementServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mServer = ReplacementServer.start(0, null);
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl());
        mApp = SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("ocean.baseUrl");
        System.clearProperty("securityguard.settings");
    }

    private static byte[] resource(String name) throws Exception {
        InputStream in = CertificateManagerTest.class.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static byte[] zip(String name, byte[] content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    /** The signature that the gateway gives: SHA1withRSA over the zip's MD5 (lower-case hex), Base64. */
    private static String sign(byte[] zip) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip)));
        byte[] key = Base64.getDecoder().decode(new String(resource("rsa_private_key.b64"), "UTF-8").trim());
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        signature.update(md5.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    /** The gateway hands out this version of the certificates, the zip served at /files/certs-<version>.zip. */
    private void offer(int version, byte[] zip, String md5Signature) {
        JSONObject file = new JSONObject();
        file.put("base64", Base64.getEncoder().encodeToString(zip));
        JSONObject files = new JSONObject();
        files.put("certs-" + version + ".zip", file);
        JSONObject certificate = new JSONObject();
        certificate.put("appkey", String.valueOf(SupportTestSupport.OCEAN_APP_KEY));
        certificate.put("version", version);
        certificate.put("fileLink", mServer.getBaseUrl() + "/files/certs-" + version + ".zip");
        certificate.put("md5", md5Signature);
        JSONObject support = new JSONObject();
        support.put("certificate", certificate);
        mServer.getStore().data().put("support", support);
        mServer.getStore().data().put("files", files);
    }

    private int requests(String path) {
        int n = 0;
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            n += request.path.contains(path) ? 1 : 0;
        }
        return n;
    }

    private int keptVersion() {
        return AppCacheSharedPreferences.getCacheInteger(mApp, "CertVersion" + SupportTestSupport.OCEAN_APP_KEY, 0);
    }

    /** Whether a TLS handshake with a server on this machine that holds the given key succeeds. */
    private static boolean handshake(SSLSocketFactory factory, String serverKey) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(CertificateManagerTest.class.getResourceAsStream(serverKey), "changeit".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        final SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1,
                java.net.InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            try (SSLSocket socket = (SSLSocket) server.accept()) {
                socket.startHandshake();
                socket.getOutputStream().write(1);
            } catch (Exception ignored) {
                // the client refused the server
            }
        });
        accept.setDaemon(true);
        accept.start();
        try (SSLSocket client = (SSLSocket) factory.createSocket("127.0.0.1", server.getLocalPort())) {
            client.startHandshake();
            return client.getInputStream().read() == 1;
        } catch (javax.net.ssl.SSLException e) {
            return false;
        } finally {
            server.close();
        }
    }

    @Test
    public void theGatewaysCertificatesArePinnedForTheAppsConnections() throws Exception {
        byte[] zip = zip("pinned-ca.pem", resource("pinned-ca.pem"));
        offer(2, zip, sign(zip));

        SSLSocketFactory factory = NetworkManager.getSSLBuilder().getSocketFactoryInstance("pinning");
        SupportJobsEnv.waitFor(() -> keptVersion() == 2);

        File kept = new File(mApp.getFilesDir(), "cert/pinned-ca.pem");
        assertArrayEquals(resource("pinned-ca.pem"), Files.readAllBytes(kept.toPath()));
        assertTrue(handshake(factory, "pinned-server.p12"));
        assertFalse(handshake(factory, "other-server.p12"));
    }

    @Test
    public void certificatesAreTakenOnlyWhenTheirSignatureHoldsAndTheirVersionIsNewer() throws Exception {
        File dir = mFolder.newFolder("cert");
        DynamicTrustManager trustManager = new DynamicTrustManager();
        CertificateManager manager = new CertificateManager(mApp, dir.getPath(), new RSAEncryptUtils(mApp), trustManager);
        byte[] zip = zip("pinned-ca.pem", resource("pinned-ca.pem"));
        byte[] other = zip("other.pem", resource("pinned-ca.pem"));

        // signed for another zip: fetched, not taken
        offer(2, zip, sign(other));
        manager.fetchData();
        SupportJobsEnv.waitFor(() -> requests("/files/certs-2.zip") == 1);
        SupportJobsEnv.backgroundDone();
        assertEquals(0, dir.list().length);
        assertEquals(0, keptVersion());

        offer(2, zip, sign(zip));
        manager.fetchData();
        SupportJobsEnv.waitFor(() -> keptVersion() == 2);
        assertTrue(new File(dir, "pinned-ca.pem").isFile());

        // the same version again is not fetched; a newer one is
        offer(2, other, sign(other));
        manager.fetchData();
        SupportJobsEnv.waitFor(() -> requests("getClientCredentials") == 3);
        SupportJobsEnv.backgroundDone();
        assertEquals(2, requests("/files/certs-2.zip"));
        offer(3, other, sign(other));
        manager.fetchData();
        SupportJobsEnv.waitFor(() -> keptVersion() == 3);
        assertTrue(new File(dir, "other.pem").isFile());
    }
}
