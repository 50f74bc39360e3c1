package app.update2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Control.db.DbQuery;
import Control.db.DbRecord;

import Tools.view.panel.TabbedPanel;

import java.io.File;

import javax.swing.JFrame;

import org.assertj.swing.core.BasicRobot;
import org.assertj.swing.core.Robot;
import org.assertj.swing.data.TableCell;
import org.assertj.swing.edt.GuiActionRunner;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.fixture.JTableFixture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A1: the shop orders tab lists orders, their rows, and writes an edited cell. */
class OrderPanelTest {
    @TempDir
    File dir;
    private FrameFixture window;

    @AfterEach
    void cleanUp() {
        if (window != null) window.cleanUp();
        DbQuery.close();
    }

    private static int insert(String table, Object... columnsAndValues) {
        DbRecord r = new DbRecord(0, table);
        for (int i = 0; i < columnsAndValues.length; i += 2) r.set((String) columnsAndValues[i], columnsAndValues[i + 1]);
        return r.save();
    }

    @Test
    void ordersListTheirRowsAndACellIsEdited() {
        DbQuery.open(dir, "ADMIN");
        int first = insert("shop_bestellung", "FIRMA", "Alpha", "NAME", "Meier");
        int second = insert("shop_bestellung", "FIRMA", "Beta", "NAME", "Schulz");
        insert("shop_angebote_sub", "ID_ANGEBOT", first, "BEZEICHNUNG", "Update", "PROGRAM", "Faktura", "VERSION", "2.8");
        insert("shop_angebote_sub", "ID_ANGEBOT", second, "BEZEICHNUNG", "Modul", "PROGRAM", "Mailer", "VERSION", "2.8.1");
        insert("shop_angebote_sub", "ID_ANGEBOT", second, "BEZEICHNUNG", "Netzwerk", "PROGRAM", "Mailer", "VERSION", "2.8.1");

        Robot robot = BasicRobot.robotWithNewAwtHierarchy();
        OrderPanel panel = GuiActionRunner.execute(() -> new OrderPanel());
        JFrame frame = GuiActionRunner.execute(() -> {
            JFrame f = new JFrame("Test");
            TabbedPanel tabs = new TabbedPanel();
            tabs.addTab(panel);
            tabs.initTabs();
            f.getContentPane().add(tabs);
            f.pack();
            return f;
        });
        window = new FrameFixture(robot, frame);
        window.show();

        JTableFixture orders = new JTableFixture(robot, panel.orderTable);
        orders.requireRowCount(2);
        orders.selectRows(1);
        JTableFixture rows = new JTableFixture(robot, panel.subTable);
        rows.requireRowCount(2);
        rows.requireCellValue(TableCell.row(0).column(2), "2.8.1");

        rows.cell(TableCell.row(1).column(0)).doubleClick();
        JOptionPaneFixture ask = window.optionPane();
        ask.requireMessage("Wert ändern");
        ask.textBox().setText("Netzwerk 4");
        ask.okButton().click();

        DbQuery q = new DbQuery();
        q.execute("SELECT BEZEICHNUNG FROM shop_angebote_sub WHERE ID_ANGEBOT=? ORDER BY ID", second);
        q.next();
        q.next();
        assertEquals("Netzwerk 4", q.getString("BEZEICHNUNG"));
        rows.requireCellValue(TableCell.row(1).column(0), "Netzwerk 4");
    }
}
