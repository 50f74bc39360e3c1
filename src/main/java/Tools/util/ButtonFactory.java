package Tools.util;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.common.icon.ImageWrapperResizableIcon;
import org.pushingpixels.flamingo.api.common.popup.PopupPanelCallback;

/** Erzeugt Schaltflächen der Werkzeugleisten. */
public final class ButtonFactory {
    private ButtonFactory() {
    }

    /**
     * Eine Schaltfläche mit Bild und Text, auf Wunsch mit Aufklappmenü.
     * @param extraText zweite Zeile (Erläuterung) oder null
     * @param icon Pfad des Bildes im Klassenpfad
     * @param popup liefert das Aufklappmenü oder null
     * @param flat ohne Rahmen, solange die Maus nicht darüber steht
     */
    public static JCommandButton createCommandButton(String text, String extraText, String icon, Dimension size,
            PopupPanelCallback popup, boolean flat) {
        JCommandButton button = new JCommandButton(text);
        try {
            BufferedImage image = ImageIO.read(ButtonFactory.class.getResource(icon));
            button.setIcon(ImageWrapperResizableIcon.getIcon(image, new Dimension(image.getWidth(), image.getHeight())));
        } catch (Exception e) {
            System.err.println("Bild fehlt: " + icon);
        }
        button.setExtraText(extraText);
        button.setPreferredSize(size);
        button.setMaximumSize(size);
        button.setFlat(flat);
        if (popup != null) {
            button.setCommandButtonKind(JCommandButton.CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION);
            button.setPopupCallback(popup);
        }
        return button;
    }
}
