/*
 * Pairs a record id with a display text for Swing lists and combo boxes, and offers static helpers
 * built around such pairs. loadItems reads pairs from a table's "val" column. loadIntoComboBox
 * chains loadItems, an optional leading placeholder entry and fillComboModel. The remaining
 * helpers map between a selection, an id and a name for items already in a model or list.
 */
package app.model;

import Control.Main;

import Control.db.DbQuery;

import app.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public final class ComboItem extends IdItem {
    /**
     * The display text; toString returns it, so lists and combo boxes show this field.
     */
    public String name;

    public ComboItem(int recId, String item) {
        this.id = recId;
        this.name = item;
    }

    public ComboItem() {
    }

    public static void loadIntoComboBox(String table, String comboname, String nullVal, JComboBox comboBox, String valuefield) {

        ArrayList list = loadItems(table, comboname, valuefield);
        // null-Eintrag anfügen?
        if (nullVal != null && !nullVal.isEmpty()) {
            // A non-empty nullVal is inserted at index 0 after sorting, so it stays first; its id
            // is not set here.
            ComboItem item = new ComboItem();
            item.name = nullVal;
            list.add(0, item);
        }
        fillComboModel(list, comboBox);
    }

    /**
     * Builds a fresh model, so the combo box's previous entries and selection are replaced;
     * elements keep list order.
     */
    public static void fillComboModel(ArrayList list, JComboBox comboBox) {
        // Nun Liste in ComboBox laden
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        for (Object obj : list) {
            model.addElement(obj);
        }
        comboBox.setModel(model);
    }

    public static ArrayList loadItems(String table, String comboname, String valuefield) {
        DbQuery query = Main.getQuery();
        // With comboname null every row of the table is read; otherwise only rows whose comboname
        // equals the escaped value.
        String sql = "SELECT * FROM " + table + " ";
        if (comboname != null) {
            sql += "WHERE comboname='" + DbQuery.escape(comboname) + "' ";
        }
        sql = sql + " ORDER BY val ASC";
        query.execute(sql);
        ArrayList list = new ArrayList();
        while (query.next()) {
            // Each row gives id from column id and name from column val, read through getText with
            // valuefield as its second argument.
            ComboItem item = new ComboItem();
            item.id = query.getInt("id");
            item.name = query.getText("val", valuefield);
            list.add(item);
        }

        // Jetzt ders nach values alphabetisch sortieren
        // Comparator erstellen und anwenden
        Collections.sort(list, new ComboItemComparator());
        // The order returned is that of ComboItemComparator, which replaces the SQL ORDER BY.
        return list;
    }

    @Override
	public String toString() {
        // Null or empty names show as "(keine Daten)", so a blank entry is still visible.
        if (name == null || name.isEmpty()) {
            return "(keine Daten)";
        }
        return this.name;
    }

    /**
     * Liefert die ID des ausgewählten Eintrags ermitteln. Falls kein gültiges
     * Item ausgewählt ist, wird -1 geliefert.
     * @param comboBox
     * @return id
     */

    public static int selectedId(JComboBox comboBox) {
        Object sel = comboBox.getSelectedItem();
        if (sel instanceof ComboItem) {
            ComboItem value = (ComboItem)sel;
            return value.id;
        } else if (sel instanceof IdItem) {
            IdItem item = (IdItem)sel;
            return item.id;
        }
        return -1;
    }

    /**
     * Sucht den angegebenen Eintrag (ID) und wählt den Eintrag in der Combobox
     * aus.
     * @param id
     * @param comboBox
     */
    public static void selectItemById(int id, JComboBox comboBox) {

        ComboBoxModel model = comboBox.getModel();
        // Selects the first element from index 0 whose id matches; with no match the current
        // selection is left unchanged.
        for (int a=0;a<model.getSize();++a) {
            boolean selected = false;
            Object sel = model.getElementAt(a);
            if (sel instanceof ComboItem) {
                ComboItem value = (ComboItem)sel;
                if (value.id == id) {
                    selected = true;
                }
            } else if (sel instanceof IdItem) {
                IdItem item = (IdItem)sel;
                if (item.id == id) {
                    selected = true;
                }
            }
            if (selected) {
                // ausgewählter Eintrag wurde gefunden
                comboBox.setSelectedItem(sel);
                return;
            }
        }
    }

    /**
     * Returns the name of the first item with this id; a null list or no match gives null if
     * returnNullIfMissing is set, else "". Every element must be a ComboItem, or the cast throws
     * ClassCastException.
     */
    public static String findNameById(ArrayList items, int id, boolean returnNullIfMissing) {
        if (items == null) return returnNullIfMissing ? null : "";
        for (Object obj : items) {
            ComboItem item = (ComboItem)obj;
            if (item.id == id) {
                return item.name;
            }
        }
        return returnNullIfMissing ? null : "";
    }

    /**
     * Collects ids in list order as Integers; a null list yields an empty list.
     */
    public static ArrayList extractIds(ArrayList items) {
        ArrayList ids = new ArrayList();
        if(items != null) {
            for (Object obj : items) {
                ComboItem item = (ComboItem)obj;
                ids.add(Integer.valueOf(item.id));
            }
        }
        return ids;
    }
}
