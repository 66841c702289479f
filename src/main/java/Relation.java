/*
 * Holds a named relation as an ordered list of RelAttribut entries, each built by add from a name
 * and a primary-key flag; the name starts empty.
 */
import java.util.ArrayList;

public class Relation {
    private ArrayList<RelAttribut> attributes;
    private String name = "";

    public Relation() {
        attributes = new ArrayList<RelAttribut>();
    }

    /**
     * Appends to the end, so attributes keep insertion order; duplicate names are not checked.
     */
    public void add(String pName, boolean primary) {
        RelAttribut ralt = new RelAttribut();
        ralt.setName(pName);
        ralt.setIsPrimary(primary);
        this.attributes.add(ralt);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the list itself, so caller changes alter this relation.
     */
    public ArrayList<RelAttribut> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<RelAttribut> attributes) {
        this.attributes = attributes;
    }
}
