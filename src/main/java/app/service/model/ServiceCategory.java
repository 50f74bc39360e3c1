/*
 * Reads one category row by id into an object that exposes only its name.
 */
package app.service.model;

import Control.db.DbQuery;

import app.model.IdItem;

/** Eine Kategorie der Leistungen und Artikel (R_KATEGORIEN). */
public class ServiceCategory extends IdItem {
    private String name;

    /** Die Kategorie oder null. */
    public static ServiceCategory load(int id) {
        DbQuery q = new DbQuery();
        q.execute("SELECT NAME FROM R_KATEGORIEN WHERE ID=?", id);
        // An id with no row returns null instead of an empty category, so callers must check.
        if (!q.next()) return null;
        ServiceCategory c = new ServiceCategory();
        c.id = id;
        c.name = q.getString("NAME");
        return c;
    }

    public String getName() {
        return name;
    }
}
