// Stand-ins, on 127.0.0.1, for the servers that the code names and that can't be reached here
// (stubs/hosts points their names at this machine): the game portal (a game's server, a plain
// stand-in) on ports 8186 and 80, the social-share service on port 80, and Twitter's API over HTTPS
// on port 443 with the certificate in stubs/api.twitter.com.p12. Accounts come from stubs/accounts.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class Servers {
	private static final char[] KEYSTORE_PASSWORD = "stand-in".toCharArray();
	private static final List<ServerSocket> sSockets = new ArrayList<>();
	private static final Map<String, String> sPasswords = new HashMap<>();
	private static final Map<String, Integer> sCoins = new HashMap<>();
	// Issued Twitter tokens: request token to verifier, and access tokens.
	private static final Map<String, String> sRequestTokens = new HashMap<>();
	private static final List<String> sAccessTokens = new ArrayList<>();
	/** Each request served, as "host path". */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	/** The messages the social-share service keeps, and the statuses Twitter keeps. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	public static final List<String> statuses = Collections.synchronizedList(new ArrayList<>());

	public static synchronized void start() throws Exception {
		if (!sSockets.isEmpty()) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get("stubs/accounts"))) {
			String[] account = line.split(" ");
			if (!line.startsWith("#")) {
				sPasswords.put(account[0], account[1]);
				sCoins.put(account[0], Integer.parseInt(account[2]));
			}
		}
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		listen(new ServerSocket(8186, 50, loopback));
		listen(new ServerSocket(80, 50, loopback));
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/api.twitter.com.p12")) {
			keyStore.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
		keys.init(keyStore, KEYSTORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keys.getKeyManagers(), null, null);
		listen(tls.getServerSocketFactory().createServerSocket(443, 50, loopback));
	}

	public static synchronized void stop() throws IOException {
		for (ServerSocket socket : sSockets) {
			socket.close();
		}
		sSockets.clear();
	}

	public static synchronized int coins(String user) {
		return sCoins.get(user);
	}

	private static void listen(ServerSocket server) {
		sSockets.add(server);
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					serve(socket);
				} catch (Exception e) {
					if (!server.isClosed()) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void serve(Socket socket) throws Exception {
		InputStream in = socket.getInputStream();
		String target = readLine(in).split(" ")[1];
		Map<String, String> headers = new HashMap<>();
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			int colon = line.indexOf(':');
			headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
		String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
		int query = target.indexOf('?');
		String path = query < 0 ? target : target.substring(0, query);
		requests.add(headers.get("host") + " " + path);
		String answer;
		synchronized (Servers.class) {
			answer = answer(path, target.substring(query + 1), headers.getOrDefault("authorization", ""), body);
		}
		int status = answer == null ? 401 : 200;
		byte[] content = (answer == null ? "refused" : answer).getBytes(StandardCharsets.UTF_8);
		socket.getOutputStream().write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Unauthorized")
				+ "\r\nContent-Length: " + content.length + "\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.US_ASCII));
		socket.getOutputStream().write(content);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	/** The answer to a request, or null when it is refused. */
	private static String answer(String path, String query, String authorization, String body) throws Exception {
		switch (path) {
		case "/award-api/services/awardCoins": {
			JSONObject request = new JSONObject(body);
			String user = request.getString("username");
			if (!request.getString("password").equals(sPasswords.get(user))) {
				return "{\"response\":\"LOGIN_FAILED\"}";
			}
			sCoins.put(user, sCoins.get(user) + request.getInt("coins"));
			return "{\"response\":\"COINS_ADDED\"}";
		}
		case "/inicio/_WSMG/mgauthsvc.php": {
			String[] request = query.split("\\|");
			String user = URLDecoder.decode(request[0], "UTF-8");
			JSONObject result = new JSONObject().put("authenticated", request[1].equals(credentials(user)));
			if (result.getBoolean("authenticated")) {
				result.put("code", request[2]);
			}
			return "OK>" + URLEncoder.encode(result.toString(), "UTF-8");
		}
		case "/mobile/shareMessage": {
			JSONObject request = new JSONObject(body);
			if (!request.getString("credentials").equals(credentials(request.getString("username")))) {
				return "{\"code\":\"401\"}";
			}
			messages.add(request.getString("message"));
			return "{\"code\":\"200\"}";
		}
		case "/oauth/request_token": {
			String token = "request" + sRequestTokens.size();
			String verifier = "verifier" + sRequestTokens.size();
			sRequestTokens.put(token, verifier);
			return "oauth_token=" + token + "&oauth_token_secret=" + token + "secret"
					+ "&oauth_callback_confirmed=true&oauth_verifier=" + verifier;
		}
		case "/oauth/access_token": {
			// Twitter also checks the consumer key and the OAuth signature; here only the request
			// token and its verifier are matched, and removing the token makes each one usable
			// once.
			String verifier = sRequestTokens.remove(oauthParameter(authorization, "oauth_token"));
			if (verifier == null || !verifier.equals(oauthParameter(authorization, "oauth_verifier"))) {
				return null;
			}
			String token = "access" + sAccessTokens.size();
			sAccessTokens.add(token);
			return "oauth_token=" + token + "&oauth_token_secret=" + token + "secret&screen_name=player";
		}
		case "/1/statuses/update.json": {
			if (!sAccessTokens.contains(oauthParameter(authorization, "oauth_token"))
					|| !query.startsWith("status=")) {
				return null;
			}
			statuses.add(URLDecoder.decode(query.substring("status=".length()), "UTF-8"));
			return "{\"id_str\":\"" + statuses.size() + "\",\"screen_name\":\"player\"}";
		}
		default:
			return null;
		}
	}

	/** What the game portal and the social-share service take as a login: SHA-1 of USER|PASSWORD. */
	private static String credentials(String user) throws Exception {
		String password = sPasswords.get(user);
		if (password == null) {
			return null;
		}
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1")
				.digest((user + "|" + password).getBytes(StandardCharsets.ISO_8859_1)));
	}

	private static String oauthParameter(String authorization, String name) {
		Matcher matcher = Pattern.compile(name + "=\"([^\"]*)\"").matcher(authorization);
		return matcher.find() ? URLDecoder.decode(matcher.group(1), StandardCharsets.UTF_8) : null;
	}
}
