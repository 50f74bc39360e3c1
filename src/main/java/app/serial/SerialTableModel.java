/*
 * Serves as a table row for a serial list showing customer name, e-mail, program, dashed serial
 * and activation count. loadCustomers runs a given query and turns each result row into one
 * instance, cleaning its text fields with TextCleaner.
 */
package app.serial;

import Control.db.DbQuery;
import Tools.TextCleaner;
import Tools.table.model.TableRow;

import app.util.AppUtil;

import java.util.ArrayList;

public final class SerialTableModel extends TableRow {
  private String program = "";
  
  private String customerName = "";
  private String mail = "";
  public String serial = "";
  
  public int usedTimes;
  

  public SerialTableModel()
  {
    // The header order must match the column indices 0 to 4 handled in getValueAt.
    setColumns(
      getClass(), new String[] {
      "Name", "e-Mail", "Programm", "Serial", "Aktivierung" });
  }
  
  @Override
  public final Object getValueAt(int columnIndex)
  {
    if (columnIndex == 0) {
      return customerName;
    }
    if (columnIndex == 1) {
      return mail;
    }
    if (columnIndex == 2) {
      return program;
    }
    if (columnIndex == 3) {
      // Only the display is dashed; the serial field keeps the stored form.
      return Serial.formatSerial(serial);
    }
    if (columnIndex == 4) {
      return Integer.valueOf(usedTimes);
    }
    return null;
  }
  

  /**
   * The query must return the columns ID, PROGRAM, NAME, MAIL, SERIAL and USEDTIMES. No rows gives
   * an empty list.
   */
  public static ArrayList loadCustomers(String query)
  {
    DbQuery db = AppUtil.getDb();
    db.execute(query);
    ArrayList out = new ArrayList();
    
    while (db.next()) {
      SerialTableModel cm = new SerialTableModel();
      
      cm.id = db.getInt("ID");
      cm.program = db.getString("PROGRAM");
      cm.customerName = db.getString("NAME");
      cm.mail = db.getString("MAIL");
      cm.serial = db.getString("SERIAL");
      cm.usedTimes = db.getInt("USEDTIMES");
      
      cm.program = TextCleaner.clean(cm.program);
      cm.customerName = TextCleaner.clean(cm.customerName);
      cm.mail = TextCleaner.clean(cm.mail);
      cm.serial = TextCleaner.clean(cm.serial);
      

      out.add(cm);
    }
    
    return out;
  }
  
  @Override
  public final String toString() {
    return customerName;
  }
}
