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
        entries.merge(vatRate.stripTrailingZeros(), amount, BigDecimal::add);
    }

    /** Die Summen waren Nettobeträge. */
    void calculateFromNet() {
        net = BigDecimal.ZERO;
        gross = BigDecimal.ZERO;
        for (Map.Entry<BigDecimal, BigDecimal> e : entries.entrySet()) {
            net = net.add(e.getValue());
            gross = gross.add(AppUtil.toGross(e.getValue(), e.getKey()));
        }
        vat = gross.subtract(net);
    }

    /** Die Summen waren Bruttobeträge. */
    void calculateFromGross() {
        net = BigDecimal.ZERO;
        gross = BigDecimal.ZERO;
        for (Map.Entry<BigDecimal, BigDecimal> e : entries.entrySet()) {
            gross = gross.add(e.getValue());
            net = net.add(AppUtil.netFromGross(e.getValue(), e.getKey()));
        }
        vat = gross.subtract(net);
    }
}
