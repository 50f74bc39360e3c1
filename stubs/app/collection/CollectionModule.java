package app.collection;

/** Stand-in for the main window of this product (not in this source): shows the product's name. */
public class CollectionModule extends stubs.ProductWindow {
}
