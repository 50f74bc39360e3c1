package Tools;

import Control.db.DbQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

/**
 * Baut eine WHERE-Bedingung aus einzelnen Bedingungen, die mit dem Operator (Vorgabe AND)
 * verknüpft werden. Mit Tabelle liefert toSql eine vollständige Abfrage.
 */
public final class DatabaseQuery {
    private final String table;
    private final List<String> conditions = new ArrayList<>();
    private String operator = "AND";
    private String order;
    private int limit;

    public DatabaseQuery() {
        this(null);
    }

    public DatabaseQuery(String table) {
        this.table = table;
    }

    /** Entfernt alle Bedingungen, die Sortierung und die Begrenzung. */
    public void reset() {
        conditions.clear();
        operator = "AND";
        order = null;
        limit = 0;
    }

    /** Verknüpfung der Bedingungen, "AND" oder "OR". */
    public void setOperator(String operator) {
        this.operator = operator.trim().toUpperCase();
    }

    /** Bedingung field op value; ein fehlender oder leerer Wert fügt nichts hinzu. */
    public void addCondition(String field, String op, Object value) {
        if (value == null || value instanceof String && ((String) value).isEmpty()) return;
        conditions.add(field + " " + op + " " + literal(value));
    }

    /** Fügt eine fertige Bedingung hinzu, bei inParentheses geklammert. */
    public void addCondition(String condition, boolean inParentheses) {
        if (condition == null || condition.isBlank()) return;
        conditions.add(inParentheses ? "(" + condition + ")" : condition);
    }

    /**
     * Der Text muss in einem der (mit Komma getrennten) Felder vorkommen, ohne Rücksicht auf
     * Groß-/Kleinschreibung. Leerer Text fügt nichts hinzu.
     */
    public void addLike(String fields, String text) {
        if (text == null || text.isBlank()) return;
        List<String> parts = new ArrayList<>();
        for (String field : fields.split(",")) {
            parts.add("UPPER(" + field.trim() + ") LIKE " + literal("%" + text.trim().toUpperCase() + "%"));
        }
        addCondition(String.join(" OR ", parts), parts.size() > 1);
    }

    /** Jeder mit separator getrennte Begriff muss im Feld vorkommen; die Begriffe verknüpft op. */
    public void addTerms(String field, String text, String op, String separator) {
        if (text == null) return;
        DatabaseQuery terms = new DatabaseQuery();
        terms.setOperator(op);
        for (String term : text.split(java.util.regex.Pattern.quote(separator))) terms.addLike(field, term);
        addCondition(terms.build(), true);
    }

    /**
     * field IN (Werte) für eine Liste oder field IN (Unterabfrage) für einen Text.
     * @param ignoreEmpty bei true fügt eine leere Liste oder Unterabfrage nichts hinzu, sonst
     *                    trifft sie keinen Satz
     */
    public void addIn(String field, Object values, boolean ignoreEmpty) {
        String list = null;
        if (values instanceof Collection) {
            List<String> items = new ArrayList<>();
            for (Object v : (Collection<?>) values) items.add(literal(v));
            if (!items.isEmpty()) list = String.join(", ", items);
        } else if (values != null && !values.toString().isBlank()) {
            list = values.toString();
        }
        if (list == null) {
            if (!ignoreEmpty) conditions.add("1=0");
            return;
        }
        conditions.add(field + " IN (" + list + ")");
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /** Begrenzt die Anzahl der Zeilen der Abfrage. */
    public void limit(int count) {
        limit = count;
    }

    /** Die Bedingung ohne WHERE, leer ohne Bedingungen. */
    public String build() {
        return String.join(" " + operator + " ", conditions);
    }

    /** Mit Tabelle die Abfrage aller Spalten, sonst die Bedingung. */
    public String toSql() {
        return table == null ? build() : selectColumn("*");
    }

    /** SELECT columns FROM Tabelle mit Bedingung, Sortierung und Begrenzung. */
    public String selectColumn(String columns) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(table);
        String where = build();
        if (!where.isEmpty()) sql.append(" WHERE ").append(where);
        if (order != null) sql.append(" ORDER BY ").append(order);
        if (limit > 0) sql.append(" LIMIT ").append(limit);
        return sql.toString();
    }

    /** Ein Wert als SQL-Literal: Text mit Hochkommas, Datum als DATE, Wahrheitswert als 0/1. */
    static String literal(Object value) {
        if (value instanceof Number) return value.toString();
        if (value instanceof Boolean) return ((Boolean) value) ? "1" : "0";
        if (value instanceof Calendar) {
            return "DATE '" + new SimpleDateFormat("yyyy-MM-dd").format(((Calendar) value).getTime()) + "'";
        }
        return "'" + DbQuery.escape(String.valueOf(value)) + "'";
    }
}
