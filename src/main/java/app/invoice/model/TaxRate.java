package app.invoice.model;

import java.math.BigDecimal;

/** Die Summen eines Steuersatzes: Grundlage (netto) und Steuer. */
public class TaxRate {
    public final BigDecimal rate;
    public BigDecimal base = BigDecimal.ZERO;
    public BigDecimal tax = BigDecimal.ZERO;

    public TaxRate(BigDecimal rate) {
        this.rate = rate;
    }
}
