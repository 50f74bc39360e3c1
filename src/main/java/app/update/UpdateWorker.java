/*
 * Runs the update as a background task of a ProgressDialog. It downloads through
 * UpdateChecker.downloadUpdate, unzips the package into UpdateChecker.unzipDir, then starts the
 * external updater and ends the JVM. done reports download and unpack failures afterwards.
 */
package app.update;

import Tools.gui.ProgressDialog;

import Control.AppPaths;

import Tools.dialogs.MessageDialogs;
import Tools.util.FileDialogs;

import java.io.File;

import javax.swing.SwingWorker;

/** SwingWorker, der das Updaten des Programms übernimmt. */
final class UpdateWorker extends SwingWorker
{
    /**
     * These flags are set in doInBackground and read in done.
     */
    private ProgressDialog dialog;
    private boolean downloadOk = false;
    private boolean unpackOk = false;
    
    UpdateWorker(ProgressDialog p_dlg)
    {
        dialog = p_dlg;
    }

    @Override
    protected final Object doInBackground()
    {
        // Datei herunterladen
        downloadOk = UpdateChecker.downloadUpdate(dialog);
        if (!downloadOk) return null;
        
        // Zip-Datei entpacken
        dialog.reset();
        dialog.setMessage("Update wird entpackt...");
        boolean success = false;
        File localFile = new File(UpdateChecker.updateFilePath);
        // A missing file is logged and an empty file is not. Either way success stays false, so
        // done shows the unpack error.
        if (!localFile.isFile())
            System.err.println("Fehler beim Entpacken des Updates: Datei wurde nicht gefunden: " + localFile.getAbsolutePath());
        else if (localFile.length() == 0)
        {
            success = false;
        }
        else
        {
            success = FileDialogs.unzip(localFile, UpdateChecker.unzipDir, true);
        }
        
        // Unzipping fehlgeschlagen
        if (!success)
        {
            return null;
        }
        
        System.err.println("Update erfolgreich entpackt");
        
        // Parameter für den Update-Installer bauen
        File currentAppDir = new File(AppPaths.getCurrentAppPath());
        File modifiedAppDir = new File(UpdateChecker.unzipDir);
        // Three quoted arguments go to the updater: the current app directory, the unpacked
        // directory and the updater arguments. The quotes keep paths with spaces together.
        String captureParam = " \"" + currentAppDir.getAbsolutePath() + "\"";
        captureParam += " \"" + modifiedAppDir.getAbsolutePath() + "\"";
        captureParam += " \"" + AppPaths.getUpdaterArgs() + "\"";

        // Installer starten und Hauptprogramm beenden
        File updaterFile = AppPaths.getUpdaterFile();
        System.err.println("Update-Installer: " + updaterFile.getAbsolutePath());
        System.err.println("Parameter: " + captureParam);
        System.err.println("Parameter: " + captureParam);
        
        // Updater
        FileDialogs.execute(updaterFile.getAbsolutePath(), captureParam, true, true, false);
        
        // Programm beenden
        System.exit(0);
        
        unpackOk = true;
        return null;
    }
    
    @Override
    protected final void done()
    {
        // After a cancel, no message is shown.
        if (isCancelled()) return;
        if (!downloadOk)
        {
            MessageDialogs.showMessage("Der Download des Updates ist fehlgeschlagen.");
            return;
        }
        if (!unpackOk)
        {
            MessageDialogs.showMessage("Das Update konnte nicht entpackt werden.");
        }
    }
}
