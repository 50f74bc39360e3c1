package support;

import Control.Main;

import java.io.File;

import org.apache.commons.io.FileUtils;

/** A copy of the installation folder in a test folder, with the program started on it. */
public final class TestInstall {
    private TestInstall() {
    }

    /** Copies install/ (without databases) into dir, points app.dir at it and starts the product. */
    public static File start(File dir, String product) throws Exception {
        File install = new File(dir, "install");
        FileUtils.copyDirectory(new File(System.getProperty("basedir", ".."), "install"), install, f -> !f.getName().equals("data"));
        System.setProperty("app.dir", install.getPath());
        Main.start(Main.findProduct(product));
        return install;
    }
}
