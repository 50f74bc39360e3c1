package support;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.Robot;
import org.assertj.swing.core.matcher.JButtonMatcher;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.DialogFixture;
import org.assertj.swing.fixture.AbstractContainerFixture;
import org.assertj.swing.fixture.JButtonFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.timing.Condition;
import org.assertj.swing.timing.Pause;

/** Answers the program's messages and questions and waits for what their handlers do. */
public final class Gui {
    private Gui() {
    }

    /** The showing message or question whose text starts with prefix (waits until it shows). */
    public static JOptionPaneFixture pane(Robot robot, String prefix) {
        return JOptionPaneFinder.findOptionPane(new GenericTypeMatcher<JOptionPane>(JOptionPane.class, true) {
            @Override
            protected boolean isMatching(JOptionPane p) {
                return String.valueOf(p.getMessage()).startsWith(prefix);
            }
        }).withTimeout(30000).using(robot);
    }

    /** Types the text into the showing question's input field (in the event thread, without waiting for focus). */
    public static void input(Robot robot, String prefix, String text) {
        javax.swing.text.JTextComponent field = pane(robot, prefix).textBox().target();
        GuiActionRunner.execute(() -> field.setText(text));
    }

    /** Answers the showing message or question that starts with prefix and waits until it is gone. */
    public static void answer(Robot robot, String prefix, Function<JOptionPaneFixture, JButtonFixture> button) {
        JOptionPaneFixture p = pane(robot, prefix);
        JButton b = button.apply(p).target();
        GuiActionRunner.execute(() -> b.doClick());
        Pause.pause(new Condition("option pane closed") {
            @Override
            public boolean test() {
                return !p.target().isShowing();
            }
        }, 10000);
    }

    /** Presses the showing button; its handler runs later in the event thread (it may ask). */
    public static void press(AbstractContainerFixture<?, ?, ?> in, String button) {
        JButton b = in.button(JButtonMatcher.withText(button).andShowing()).target();
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Double-clicks the table cell or list row (selecting it first) by the release and click events
     * its listeners react to; they run later in the event thread (they may ask).
     */
    public static void doubleClick(JComponent c, int row, int column) {
        GuiActionRunner.execute(() -> {
            if (c instanceof JTable) ((JTable) c).changeSelection(row, column, false, false);
            else ((JList) c).setSelectedIndex(row);
        });
        Rectangle r = GuiActionRunner.execute(() -> c instanceof JTable ? ((JTable) c).getCellRect(row, column, true)
                : ((JList) c).getCellBounds(row, row));
        SwingUtilities.invokeLater(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** Selects the table rows, as a click and control-clicks would, in the event thread. */
    public static void select(JTable table, int... rows) {
        GuiActionRunner.execute(() -> {
            table.clearSelection();
            for (int row : rows) table.addRowSelectionInterval(row, row);
        });
    }

    /** Selects the list entry with the text, in the event thread. */
    public static void select(org.assertj.swing.fixture.JListFixture list, String entry) {
        int index = java.util.Arrays.asList(list.contents()).indexOf(entry);
        GuiActionRunner.execute(() -> list.target().setSelectedIndex(index));
    }

    /** Clicks the menu item with the text (in any menu of the frame); its handler runs later (it may ask). */
    public static void menu(JFrame frame, String text) {
        JMenuItem item = GuiActionRunner.execute(() -> find(frame.getJMenuBar(), text));
        SwingUtilities.invokeLater(item::doClick);
    }

    private static JMenuItem find(MenuElement element, String text) {
        for (MenuElement sub : element.getSubElements()) {
            if (sub instanceof JMenuItem && text.equals(((JMenuItem) sub).getText())) return (JMenuItem) sub;
            JMenuItem found = find(sub, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The showing dialog with the title (waits until it shows). */
    public static DialogFixture dialog(Robot robot, String title) {
        return WindowFinder.findDialog(new GenericTypeMatcher<JDialog>(JDialog.class, true) {
            @Override
            protected boolean isMatching(JDialog d) {
                return title.equals(d.getTitle());
            }
        }).withTimeout(10000).using(robot);
    }

    /** The content (the EditDialog) of a dialog shown by DialogRunner. */
    @SuppressWarnings("unchecked")
    public static <T> T content(DialogFixture d) {
        return (T) ((JDialog) d.target()).getContentPane().getComponent(0);
    }

    /** Chooses the file in the showing file chooser. */
    public static void choose(Robot robot, File file) {
        JFileChooser chooser = JFileChooserFinder.findFileChooser().withTimeout(10000).using(robot).target();
        GuiActionRunner.execute(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Retries the assertion for up to 5 s: the handler that asked goes on after the answer. */
    public static void eventually(Runnable assertion) {
        for (int i = 0; ; i++) {
            try {
                assertion.run();
                return;
            } catch (AssertionError e) {
                if (i == 50) throw e;
                Pause.pause(100);
            }
        }
    }
}
