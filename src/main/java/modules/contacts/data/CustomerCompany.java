package modules.contacts.data;

import Control.db.DbQuery;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/** Die Firmendaten eines Kontaktes (KONTAKT_FIRMA). */
public class CustomerCompany {
    /** Die Branche. */
    public String industry;
    /** Die Handelsregister-Nummer. */
    public String registerNumber;

    /** Füllt die Liste mit allen vergebenen Branchen, davor den Eintrag all (alle Branchen). */
    public static void fillBranches(String all, JComboBox box) {
        DefaultComboBoxModel<String> model = new DefaultComboBoxModel<>();
        model.addElement(all);
        DbQuery q = new DbQuery();
        q.execute("SELECT DISTINCT BRANCHE FROM KONTAKT_FIRMA WHERE BRANCHE <> '' ORDER BY BRANCHE");
        while (q.next()) model.addElement(q.getString("BRANCHE"));
        box.setModel(model);
    }
}
