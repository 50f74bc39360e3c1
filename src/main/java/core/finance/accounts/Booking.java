package core.finance.accounts;

import java.math.BigDecimal;

/** Eine Buchungszeile: Konto, Betrag, Steuersatz und Seite (1 Soll, 2 Haben). */
public class Booking {
    public int account;
    public BigDecimal amount;
    public BigDecimal taxRate;
    public int side;

    public Booking(int account, BigDecimal amount, BigDecimal taxRate, int side) {
        this.account = account;
        this.amount = amount;
        this.taxRate = taxRate;
        this.side = side;
    }

    /** Ohne Steuer; ein negativer Betrag steht im Haben, sonst im Soll. */
    public Booking(int account, BigDecimal amount) {
        this(account, amount, null, amount.signum() < 0 ? 2 : 1);
    }

    @Override
    public String toString() {
        return (side == 1 ? "Soll " : "Haben ") + account + " " + amount.toPlainString();
    }
}
