/*
 * Saves and loads a diagram as a list of MovField objects through java.beans XML serialization.
 * write stores the field count followed by each field, and read expects them back in that order.
 * Before decoding, check parses the file with DOM and rejects any element or attribute missing
 * from the DIAGRAM whitelist, so a file can name only the listed classes, properties and methods.
 * The JERD window is the parent of the error dialogs. It is detached from every field while
 * encoding and attached again afterwards.
 */
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class BinFileAssist {
	private JERD jerd;
	// the elements and attributes that a saved diagram is written with
	private static final List<String> DIAGRAM = Arrays.asList("object", "void", "int", "string", "boolean", "null",
			"id=", "idref=", "class=MovEntity", "class=MovAttribut", "class=MovRelation", "class=Connection",
			"class=CircleBorder", "class=CirclePrimBorder", "class=DiamondBorder", "class=java.awt.Color",
			"class=java.awt.Point", "class=java.awt.Rectangle", "class=java.awt.Dimension", "method=add",
			"method=getField", "method=set", "property=background", "property=bounds", "property=location",
			"property=size", "property=border", "property=connections", "property=destination", "property=note",
			"property=editable", "property=enabled", "property=open", "property=isPrimary", "property=text",
			"property=type");
	
	public void setGUI(JERD jerd) {
		this.jerd = jerd;
	}

	// a file that names anything else is not decoded, as the decoder would create and call it
	private void check(String dateiname) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With this feature set, any DOCTYPE makes the parse fail, so no entity or external DTD is
		// processed.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new File(dateiname)).getDocumentElement();
		if (!root.getTagName().equals("java"))
			throw new IOException("not a diagram");
		// The * query returns every descendant element but not the root, which is checked on its
		// own above.
		NodeList elements = root.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			NamedNodeMap attributes = element.getAttributes();
			if (!DIAGRAM.contains(element.getTagName()))
				throw new IOException("not in a diagram: " + element.getTagName());
			for (int a = 0; a < attributes.getLength(); a++) {
				String name = attributes.item(a).getNodeName();
				// For example class="MovEntity" becomes class=MovEntity and id="MovEntity0"
				// becomes id=, and both are in the list.
				String attribute = name + "=" + (name.startsWith("id") ? "" : attributes.item(a).getNodeValue());
				if (!DIAGRAM.contains(attribute))
					throw new IOException("not in a diagram: " + attribute);
			}
		}
	}

	// null if the file could not be read
	public ArrayList<MovField> read(String dateiname) {
		XMLDecoder xmldec = null;
		int objectCount;
		ArrayList<MovField> window = new ArrayList<MovField>();
		try {
			check(dateiname);
			xmldec = new XMLDecoder(new FileInputStream(dateiname));
			// The first object must be the Integer count that write stores; any other type throws,
			// and the method then returns null.
			objectCount = (int) xmldec.readObject();
			for (int cnt = 0; cnt < objectCount; cnt++) {
				window.add((MovField) xmldec.readObject());
			}
		} 
		catch (Exception e) {
			JOptionPane.showMessageDialog(jerd, "Could not open " + dateiname + ": " + e.getMessage());
			window = null;
		} 
		finally {
			if (xmldec != null) {
				xmldec.close();
			}
		}
		return window;
	}

	public void write(String dateiname, ArrayList<MovField> window) {
		int count = 0;
		// Left at its default null, the GUI reference is not written by the encoder, and check
		// accepts no property=GUI entry.
		for (int cnt = 0; cnt < window.size(); cnt++) {
			window.get(cnt).setGUI(null);
		}
		XMLEncoder xmlenc = null;
		try {
			xmlenc = new XMLEncoder(new FileOutputStream(dateiname));
			xmlenc.writeObject(count = window.size());
			for (int cnt = 0; cnt < count; cnt++) {
				xmlenc.writeObject(window.get(cnt));
			}
		} 
		catch (IOException e) {
			JOptionPane.showMessageDialog(jerd, "Could not save " + dateiname + ": " + e.getMessage());
		} 
		finally {
			if (xmlenc != null) {
				xmlenc.close();
			}
		}
		// Runs after the encoder is closed so the fields work in the window again.
		for (int cnt = 0; cnt < window.size(); cnt++) {
			window.get(cnt).setGUI(jerd);
		}
	}
}
