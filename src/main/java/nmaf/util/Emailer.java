/*
 * Sends plain-text mail through JavaMail, optionally with file attachments and optionally on a
 * background thread. Every overload ends in the six-argument sendEmail, which reads SMTP settings
 * from a Properties object; the shorter forms load them from emailer.properties on the classpath.
 * Recipients come as one comma-separated string. The sender comes from mail.sender.address and
 * mail.sender.name, and subject and body are encoded as ISO-8859-1. The sendErrorByEmail methods
 * send a throwable's stack trace with a timestamp, and optionally servlet request parameters,
 * logging any failure instead of throwing it.
 */
package nmaf.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.servlet.http.HttpServletRequest;

import nmaf.webapp.DebugUtil;

import org.apache.log4j.Logger;

/**
 * Emailer
 */
public class Emailer {


    private static Logger log = Logger.getLogger(Emailer.class);


    /**
     * Envia email usando JavaMail.
     * A configuração SMTP padrâo é feita num ficheiro de propriedades (emailer.properties).
     * <p/>
     * Se o atributo asynchronous for true o email é enviado num thread diferente.
     */
    public static void sendEmail(final Properties properties, final String subject, final String content, String addressees, boolean asynchronous, final File[] attachments) throws GeneralException {


        // In asynchronous mode the caller gets no exception from sending; the method returns as
        // soon as the thread starts.
        if (asynchronous) {

            Thread emailer = new Thread(new Runnable() {

                public void run() {
                    try {

                        // Calls this same method with asynchronous false, so the new thread does
                        // the actual send and never starts a further thread.
                        sendEmail(properties, subject, content, addressees, false, attachments);

                    }
                    catch (Throwable e) {
                        // Throwable is caught so that any failure on the background thread is only
                        // logged.
                        log.error(e.getMessage(), e);
                    }
                }

            });

            emailer.start();
            return;
        }

        try {
            Session session = Session.getInstance(properties, null);
            MimeMessage message = new MimeMessage(session);
            message.setSubject(subject, "ISO-8859-1");

            message.setFrom(new InternetAddress(properties.getProperty("mail.sender.address"), properties.getProperty("mail.sender.name")));

            // Each comma-separated token becomes one TO recipient; an invalid address makes the
            // InternetAddress constructor throw, which is wrapped below.
            StringTokenizer mails = new StringTokenizer(addressees, ",");

            // The same recipients are kept in a list for the authenticated send, which passes the
            // addresses to sendMessage explicitly.
            List addresses = new ArrayList();

            while (mails.hasMoreTokens()) {
                String mail = mails.nextToken();
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(mail));
                addresses.add(new InternetAddress(mail));
            }


            // With attachments the body becomes a multipart whose first part is the text and whose
            // following parts are the files, in array order, each named after its file; an empty
            // array still yields a multipart holding only the text.
            if (attachments != null) { // Attachements

                MimeBodyPart mbp1 = new MimeBodyPart();
                mbp1.setText(content, "ISO-8859-1");

                Multipart mp = new MimeMultipart();

                mp.addBodyPart(mbp1);

                for (int i = 0; i < attachments.length; i++) {


                    MimeBodyPart attachment = new MimeBodyPart();
                    attachment.setFileName(attachments[i].getName());

                    FileDataSource fds = new FileDataSource(attachments[i]);

                    attachment.setDataHandler(new DataHandler(fds));

                    mp.addBodyPart(attachment);
                }

                message.setContent(mp);

            } else message.setText(content, "ISO-8859-1");

            // Only the exact value "true" for mail.smtp.auth selects the path that connects with
            // mail.smtp.host, mail.smtp.auth.user and mail.smtp.auth.password; any other value or
            // an absent property uses Transport.send with the session settings alone.
            if (properties.getProperty("mail.smtp.auth") != null && properties.getProperty("mail.smtp.auth").equals("true")) {


                Transport transport = session.getTransport("smtp");
                transport.connect(properties.getProperty("mail.smtp.host"), properties.getProperty("mail.smtp.auth.user"), properties.getProperty("mail.smtp.auth.password"));


                // Copies the collected recipients into an array in insertion order, as sendMessage
                // requires.
                Address[] addrs = new Address[addresses.size()];

                int i = 0;
                Iterator iter = addresses.iterator();

                while (iter.hasNext()) {
                    InternetAddress addr = (InternetAddress) iter.next();
                    addrs[i] = addr;
                    i++;
                }

                transport.sendMessage(message, addrs);
                transport.close();


            } else  Transport.send(message);


        } catch (Exception e) {
            // Any exception from building or sending the message reaches the caller as a
            // GeneralException carrying it as cause.
            throw new GeneralException(e);
        }

    }


    /**
     * Envia email usando JavaMail.
     * A configuração SMTP padrâo é feita num ficheiro de propriedades (emailer.properties).
     * <p/>
     * Se o atributo asynchronous for true o email é enviado num thread diferente.
     */
    public static void sendEmail(final Properties properties, final String subject, final String content, String addressees, boolean asynchronous) throws GeneralException {
        sendEmail(properties, subject, content, addressees, asynchronous, null);
    }

    /**
     * Envia email usando JavaMail.
     * A configuração SMTP padrâo é feita num ficheiro de propriedades (emailer.properties)
     */
    public static void sendEmail(String subject, String content, String addressees, File attachments[]) throws GeneralException {
        Properties props = NUtil.loadPropertiesFromClassPath("emailer.properties");
        // A missing properties file fails with an unchecked exception instead of a
        // GeneralException.
        if (props == null) throw new RuntimeException("File emailer.properties not found");
        sendEmail(props, subject, content, addressees, false, attachments);
    }


    /**
     * Envia email usando JavaMail.
     * A configuração SMTP padrâo é feita num ficheiro de propriedades (emailer.properties)
     */
    public static void sendEmail(String subject, String content, String addressees) throws GeneralException {
        sendEmail(subject, content, addressees, null);
    }


    /**
     * Envia assincronamente email usando JavaMail.
     * A configuração SMTP padrâo é feita num ficheiro de propriedades (emailer.properties)
     */
    public static void sendEmailAsynchronous(String subject, String content, String addressees, File attachments[]) {
        // The missing-file RuntimeException is not caught by this handler and reaches the caller;
        // send failures occur on the background thread and are only logged there.
        try {
            Properties props = NUtil.loadPropertiesFromClassPath("emailer.properties");
            if (props == null) throw new RuntimeException("File emailer.properties not found");
            sendEmail(props, subject, content, addressees, true, attachments);
        } catch (GeneralException e) {
            log.error(e.getMessage(), e);
        }


    }

    /**
     * Envia assincronamente email usando JavaMail.
     * A configuração SMTP padrâo é feita num ficheiro de propriedades (emailer.properties)
     */
    public static void sendEmailAsynchronous(String subject, String content, String addressees) {
        sendEmailAsynchronous(subject, content, addressees, null);
    }


    /**
     * Envia mensagem de erro por email
     */
    public static void sendErrorByEmail(String subject, String addressees, Throwable exception) {

        // Sends synchronously through the three-argument sendEmail, so the caller waits for the
        // SMTP exchange, but errors are logged, never thrown.
        try {

            StringWriter w = new StringWriter();
            exception.printStackTrace(new PrintWriter(w));

            String r = w.toString();

            w.close();

            sendEmail(subject, "At: " + new Date().toString() + "\n\n" + r, addressees);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Envia mensagem de erro por email,
     * incluindo dados sobre a request servlet
     */
    public static void sendErrorByEmail(HttpServletRequest req, String subject, String addressees, Throwable exception) {

        // Unlike the overload above, this adds the request parameters from DebugUtil after the
        // stack trace and sends asynchronously.
        try {

            StringWriter w = new StringWriter();
            exception.printStackTrace(new PrintWriter(w));

            String r = w.toString();

            w.close();

            String request = DebugUtil.debugRequestParameters(req);

            sendEmailAsynchronous(subject, "At: " + new Date().toString() + "\n\n" + r + "\n\n" + request, addressees);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }


}
