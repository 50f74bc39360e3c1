package Tools.gui.tabs;

import Tools.dialogs.DialogRunner;
import Tools.dialogs.EditDialog;

import gui.BusyState;

import java.awt.Component;
import java.lang.reflect.Constructor;

/** Öffnet den Editor (ein EditDialog) einer Klasse für ein Objekt. */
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
        return DialogRunner.show(editor);
    }
}
