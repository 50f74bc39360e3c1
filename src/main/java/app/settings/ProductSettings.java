package app.settings;

/** Einstellungen eines Produkts (ProductInfo.getSettings); bisher ohne eigene Werte. */
public final class ProductSettings {
}
