package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

/**
 * Stand-in for the vendor's servers, on 127.0.0.1 only: an SMTP server (GreenMail) that the
 * program's sender account points at. Received mails are listed on standard output.
 * Start: java -cp target/suite-2.3.6.jar stubs.StubServers [smtpPort]
 */
public final class StubServers {
    private final GreenMail smtp;

    /** Starts the SMTP server on 127.0.0.1 at the port (0: a free one). */
    public StubServers(int smtpPort) {
        smtp = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
    }

    public int getSmtpPort() {
        return smtp.getSmtp().getPort();
    }

    /** The mails received so far. */
    public MimeMessage[] getReceivedMails() {
        return smtp.getReceivedMessages();
    }

    public void stop() {
        smtp.stop();
    }

    public static void main(String[] args) throws Exception {
        StubServers servers = new StubServers(args.length > 0 ? Integer.parseInt(args[0]) : 3025);
        System.out.println("SMTP stand-in on 127.0.0.1:" + servers.getSmtpPort());
        int shown = 0;
        while (true) {
            MimeMessage[] mails = servers.getReceivedMails();
            for (; shown < mails.length; shown++) {
                System.out.println("Mail an " + String.join(", ", mails[shown].getHeader("To")) + ": " + mails[shown].getSubject());
            }
            Thread.sleep(1000);
        }
    }
}
