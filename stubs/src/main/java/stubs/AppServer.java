// Stand-in for the appserver.example web service (fullclip.aspx, register.aspx),
// with GreenMail as the mail provider behind it. The app reaches it through the
// JVM's HTTP proxy setting, so requests arrive with an absolute URL.
package stubs;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.Address;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.InternetAddress;

public class AppServer {
	static final ServerSetup smtp = new ServerSetup(Integer.getInteger("smtp.port", 3025), "127.0.0.1", "smtp");
	static final int pop3Port = Integer.getInteger("pop3.port", 3110);

	public static void main(String[] args) throws Exception {
		new GreenMail(new ServerSetup[] { smtp, new ServerSetup(pop3Port, "127.0.0.1", "pop3") }).start();
		int port = Integer.getInteger("port", 8080);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", AppServer::handle);
		server.start();
		System.out.println("appserver.example stand-in on 127.0.0.1:" + port + ", SMTP on " + smtp.getPort() + ", POP3 on " + pop3Port);
	}

	static void handle(HttpExchange exchange) {
		String page;
		try {
			Map<String, String> query = new HashMap<>();
			// fields come in the query string and, for a POST, in the body
			String raw = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				query.put(pair.substring(0, Math.max(eq, 0)), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/register.aspx")) {
				// the licence server's stand-in refuses every code
				page = "<html><body><p>Registration code not recognised</p></body></html>";
			} else if (path.equals("/fullclip.aspx") && "250".equals(query.get("id"))) {
				page = result(checkMail(param(query, "p1"), param(query, "p2"), param(query, "p3")));
			} else if (path.equals("/fullclip.aspx") && "249".equals(query.get("id"))) {
				String to = param(query, "p3");
				GreenMailUtil.sendTextEmail(to, param(query, "p2"), param(query, "p1"), param(query, "p4"), smtp);
				page = result("Message sent to " + to);
			} else {
				throw new IllegalArgumentException("Unknown request " + path + " id " + query.get("id"));
			}
		} catch (Exception e) {
			String reason = e.getCause() != null ? e.getMessage() + ": " + e.getCause().getMessage() : e.getMessage();
			page = "<html><body><p>SERVERERROR:" + String.valueOf(reason).replace('<', '(').replace('>', ')') + "</p></body></html>";
		}
		try (OutputStream out = exchange.getResponseBody()) {
			byte[] body = page.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			out.write(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String param(Map<String, String> query, String name) {
		String value = query.get(name);
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException("Missing parameter " + name);
		}
		return value;
	}

	/** Log in to POP3 on host and list the sender and subject of each message */
	static String checkMail(String host, String user, String password) throws Exception {
		Properties props = new Properties();
		props.put("mail.pop3.port", "" + pop3Port);
		props.put("mail.pop3.connectiontimeout", "10000");
		props.put("mail.pop3.timeout", "10000");
		Store store = Session.getInstance(props).getStore("pop3");
		store.connect(host, user, password);
		try {
			Folder inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			StringBuilder text = new StringBuilder(inbox.getMessageCount() + " message(s) for " + user);
			for (Message message : inbox.getMessages()) {
				text.append("<br />From: ");
				for (Address address : message.getFrom()) {
					text.append(((InternetAddress) address).getAddress()).append(' ');
				}
				text.append("Subject: ").append(message.getSubject());
			}
			inbox.close(false);
			return text.toString();
		} finally {
			store.close();
		}
	}

	/** The page shape the app reads: the text in the span at TOP: 8px, lines split by <br /> */
	static String result(String text) {
		return "<html><body><span style=\"POSITION: absolute; LEFT: 8px; TOP: 8px\">" + text + "</span></body></html>";
	}
}
