package app.mailer;

/** Stand-in for the main window of this product (not in this source): shows the product's name. */
public class MailerModule extends stubs.ProductWindow {
}
