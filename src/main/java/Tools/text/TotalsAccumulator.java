package Tools.text;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/** Zählt Beträge und summiert sie je Schlüssel. */
public class TotalsAccumulator {
    private final Map<String, BigDecimal> sums = new HashMap<>();
    private int count;

    /** Zählt einen Eintrag; amount (falls angegeben) kommt zur Summe des Schlüssels, bei subtract abgezogen. */
    public void add(String key, BigDecimal amount, boolean subtract) {
        count++;
        if (amount != null) sums.merge(key, subtract ? amount.negate() : amount, BigDecimal::add);
    }

    /** Die Anzahl der Einträge (aller Schlüssel). */
    public int getCount() {
        return count;
    }

    /** Die Summe des Schlüssels; ohne Einträge null oder, bei zeroIfEmpty, 0. */
    public BigDecimal getSum(String key, boolean zeroIfEmpty) {
        BigDecimal sum = sums.get(key);
        return sum == null && zeroIfEmpty ? BigDecimal.ZERO : sum;
    }
}
