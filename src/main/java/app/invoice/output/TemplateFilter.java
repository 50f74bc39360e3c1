/*
 * Accepts .odt files whose names begin with the document type or with "Standard".
 */
package app.invoice.output;

import java.io.File;
import java.io.FilenameFilter;

/** Die Vorlagen eines Dokument-Typs: "<Typ>*.odt" und die Standard-Vorlagen "Standard*.odt". */
class TemplateFilter implements FilenameFilter {
    private final String typeName;

    TemplateFilter(String typeName) {
        this.typeName = typeName;
    }

    @Override
    public boolean accept(File dir, String name) {
        // The prefix check is case-sensitive.
        return name.endsWith(".odt") && (name.startsWith(typeName) || name.startsWith("Standard"));
    }
}
