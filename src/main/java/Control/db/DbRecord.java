package Control.db;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Schreibt einen Datensatz: neue Sätze (id <= 0) per INSERT, vorhandene per UPDATE ... WHERE ID=id.
 */
public final class DbRecord {
    private int id;
    private final String table;
    private final boolean insertMissing;
    private final List<String> columns = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private DbQuery session;

    public DbRecord(int id, String table) {
        this(id, table, false);
    }

    /**
     * @param insertMissing bei true wird ein Satz mit id > 0, den es nicht (mehr) gibt, mit dieser id
     *                      neu angelegt
     */
    public DbRecord(int id, String table, boolean insertMissing) {
        this.id = id;
        this.table = table;
        this.insertMissing = insertMissing;
    }

    public void set(String column, Object value) {
        int i = columns.indexOf(column.toUpperCase());
        if (i >= 0) {
            values.set(i, value);
        } else {
            columns.add(column.toUpperCase());
            values.add(value);
        }
    }

    public void set(String column, boolean value) {
        set(column, (Object) Boolean.valueOf(value));
    }

    /** Wie set; bei nullIfEmpty werden leerer Text und die Zahl 0 als NULL gespeichert. */
    public void set(String column, Object value, boolean nullIfEmpty) {
        if (nullIfEmpty && (value instanceof String && ((String) value).isBlank()
                || value instanceof Number && new BigDecimal(value.toString()).signum() == 0)) {
            value = null;
        }
        set(column, value);
    }

    /** Die Abfrage, über die gespeichert wird (sonst eine neue auf der geöffneten Datenbank). */
    public void applyTo(DbQuery query) {
        session = query;
    }

    /** Speichert den Satz und liefert seine ID (0 bei einem Fehler). */
    public int save() {
        DbQuery q = session != null ? session : new DbQuery();
        if (id > 0) {
            StringBuilder sql = new StringBuilder("UPDATE ").append(table).append(" SET ");
            for (int i = 0; i < columns.size(); i++) sql.append(i > 0 ? ", " : "").append(columns.get(i)).append("=?");
            List<Object> params = new ArrayList<>(values);
            params.add(id);
            if (!q.execute(sql.append(" WHERE ID=?").toString(), params.toArray())) return 0;
            if (q.getUpdateCount() > 0 || !insertMissing) return id;
            set("ID", id);
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(columns.get(i));
            marks.append(i > 0 ? ", ?" : "?");
        }
        int newId = q.insert(sql.append(") VALUES (").append(marks).append(")").toString(), values.toArray());
        if (id <= 0) id = newId;
        return newId > 0 ? id : 0;
    }
}
