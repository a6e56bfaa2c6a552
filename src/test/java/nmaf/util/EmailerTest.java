/*
 * Sends mail through Emailer to an in-memory GreenMail SMTP server on a free port and inspects
 * what arrives. Emailer's own calls read emailer.properties from the classpath, so startServer
 * writes a copy with the server's port to a temp file and installs a context class loader that
 * returns it; stopServer restores the loader. Each test starts with empty mailboxes and waits
 * through received() for delivery.
 */
package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

public class EmailerTest {

	private static GreenMail server;
	private static Properties props;
	private static ClassLoader loader;

	@BeforeClass
	public static void startServer() throws Exception {
		// dynamicPort lets GreenMail take a free port rather than a fixed one.
		server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		// The account used later by the test with SMTP authentication.
		server.setUser("nmaf@localhost", "nmaf", "secret");
		props = NUtil.loadPropertiesFromClassPath("emailer.properties");
		// Calls that take props directly get the server's port this way.
		props.setProperty("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
		// emailer.properties names port 25: the calls that read it get a copy with this server's port
		final File conf = File.createTempFile("emailer", ".properties");
		conf.deleteOnExit();
		try (OutputStream out = new FileOutputStream(conf)) {
			props.store(out, null);
		}
		loader = Thread.currentThread().getContextClassLoader();
		// Only emailer.properties is redirected; every other name goes through the parent loader.
		Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
			public URL getResource(String name) {
				try {
					return name.equals("emailer.properties") ? conf.toURI().toURL() : super.getResource(name);
				} catch (MalformedURLException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	@AfterClass
	public static void stopServer() {
		Thread.currentThread().setContextClassLoader(loader);
		server.stop();
	}

	@Before
	public void purge() throws Exception {
		server.purgeEmailFromAllMailboxes();
	}

	/**
	 * Polls every 20 ms for up to 5 seconds, since a send may land after the call returns. It then
	 * asserts the exact count, so extra mail fails the test too.
	 */
	private static MimeMessage[] received(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (server.getReceivedMessages().length < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		MimeMessage[] messages = server.getReceivedMessages();
		assertEquals(count, messages.length);
		return messages;
	}

	/** Plain and with attachments, synchronous and not, with and without SMTP auth, to two addressees. */
	@Test
	public void sendsMail() throws Exception {
		// A copy with an unreachable port; sending with it must throw GeneralException.
		Properties wrong = new Properties();
		wrong.putAll(props);
		wrong.setProperty("mail.smtp.port", "1");
		try {
			Emailer.sendEmail(wrong, "Porta errada", "Olá", "a@localhost", false);
			fail();
		} catch (GeneralException e) {
			// each call uses its own properties: the next one reaches the server
		}
		// GreenMail keeps one copy per recipient, so two addressees in the comma-separated list
		// give two received messages, each listing both addressees.
		Emailer.sendEmail(props, "Simples", "Olá", "a@localhost,b@localhost", false);
		MimeMessage[] m = received(2);
		assertEquals("Simples", m[0].getSubject());
		assertEquals("Olá", m[0].getContent());
		assertEquals("a@localhost", m[0].getAllRecipients()[0].toString());
		assertEquals("b@localhost", m[0].getAllRecipients()[1].toString());
		assertEquals("nmaf <nmaf@localhost>", m[0].getFrom()[0].toString());

		server.purgeEmailFromAllMailboxes();
		File f = File.createTempFile("anexo", ".txt");
		Files.write(f.toPath(), "conteúdo".getBytes("ISO-8859-1"));
		try {
			Properties auth = new Properties();
			auth.putAll(props);
			auth.setProperty("mail.smtp.auth", "true");
			auth.setProperty("mail.smtp.auth.user", "nmaf");
			auth.setProperty("mail.smtp.auth.password", "secret");
			// Adds SMTP authentication with the account set up in startServer and attaches one
			// file.
			Emailer.sendEmail(auth, "Anexo", "Segue", "a@localhost,b@localhost", true, new File[] {f});
			m = received(2);
		} finally {
			f.delete();
		}
		// The file is already deleted here; the attachment is read from the message the server
		// stored.
		Multipart mp = (Multipart) m[1].getContent();
		assertEquals(2, mp.getCount());
		assertEquals("Segue", mp.getBodyPart(0).getContent());
		assertEquals(f.getName(), mp.getBodyPart(1).getFileName());
		// The bytes were written as ISO-8859-1 and are decoded the same way, so the check compares
		// the exact content sent.
		assertEquals("conteúdo", new String(mp.getBodyPart(1).getInputStream().readAllBytes(), "ISO-8859-1"));
	}

	/** An error report carries the stack trace and, with a request, its parameters. */
	@Test
	public void mailsErrorReport() throws Exception {
		Emailer.sendErrorByEmail("Erro", "admin@localhost", new IllegalStateException("falhou"));
		String content = (String) received(1)[0].getContent();
		assertTrue(content, content.startsWith("At: "));
		assertTrue(content, content.contains("java.lang.IllegalStateException: falhou"));

		server.purgeEmailFromAllMailboxes();
		// A dynamic proxy stands in for a servlet request: only the servlet path and one parameter
		// are answered, and every other method returns null.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class}, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getServletPath": return "/pesquisa";
					case "getParameterNames": return Collections.enumeration(Arrays.asList("nc"));
					case "getParameterValues": return new String[] {"123"};
					default: return null;
					}
				});
		Emailer.sendErrorByEmail(req, "Erro", "admin@localhost", new IllegalStateException("falhou"));
		// SMTP carries CRLF line ends, which are normalised before matching.
		content = ((String) received(1)[0].getContent()).replace("\r\n", "\n");
		assertTrue(content, content.contains("java.lang.IllegalStateException: falhou"));
		// A request method the proxy does not answer returns null, which shows up right after the
		// servlet path. Each parameter name sits between ++++ markers with its values on the lines
		// after it.
		assertTrue(content, content.contains("/pesquisanull\n++++ nc ++++\n123\n"));
	}
}
