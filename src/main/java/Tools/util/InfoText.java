/*
 * Collects label and value rows plus separators, then build lays them out as one text block under
 * an optional title.
 */
package Tools.util;

import java.util.ArrayList;
import java.util.List;

/** Baut einen Meldungstext aus Titel und Zeilen "Bezeichnung: Wert"; leere Werte entfallen. */
public final class InfoText {
    private final int gap;
    private String title;
    private final List<String[]> rows = new ArrayList<>();

    /** @param gap Leerzeichen zwischen der längsten Bezeichnung und den Werten */
    public InfoText(int gap) {
        this.gap = gap;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void add(String label, Object value) {
        if (value != null && !value.toString().isBlank()) rows.add(new String[] {label, value.toString()});
    }

    public void addSeparator() {
        // A null row is a separator; build writes it as an empty line.
        rows.add(null);
    }

    public String build() {
        // The longest label sets the column: with labels "Name" and "Ort" and gap 2, build writes
        // "Name:" plus 2 spaces and "Ort:" plus 3, so both values start at the same position.
        int width = 0;
        for (String[] row : rows) {
            if (row != null) width = Math.max(width, row[0].length());
        }
        StringBuilder sb = new StringBuilder();
        if (title != null) sb.append(title).append("\n\n");
        for (String[] row : rows) {
            if (row == null) {
                sb.append('\n');
                continue;
            }
            sb.append(row[0]).append(':').append(" ".repeat(width - row[0].length() + gap)).append(row[1]).append('\n');
        }
        // trim drops the final newline and any empty lines that separators leave at the start or
        // end.
        return sb.toString().trim();
    }
}
