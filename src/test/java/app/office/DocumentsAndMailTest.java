/*
 * Checks the office template writer, barcode images and mail sending through their public calls.
 * The first test fills the invoice template under install/admin with fields, a two-row tax table,
 * an empty table and a barcode image, then generates the ODT and reads its paragraphs back through
 * ODF Toolkit. The barcode test decodes an EAN image with ZXing. The mail test opens its own
 * DbQuery database in the temporary folder and sends once with no mail account. It then adds an
 * account pointing at a local StubServers SMTP port and sends again; finally stops both.
 */
package app.office;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Control.db.DbQuery;

import Tools.Barcode;

import app.office.factory.DocumentWriterFactory;
import app.office.writer.DocumentWriter;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import core.mail.data.MailAddress;
import core.mail.data.MailMessage;
import core.mail.data.MailRecipients;
import core.mail.transport.MailSender;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.odftoolkit.odfdom.doc.OdfTextDocument;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import stubs.StubServers;

/** The template filler, barcodes and mail, as the administration program calls them. */
class DocumentsAndMailTest {
    /**
     * Falls back to the working directory when the basedir property is unset.
     */
    private static final File INVOICE = new File(System.getProperty("basedir", "."), "install/admin/Rechnung Updateclub.odt");

    @TempDir
    File dir;

    /**
     * Joins the text of every text:p element, each followed by |; paragraphs inside table cells
     * are included too.
     */
    private static String text(File odt) throws Exception {
        StringBuilder sb = new StringBuilder();
        org.w3c.dom.NodeList paragraphs = OdfTextDocument.loadDocument(odt).getContentDom()
                .getElementsByTagNameNS("urn:oasis:names:tc:opendocument:xmlns:text:1.0", "p");
        for (int i = 0; i < paragraphs.getLength(); i++) sb.append(paragraphs.item(i).getTextContent()).append('|');
        return sb.toString();
    }

    @Test
    void templateFieldsRowsAndImagesAreFilled() throws Exception {
        // A missing template gives null rather than a writer.
        assertNull(DocumentWriterFactory.create(new File(dir, "fehlt.odt")));
        DocumentWriter doc = DocumentWriterFactory.create(INVOICE);
        // The pair passes although Unbekannt alone fails, so a comma list does not need every name
        // to be present.
        assertTrue(doc.hasField("Fällig, Unbekannt"));
        assertFalse(doc.hasField("Unbekannt"));
        doc.setField("Empfänger", "Muster GmbH\nWeg 1");
        // One value fills both the Nr and the KNr field.
        doc.setField("Nr, KNr", "Re1407001");
        doc.setField("Details", "");
        doc.removeEmptyFields("Details, Text2");
        doc.beginTable("MwStSatz");
        assertTrue(doc.hasColumn("MwSt"));
        doc.setCell("MwStSatz", "19");
        doc.setCell("MwSt", "9,58 €");
        doc.nextRow();
        doc.setCell("MwStSatz", "7");
        // The second row leaves MwSt empty, which shows as || in the output.
        doc.finishCells("MwSt");
        doc.nextRow();
        doc.endTable();
        // A table that is begun and ended without rows does not appear; no Netto remains.
        doc.beginTable("Netto");
        doc.endTable();
        File png = DocumentWriter.createTempFile("png");
        assertTrue(Barcode.write("BC_Dokument", "Re1407001", 0, png));
        doc.setFieldFile("BC:Nr", png);
        File copies = new File(dir, "Ablage");
        // With a copy folder, the written file is also copied one subfolder deep below it, with
        // the file name at its end.
        File out = doc.generate("Rechnung Re1407001", false, false, copies);

        String text = text(out);
        assertTrue(text.contains("|Rechnung Nr. Re1407001|Kunden-Nr.: Re1407001|"), text);
        assertTrue(text.contains("|Muster GmbH\nWeg 1|"), text);
        assertTrue(text.contains("|enthaltene MwSt 19 %|9,58 €|enthaltene MwSt 7 %||Fällig"), text);
        assertFalse(text.contains("Netto"), text);
        assertFalse(text.contains("<"), text);
        // Fields without a value are emptied, leaving bare separators after Datum:.
        assertTrue(text.contains("Datum: |||Betrag|"), text);
        assertTrue(copies.listFiles()[0].listFiles()[0].getName().endsWith(out.getName()));
        // Exactly one image: the barcode put into BC:Nr.
        assertEquals(1, OdfTextDocument.loadDocument(out).getContentDom().getElementsByTagNameNS(
                "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0", "image").getLength());
    }

    @Test
    void barcodeDecodesToItsText() throws Exception {
        File png = new File(dir, "ean.png");
        assertTrue(Barcode.write("BC_EAN", "4006381333931", 0, png));
        assertEquals("4006381333931", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(ImageIO.read(png))))).getText());
        // An empty text yields no barcode and false.
        assertFalse(Barcode.write("BC_Artikelnr", "", 0, png));
    }

    @Test
    void mailIsDeliveredAndInvalidAddressesAreRefused() throws Exception {
        StubServers servers = new StubServers(0, 0, 0);
        try {
            DbQuery.open(dir, "MAIL");
            MailMessage mail = new MailMessage(MailMessage.TYPE_TEXT);
            mail.subject = "Abrechnung Updateclub";
            mail.recipients = new ArrayList<>(Arrays.asList(new MailAddress(null, "kunde@example.org")));
            // No mail account exists yet, so sending fails and marks the message as failed.
            assertTrue(MailSender.send(mail).hasErrors());
            assertEquals(MailMessage.STATUS_FAILED, mail.status);

            new DbQuery().execute("INSERT INTO mail_account (NAME, MAIL, SMTP_HOST, SMTP_PORT) VALUES (?, ?, ?, ?)",
                    "Verwaltung", "info@vendor.example", "127.0.0.1", servers.getSmtpPort());
            MailRecipients to = new MailRecipients();
            to.add(new MailAddress("Kunde", "kunde@example.org"));
            // The same address in other case is dropped as a duplicate, and the one without @ as
            // invalid, leaving one address.
            to.add(new MailAddress(null, "KUNDE@example.org"));
            to.add(new MailAddress(null, "kein-at.example.org"));
            to.complete();
            assertEquals(1, to.addresses.size());
            MailMessage ok = new MailMessage(MailMessage.TYPE_TEXT);
            ok.subject = "Abrechnung Updateclub";
            ok.recipients = to.addresses;
            ok.setText("Sehr geehrter Kunde,");
            // addAttachment gets null if writing the barcode fails.
            ok.addAttachment(Barcode.write("BC_Dokument", "Re1", 0, new File(dir, "a.png")) ? new File(dir, "a.png") : null);
            MailMessage bad = new MailMessage(MailMessage.TYPE_TEXT);
            bad.subject = "leer";
            // bad has no recipients and fails without keeping ok from being sent.
            MailSender.sendAll(new ArrayList<>(Arrays.asList(ok, bad)));
            assertEquals(MailMessage.STATUS_SENT, ok.status);
            assertEquals(MailMessage.STATUS_FAILED, bad.status);

            MimeMessage[] received = servers.getReceivedMails();
            assertEquals(1, received.length);
            assertEquals("Abrechnung Updateclub", received[0].getSubject());
            // The text part plus the barcode attachment.
            assertEquals(2, ((MimeMultipart) received[0].getContent()).getCount());
            assertFalse(MailAddress.isValid("a@b"));
            assertFalse(MailAddress.isValid(null));
        } finally {
            servers.stop();
            DbQuery.close();
        }
    }
}
