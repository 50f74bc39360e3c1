package Tools.filter;

import Tools.DatabaseQuery;
import Tools.placeholder.Placeholder;
import Tools.placeholder.PlaceholderUtil;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Suche in einem freien Feld eines Objekt-Typs: Feld und gesuchter Text. */
public class ExtraFilterPanel extends JPanel {
    private final JComboBox<String> fieldBox = new JComboBox<>();
    private final JTextField textField = new JTextField(16);
    private String type;

    public ExtraFilterPanel() {
        super(new GridLayout(0, 1, 0, 4));
        add(fieldBox);
        add(textField);
    }

    /** Liest die Felder des Typs; der Hörer sucht bei Enter im Textfeld. */
    public void init(String type, ActionListener search) {
        this.type = type;
        fieldBox.removeAllItems();
        for (Placeholder p : PlaceholderUtil.load(type, 0)) fieldBox.addItem(p.name);
        textField.addActionListener(search);
    }

    /** Die Abfrage der IDs der Objekte, deren Feld den Text enthält; null ohne Text. */
    public String getSubquery() {
        if (textField.getText().isBlank()) return null;
        DatabaseQuery query = new DatabaseQuery("placeholders");
        query.addCondition("TYP", "=", type);
        query.addCondition("ID_OBJEKT", ">", 0);
        query.addCondition("NAME", "=", fieldBox.getSelectedItem());
        query.addLike("WERT", textField.getText());
        return query.selectColumn("ID_OBJEKT");
    }

    public void clear() {
        textField.setText("");
    }
}
