package pricing;

import Control.AppConfig;

/** Preis-Einstellungen der Installation (config.properties). */
public final class PriceConfig {
    private PriceConfig() {
    }

    /** Gilt der feste Jahresbeitrag statt des Beitrags vom Server (FesterJahresbeitrag=true)? */
    public static boolean isFixedPrice() {
        return Boolean.parseBoolean(AppConfig.get("FesterJahresbeitrag"));
    }
}
