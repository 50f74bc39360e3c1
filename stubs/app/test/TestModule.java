package app.test;

/** Stand-in for the main window of this product (not in this source): shows the product's name. */
public class TestModule extends stubs.ProductWindow {
}
