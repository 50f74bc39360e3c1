package modules.contacts.data;

import Control.db.DbQuery;

import app.model.ComboItem;

import java.util.ArrayList;

import javax.swing.JComboBox;

/** Die Gruppen der Kontakte: Einträge 'Gruppe' in KONTAKT_COMBOS, zugeordnet in KONTAKT_GRUPPEN. */
public final class ContactInfoList {
    private ContactInfoList() {
    }

    /** Füllt die Liste mit allen Gruppen, davor den Eintrag all (ID 0). */
    public static void fillGroups(JComboBox box, String all) {
        ComboItem.loadIntoComboBox("KONTAKT_COMBOS", "Gruppe", all, box, "val");
    }

    /** Die Namen der Gruppen des Kontaktes. */
    public static ArrayList<String> loadGroups(int contactId) {
        ArrayList<String> names = new ArrayList<>();
        DbQuery q = new DbQuery();
        q.execute("SELECT c.VAL FROM KONTAKT_GRUPPEN g JOIN KONTAKT_COMBOS c ON c.ID=g.ID_GRUPPE WHERE g.ID_KONTAKT=? ORDER BY c.VAL",
                contactId);
        while (q.next()) names.add(q.getString("VAL"));
        return names;
    }
}
