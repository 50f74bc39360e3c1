package stubs;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/** Base of the module stand-ins: a plain window listing what was handed to it, one line each. */
public class ListWindow extends JFrame {
    public final DefaultListModel<String> lines = new DefaultListModel<>();

    public ListWindow(String title) {
        setTitle(title);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().add(new JScrollPane(new JList<>(lines)));
        setSize(480, 300);
        pack();
    }
}
