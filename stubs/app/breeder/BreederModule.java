package app.breeder;

/** Stand-in for the main window of this product (not in this source): shows the product's name. */
public class BreederModule extends stubs.ProductWindow {
}
