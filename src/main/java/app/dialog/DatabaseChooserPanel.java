/*
 * Lists the database folders found under the application's database root and lets the user switch
 * to, create, rename or delete one. loadData reads each subfolder's db.txt for a display name,
 * then rebuilds both the list model and the databaseFolders map from list item to folder. Each
 * button handler takes the current list selection and looks up its folder in that map. After a
 * successful change it calls loadData again, so the list and the map stay in step. A double click
 * on the list is routed to the switch button, and creating a database is limited by the value from
 * ModuleLicense.getModuleFlags.
 */
package app.dialog;

import Tools.dialogs.MessageDialogs;

import Control.AppPaths;

import Tools.dialogs.EditDialog;

import Tools.util.FileDialogs;
import Tools.util.StringUtil;

import gui.BusyState;

import app.model.ComboItem;
import app.model.ModuleLicense;

import app.util.AppUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public final class DatabaseChooserPanel extends EditDialog {
  private JScrollPane listScroll;
  private JList databaseList;
  private JLabel titleLabel;
  private JPanel buttonPanel;
  /**
   * Package-private so DoubleClickListener can trigger it with doClick, which runs the same
   * SwitchListener path as a real press.
   */
  JButton switchButton;
  private JButton createButton;
  private JButton renameButton;
  private JButton deleteButton;

  /**
   * Maps each ComboItem shown in the list to its database folder; it is null until loadData first
   * runs and is replaced as a whole on each call, so its size is the number of folders found by
   * the latest scan.
   */
  HashMap databaseFolders;

  public DatabaseChooserPanel() {
      listScroll = new JScrollPane();
      databaseList = new JList();
      titleLabel = new JLabel();
      buttonPanel = new JPanel();
      switchButton = new JButton();
      createButton = new JButton();
      renameButton = new JButton();
      deleteButton = new JButton();

      setLayout(new BorderLayout());

      databaseList.setFont(new Font("Tahoma", Font.PLAIN, 14));
      databaseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // A double click forwards to the switch button instead of switching directly, so it gets the
      // same confirmation.
      databaseList.addMouseListener(new DoubleClickListener(this));
      listScroll.setViewportView(databaseList);

      add(listScroll, BorderLayout.CENTER);

      titleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
      titleLabel.setText("Vorhandene Datenbanken");
      add(titleLabel, BorderLayout.PAGE_START);

      buttonPanel.setPreferredSize(new Dimension(590, 80));
      // One row with columns added as needed, so the four buttons share the width equally.
      buttonPanel.setLayout(new GridLayout(1, 0));

      switchButton.setFont(new Font("Tahoma", Font.BOLD, 14));
      switchButton.setText("Wechseln");
      switchButton.addActionListener(new SwitchListener(this));
      buttonPanel.add(switchButton);

      createButton.setFont(new Font("Tahoma", Font.BOLD, 14));
      createButton.setText("Anlegen");
      createButton.addActionListener(new CreateListener(this));
      buttonPanel.add(createButton);

      renameButton.setFont(new Font("Tahoma", Font.BOLD, 14));
      renameButton.setText("Umbenennen");
      renameButton.addActionListener(new RenameListener(this));
      buttonPanel.add(renameButton);

      deleteButton.setFont(new Font("Tahoma", Font.BOLD, 14));
      deleteButton.setText("Löschen");
      deleteButton.addActionListener(new DeleteListener(this));
      buttonPanel.add(deleteButton);

      add(buttonPanel, BorderLayout.PAGE_END);
    }

  @Override
  protected final String getDialogTitle() {
      return "Datenbank wählen";
  }

  @Override
  protected final boolean isCloseable() {
      return true;
  }

  @Override
  protected final int getDialogMode() {
      return MODE_CLOSE;
  }

  /**
   * Rescans the database root from scratch each time; the previous model and map are discarded,
   * not merged.
   */
  @Override
  protected final void loadData() {
      // Vorhandene Datenbanken finden und anzeigen

      final File dataRoot = AppPaths.getDatabaseRoot();

      File[] dbRoots = dataRoot.listFiles();
      DefaultListModel model = new DefaultListModel();

      databaseFolders = new HashMap();
      // Plain files in the root are skipped; every folder gets an entry even when it has no
      // readable db.txt.
      for (File f : dbRoots) {
          // nur Ordner beachten
          if (!f.isDirectory()) continue;

          // With no key/value settings or no "db-name" key, the entry is shown as "(ohne Name)".
          HashMap settings = FileDialogs.readKeyValues(new File(f + "/db.txt"), null);
          String name = null;
          if (settings != null) {
              name = (String)settings.get("db-name");
          }
          if (name == null) {
            name = "(ohne Name)";
          }
          // The id is always 0 here; the folder is found through databaseFolders, not through the
          // id.
          ComboItem item = new ComboItem(0, name);
          databaseFolders.put(item, f);
          model.addElement(item);
      }

      databaseList.setModel(model);
  }

  /**
   * Returns null when nothing is selected or the value is not a ComboItem; every handler treats
   * null as no selection.
   */
  final ComboItem getSelectedDatabase() {
      Object sel = databaseList.getSelectedValue();
      if (sel instanceof ComboItem) return (ComboItem)sel;
      return null;
  }

  void switchButtonPressed(ActionEvent evt) {
      ComboItem item = getSelectedDatabase();
      if (item == null) {
          MessageDialogs.showError(null, "Keine Datenbank ausgewählt.");
          return;
      }
      if (MessageDialogs.confirm("Datenbank wechseln",
              "Falls noch Drucke oder Druckvorlage geöffnet sind, schließen Sie diese zuvor.\n\nDatenbank jetzt wechseln?")) {
          // The busy state covers only the switch call and is cleared after it returns.
          BusyState.setBusy(this, true);
          AppUtil.switchDatabase((File) databaseFolders.get(item));
          BusyState.setBusy(this, false);
      }
  }

  /**
   * The folder count from the last scan is compared with the license value; for example, with
   * modules 1 and 3 licensed the value is 1+4=5, so creation is refused once 5 folders exist.
   */
  void createButtonPressed(ActionEvent evt) {
      // Anzahl der Datenbanken ist durch die Lizenz begrenzt
      if (databaseFolders.size() >= ModuleLicense.getModuleFlags()) {
          MessageDialogs.showWarning("Datenbank anlegen", "Die max. Anzahl an Datenbanken für Ihre Lizenz ist erschöpft.");
          return;
      }
      String title = "Datenbank anlegen";
      String name = MessageDialogs.askInput("Datenbank anlegen",
              "Geben Sie einen Namen für die neue Datenbank an (z.B. Firmenname).", null);
      // Cancelled or empty input ends without a message.
      if (StringUtil.isEmpty(name)) return;
      // isDatabaseNameTaken shows its own error, so here the method only returns.
      if (isDatabaseNameTaken(name)) return;
      if (!AppUtil.createDatabase(name)) {
          MessageDialogs.showError(title, "Die Datenbank konnte nicht angelegt werden.");
          return;
      }
      // Rescans so the new folder appears both in the list and in databaseFolders.
      loadData();
  }

  /**
   * Compares case-insensitively with the names currently shown, so "Kunde" and "kunde" count as
   * the same name.
   */
  private boolean isDatabaseNameTaken(String name) {
      for (Object key : databaseFolders.keySet()) {
          if (name.equalsIgnoreCase(((ComboItem) key).name)) {
              MessageDialogs.showError("Datenbankname ungültig", "Es existiert bereits eine Datenbank mit diesem Namen.");
              return true;
          }
      }
      return false;
  }

  void renameButtonPressed(ActionEvent evt) {
      if (getSelectedDatabase() != null) {
          // The prompt is prefilled with the selected entry's displayed text, and the folder comes
          // from databaseFolders.
          String name = MessageDialogs.askInput("Datenbank umbenennen", "Neuer Name:", String.valueOf(getSelectedDatabase()));
          File folder = (File) databaseFolders.get(getSelectedDatabase());
          // The list is rescanned only when renameDatabase reports success.
          if (AppUtil.renameDatabase(folder, name)) {
              loadData();
          }
      }
  }

  void deleteButtonPressed(ActionEvent evt) {
      ComboItem item = getSelectedDatabase();
      if (item != null && MessageDialogs.confirmWarning("Datenbank löschen",
              "Wollen Sie die Datenbank " + item + " wirklich löschen?")) {
          File folder = (File) databaseFolders.get(item);
          // On failure the list and map are left as they were.
          if (!FileDialogs.deleteRecursive(folder)) {
              MessageDialogs.showWarning("Datenbank löschen",
                      "Die Datenbank konnte nicht gelöscht werden. Wahrscheinlich sind noch zugehörige Drucke oder Vorlagen geöffnet.");
              return;
          }
          loadData();
      }
  }
}
