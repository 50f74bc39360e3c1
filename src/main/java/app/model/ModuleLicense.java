/*
 * Tracks which numbered modules are licensed and gives them labels. The licensed ids live in
 * moduleCache. It is filled lazily from the "Module" setting on first query, or replaced by
 * loadModulesFromServer, which also writes the new list back to that setting. getModuleFlags and
 * isBookkeepingEnabled both read it through hasModule. Separate static methods read and delete
 * per-serial license rows in the module table, and describeModule supplies the labels used by
 * toString and listModules.
 */
package app.model;

import Control.Main;

import Control.db.DbQuery;
import Control.db.DbSettings;

import Tools.DatabaseQuery;

import Tools.util.HttpRequest;
import Tools.util.IntParser;

import app.util.AppUtil;

import java.util.ArrayList;

public final class ModuleLicense extends IdItem {
    public static String tableName = "module";
    public int moduleId;
    public String serial;

    /**
     * Modules 1 to 4 add 1, 2, 4 and 8 and module 5 adds 1000, so modules 2 and 4 give 10; outside
     * a release build the result is 1000 whatever is licensed.
     */
    public static int getModuleFlags() {
        int flags = 0;
        if (hasModule(1)) flags += 1;
        if (hasModule(2)) flags += 2;
        if (hasModule(3)) flags += 4;
        if (hasModule(4)) flags += 8;
        if (hasModule(5)) flags += 1000;
        
        if (!Main.isRelease()) flags = 1000;
        
        return flags;
    }
    
    /**
     * Licensed module ids as Integers; null means not loaded yet.
     */
    private static ArrayList moduleCache;
    private static boolean hasModule(int moduleId) {
        // Parsed only once; a later change to the setting is seen only after loadModulesFromServer
        // replaces the cache.
        if (moduleCache == null) {
            moduleCache = new ArrayList();
            String list = DbSettings.getString("Module",true);
            if (list != null) {
                // einzelne Werte durch ";" getrennt
                String[] strings = list.split(";");
                // For example "1;3;11" gives [1, 3, 11]; values not above zero are dropped.
                for (String str : strings) {
                    int mod = IntParser.parseInt(str);
                    if (mod > 0) moduleCache.add(mod);
                }
            }
        }
        return moduleCache.contains(moduleId);
    }
    
    public static void loadModulesFromServer() {
        // lese Daten von Updateserver
        String adr = "http://update.examplesoft.example/getModule.php";
        String serial = AppUtil.currentSerial();

        // With a serial the request carries it; without one, a non-release build sends debug=1
        // instead and a release build sends no parameter.
        HttpRequest request = new HttpRequest(adr);
        
        // Argumente hinzufügen
        if (serial != null) {
            // Seriennummer
            request.addParam("serial", serial);
        } else if (serial == null && !Main.isRelease()) {
            request.addParam("debug", "1");
        }
        // Übermittlung starten
        String result = request.send();
        // A null reply leaves both the cache and the stored setting unchanged.
        if (result == null) return;
        
        // ergebnis enthält Module, als Zahlen über ";" getrennt.
        moduleCache = new ArrayList();
        // The reply's positive ids replace the cache and are then stored joined by ";", so
        // hasModule finds the same list on the next start.
        String[] strings = result.split(";");
        for (String str : strings) {
            int mod = IntParser.parseInt(str);
            if (mod > 0) moduleCache.add(mod);
        }
        
        // Lizenzen in Settings speichern
        DbSettings.setString("Module", AppUtil.join(moduleCache,";",true));

    }
    
    public static ArrayList loadLicensesBySerial(String serial) {

        // Matches rows whose SERIAL equals the normalized serial; each row becomes a ModuleLicense
        // with id, serial and moduleId from ID, SERIAL and MODUL.
        DatabaseQuery q = new DatabaseQuery(tableName);
        q.addCondition("SERIAL", "=", app.serial.Serial.normalizeSerial(serial));

        String sqlQuery = q.toSql();
        DbQuery dbq = AppUtil.getDb();
        dbq.execute(sqlQuery);


        ArrayList ret = new ArrayList();

        while (dbq.next()) {
            ModuleLicense lic = new ModuleLicense();

            lic.id = dbq.getInt("ID");
            lic.serial = dbq.getString("SERIAL");
            lic.moduleId = dbq.getInt("MODUL");

            ret.add(lic);
        }
        return ret;

    }
    
    /**
     * Ids 1 to 11 have labels; any other id gives null, which also ends listModules.
     */
    private static String describeModule(int id) {
        if (id == 1) return "+Mandant 1";
        if (id == 2) return "+Mandant 2";
        if (id == 3) return "+Mandant 4";
        if (id == 4) return "+Mandant 8";
        if (id == 5) return "+Mandant beliebig";

        if (id == 6) return "+Netzwerk 1";
        if (id == 7) return "+Netzwerk 2";
        if (id == 8) return "+Netzwerk 4";
        if (id == 9) return "+Netzwerk 8";
        if (id == 10) return "+Netzwerk beliebig";

        if (id == 11) return "Buchhaltung";
        return null;
    }
    
    @Override
	public String toString() {
        // Null for a module id without a label.
        return describeModule(moduleId);
    }
    
    public static ArrayList listModules() {
        ArrayList ret = new ArrayList();
        // Counts up from id 1 until describeModule returns null, giving entries for ids 1 to 11
        // with only moduleId set; a gap in the labels would end the list early.
        for (int i=0;;++i) {
            String name = describeModule(i+1);
            if (name == null) break;
            ModuleLicense module = new ModuleLicense();
            module.moduleId = i+1;
            ret.add(module);
        }
        return ret;
    }

    public static void deleteBySerial (String serial) {
        // A null serial deletes nothing; otherwise every row whose SERIAL equals the escaped value
        // is removed.
        if (serial == null) return;
        String sql = "DELETE FROM " + tableName + " WHERE SERIAL='" + DbQuery.escape(serial) + "'";
        AppUtil.getDb().execute(sql);
    }

	/**
	 * Bookkeeping is module id 11.
	 */
	public static boolean isBookkeepingEnabled() {
		return hasModule(11);
	}
}
