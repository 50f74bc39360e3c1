package app.office.writer;

import Control.Main;

import Tools.util.FileDialogs;

import app.util.AppUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.odftoolkit.odfdom.doc.OdfTextDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Füllt eine ODT-Vorlage. Ein Feld steht im Text als &lt;Name&gt;; eine Tabelle mit dem Namen eines
 * Blocks wiederholt ihre Zeile mit Spalten-Feldern für jede mit nextRow abgeschlossene Zeile. Wo ein
 * Name verlangt ist, darf eine mit Komma getrennte Liste von Namen stehen.
 */
public final class DocumentWriter {
    static final String TEXT = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";
    static final String TABLE = "urn:oasis:names:tc:opendocument:xmlns:table:1.0";
    static final String DRAW = "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0";
    static final String SVG = "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0";
    static final String XLINK = "http://www.w3.org/1999/xlink";
    private static final Pattern MARKER = Pattern.compile("<([\\p{L}\\p{N}_:.\\-]+)>");

    private final OdfTextDocument odt;
    private final File template;
    private final Map<String, Object> fields = new HashMap<>();
    private final Set<String> removeIfEmpty = new LinkedHashSet<>();
    private Element table;
    private Element templateRow;
    private final Map<String, Object> row = new HashMap<>();
    private int images;

    public DocumentWriter(OdfTextDocument odt, File template) {
        this.odt = odt;
        this.template = template;
    }

    private static List<String> names(String list) {
        List<String> out = new ArrayList<>();
        for (String n : list.split(",")) {
            if (!n.isBlank()) out.add(n.trim());
        }
        return out;
    }

