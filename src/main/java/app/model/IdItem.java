package app.model;

/** Ein Eintrag mit Datenbank-ID. */
public class IdItem {
    public int id;
}
