package Tools.placeholder;

/** Ein freies Feld eines Objekts: Name (das Feld in Vorlagen) und Wert. */
public class Placeholder {
    public String name;
    public String value;

    public Placeholder(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
