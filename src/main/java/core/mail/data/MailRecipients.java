package core.mail.data;

import java.util.ArrayList;

/** Sammelt die Empfänger einer Nachricht. */
public class MailRecipients {
    public ArrayList<MailAddress> addresses = new ArrayList<>();

    public void add(MailAddress address) {
        if (address != null) addresses.add(address);
    }

    /** Schließt die Liste ab: ungültige und doppelte Adressen entfallen. */
    public void complete() {
        ArrayList<MailAddress> out = new ArrayList<>();
        for (MailAddress a : addresses) {
            if (MailAddress.isValid(a.address) && !out.contains(a)) out.add(a);
        }
        addresses = out;
    }
}
