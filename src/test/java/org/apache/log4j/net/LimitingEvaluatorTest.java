package org.apache.log4j.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.mail.Multipart;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

public class LimitingEvaluatorTest {

	/** Through an SMTPAppender: the first 10 ERRORs are mailed, the 11th is not, INFO never. */
	@Test
	public void mailsAtMostTenErrors() throws Exception {
		GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		Logger log = Logger.getLogger("limiting.test");
		SMTPAppender appender = new SMTPAppender(new LimitingEvaluator());
		try {
			appender.setSMTPHost("localhost");
			appender.setSMTPPort(server.getSmtp().getPort());
			appender.setFrom("nmaf@localhost");
			appender.setTo("admin@localhost");
			appender.setSubject("Erro");
			appender.setLayout(new SimpleLayout());
			appender.activateOptions();
			log.setAdditivity(false);
			log.addAppender(appender);
			for (int i = 1; i <= 11; i++) {
				log.info("info " + i);
				log.error("erro " + i);
			}
			// the appender mails in the logging thread: all is there now
			assertEquals(10, server.getReceivedMessages().length);
			String last = (String) ((Multipart) server.getReceivedMessages()[9].getContent()).getBodyPart(0).getContent();
			assertTrue(last, last.contains("INFO - info 10") && last.endsWith("ERROR - erro 10\r\n"));
		} finally {
			log.removeAppender(appender);
			appender.close();
			server.stop();
		}
	}

	/** A trigger leaves the window once it is more than 5 minutes old. */
	@Test
	public void windowOfFiveMinutes() {
		LimitingEvaluator ev = new LimitingEvaluator();
		LoggingEvent error = new LoggingEvent("x", Logger.getLogger("x"), Level.ERROR, "e", null);
		for (int i = 0; i < 10; i++) {
			assertTrue(ev.isTriggeringEvent(error));
		}
		assertFalse(ev.isTriggeringEvent(error));
		long now = new Date().getTime();
		ev.lastTriggered.set(9, now - 299000L); // oldest of the ten: still inside the window
		assertFalse(ev.isTriggeringEvent(error));
		ev.lastTriggered.set(9, now - 301000L);
		assertTrue(ev.isTriggeringEvent(error));
		assertFalse(ev.isTriggeringEvent(error));
	}
}
