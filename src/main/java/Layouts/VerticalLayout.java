/*
 * Stacks the visible children top to bottom at their preferred heights, each stretched to the
 * container's inner width, with gap pixels between neighbours.
 */
package Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Setzt die sichtbaren Komponenten untereinander, jede in voller Breite. */
public class VerticalLayout implements LayoutManager {
    private int gap;

    /** Abstand zwischen den Komponenten in Pixeln. */
    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        int width = 0;
        int height = 0;
        for (Component c : parent.getComponents()) {
            // Hidden children take neither space nor a gap.
            if (!c.isVisible()) continue;
            Dimension d = c.getPreferredSize();
            width = Math.max(width, d.width);
            height += d.height + gap;
        }
        Insets in = parent.getInsets();
        // Each child added a trailing gap, so one is taken off: three children of 20 with gap 4
        // give 72-4 = 68. With no visible child the height stays 0.
        return new Dimension(width + in.left + in.right, Math.max(0, height - gap) + in.top + in.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int y = in.top;
        for (Component c : parent.getComponents()) {
            if (!c.isVisible()) continue;
            int h = c.getPreferredSize().height;
            // Space below the last child stays empty, because children are never stretched
            // vertically.
            c.setBounds(in.left, y, parent.getWidth() - in.left - in.right, h);
            y += h + gap;
        }
    }
}
