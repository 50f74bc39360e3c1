/*
 * Sums amounts per VAT rate, then turns the per-rate sums into totals for net, VAT and gross. The
 * add calls must all come first; one of the calculate methods then fills net, vat and gross, and
 * both read the same entries.
 */
package app.invoice.output;

import app.util.AppUtil;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;

/** Summen je Steuersatz (z.B. der Lohn-Leistungen), daraus Netto, Steuer und Brutto. */
class ItemTotals {
    /** Summe je Steuersatz. */
    final Map<BigDecimal, BigDecimal> entries = new TreeMap<>();
    BigDecimal net = BigDecimal.ZERO;
    BigDecimal vat = BigDecimal.ZERO;
    BigDecimal gross = BigDecimal.ZERO;

    void add(BigDecimal amount, BigDecimal vatRate) {
        // The key is stored without trailing zeros, e.g. 19.00 is kept as 19. Amounts at the same
        // rate are summed.
        entries.merge(vatRate.stripTrailingZeros(), amount, BigDecimal::add);
    }

    /** Die Summen waren Nettobeträge. */
    void calculateFromNet() {
        calculate(true);
    }

    /** Die Summen waren Bruttobeträge. */
    void calculateFromGross() {
        calculate(false);
    }

    /**
     * Each rate is converted on its own before summing. VAT is the difference of the sums, so net
     * + vat always equals gross.
     */
    private void calculate(boolean fromNet) {
        net = BigDecimal.ZERO;
        gross = BigDecimal.ZERO;
        for (Map.Entry<BigDecimal, BigDecimal> e : entries.entrySet()) {
            BigDecimal amount = e.getValue();
            net = net.add(fromNet ? amount : AppUtil.netFromGross(amount, e.getKey()));
            gross = gross.add(fromNet ? AppUtil.toGross(amount, e.getKey()) : amount);
        }
        vat = gross.subtract(net);
    }
}
