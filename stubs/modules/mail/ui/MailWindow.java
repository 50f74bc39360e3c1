package modules.mail.ui;

import core.mail.data.MailAddress;

/**
 * Stand-in for the mail module's window (not in this source): lists the recipients of the mail
 * being written, with their kind.
 */
public class MailWindow extends stubs.ListWindow {
    private static final String[] KINDS = {"An", "CC", "BCC"};

    public MailWindow() {
        super("E-Mail");
    }

    /** Starts a new mail: no recipients yet. */
    public void newMail() {
        lines.clear();
    }

    /** @param kind 0 normal recipient, 1 CC, 2 BCC */
    public void addRecipient(MailAddress address, int kind) {
        lines.addElement(KINDS[kind] + ": " + address);
    }
}
