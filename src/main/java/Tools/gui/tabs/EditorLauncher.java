package Tools.gui.tabs;

import Tools.dialogs.DialogRunner;
import Tools.dialogs.EditDialog;

import gui.BusyState;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;

import javax.swing.JTabbedPane;

/** Öffnet den Editor (ein EditDialog) einer Klasse für ein Objekt, auf Wunsch auf einer Registerkarte. */
public final class EditorLauncher {
    private EditorLauncher() {
    }

    /**
     * @param editorClass Klasse mit einem Konstruktor (Objekt, boolean isNew)
     * @param isNew das Objekt ist neu und noch nicht gespeichert
     * @param tab die Registerkarte, die der Editor zeigen soll, oder null
     * @return true, wenn der Editor bestätigt (gespeichert) wurde
     */
    public static boolean open(Component parent, Class editorClass, Object object, boolean isNew, Class tab) {
        EditDialog editor = null;
        BusyState.setBusy(parent, true);
        try {
            for (Constructor<?> c : editorClass.getConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                if (types.length == 2 && types[0].isInstance(object) && types[1] == boolean.class) {
                    editor = (EditDialog) c.newInstance(object, isNew);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Editor kann nicht angelegt werden: " + editorClass.getName(), e);
        } finally {
            BusyState.setBusy(parent, false);
        }
        if (editor == null) throw new IllegalArgumentException("Kein Editor für " + object + " in " + editorClass.getName());
        if (tab != null) select(editor, tab);
        return DialogRunner.show(editor);
    }

    /** Wählt in den Registern des Containers die Karte der Klasse tab. */
    private static void select(Container container, Class tab) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTabbedPane) {
                for (Component card : ((JTabbedPane) c).getComponents()) {
                    if (tab.isInstance(card)) ((JTabbedPane) c).setSelectedComponent(card);
                }
            }
            if (c instanceof Container) select((Container) c, tab);
        }
    }
}
