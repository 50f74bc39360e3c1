/*
 * Holds one vehicle row of R_KFZ: load runs a single query by ID and copies each column into the
 * fields, and the getters join manufacturer, model and licence plate into display text. Every
 * field declared here except nextInspection is public, so callers can read and overwrite them
 * directly.
 */
package app.vehicle.model;

import Control.db.DbQuery;

import Tools.util.StringUtil;

import app.model.IdItem;

import java.util.Calendar;

/** Ein Fahrzeug (R_KFZ), auf das sich Positionen beziehen. */
public class Vehicle extends IdItem {
    /** Fahrzeug-, Auftrags- oder Reparatur-Nummer. */
    public String number;
    public String manufacturer;
    public String model;
    public String licensePlate;
    public String chassisNumber;
    public int mileage;
    public Calendar firstRegistration;
    public String buildYear;
    public String displacement;
    public String power;
    public String manufacturerKey;
    public String typeKey;
    /**
     * Private, unlike the other fields: only load sets it, from NAECHSTE_HU, and callers read it
     * through getNextInspection without being able to replace it.
     */
    private Calendar nextInspection;

    /** Das Fahrzeug oder null. */
    public static Vehicle load(int id) {
        DbQuery q = new DbQuery();
        q.execute("SELECT * FROM R_KFZ WHERE ID=?", id);
        // An ID with no matching row gives null rather than an empty Vehicle, so callers must
        // check the result.
        if (!q.next()) return null;
        Vehicle v = new Vehicle();
        v.id = id;
        v.number = q.getString("NR");
        v.manufacturer = q.getString("HERSTELLER");
        v.model = q.getString("MODELL");
        v.licensePlate = q.getString("KENNZEICHEN");
        v.chassisNumber = q.getString("FGST_NR");
        v.mileage = q.getInt("KM_STAND");
        v.firstRegistration = q.getCalendar("ERSTZULASSUNG");
        v.buildYear = q.getString("BAUJAHR");
        v.displacement = q.getString("HUBRAUM");
        v.power = q.getString("LEISTUNG");
        v.nextInspection = q.getCalendar("NAECHSTE_HU");
        v.manufacturerKey = q.getString("HSN");
        v.typeKey = q.getString("TSN");
        return v;
    }

    /** Hersteller und Modell. */
    public String getModel() {
        return StringUtil.concat(manufacturer, " ", model, "");
    }

    /** Modell und Kennzeichen, z.B. "VW Golf, B-AB 123". */
    public String getDescription() {
        return StringUtil.concat(getModel(), ", ", licensePlate, "");
    }

    /** Der Termin der nächsten Hauptuntersuchung oder null. */
    public Calendar getNextInspection() {
        return nextInspection;
    }
}
