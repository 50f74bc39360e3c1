package Tools.util;

import java.util.ArrayList;
import java.util.List;

/** Ergebnis einer Prüfung: Fehler und Warnungen. */
public final class CheckResult {
    private final List<String> errors = new ArrayList<>();
    private final List<String> warnings = new ArrayList<>();

    public CheckResult addError(String message) {
        errors.add(message);
        return this;
    }

    public CheckResult addWarning(String message) {
        warnings.add(message);
        return this;
    }

    /** Übernimmt Fehler und Warnungen eines anderen Ergebnisses. */
    public CheckResult add(CheckResult other) {
        if (other != null) {
            errors.addAll(other.errors);
            warnings.addAll(other.warnings);
        }
        return this;
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public boolean hasWarnings() {
        return !warnings.isEmpty();
    }

    /** Ist die Prüfung fehlgeschlagen (mindestens ein Fehler)? */
    public boolean failed() {
        return hasErrors();
    }

    /** Fehler und Warnungen, eine je Zeile. */
    public String getText() {
        List<String> all = new ArrayList<>(errors);
        all.addAll(warnings);
        return String.join("\n", all);
    }
}
