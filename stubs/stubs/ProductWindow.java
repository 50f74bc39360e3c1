package stubs;

import Control.Main;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Stand-in for the main window of a product whose code is not in this source: a plain window that
 * shows the product's name and version.
 */
public class ProductWindow extends JFrame {
    public ProductWindow() {
        String name = Main.getProgramInfo().getDisplayName();
        setTitle(name);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JLabel label = new JLabel(name + " " + Main.getProgramInfo().getVersion(), SwingConstants.CENTER);
        label.setFont(label.getFont().deriveFont(Font.BOLD, 24f));
        getContentPane().add(label);
        setSize(480, 240);
    }
}
