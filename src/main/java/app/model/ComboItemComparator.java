/*
 * Compares any objects by their string form, using German collation rules.
 */
package app.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Ordnet Einträge alphabetisch nach ihrem Text (deutsche Sortierung). */
final class ComboItemComparator implements Comparator {
    private final Collator collator = Collator.getInstance(Locale.GERMANY);

    @Override
    public int compare(Object a, Object b) {
        // String.valueOf turns null into "null", so null entries sort as that text instead of
        // throwing.
        return collator.compare(String.valueOf(a), String.valueOf(b));
    }
}
