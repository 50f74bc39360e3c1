package Tools.components;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;

/** Ein Zeitraum (von, bis) zur Suche; ein leeres Datum begrenzt nicht. */
public class DateFilter extends JPanel {
    private final JLabel label = new JLabel();
    private final DatePicker from = new DatePicker();
    private final DatePicker to = new DatePicker();

    public DateFilter() {
        super(new FlowLayout(FlowLayout.LEADING, 4, 0));
        add(label);
        add(new JLabel("von"));
        add(from);
        add(new JLabel("bis"));
        add(to);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    /** Die Hörer erfahren jede Änderung eines der beiden Daten. */
    public void addListeners(ActionListener[] listeners) {
        for (ActionListener l : listeners) {
            from.addActionListener(l);
            to.addActionListener(l);
        }
    }

    /** Der Beginn des Zeitraums oder null. */
    public Calendar getFrom() {
        return from.getDate();
    }

    /** Das Ende des Zeitraums oder null. */
    public Calendar getTo() {
        return to.getDate();
    }

    public void clear() {
        from.setDate(null);
        to.setDate(null);
    }
}
