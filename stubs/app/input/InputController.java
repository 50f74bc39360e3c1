package app.input;

import Control.Main;

import Tools.dialogs.DialogRunner;
import Tools.dialogs.MessageDialogs;

import Control.AppPaths;
import Control.db.DbQuery;

import Tools.gui.tabs.EditorLauncher;

import app.articles.ArticleEditor;
import app.articles.model.Article;
import app.contacts.ContactsWindow;
import app.documents.view.DocumentEditor;
import app.documents.view.DocumentItemsTab;
import app.invoice.model.Document;
import app.invoice.output.InvoiceExport;
import app.receipt.model.Receipt;
import app.dialog.DatabaseChooserPanel;

import app.update2.UpdateDialog;

import gui.WindowOpener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Stand-in for the invoicing product's main window, which is not in this source. It joins every
 * relay of this package to one control (menu items, toolbar buttons, the frame's key listener, the
 * result area's mouse listener); Exit closes it, About shows the product, the other commands are
 * listed in the result area. The menu "Module" opens the invoicing parts that are here.
 */
public class InputController extends JFrame {
    final JTextArea resultArea = new JTextArea(12, 60);
    final JMenu modules = new JMenu("Module");

    public InputController() {
        setTitle(Main.getProgramInfo().getDisplayName());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("Datei");
        file.add(item("Neues Projekt", new ActionRelay700(this)));
        file.add(item("Projekt laden", new ActionRelay800(this)));
        file.add(item("Projekt speichern", new ActionRelay900(this)));
        file.add(item("Projekt speichern unter", new ActionRelay1000(this)));
        file.add(item("Beenden", new ActionRelay1100(this)));
        JMenu images = new JMenu("Bilder");
        ActionListener[] over200 = {new ActionRelay400(this), new ActionRelay400B(this), new ActionRelay400C(this),
            new ActionRelay400D(this), new ActionRelay400E(this)};
        for (int i = 0; i < over200.length; i++) images.add(item("Bearbeitete Bilder " + (i + 1), over200[i]));
        JMenu extras = new JMenu("Extras");
        extras.add(item("Optionen", new ActionRelay1200(this)));
        JMenu help = new JMenu("Hilfe");
        help.add(item("\u00dcber", new ActionRelay1300(this)));
        bar.add(file);
        bar.add(images);
        bar.add(extras);
        modules.add(item("Kontakte", e -> WindowOpener.open(ContactsWindow.class, true)));
        modules.add(item("Artikel", e -> openArticle()));
        modules.add(item("Updates", e -> WindowOpener.open(UpdateDialog.class, true)));
        modules.add(item("Datenbank w\u00e4hlen", e -> DialogRunner.show(new DatabaseChooserPanel())));
        bar.add(modules);
        JMenu documents = new JMenu("Dokumente");
        documents.add(item("Dokument \u00f6ffnen", e -> openDocument()));
        documents.add(item("Dokumente drucken", e -> {
            ArrayList<Integer> ids = ids("R_DOKUMENTE");
            if (ids != null) InvoiceExport.printDocuments(ids, null);
        }));
        documents.add(item("Dokumente per E-Mail", e -> {
            ArrayList<Integer> ids = ids("R_DOKUMENTE");
            if (ids != null) InvoiceExport.mailDocuments(ids, null);
        }));
        documents.add(item("Dokumentliste", e -> {
            ArrayList<Integer> ids = ids("R_DOKUMENTE");
            if (ids != null) InvoiceExport.exportDocumentList(ids, new File(AppPaths.getListPath("dokumente")), null, null);
        }));
        documents.add(item("Quittung drucken", e -> {
            ArrayList<Integer> ids = ids("R_QUITTUNGEN");
            for (Receipt receipt : Receipt.loadAll(ids == null ? List.of() : ids)) {
                InvoiceExport.printReceipt(receipt, AppPaths.getFile("Faktura", "Quittung.odt"));
            }
        }));
        documents.add(item("Quittungsliste", e -> {
            ArrayList<Integer> ids = ids("R_QUITTUNGEN");
            if (ids != null) InvoiceExport.exportDocumentSummary(ids, new File(AppPaths.getListPath("quittungen")));
        }));
        documents.add(item("Artikelliste", e -> {
            ArrayList<Integer> ids = ids("R_ARTIKEL");
            if (ids != null) InvoiceExport.exportArticles(ids, new File(AppPaths.getListPath("artikel")));
        }));
        documents.add(item("Ordner f\u00fcr Kopien", e -> {
            File current = InvoiceExport.getCopyDir();
            String dir = MessageDialogs.askInput(this, "Ordner f\u00fcr Kopien der Dokumente (leer: keine Kopien):", current == null ? "" : current.getPath());
            if (dir != null) InvoiceExport.setCopyDir(dir.isBlank() ? null : new File(dir.trim()));
        }));
        bar.add(documents);
        bar.add(help);
        setJMenuBar(bar);
        JToolBar tools = new JToolBar();
        tools.setFloatable(false);
        tools.add(button("Neu", new ActionRelay1500(this)));
        tools.add(button("Laden", new ActionRelay1600(this)));
        tools.add(button("Anderes Projekt", new ActionRelay1400(this)));
        tools.add(button("Speichern", new ActionRelay1700(this)));
        tools.add(button("Speichern unter", new ActionRelay1800(this)));
        tools.add(button("Optionen", new ActionRelay1900(this)));
        tools.add(button("\u00dcber", new ActionRelay2000(this)));
        tools.add(button("Beenden", new ActionRelay2100(this)));
        addKeyListener(new KeyReleaseRelay300(this));
        resultArea.setEditable(false);
        resultArea.addMouseListener(new MouseReleaseRelay500(this));
        getContentPane().add(tools, BorderLayout.PAGE_START);
        getContentPane().add(new JScrollPane(resultArea), BorderLayout.CENTER);
        pack();
    }

    /** Opens the article editor for the article the user names by number or name (created if there is none). */
    void openArticle() {
        String text = MessageDialogs.askInput(this, "Artikel (Nr. oder Bezeichnung):", "");
        if (text == null || text.isBlank()) return;
        DbQuery q = new DbQuery();
        q.execute("SELECT ID FROM R_ARTIKEL WHERE NR=? OR UPPER(BEZEICHNUNG)=UPPER(?) ORDER BY ID", text.trim(), text.trim());
        ArrayList<Integer> ids = new ArrayList<>();
        while (q.next()) ids.add(q.getInt("ID"));
        Article article = ids.isEmpty() ? new Article() : Article.loadAll(ids.subList(0, 1)).get(0);
        if (ids.isEmpty()) {
            article.name = text.trim();
            article.save();
        }
        EditorLauncher.open(this, ArticleEditor.class, article, ids.isEmpty(), null);
    }

    /** The IDs of the rows of the table whose numbers (NR) the user lists; all for none, null after cancel. */
    ArrayList<Integer> ids(String table) {
        String text = MessageDialogs.askInput(this, "Nummern, durch Komma getrennt (leer: alle):", "");
        if (text == null) return null;
        ArrayList<String> numbers = new ArrayList<>();
        for (String n : text.split(",")) {
            if (!n.isBlank()) numbers.add(n.trim());
        }
        String marks = String.join(", ", java.util.Collections.nCopies(numbers.size(), "?"));
        DbQuery q = new DbQuery();
        q.execute("SELECT ID FROM " + table + (numbers.isEmpty() ? "" : " WHERE NR IN (" + marks + ")") + " ORDER BY ID", numbers.toArray());
        ArrayList<Integer> ids = new ArrayList<>();
        while (q.next()) ids.add(q.getInt("ID"));
        return ids;
    }

    /** Opens the document editor (on the items) for the document the user names by number. */
    void openDocument() {
        ArrayList<Integer> ids = ids("R_DOKUMENTE");
        if (ids == null || ids.isEmpty()) return;
        EditorLauncher.open(this, DocumentEditor.class, Document.load(ids.get(0)), false, DocumentItemsTab.class);
    }

    private static <T extends AbstractButton> T control(T control, ActionListener relay) {
        control.addActionListener(relay);
        return control;
    }

    private static JMenuItem item(String text, ActionListener relay) {
        return control(new JMenuItem(text), relay);
    }

    private static JButton button(String text, ActionListener relay) {
        return control(new JButton(text), relay);
    }

    private void chosen(String command, Object source) {
        String control = source instanceof AbstractButton ? ((AbstractButton) source).getText() : String.valueOf(source);
        resultArea.append("Befehl: " + command + " (" + control + ")\n");
    }

    void onNewProject200(ActionEvent e) {
        chosen("Neues Projekt", e.getSource());
    }

    void onNewProjectButton190(ActionEvent e) {
        chosen("Neues Projekt", e.getSource());
    }

    void onLoadProject200(ActionEvent e) {
        chosen("Projekt laden", e.getSource());
    }

    void onLoadProjectButton190(ActionEvent e) {
        chosen("Projekt laden", e.getSource());
    }

    void btnOpenOtProject200(ActionEvent e) {
        chosen("Anderes Projekt \u00f6ffnen", e.getSource());
    }

    void onSaveProject200(ActionEvent e) {
        chosen("Projekt speichern", e.getSource());
    }

    void onSaveProjectButton200(ActionEvent e) {
        chosen("Projekt speichern", e.getSource());
    }

    void onSaveProjectAs200(ActionEvent e) {
        chosen("Projekt speichern unter", e.getSource());
    }

    void onSaveProjectAsButton200(ActionEvent e) {
        chosen("Projekt speichern unter", e.getSource());
    }

    void onOptions200(ActionEvent e) {
        chosen("Optionen", e.getSource());
    }

    void onOptionsButton200(ActionEvent e) {
        chosen("Optionen", e.getSource());
    }

    void onProcessedImagesOver200(ActionEvent e) {
        chosen("Bearbeitete Bilder", e.getSource());
    }

    void onAbout200(ActionEvent e) {
        MessageDialogs.showInfo(this, Main.getProgramInfo().getDisplayName() + "\nVersion " + Main.getProgramInfo().getVersion());
    }

    void onAboutButton200(ActionEvent e) {
        onAbout200(e);
    }

    void onExit200(ActionEvent e) {
        dispose();
    }

    void onExitButton200(ActionEvent e) {
        dispose();
    }

    void onInputFrame_keyReleased(KeyEvent e) {
        chosen("Taste " + KeyEvent.getKeyText(e.getKeyCode()), "Fenster");
    }

    void onResultRight200(MouseEvent e) {
        chosen("Maustaste " + e.getButton(), "Ergebnisbereich");
    }
}
