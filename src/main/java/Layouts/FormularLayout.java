/*
 * Lays out a container's children as a two-column form. Children at even positions are labels, and
 * each following odd child is that label's field; a label and its field share one row. The label
 * column is as wide as the widest label or the fixed labelWidth, and fields take whatever width is
 * left. A row is as high as the taller of its pair, but never lower than rowHeight.
 */
package Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Formular in zwei Spalten: die Komponenten werden paarweise (Bezeichnung, Feld) in Zeilen
 * gesetzt; die zweite Spalte nimmt die restliche Breite.
 */
public class FormularLayout implements LayoutManager {
    /**
     * Horizontal margin used three times: left of the labels, between the columns and right of the
     * fields.
     */
    private static final int GAP = 5;
    private int rowHeight;
    private int labelWidth;
    private int rowGap = GAP;

    /** Mindesthöhe jeder Zeile (0: die bevorzugte Höhe ihrer Komponenten). */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    /** Feste Breite der Bezeichnungen (0: die breiteste Bezeichnung). */
    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    /** Abstand zwischen den Zeilen. */
    public void setRowGap(int rowGap) {
        this.rowGap = rowGap;
    }

    /**
     * Nothing is recorded; pairs come only from the order of the container's children.
     */
    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        int[] widths = columnWidths(parent);
        int height = 0;
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i += 2) height += rowHeight(comps, i) + rowGap;
        Insets in = parent.getInsets();
        // One extra rowGap is added because rows start one gap below the top: two rows of 20 with
        // gap 5 give 20+5+20+5+5 = 55 plus insets.
        return new Dimension(in.left + in.right + widths[0] + widths[1] + 3 * GAP, in.top + in.bottom + height + rowGap);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int first = columnWidths(parent)[0];
        // Fields get the remaining width, never negative: 400 wide with no insets and a 100-pixel
        // label column gives 400-100-15 = 285.
        int second = Math.max(0, parent.getWidth() - in.left - in.right - first - 3 * GAP);
        Component[] comps = parent.getComponents();
        int y = in.top + rowGap;
        for (int i = 0; i < comps.length; i += 2) {
            int h = rowHeight(comps, i);
            comps[i].setBounds(in.left + GAP, y, first, h);
            // With an odd count, the last label has no field beside it.
            if (i + 1 < comps.length) comps[i + 1].setBounds(in.left + 2 * GAP + first, y, second, h);
            y += h + rowGap;
        }
    }

    private int rowHeight(Component[] comps, int i) {
        int h = Math.max(rowHeight, comps[i].getPreferredSize().height);
        return i + 1 < comps.length ? Math.max(h, comps[i + 1].getPreferredSize().height) : h;
    }

    private int[] columnWidths(Container parent) {
        int[] w = new int[2];
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++) w[i % 2] = Math.max(w[i % 2], comps[i].getPreferredSize().width);
        // A fixed width wins even when labels are wider.
        if (labelWidth > 0) w[0] = labelWidth;
        return w;
    }
}
