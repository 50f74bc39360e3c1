package core.finance.accounts;

import Control.db.DbQuery;

/** Ein Konto der Buchhaltung (Tabelle accounts) mit seiner Art. */
public class Account {
    public static final int ASSET = 1;
    public static final int LIABILITY = 2;
    public static final int EXPENSE = 3;
    public static final int REVENUE = 4;
    public static final int EQUITY = 5;

    public int id;
    public int number;
    public String name;
    public int kind;

    /**
     * Das Konto oder null.
     * @param byNumber key ist die Kontonummer, sonst die ID
     */
    public static Account findById(int key, boolean byNumber) {
        DbQuery q = new DbQuery();
        q.execute("SELECT * FROM accounts WHERE " + (byNumber ? "NR" : "ID") + "=?", key);
        if (!q.next()) return null;
        Account a = new Account();
        a.id = q.getInt("ID");
        a.number = q.getInt("NR");
        a.name = q.getString("NAME");
        a.kind = q.getInt("KIND");
        q.next();
        return a;
    }

    /** Die ID des Kontos mit der Nummer, 0 wenn es fehlt. */
    public static int idForNumber(int number) {
        Account a = findById(number, true);
        return a == null ? 0 : a.id;
    }

    public boolean isAsset() {
        return kind == ASSET;
    }

    public boolean isLiability() {
        return kind == LIABILITY;
    }

    public boolean isExpense() {
        return kind == EXPENSE;
    }

    public boolean isRevenue() {
        return kind == REVENUE;
    }

    public boolean isEquity() {
        return kind == EQUITY;
    }
}
