package Tools.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Zeigt einen längeren Text; mit okText wird er zur Frage mit zwei Antworten. */
public class TextDialog extends EditDialog {
    private final String title;
    private final String okText;
    private final String cancelText;

    /**
     * @param okText Beschriftung der bestätigenden Schaltfläche oder null (nur "Schließen")
     * @param cancelText Beschriftung der ablehnenden Schaltfläche oder null ("Abbrechen")
     */
    public TextDialog(String title, String text, String okText, String cancelText) {
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;
        JTextArea area = new JTextArea(text == null ? "" : text);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setCaretPosition(0);
        JScrollPane scroll = new JScrollPane(area);
        scroll.setPreferredSize(new Dimension(560, 400));
        setLayout(new BorderLayout());
        add(scroll, BorderLayout.CENTER);
    }

    @Override
    protected String getDialogTitle() {
        return title;
    }

    @Override
    protected String[] getButtonTexts() {
        if (okText == null) return new String[] {null, "Schließen"};
        return new String[] {okText, cancelText == null ? "Abbrechen" : cancelText};
    }
}
