package com.elbevik.backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the platform's https entry (an app URL such as https://api.school-portal.example/...).
 * The JVM's https.proxyHost/https.proxyPort point at a front on 127.0.0.1 that takes the client's
 * CONNECT, ends its TLS with the stand-in's own certificate (for *.example; the JVM's https
 * connections are set to trust it, as a device would with the stand-in's certificate installed)
 * and hands the plain request to the backend started last, so an https URL reaches the same paths
 * as an http one.
 */
class HttpsApi implements Backend.Registrar {

	/** PKCS12 key store (password "stand-in"): an EC key and its self-signed certificate for *.example. */
	private static final String KEY_STORE = "MIIEJAIBAzCCA84GCSqGSIb3DQEHAaCCA78EggO7MIIDtzCCAS4GCSqGSIb3DQEHAaCCAR8EggEbMIIBFzCCARMGCyqGSIb3"
			+ "DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBQwDOJE6bhXjupDs2sCXs5mN/RiegICJxACASAw"
			+ "DAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEBdZuJyUmtNpUkv4TXVa/lIEUKyB44vywNDQblNki76SdziQ5FhCwdaQkr5F"
			+ "36GM0WbggWlgoMXexzMxHPuK1XoJ3Z6z72UhwsqI5oKvtvazuyPHKCYqTmJLQShQf17oGB3IMUQwHwYJKoZIhvcNAQkUMRIe"
			+ "EABzAHQAYQBuAGQALQBpAG4wIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzQyMjYyOTUxNzCCAoEGCSqGSIb3DQEHBqCCAnIw"
			+ "ggJuAgEAMIICZwYJKoZIhvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBQK09jFDfZUpyEiVM/By5CVexL+"
			+ "AgICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEHO2CK4JwpknUmZ0zeeDzjGAggHwKFmB6jE/rAj17GsLtmIF"
			+ "+D6HwH28W3qjsPA50NP6pzhZU+/6iOZHZXwfFMUNOODn+9xetugot7qLwpuBh9jfiZOO2+39qnNzHbmTvcrlwq9fSLx08Dc1"
			+ "pCfh/kT80uU3Wz8alr6A3masohjBEW+lhd6lPQKFkKXz/5KRk86RHiYVerfzebXWhCzf+UUydqEQI05SJVm5jeQ9Zh1rI1iZ"
			+ "gmGVCqyzWfIRnRhrqtYhaazFT7Cv5+nZvvfqH8BDM54J7BZDDxhWWYO9Q8PboE0gpjg5v7y/095bDhxC5TuEqApXvtxFlzf8"
			+ "WWstWFH5tVPXOFRfmyrqqsWppRG7A5ngaYW7IqRBg1P3yKttPeUhwhQkx7Ao5xKdUXt9UGqd/mpQCXjPaWmmTbNBMGmCp9QM"
			+ "KsSHL2mREv4DnF93iIb2aMhm0Iw/ieiCH+Q9lMfOZd+jHYAjwBrM4eJKbiWZ1kFkQ5Gf3TxuvatonU7NLmWZPoaUqjZ4mYy7"
			+ "DeGcl/xLXwVkkt9kzYVxVI36HP/HuVDw3upxya+nGfbm0PMUu+1dv6KsD64ztwIgV2PNrrs8T+Lje5fPMoU9IP8CZ+TB3Asj"
			+ "nXNtN3oiAmRGULmCvVvJEdIbXZZi+CnBVY7cJyuJcgQtrJa4Ki0mGC2A5umdmCFJLjBNMDEwDQYJYIZIAWUDBAIBBQAEIFFA"
			+ "TRdsvNbB9Cts6WiLnd6YrjHV8k7jWCldvQXJ3MslBBRoLglQ9D5+33ScLLGr6oHRedxz9AICJxA=";
	private static final char[] PASSWORD = "stand-in".toCharArray();

	private static ServerSocket front;
	private static SSLContext tls;

	@Override
	public void register(Backend backend) {
		synchronized (HttpsApi.class) {
			try {
				if (tls == null) {
					tls = context();
				}
				// set again for each backend: the test host may reset these between runs
				HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
				// the JVM takes no wildcard just below a top-level name, so the *.example names are let in
				HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> host.endsWith(".example"));
				if (front != null) {
					front.close();
				}
				// a front of its own for each backend, so no connection kept alive by the client
				// reaches a backend stopped since
				front = start(backend.port());
			} catch (Exception e) {
				throw new IllegalStateException("https front: " + e, e);
			}
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(front.getLocalPort()));
		}
	}

	private static SSLContext context() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEY_STORE)), PASSWORD);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	private static ServerSocket start(final int backendPort) throws IOException {
		final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					final Socket client = server.accept();
					Thread t = new Thread(() -> tunnel(client, backendPort), "https-front");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "https-front-accept");
		accept.setDaemon(true);
		accept.start();
		return server;
	}

	/** Answers one CONNECT, then relays the TLS-decoded bytes to and from the backend. */
	private static void tunnel(Socket client, int backendPort) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			int b;
			while (!head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0) {
				head.append((char) b);
			}
			if (!head.toString().startsWith("CONNECT ")) {
				c.getOutputStream().write("HTTP/1.1 405 Only CONNECT\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			c.getOutputStream().flush();
			try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, "127.0.0.1", c.getPort(), false);
					Socket plain = new Socket(InetAddress.getLoopbackAddress(), backendPort)) {
				secure.setUseClientMode(false);
				Thread up = new Thread(() -> relay(secure, plain), "https-front-up");
				up.setDaemon(true);
				up.start();
				relay(plain, secure);
			}
		} catch (IOException e) {
			// the client or the backend went away: the tunnel ends
		}
	}

	private static void relay(Socket from, Socket to) {
		byte[] buf = new byte[8192];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException | UnsupportedOperationException e) {
			// one side closed: the other direction ends on its own
		}
	}
}
