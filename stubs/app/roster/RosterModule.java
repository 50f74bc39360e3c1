package app.roster;

/** Stand-in for the main window of this product (not in this source): shows the product's name. */
public class RosterModule extends stubs.ProductWindow {
}
