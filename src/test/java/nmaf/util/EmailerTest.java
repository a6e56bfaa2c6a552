package nmaf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Session;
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

	@BeforeClass
	public static void startServer() {
		server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		server.setUser("nmaf@localhost", "nmaf", "secret");
		props = NUtil.loadPropertiesFromClassPath("emailer.properties");
		props.setProperty("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
		// Emailer sends through the JVM-wide default session, made by its first user (GreenMail
		// too): point it at this server (emailer.properties names port 25).
		Session.getDefaultInstance(props, null).getProperties().putAll(props);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void purge() throws Exception {
		server.purgeEmailFromAllMailboxes();
	}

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
			Emailer.sendEmail(auth, "Anexo", "Segue", "a@localhost,b@localhost", true, new File[] {f});
			m = received(2);
		} finally {
			f.delete();
		}
		Multipart mp = (Multipart) m[1].getContent();
		assertEquals(2, mp.getCount());
		assertEquals("Segue", mp.getBodyPart(0).getContent());
		assertEquals(f.getName(), mp.getBodyPart(1).getFileName());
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
		content = ((String) received(1)[0].getContent()).replace("\r\n", "\n");
		assertTrue(content, content.contains("java.lang.IllegalStateException: falhou"));
		assertTrue(content, content.contains("/pesquisanull\n++++ nc ++++\n123\n"));
	}
}
