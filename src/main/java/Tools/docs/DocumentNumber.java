package Tools.docs;

/** Dokument-Nummern nach einem Schema. */
public final class DocumentNumber {
    private DocumentNumber() {
    }

    /**
     * Setzt die laufende Nummer in das Schema: die Zeichen # werden durch die mit Nullen auf ihre
     * Anzahl aufgefüllte Nummer ersetzt ("Re1407###", 1 ergibt "Re1407001"); ohne # wird die Nummer
     * angehängt.
     */
    public static String format(String schema, int number) {
        if (schema == null) schema = "";
        int first = schema.indexOf('#');
        if (first < 0) return schema + number;
        int last = schema.lastIndexOf('#');
        String digits = String.format("%0" + (last - first + 1) + "d", number);
        return schema.substring(0, first) + digits + schema.substring(last + 1);
    }
}
