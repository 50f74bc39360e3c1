package Tools.components;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXDatePicker;

/** Datumsfeld (dd.MM.yyyy) mit Kalender; leer bedeutet kein Datum. */
public class DatePicker extends JPanel {
    private final JXDatePicker picker = new JXDatePicker();

    public DatePicker() {
        super(new BorderLayout());
        picker.setFormats("dd.MM.yyyy");
        add(picker, BorderLayout.CENTER);
    }

    /** Das gewählte Datum oder null. */
    public Calendar getDate() {
        Date d = picker.getDate();
        if (d == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    /** Der Hörer erfährt, wenn ein Datum eingegeben oder gewählt wurde. */
    public void addActionListener(ActionListener listener) {
        picker.addActionListener(listener);
    }

    public void setDate(Calendar date) {
        picker.setDate(date == null ? null : date.getTime());
    }
}
