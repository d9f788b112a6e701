package com.evridex.Email;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the MIDlet in MicroEmulator, in-process, and drives its screens through
 * their own commands. appserver.example is reached through the JVM's HTTP proxy
 * setting, which points at a small server here.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EmailTest {
	/**
	 * Written by the test thread and read by the server thread on each request, hence volatile;
	 * set them through answer().
	 */
	static volatile int status = 200;
	static volatile String page = "";
	/**
	 * Because requests arrive through the proxy, this is the absolute URL, host included, as test
	 * b asserts.
	 */
	static volatile String request;
	/**
	 * Only the first line of the body, or null when the body is empty, as for a GET.
	 */
	static volatile String posted;
	/**
	 * A count of 0 lets await return at once; test e swaps in a count of 1 to stall the reply, and
	 * the handler reads the field anew for each request.
	 */
	static volatile CountDownLatch hold = new CountDownLatch(0);
	static long started;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 takes any free port, read back below to set the proxy port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			request = exchange.getRequestURI().toString();
			posted = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
			byte[] body = page.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		// Set only after server.start() and before the MIDlet starts, since the port is unknown
		// until the server is bound.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		startMidlet();
	}

	static void startMidlet() {
		started = System.currentTimeMillis();
		// Test h restarts the MIDlet in this JVM and expects startdelay to have grown, so it
		// relies on the memory store keeping settings across the restart.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "com.evridex.Email.Email" });
	}

	static Displayable current() {
		// Null before the MIDlet has set instance and after it exits.
		return Email.instance == null ? null : Display.getDisplay(Email.instance).getCurrent();
	}

	@SuppressWarnings("unchecked")
	static <T> T waitFor(Class<T> type, String title) throws InterruptedException {
		// 400 polls of 50 ms give about 20 s, enough for the start screen's delay.
		for (int i = 0; i < 400; i++) {
			Displayable d = current();
			if (type.isInstance(d) && (title == null || title.equals(d.getTitle()))) {
				return (T) d;
			}
			Thread.sleep(50);
		}
		// fail throws, so the return below only satisfies the compiler.
		fail("no " + type.getSimpleName() + " " + title + " but " + current());
		return null;
	}

	/** Press the soft key with this label on the current screen, as the user does */
	static void press(String label) {
		// Dispatching through the emulator's DisplayAccess runs the command as a soft key press
		// would; the first command whose label matches exactly wins.
		DisplayAccess access = MIDletBridge.getMIDletAccess(Email.instance).getDisplayAccess();
		Vector<?> commands = access.getCurrentUI().getCommandsUI();
		for (Object ui : commands) {
			Command c = ((CommandUI) ui).getCommand();
			if (c.getLabel().equals(label)) {
				access.commandAction(c, access.getCurrent());
				return;
			}
		}
		fail("no command " + label + " on " + access.getCurrent());
	}

	static <T> T choose(int index, Class<T> form) throws InterruptedException {
		// Index 0 opens Check Email and 1 opens Send Email in the tests below.
		waitFor(MainMenu.class, null).setSelectedIndex(index, true);
		press("Select");
		return waitFor(form, null);
	}

	static String text(Form form) {
		// Assumes the first item is a StringItem; any other item throws ClassCastException.
		return ((StringItem) form.get(0)).getText();
	}

	static void answer(int code, String body) {
		status = code;
		page = body;
		// Cleared so a test can assert no request was made afterwards, as g does.
		request = null;
	}

	static String result(String text) {
		// The text in the leading div must not appear in the result; test b expects only the span
		// text.
		return "<html><body><div>x</div><span style=\"POSITION: absolute; TOP: 8px\">" + text + "</span></body></html>";
	}

	@Test
	public void a_startShowsNagScreenThenMainMenu() throws Exception {
		Form nag = waitFor(Form.class, "Please Wait");
		assertTrue(text(nag).startsWith("Register at appserver.example"));
		assertEquals(11000, Email.instance.settings.getInt("startdelay", 0));
		waitFor(MainMenu.class, "Email");
		// Measured from startMidlet, so emulator start-up counts towards the 9500 ms.
		assertTrue(System.currentTimeMillis() - started >= 9500);
	}

	@Test
	public void b_checkEmailSendsLoginAndShowsResult() throws Exception {
		Email.instance.settings.putString("POPServer", "pop.test");
		Email.instance.settings.putString("POPUsername", "ann");
		CheckEmailForm form = choose(0, CheckEmailForm.class);
		assertEquals("pop.test", form.popServerField.getString());
		assertEquals("ann", form.usernameField.getString());
		// Checks encoding: "&" must become %26 and the space %20, not "+".
		form.passwordField.setString("p&ss word");
		answer(200, result("2 messages<br />From: bob@test Hello"));
		press("OK");
		MessageForm shown = waitFor(MessageForm.class, "Result");
		assertEquals("2 messages\nFrom: bob@test Hello", text(shown));
		assertEquals("http://appserver.example/fullclip.aspx?ver=1&id=250", request);
		// Check Email sends its fields in the body, while Send Email puts them all in the query
		// string.
		assertEquals("p1=pop.test&p2=ann&p3=p%26ss%20word", posted);
		assertEquals("p&ss word", Email.instance.settings.getString("POPPassword", null));
	}

	@Test
	public void c_sendEmailSendsFieldsAndKeepsFrom() throws Exception {
		// Each test leaves by Back from where the last one ended.
		press("Back");
		SendEmailForm form = choose(1, SendEmailForm.class);
		form.subjectField.setString("Hi");
		form.fromField.setString("ann@test");
		form.toField.setString("bob@test");
		form.messageField.setString("see you");
		answer(200, result("Message sent to bob@test"));
		press("OK");
		assertEquals("Message sent to bob@test", text(waitFor(MessageForm.class, "Result")));
		assertEquals("http://appserver.example/fullclip.aspx?ver=1&id=249&p1=Hi&p2=ann%40test&p3=bob%40test&p4=see%20you", request);
		press("Back");
		// Reopening the form shows the From address entered before.
		assertEquals("ann@test", choose(1, SendEmailForm.class).fromField.getString());
	}

	@Test
	public void d_refusedRegistration() throws Exception {
		press("Back");
		waitFor(MainMenu.class, null);
		press("Register");
		waitFor(RegistrationForm.class, null).codeField.setString("1234");
		answer(200, "<html>Invalid registration code</html>");
		press("OK");
		assertEquals("Registration unsuccessful", text(waitFor(MessageForm.class, "Error")));
		assertEquals("http://appserver.example/register.aspx?regcode=1234", request);
		assertFalse(Email.instance.settings.hasKey("Registration"));
	}

	@Test
	public void e_cancelDropsLateResult() throws Exception {
		press("Back");
		choose(0, CheckEmailForm.class);
		answer(200, result("late"));
		// Replaced before OK so the handler blocks until countDown; the second's sleep gives a
		// late result time to show if it were not dropped.
		hold = new CountDownLatch(1);
		press("OK");
		waitFor(WaitForm.class, null);
		press("Cancel");
		waitFor(MainMenu.class, null);
		hold.countDown();
		Thread.sleep(1000);
		assertTrue(current() instanceof MainMenu);
	}

	@Test
	public void f_backAndRememberedChoice() throws Exception {
		choose(1, SendEmailForm.class);
		press("Back");
		// The menu keeps the last chosen index.
		assertEquals(1, waitFor(MainMenu.class, null).getSelectedIndex());
		choose(0, CheckEmailForm.class);
		press("Back");
		assertEquals(0, waitFor(MainMenu.class, null).getSelectedIndex());
	}

	@Test
	public void g_errorPaths() throws Exception {
		CheckEmailForm form = choose(0, CheckEmailForm.class);
		// An empty username must stop the request: the form stays and no URL is captured.
		form.usernameField.setString("");
		answer(200, result("unused"));
		press("OK");
		Thread.sleep(500);
		assertSame(form, current());
		assertNull(request);

		form.usernameField.setString("ann");
		// An HTTP 500 gives the QUERYERROR text, a SERVERERROR page is passed through, and a page
		// with neither that marker nor the span gives the generic message.
		answer(500, "");
		press("OK");
		assertEquals("QUERYERROR:Service currently unavailable, please try later", text(waitFor(MessageForm.class, "Error")));

		press("Back");
		choose(0, CheckEmailForm.class);
		answer(200, "<html><p>SERVERERROR:Login refused</p></html>");
		press("OK");
		assertEquals("SERVERERROR:Login refused", text(waitFor(MessageForm.class, "Error")));

		press("Back");
		choose(0, CheckEmailForm.class);
		answer(200, "<html>down for maintenance</html>");
		press("OK");
		assertEquals("Service unavailable, please try later", text(waitFor(MessageForm.class, "Error")));
	}

	@Test
	public void h_exitDestroysMidletAndNextStartWaitsLonger() throws Exception {
		press("Back");
		waitFor(MainMenu.class, null);
		Email midlet = Email.instance;
		// Exit must clear Email.instance and the emulator's context for it.
		press("Exit");
		assertNull(Email.instance);
		assertNull(MIDletBridge.getMIDletContext(midlet));
		startMidlet();
		waitFor(Form.class, "Please Wait");
		// The first start stored 11000, so each start adds 1000.
		assertEquals(12000, Email.instance.settings.getInt("startdelay", 0));
	}
}
