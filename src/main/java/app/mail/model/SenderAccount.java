/*
 * Holds SMTP sender settings, read from mail_account.
 */
package app.mail.model;

import Control.db.DbQuery;

import java.util.ArrayList;

/** Ein Absender-Konto (SMTP) aus der Tabelle mail_account. */
public class SenderAccount {
    public int id;
    public String name;
    public String address;
    public String host;
    public int port;
    public String user;
    public String password;

    /** Alle eingerichteten Konten, das zuerst angelegte zuerst. */
    public static ArrayList loadAll() {
        ArrayList<SenderAccount> out = new ArrayList<>();
        DbQuery q = new DbQuery();
        q.execute("SELECT * FROM mail_account ORDER BY ID");
        while (q.next()) {
            SenderAccount a = new SenderAccount();
            a.id = q.getInt("ID");
            a.name = q.getString("NAME");
            a.address = q.getString("MAIL");
            a.host = q.getString("SMTP_HOST");
            a.port = q.getInt("SMTP_PORT");
            a.user = q.getString("SMTP_USER");
            a.password = q.getString("SMTP_PASSWORD");
            out.add(a);
        }
        return out;
    }

    @Override
    public String toString() {
        // A blank or null name shows just the address, e.g. "Office <a@b>" versus "a@b".
        return name == null || name.isBlank() ? address : name + " <" + address + ">";
    }
}
