package Tools.print;

import Tools.dialogs.MessageDialogs;
import Tools.table.model.TableRow;
import Tools.util.FileDialogs;

import app.office.factory.DocumentWriterFactory;
import app.office.writer.DocumentWriter;

import java.io.File;
import java.util.List;

import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.common.JCommandMenuButton;
import org.pushingpixels.flamingo.api.common.popup.JCommandPopupMenu;
import org.pushingpixels.flamingo.api.common.popup.JPopupPanel;
import org.pushingpixels.flamingo.api.common.popup.PopupPanelCallback;

/**
 * Druckt Tabellenzeilen über eine Listen-Vorlage: jede Zeile füllt eine Zeile des Blocks (der
 * Tabelle) tableName, die Spalten heißen wie die Spaltenköpfe. Als Aufklappmenü einer
 * Druck-Schaltfläche öffnet sie die Vorlage zum Bearbeiten.
 */
public class PrintList implements PopupPanelCallback {
    private final File template;
    private final String tableName;
    private final String title;

    /** @param title Name des erzeugten Dokuments */
    public PrintList(File template, String tableName, String title) {
        this.template = template;
        this.tableName = tableName;
        this.title = title;
    }

    /** Erzeugt die Liste der Zeilen und öffnet sie. */
    public File print(List<TableRow> rows) {
        DocumentWriter writer = DocumentWriterFactory.create(template);
        if (writer == null) {
            MessageDialogs.showError("Die Listen-Vorlage fehlt:\n" + template.getAbsolutePath());
            return null;
        }
        writer.beginTable(tableName);
        for (TableRow row : rows) {
            String[] names = row.getColumnNames();
            for (int i = 0; i < names.length; i++) writer.setCell(names[i], String.valueOf(row.getValueAt(i)));
            writer.nextRow();
        }
        return writer.generate(title, true, false, null);
    }

    @Override
    public JPopupPanel getPopupPanel(JCommandButton button) {
        JCommandPopupMenu menu = new JCommandPopupMenu();
        JCommandMenuButton edit = new JCommandMenuButton("Vorlage bearbeiten", null);
        edit.addActionListener(e -> FileDialogs.open(template));
        menu.addMenuButton(edit);
        return menu;
    }
}