    private Document content() {
        try {
            return odt.getContentDom();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Setzt den Text eines oder mehrerer Felder; Zeilenumbrüche bleiben erhalten. */
    public void setField(String name, String value) {
        for (String n : names(name)) fields.put(n, value == null ? "" : value);
    }

    /** Setzt ein Bild (PNG) an die Stelle eines Feldes. */
    public void setFieldFile(String name, File image) {
        for (String n : names(name)) fields.put(n, image);
    }

    /** Gibt es eines der Felder (irgendwo im Dokument)? */
    public boolean hasField(String name) {
        String text = textOf(content().getDocumentElement()) + "\n" + textOf(styles().getDocumentElement());
        for (String n : names(name)) {
            if (text.contains("<" + n + ">")) return true;
        }
        return false;
    }

    /**
     * Beginnt den Block (die Tabelle) mit dem Namen oder, bei einer Liste von Spalten, den ersten
     * Block, dessen Zeile eine davon hat; ohne ihn bleiben die Zeilen-Aufrufe wirkungslos.
     */
    public void beginTable(String name) {
        endTable();
        List<String> names = names(name);
        NodeList tables = content().getElementsByTagNameNS(TABLE, "table");
        for (int pass = 0; pass < 2 && templateRow == null; pass++) {
            for (int i = 0; i < tables.getLength() && templateRow == null; i++) {
                Element t = (Element) tables.item(i);
                if (pass == 0 && !names.contains(t.getAttributeNS(TABLE, "name"))) continue;
                NodeList rows = t.getElementsByTagNameNS(TABLE, "table-row");
                for (int r = 0; r < rows.getLength() && templateRow == null; r++) {
                    String text = textOf(rows.item(r));
                    if (MARKER.matcher(text).find() && (pass == 0 || names.stream().anyMatch(n -> text.contains("<" + n + ">")))) {
                        templateRow = (Element) rows.item(r);
                    }
                }
                if (templateRow != null) table = t;
            }
        }
    }

    /** Hat die Zeile des aktuellen Blocks eine der Spalten? */
    public boolean hasColumn(String name) {
        if (templateRow == null) return false;
        String text = textOf(templateRow);
        for (String n : names(name)) {
            if (text.contains("<" + n + ">")) return true;
        }
        return false;
    }

    /** Setzt den Wert einer oder mehrerer Spalten der aktuellen Zeile. */
    public void setCell(String name, String value) {
        for (String n : names(name)) row.put(n, value == null ? "" : value);
    }

    /** Setzt ein Bild (PNG) in eine Spalte der aktuellen Zeile. */
    public void setCellFile(String name, File image) {
        for (String n : names(name)) row.put(n, image);
    }

    /**
     * Setzt ein Bild in die Spalte name der aktuellen Zeile oder, außerhalb eines Blocks, an das Feld
     * name; ohne Bild bleibt die Stelle leer.
     * @param tableName der Block, in dem die Spalte steht (null: der aktuelle)
     * @param maxWidthCm größte Breite, maxHeightCm größte Höhe des Bildes in cm
     */
    public void setImage(String name, String tableName, File image, int maxWidthCm, int maxHeightCm) {
        Object value = image == null ? "" : new Object[] {image, maxWidthCm, maxHeightCm};
        if (templateRow != null && hasColumn(name)) {
            row.put(name, value);
        } else if (templateRow == null) {
            fields.put(name, value);
        }
    }

    /** Leert die genannten Spalten der aktuellen Zeile, die noch keinen Wert haben. */
    public void finishCells(String names) {
        for (String n : names(names)) row.putIfAbsent(n, "");
    }

    /** Schließt die aktuelle Zeile ab und fügt sie vor der Vorlagen-Zeile ein. */
    public void nextRow() {
        if (templateRow == null) return;
        Element copy = (Element) templateRow.cloneNode(true);
        replaceMarkers(copy, row);
        templateRow.getParentNode().insertBefore(copy, templateRow);
        row.clear();
    }

    /** Beendet den Block; die Vorlagen-Zeile entfällt, ein Block ohne Zeilen ganz. */
    public void endTable() {
        if (templateRow != null) {
            templateRow.getParentNode().removeChild(templateRow);
            if (table.getElementsByTagNameNS(TABLE, "table-row").getLength() == 0) {
                table.getParentNode().removeChild(table);
            }
        }
        table = null;
        templateRow = null;
        row.clear();
    }

    /** Die Absätze der genannten Felder (ohne Rücksicht auf Groß-/Kleinschreibung) entfallen, wenn die Felder leer bleiben. */
    public void removeEmptyFields(String names) {
        removeIfEmpty.addAll(names(names));
    }

    /**
     * Schreibt das Dokument.
     * @param name Dateiname ohne Endung
     * @param show das Dokument danach öffnen
     * @param pdf als PDF ausgeben (LibreOffice), sonst als ODT
     * @param copyDir Ordner für eine Ablage-Kopie (ODT, vor dem Namen der Code des Programms) im
     *                Unterordner des Monats (yyyy-MM), oder null
     * @return die erzeugte Datei oder null
     */
    public File generate(String name, boolean show, boolean pdf, File copyDir) {
        endTable();
        try {
            for (String n : removeIfEmpty) {
                Object v = fields.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(n)).map(Map.Entry::getValue).findFirst().orElse(null);
                if (v == null || "".equals(v)) removeParagraphs(n);
            }
            // Felder, danach leer gebliebene Marken
            for (Map<String, Object> values : List.of(fields, new HashMap<String, Object>())) {
                replaceMarkers(content().getDocumentElement(), values);
                replaceMarkers(styles().getDocumentElement(), values);
            }
            String fileName = name.replaceAll("[\\\\/:*?\"<>|]", "_");
            File odtFile = new File(Files.createTempDirectory("dokument").toFile(), fileName + ".odt");
            odt.save(odtFile);
            if (copyDir != null) {
                File month = new File(copyDir, new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime()));
                month.mkdirs();
                String copyName = (Main.getProgramInfo() != null ? Main.getProgramInfo().code + " " : "") + odtFile.getName();
                Files.copy(odtFile.toPath(), new File(month, copyName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            File out = pdf ? AppUtil.convertToPdf(odtFile, odtFile.getParent(), fileName, false) : odtFile;
            if (show && out != null) FileDialogs.open(out);
            return out;
        } catch (Exception e) {
            System.err.println("Dokument kann nicht erstellt werden: " + name + " (" + e + ")");
            return null;
        }
    }

    /** Erzeugt das Dokument unter dem Namen der Vorlage und öffnet es. */
    public void show() {
        String base = template.getName();
        showAs(base.contains(".") ? base.substring(0, base.lastIndexOf('.')) : base);
    }

    /** Erzeugt das Dokument unter dem Namen title und öffnet es. */
    public void showAs(String title) {
        generate(title, true, false, null);
    }

    /** Eine neue leere temporäre Datei mit der Endung ext. */
    public static File createTempFile(String ext) {
        try {
            File f = File.createTempFile("bild", "." + ext);
            f.deleteOnExit();
            return f;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Document styles() {
        try {
            return odt.getStylesDom();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Der Text unter node (odfdom liefert für Elemente mit getTextContent nur einen Teil). */
    private static String textOf(Node node) {
        List<Node> texts = new ArrayList<>();
        collectTexts(node, texts);
        StringBuilder sb = new StringBuilder();
        for (Node t : texts) sb.append(t.getNodeValue());
        return sb.toString();
    }

    private void removeParagraphs(String name) {
        for (Document dom : new Document[] {content(), styles()}) {
            for (String tag : new String[] {"p", "h"}) {
                NodeList list = dom.getElementsByTagNameNS(TEXT, tag);
                for (int i = list.getLength() - 1; i >= 0; i--) {
                    Node p = list.item(i);
                    if (textOf(p).toLowerCase().contains(("<" + name + ">").toLowerCase())) p.getParentNode().removeChild(p);
                }
            }
        }
    }

    /**
     * Ersetzt in allen Textknoten unter root die Marken, deren Name in values steht; außer bei den
     * Feldern des Dokuments werden die übrigen Marken geleert, soweit sie keine Felder sind.
     */
    private void replaceMarkers(Node root, Map<String, Object> values) {
        List<Node> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (Node text : texts) {
            String s = text.getNodeValue();
            Matcher m = MARKER.matcher(s);
            List<Node> parts = new ArrayList<>();
            int last = 0;
            while (m.find()) {
                Object value = values.get(m.group(1));
                if (value == null && values != fields) value = fields.containsKey(m.group(1)) ? null : "";
                if (value == null) continue;
                parts.add(text.getOwnerDocument().createTextNode(s.substring(last, m.start())));
                parts.addAll(render(text.getOwnerDocument(), value));
                last = m.end();
            }
            if (parts.isEmpty()) continue;
            parts.add(text.getOwnerDocument().createTextNode(s.substring(last)));
            for (Node part : parts) text.getParentNode().insertBefore(part, text);
            text.getParentNode().removeChild(text);
        }
    }

    private static void collectTexts(Node node, List<Node> out) {
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.TEXT_NODE) out.add(c);
            else collectTexts(c, out);
        }
    }

    private List<Node> render(Document dom, Object value) {
        List<Node> nodes = new ArrayList<>();
        if (value instanceof File) value = new Object[] {value, 0, 0};
        if (value instanceof Object[]) {
            Object[] img = (Object[]) value;
            Element frame = image(dom, (File) img[0], (Integer) img[1], (Integer) img[2]);
            if (frame != null) nodes.add(frame);
            return nodes;
        }
        String[] lines = value.toString().split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) nodes.add(dom.createElementNS(TEXT, "text:line-break"));
            String[] tabs = lines[i].split("\t", -1);
            for (int t = 0; t < tabs.length; t++) {
                if (t > 0) nodes.add(dom.createElementNS(TEXT, "text:tab"));
                nodes.add(dom.createTextNode(tabs[t]));
            }
        }
        return nodes;
    }

    /** Ein Bildrahmen für die PNG-Datei, in 96 dpi oder kleiner bis zur größten Breite und Höhe. */
    private Element image(Document dom, File file, int maxWidthCm, int maxHeightCm) {
        try {
            BufferedImage img = ImageIO.read(file);
            if (img == null) return null;
            double w = img.getWidth() * 2.54 / 96;
            double h = img.getHeight() * 2.54 / 96;
            double scale = 1;
            if (maxWidthCm > 0) scale = Math.min(scale, maxWidthCm / w);
            if (maxHeightCm > 0) scale = Math.min(scale, maxHeightCm / h);
            String path = "Pictures/bild" + (++images) + "_" + System.nanoTime() + ".png";
            odt.getPackage().insert(Files.readAllBytes(file.toPath()), path, "image/png");
            Element frame = dom.createElementNS(DRAW, "draw:frame");
            frame.setAttributeNS(TEXT, "text:anchor-type", "as-char");
            frame.setAttributeNS(SVG, "svg:width", String.format(java.util.Locale.ROOT, "%.2fcm", w * scale));
            frame.setAttributeNS(SVG, "svg:height", String.format(java.util.Locale.ROOT, "%.2fcm", h * scale));
            Element image = dom.createElementNS(DRAW, "draw:image");
            image.setAttributeNS(XLINK, "xlink:href", path);
            image.setAttributeNS(XLINK, "xlink:type", "simple");
            frame.appendChild(image);
            return frame;
        } catch (Exception e) {
            System.err.println("Bild kann nicht eingefügt werden: " + file + " (" + e + ")");
            return null;
        }
    }
}
