/*
 * Represents rows of the serials table and manages their life cycle: loading by query, saving
 * through DbRecord, generating new keys, activating them and printing license documents.
 * refillSerials reads target counts per program and version from a CSV file, counts the unassigned
 * rows (status 0) for each, and after the user confirms, generates and saves enough new serials to
 * reach each target. generateSerials builds 12 random characters from serialChars and appends a
 * hex checksum from computeChecksum. findAvailable picks unassigned rows, activate stamps them
 * with activeStatus and the current date, and printLicenses fills a document template for each
 * one. formatSerial and normalizeSerial convert between the dashed display form and the stored
 * undashed form.
 */
package app.serial;

import Tools.dialogs.MessageDialogs;

import Control.AppConfig;
import Control.AppPaths;
import Control.LicenseUtil;
import Control.db.DbQuery;
import Control.db.DbRecord;
import app.model.IdItem;
import app.model.ModuleLicense;

import Tools.DatabaseQuery;
import Tools.util.FileDialogs;
import Tools.util.IntParser;
import Tools.util.InfoText;
import Tools.util.StringUtil;

import au.com.bytecode.opencsv.CSVReader;

import app.office.factory.DocumentWriterFactory;
import app.office.writer.DocumentWriter;
import app.util.AppUtil;

import java.io.File;
import java.io.FileReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public final class Serial
  extends IdItem
{
  public String serial;
  public String program;
  private int version;
  public int usedTimes;
  public Calendar assignedDate;
  public String name;
  public int status;
  public static String tableName = "serials";
  /**
   * Alphabet of 34 symbols: the digits 1 to 9 and the letters A to Z except O. generateSerials
   * draws indices with nextInt(34), so the array length must stay 34.
   */
  private static char[] serialChars = {
    '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
  /**
   * Status written by activate, as opposed to the status 0 that refillSerials counts and
   * findAvailable selects.
   */
  private static int activeStatus = 2;
  /**
   * Filled lazily by getModules and not refreshed afterwards, even if serial changes on this
   * instance.
   */
  private ArrayList cachedItems;
  /**
   * Only used inside refillSerials, to carry the number of serials still to generate for a program
   * and version.
   */
  private int missingCount;
  


  /**
   * Writes every field into a DbRecord for the current id, then stores the id returned by
   * record.save() back into this object and returns it.
   */
  public final int save()
  {
    DbRecord record = new DbRecord(id, tableName, true);
    record.set("SERIAL", serial);
    record.set("program", program);
    record.set("usedtimes", Integer.valueOf(usedTimes));
    record.set("version", Integer.valueOf(version));
    record.set("vergabe", assignedDate, true);
    record.set("status", Integer.valueOf(status));
    record.set("name", name);
    record.applyTo(AppUtil.getDb());
    int newId = record.save();
    
    id = newId;
    
    return newId;
  }
  


  public final ArrayList getModules()
  {
    if (cachedItems == null) {
      cachedItems = ModuleLicense.loadLicensesBySerial(serial);
    }
    
    return cachedItems;
  }
  


  @Override
  public final String toString()
  {
    String str = program;
    
    // The program name "Mailer" is shown as "CRM"; only the display prefix changes, and the raw
    // program is still passed as the last argument below.
    if (str.equals("Mailer")) {
      str = "CRM";
    }
    String productLabel = LicenseUtil.getVersionLabel(program, version);
    
    String out = StringUtil.concat(str, " - ", productLabel, program
      );
    
    return out;
  }
  


  /**
   * Runs in three phases: count the shortfall for every CSV row, ask the user to confirm, then
   * generate and save. Nothing is written before the confirmation, and an abort in the first phase
   * leaves the table untouched.
   */
  public static void refillSerials()
  {
    Serial license = null;
    
    String installPath = AppPaths.getBaseDir();
    // Each CSV row is read as program in column 0, version in column 2 and target count in column
    // 3; column 1 is not read. A row with fewer than four fields throws, and the exception is
    // reported by the catch below.
    File f = new File(installPath + "/SerialGenerator.csv");
    
    try
    {
      CSVReader reader = new CSVReader(new FileReader(f), ',', '"', 0);
      
      ArrayList<Serial> arr = new ArrayList<>();
      
      for (;;)
      {
        String[] split = reader.readNext();
        if (split == null)
          break;
        if (split.length != 0)
        {

          String t = split[0];
          
          int v = IntParser.parseInt(split[2]);
          int anz = IntParser.parseInt(split[3]);
          

          String sql = "SELECT COUNT(ID) AS ANZ FROM serials WHERE" + " STATUS=0 AND VERSION=" + v + " AND PROGRAM='" + DbQuery.escape(t) + "'";
          
          DbQuery db = AppUtil.getDb();
          db.execute(sql);
          
          // Stays -1 only if the count query returns no row, which aborts the whole run at the
          // check below.
          int cnt = -1;
          if (db.next()) {
            cnt = db.getInt("ANZ");
          }
          license = new Serial();
          
          license.program = t;
          license.version = v;
          
          if (cnt < 0) {
            MessageDialogs.showError(null, "Anzahl vorhandener Serials kann nicht ermittelt werden.\nVorgang abgebrochen\n" + license.toString());
            return;
          }
          
          // Example: a target of 50 with 42 unassigned rows gives missingCount 8. If 50 or more
          // rows exist, the entry is skipped.
          if (cnt < anz) {
            license.missingCount = (anz - cnt);
            arr.add(license);
          }
        }
      }
      if (arr.isEmpty()) {
        MessageDialogs.showInfo(null, "Es müssen keine neuen Serials erstellt werden.");
        return;
      }
      
      InfoText sb = new InfoText(3);
      sb.setTitle("Serials erstellen:");
      
      for (Serial s : arr) {
        sb.add(s.toString(), Integer.valueOf(s.missingCount));
      }
      
      boolean b = MessageDialogs.confirm(null, sb.build());
      if (!b) return;
      
      // Each serial is saved on its own, so an exception part-way through keeps the rows saved so
      // far.
      for (Serial ser : arr) {
        ArrayList<String> generated = generateSerials(ser.missingCount, ser.version);
        
        for (String s : generated) {
          Serial serial = new Serial();
          
          serial.program = ser.program;
          serial.version = ser.version;
          serial.usedTimes = 0;
          serial.serial = s;
          serial.status = 0;
          
          serial.save();
        }
      }
      
      MessageDialogs.showInfo(null, "Erstellung neuer Serials abgeschlossen.");
    }
    catch (Exception e)
    {
      MessageDialogs.showError(null, "Exception beim Auffüllen:\n" + e.toString());
    }
  }
  


  /**
   * Normalizes the input first, so dashed, lower-case or padded keys still match. An empty result
   * makes get(0) throw, and the catch turns that into null.
   */
  public static Serial findBySerial(String serial)
  {
    serial = normalizeSerial(serial);
    if ((serial == null) || (serial.isEmpty())) {
      return null;
    }
    String query = "SELECT * FROM " + tableName + " WHERE SERIAL='" + DbQuery.escape(serial) + "'";
    

    try
    {
      ArrayList results = loadSerials(query);
      return (Serial)results.get(0);
    }
    catch (Exception e) {}
    
    return null;
  }
  


  /**
   * Returns null for a non-positive count or an empty program. Otherwise it returns at most anz
   * unassigned rows for that program and version, with the ID list excl handed to addIn. It may
   * return fewer rows when the pool runs short.
   */
  public static ArrayList findAvailable(int anz, String program, int version, ArrayList excl)
  {
    if ((anz <= 0) || (StringUtil.isEmpty(program))) {
      return null;
    }
    DatabaseQuery query = new DatabaseQuery(tableName);
    query.reset();
    query.addCondition("PROGRAM", "=", program);
    query.addCondition("VERSION", "=", Integer.valueOf(version));
    
    query.addCondition("STATUS", "=", Integer.valueOf(0));
    
    query.addIn("ID", excl, true);
    
    query.limit(anz);
    
    String sql = query.toSql();
    

    ArrayList results = loadSerials(sql);
    
    return results;
  }
  
  /**
   * Maps each result row to a Serial and returns an empty list when nothing matches. missingCount
   * and cachedItems keep their defaults.
   */
  private static ArrayList loadSerials(String sql) {
    DbQuery db = AppUtil.getDb();
    db.execute(sql);
    
    ArrayList out = new ArrayList();
    
    while (db.next()) {
      Serial s = new Serial();
      
      s.id = db.getInt("ID");
      s.serial = db.getString("SERIAL");
      s.program = db.getString("PROGRAM");
      s.version = db.getInt("VERSION");
      s.usedTimes = db.getInt("USEDTIMES");
      s.assignedDate = db.getCalendar("VERGABE");
      s.status = db.getInt("STATUS");
      s.name = db.getString("NAME");
      
      out.add(s);
    }
    
    return out;
  }
  

  private static ArrayList generateSerials(int anz, int version)
  {
    Random random = new SecureRandom();
    char[] chars = serialChars;
    
    ArrayList<String> list = new ArrayList();
    
    for (int j = 0; j < anz; j++)
    {
      // With 12 characters plus a 4-character checksum, the result has 16 characters, so
      // formatSerial shows it as four dashed groups.
      char[] cs = new char[12];
      
      for (int i = 0; i < 12; i++) {
        int z = random.nextInt(34);
        cs[i] = serialChars[z];
      }
      
      String serial = new String(cs);
      String prüfsumme = computeChecksum(serial, version);
      
      serial = serial + prüfsumme;
      
      int v = LicenseUtil.getVersion(serial);
      
      // the generated serial must decode back to the requested version
      if (v != version) {
        System.exit(0);
      }
      
      list.add(serial);
    }
    
    return list;
  }
  

  // Sum of the character bytes plus the version as upper-case hex; three-digit results get an "X" prefix
  private static String computeChecksum(String s, int version)
  {
    // The characters are ASCII, byte values 49 to 90, so 12 of them sum to between 588 and 1080.
    // For small versions, the hex result therefore has three digits and gets the "X" prefix.
    byte[] bytes = s.getBytes();
    


    int u = 0;
    for (byte b : bytes) {
      u += b;
    }
    u += version;
    
    // Example: a byte sum of 600 with version 5 gives 605, hex "25d", then "25D", then "X25D".
    String z = Integer.toHexString(u);
    
    String out = z.toUpperCase();
    
    if (out.length() == 3) {
      out = "X" + out;
    }
    return out;
  }
  


  public final String getLabel()
  {
    return LicenseUtil.getVersionLabel(program, version);
  }
  
  /**
   * Sets each Serial to activeStatus with the current time as its assignment date, then saves it.
   * A null list does nothing, and every element must be a Serial or the cast fails.
   */
  public static void activate(ArrayList serials) {
    if (serials == null) {
      return;
    }
    for (Iterator it = serials.iterator(); it.hasNext();) {
      Serial ser = (Serial)it.next();
      
      ser.status = activeStatus;
      ser.assignedDate = Calendar.getInstance();
      
      ser.save();
    }
  }
  


  /**
   * Generates one document per serial from the admin "Lizenz.odt" template. If a writer cannot be
   * created, it returns false at once, and documents already generated stay. Only when showDialog
   * is false are the files sent on to printFiles; otherwise it returns true.
   */
  public static boolean printLicenses(ArrayList serials, boolean showDialog, boolean preview)
  {
    if (serials == null) {
      return false;
    }
    
    ArrayList<File> files = new ArrayList();
    
    for (Serial ser : (ArrayList<Serial>) serials) {
      DocumentWriter writer = DocumentWriterFactory.create(AppPaths.getFile("admin", "Lizenz.odt"));
      
      if (writer == null) { return false;
      }
      writer.setField("Lizenz", ser.getFormattedSerial());
      writer.setField("Produkt", ser.toString());
      writer.setField("Zusatz", "");
      
      File f = writer.generate("Lizenz " + ser.getFormattedSerial(), showDialog, preview, null);
      files.add(f);
    }
    
    if (!showDialog)
    {
      return printFiles(files);
    }
    
    return true;
  }
  

  /**
   * All three checks (reader path, printer name, existing executable) show an error and return
   * false before any file is printed. Each file then becomes one command of the form "reader" /t
   * "file" "printer". Results of execute are not checked, so true only means that every command
   * was issued.
   */
  private static boolean printFiles(ArrayList files)
  {
    String acrobat = AppConfig.get("AdobeReader");
    
    if (acrobat == null) {
      MessageDialogs.showError(null, "Adobe-Reader-Pfad unbekannt");
      return false;
    }
    
    String printer = AppConfig.get("PDFdrucker");
    
    if (printer == null) {
      MessageDialogs.showError(null, "Druckerbezeichnung fehlt");
      return false;
    }
    
    File f = new File(acrobat);
    
    if (!f.isFile()) {
      MessageDialogs.showError(null, "Adobe-Reader-Pfad falsch\n" + acrobat);
      return false;
    }
    
    for (File file : (ArrayList<File>) files) {
      StringBuilder cmdLine = new StringBuilder("\"" + f.getAbsolutePath() + '"' + " " + "/t" + " ");
      

      cmdLine.append("\"" + file.getAbsolutePath() + '"' + " ");
      cmdLine.append("\"" + printer + '"');
      
      String cmd = cmdLine.toString();
      FileDialogs.execute(cmd, null, true, false, false);
    }
    
    return true;
  }
  

  /**
   * Inserts a dash before every fourth index except the first: "ABCDEFGHJKLMX25D" becomes
   * "ABCD-EFGH-JKLM-X25D". Null or empty input is returned unchanged.
   */
  public static String formatSerial(String s)
  {
    if ((s == null) || (s.isEmpty())) {
      return s;
    }
    StringBuilder b = new StringBuilder();
    
    for (int i = 0; i < s.length(); i++) {
      if ((i > 0) && (i % 4 == 0)) {
        b.append("-");
      }
      b.append(s.charAt(i));
    }
    
    return b.toString();
  }
  
  public final String getFormattedSerial() {
    return formatSerial(serial);
  }
  


  /**
   * Reverses formatSerial and cleans user input: " abcd-efgh " becomes "ABCDEFGH". Null is
   * returned as is.
   */
  public static String normalizeSerial(String key)
  {
    if (key == null) {
      return key;
    }
    key = key.replace("-", "");
    key = key.trim();
    key = key.toUpperCase();
    
    return key;
  }
  
  /**
   * Maps each ModuleLicense to whether it should be active. An active entry without an id (id 0 or
   * less) is inserted and receives its new id. An inactive entry with an id has its row deleted,
   * and its id field is left unchanged. Other entries are not touched. Each value must be a
   * non-null Boolean for the unboxing to work.
   */
  public static void syncRecords(HashMap liz) {
    if (liz == null) return;
    for (ModuleLicense lizenz : (Set<ModuleLicense>) liz.keySet()) {
      boolean aktiv = ((Boolean)liz.get(lizenz)).booleanValue();
      
      if (aktiv) {
        if (lizenz.id <= 0) {
          DbRecord record = new DbRecord(0, ModuleLicense.tableName, true);
          record.set("SERIAL", lizenz.serial);
          record.set("MODUL", Integer.valueOf(lizenz.moduleId));
          record.applyTo(AppUtil.getDb());
          lizenz.id = record.save();
        }
      } else if (lizenz.id > 0) {
        String sql = "DELETE FROM " + ModuleLicense.tableName + " WHERE ID=" + lizenz.id;
        
        AppUtil.getDb().execute(sql);
      }
    }
  }
}
