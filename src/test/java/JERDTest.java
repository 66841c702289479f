/*
 * Drives the editor window the way a user would, with synthetic mouse events sent to fields and
 * doClick on buttons, then checks fields, connections, borders, painted pixels and written files.
 * The helpers add, entity, attribut and relationship build a diagram step by step, selecting
 * owners and deselecting them again so that later buttons act only on what they should. Modal
 * dialogs are handled by act and shown: an action is posted to the event thread, the test waits,
 * and then the dialog window is found and its buttons are clicked. Every test disposes all windows
 * afterwards, and file tests write into a temporary folder.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// the jobs of the main window, through its buttons, its list and its drawing area
public class JERDTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh window that stays
	 * hidden unless the test shows it.
	 */
	private JERD jerd = new JERD();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeWindows() {
		// Disposes dialogs and the window opened by JERD.main as well, so that none can be found
		// by shown in a later test.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static void mouse(MovField field, int id, boolean right) {
		// The event is at (1, 1) with a click count of 2 and no popup trigger. The right flag
		// chooses both the button-3 modifier mask and the button number.
		field.dispatchEvent(new MouseEvent(field, id, 0, right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
				1, 1, 0, 0, 2, false, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

	static void select(MovField field, boolean open) {
		// As rightButtonSelectsAndMovingOverDeselects checks, a right press selects the field and
		// a right-button enter deselects it.
		mouse(field, open ? MouseEvent.MOUSE_PRESSED : MouseEvent.MOUSE_ENTERED, true);
	}

	// a new field from the button, pressed to place it
	MovField add(AbstractButton button, String text) {
		button.doClick();
		// putField appends, so the newest field is the last entry.
		MovField field = jerd.fields.get(jerd.fields.size() - 1);
		// A left press places the field, which re-enables the add buttons for the next call.
		mouse(field, MouseEvent.MOUSE_PRESSED, false);
		field.setText(text);
		return field;
	}

	MovField entity(String text, int x) {
		MovField field = add(jerd.jbEntity, text);
		field.setLocation(x, 200);
		return field;
	}

	MovAttribut attribut(MovField owner, String text, boolean primary) {
		// Attribute acts on every open entity or relationship, so the owner is selected only for
		// this click and then deselected.
		select(owner, true);
		MovAttribut attribut = (MovAttribut) add(jerd.jbAttribut, text);
		select(owner, false);
		if (primary) {
			// Primary key marks every open attribute, so the new attribute alone is selected for
			// that click.
			select(attribut, true);
			jerd.jbPrimary.doClick();
			select(attribut, false);
		}
		return attribut;
	}

	MovRelation relationship(MovField first, MovField second, String type, String text) {
		select(first, true);
		select(second, true);
		// The type must be set before the click, because actionPerformed reads the combo box then.
		jerd.relType.setSelectedItem(type);
		MovRelation relation = (MovRelation) add(jerd.jbRelation, text);
		select(first, false);
		select(second, false);
		return relation;
	}

	BufferedImage drawingArea() {
		BufferedImage image = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
		// The panel of a hidden window has no size, so it is given one before painting. paint
		// draws the background, the lines and then the fields into the image.
		jerd.getMainPanel().setSize(800, 500);
		jerd.getMainPanel().paint(image.getGraphics());
		return image;
	}

	static boolean dark(BufferedImage image, int x0, int y0, int x1, int y1) {
		// The bounds are inclusive. A red value below 100 catches black lines and text but not the
		// white background.
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				if (new Color(image.getRGB(x, y)).getRed() < 100)
					return true;
		return false;
	}

	// runs on the event thread, where a modal dialog waits, then lets it finish
	static void act(Runnable action) throws Exception {
		// invokeLater is used because a modal dialog blocks the call that opens it. After the
		// sleep, invokeAndWait returns once the event thread has handled everything queued before
		// it, even while a modal dialog is pumping events.
		SwingUtilities.invokeLater(action);
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {});
	}

	// the shown dialog that is of the type or holds it
	static JDialog shown(Class<?> type) throws Exception {
		// Polls 50 times, 100 ms apart, for about five seconds in all. The check on the content
		// pane's first component catches dialogs that hold a JFileChooser or a JOptionPane rather
		// than being one.
		for (int i = 0; i < 50; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()
						&& (type.isInstance(w) || type.isInstance(((JDialog) w).getContentPane().getComponent(0))))
					return (JDialog) w;
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getName());
	}

	// picks the file in the shown file chooser, or cancels it
	static void choose(File file) throws Exception {
		JFileChooser chooser = (JFileChooser) shown(JFileChooser.class).getContentPane().getComponent(0);
		act(() -> {
			// Passing null stands for pressing Cancel.
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	// the component of the type with that name or text
	static <T> T find(Container c, Class<T> type, String name) {
		for (Component child : c.getComponents()) {
			// A component matches by its name, such as "0:0" in the export dialog, or by a
			// button's text. The search goes depth first through nested containers.
			if (type.isInstance(child) && (name.equals(child.getName())
					|| child instanceof AbstractButton && name.equals(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container && find((Container) child, type, name) != null)
				return find((Container) child, type, name);
		}
		return null;
	}

	@Test
	public void startOpensTheMainWindow() throws Exception {
		JERD.main(new String[0]);
		// main only queues the window's creation, so the test waits for the event thread before
		// looking for it.
		SwingUtilities.invokeAndWait(() -> {});
		JERD shown = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof JERD && f.isShowing())
				shown = (JERD) f;
		assertEquals("Back end", shown.getTitle());
		assertNull(shown.getMainPanel().getLayout());
		assertNotNull(find(shown, AbstractButton.class, "Export"));
	}

	@Test
	public void addButtonsWaitUntilTheNewFieldIsPlaced() {
		jerd.jbEntity.doClick();
		MovField field = jerd.fields.get(0);
		assertTrue(field instanceof MovEntity);
		assertSame(jerd.getMainPanel(), field.getParent());
		assertFalse(jerd.jbEntity.isEnabled() || jerd.jbAttribut.isEnabled() || jerd.jbRelation.isEnabled());
		mouse(field, MouseEvent.MOUSE_PRESSED, false);
		assertTrue(jerd.jbEntity.isEnabled() && jerd.jbAttribut.isEnabled() && jerd.jbRelation.isEnabled());
	}

	@Test
	public void editedFieldClosesAndFitsItsText() {
		MovField field = entity("", 0);
		mouse(field, MouseEvent.MOUSE_CLICKED, false);
		assertTrue(field.isEditable());
		field.setText("Customers");
		field.postActionEvent();
		assertFalse(field.isEditable());
		// The nine letters of "Customers" give a width of nine font sizes, while the single letter
		// "A" gives 80.
		assertEquals(9 * field.getFont().getSize(), field.getWidth());
		field.setText("A");
		field.postActionEvent();
		assertEquals(80, field.getWidth());
	}

	@Test
	public void rightButtonSelectsAndMovingOverDeselects() {
		MovField field = entity("A", 0);
		// A left press on a field that is already placed does not select it.
		mouse(field, MouseEvent.MOUSE_PRESSED, false);
		assertFalse(field.getOpen());
		select(field, true);
		assertTrue(field.getOpen());
		assertEquals(field.getColorChange(), field.getBackground());
		select(field, false);
		assertFalse(field.getOpen());
	}

	@Test
	public void draggedFieldTakesItsLinesAlong() throws Exception {
		MovField attribut = attribut(entity("A", 0), "a", false);
		jerd.setVisible(true);
		SwingUtilities.invokeAndWait(() -> {});
		Point panel = jerd.getMainPanel().getLocationOnScreen();
		// The drag target is a screen point, 425 past the panel's corner on each axis, and the
		// field ends up at (400, 400).
		attribut.dispatchEvent(new MouseEvent(attribut, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
				0, 0, panel.x + 425, panel.y + 425, 0, false, MouseEvent.NOBUTTON));
		assertEquals(new Point(400, 400), attribut.getLocation());
		// the line runs from the entity's centre (40, 225) to the attribute's (425, 425)
		assertTrue(dark(drawingArea(), 231, 324, 234, 327));
	}

	@Test
	public void attributeJoinsEachSelectedEntityOrRelationship() {
		MovField first = entity("A", 0), second = entity("B", 200);
		MovField attribut = attribut(first, "a", false);
		// Two entities plus the one attribute.
		assertEquals(3, jerd.fields.size());
		assertSame(attribut, first.getConnections().get(0).getDestination());
		assertEquals("", first.getConnections().get(0).getNote());
		assertTrue(second.getConnections().isEmpty());
		// a selected attribute gets none
		select(attribut, true);
		// Only the attribute is open here, and it is neither an entity nor a relationship, so no
		// attribute is added.
		jerd.jbAttribut.doClick();
		assertEquals(3, jerd.fields.size());
	}

	@Test
	public void relationshipJoinsTwoSelectedEntitiesWithItsNotes() throws Exception {
		MovField first = entity("A", 100), second = entity("B", 500);
		MovRelation relation = relationship(first, second, "1:n", "r");
		assertEquals("1:n", relation.getType());
		assertSame(first, relation.getConnections().get(0).getDestination());
		assertEquals("1", relation.getConnections().get(0).getNote());
		assertSame(second, relation.getConnections().get(1).getDestination());
		assertEquals("n", relation.getConnections().get(1).getNote());
		// level with the entities, so the note stands above its line
		relation.setLocation(300, 200);
		Point note = Calculations.getCardLocation(relation, second);
		// drawString puts its baseline at note.y, so the glyph of "n" is looked for from 2 to 7
		// pixels above it.
		assertTrue(dark(drawingArea(), note.x, note.y - 7, note.x + 6, note.y - 2));
	}

	@Test
	public void relationshipNeedsTwoSelectedEntities() throws Exception {
		MovField first = entity("A", 100);
		entity("B", 500);
		select(first, true);
		// The warning is modal, so it is opened through act and closed with its OK button.
		act(jerd.jbRelation::doClick);
		act(find(shown(JOptionPane.class), AbstractButton.class, "OK")::doClick);
		// No relationship was added, so only the two entities remain.
		assertEquals(2, jerd.fields.size());
	}

	@Test
	public void primaryKeyMarksSelectedAttributes() {
		MovField entity = entity("A", 0);
		MovAttribut key = attribut(entity, "a", true), other = attribut(entity, "b", false);
		assertTrue(key.getIsPrimary());
		// The border follows the primary flag both ways, as the reset below shows.
		assertTrue(key.getBorder() instanceof CirclePrimBorder);
		assertFalse(other.getIsPrimary() || entity.getBorder() instanceof CirclePrimBorder);
		key.setIsPrimary(false);
		assertTrue(key.getBorder() instanceof CircleBorder);
	}

	@Test
	public void deleteRemovesSelectedFieldsAndTheirLines() {
		MovField entity = entity("A", 0);
		MovField attribut = attribut(entity, "a", false);
		select(attribut, true);
		jerd.jbDelete.doClick();
		assertEquals(1, jerd.fields.size());
		// The field is removed from the panel as well as from the list.
		assertNull(attribut.getParent());
		assertTrue(entity.getConnections().isEmpty());
	}

	@Test
	public void helpOpensAndClosesWithOK() throws Exception {
		act(jerd.jbHelp::doClick);
		JDialog help = shown(Hilfe.class);
		act(find(help, AbstractButton.class, "OK")::doClick);
		assertFalse(help.isShowing());
	}

	@Test
	public void openedDiagramComesBackWhole() throws Exception {
		MovField first = entity("Customer", 100), second = entity("Order", 500);
		attribut(first, "no", true);
		relationship(first, second, "1:n", "places");
		File file = folder.newFile("diagram.xml");
		act(jerd.jbSave::doClick);
		choose(file);
		// Saving leaves each field tied to the window that saved it.
		assertSame(jerd, first.getGUI());

		JERD opened = new JERD();
		act(opened.jbOpen::doClick);
		choose(file);
		ArrayList<MovField> read = opened.fields;
		// The read fields come back in creation order: both entities, then the attribute, then the
		// relationship.
		assertEquals(4, read.size());
		assertEquals("Customer", read.get(0).getText());
		assertEquals(new Point(500, 200), read.get(1).getLocation());
		assertTrue(((MovAttribut) read.get(2)).getIsPrimary());
		assertEquals("1:n", ((MovRelation) read.get(3)).getType());
		for (MovField field : read) {
			assertSame(opened, field.getGUI());
			assertSame(opened.getMainPanel(), field.getParent());
			for (Connection c : field.getConnections())
				assertTrue(read.contains(c.getDestination()));
		}
		// The read connections point to the read fields themselves, not to copies or to the saved
		// window's fields.
		assertSame(read.get(2), read.get(0).getConnections().get(0).getDestination());
		assertEquals("", read.get(0).getConnections().get(0).getNote());
		assertSame(read.get(1), read.get(3).getConnections().get(1).getDestination());
		assertEquals("n", read.get(3).getConnections().get(1).getNote());
		// Cancel keeps the diagram shown
		act(opened.jbOpen::doClick);
		choose(null);
		// After Cancel, the list and the panel's four children are unchanged.
		assertEquals(read, opened.fields);
		assertEquals(4, opened.getMainPanel().getComponentCount());
		// a file that names what no diagram holds is not decoded, and says so; as does a failed save
		File other = folder.newFile("other.xml");
		Files.writeString(other.toPath(), "<java><int>1</int><object class=\"javax.swing.JButton\"/></java>");
		act(opened.jbOpen::doClick);
		choose(other);
		// The error message must be dismissed before the test can go on. The shown diagram stays
		// as it was.
		act(find(shown(JOptionPane.class), AbstractButton.class, "OK")::doClick);
		assertEquals(read, opened.fields);
		act(opened.jbSave::doClick);
		// The folder does not exist, so the save fails and a message is shown.
		choose(new File(folder.getRoot(), "missing/diagram.xml"));
		act(find(shown(JOptionPane.class), AbstractButton.class, "OK")::doClick);
	}

	@Test
	public void diagramBecomesRelations() {
		MovField a = entity("A", 0), b = entity("B", 200), c = entity("C", 400);
		attribut(a, "a", true);
		attribut(a, "a2", false);
		attribut(b, "b", true);
		attribut(c, "c", true);
		attribut(relationship(a, b, "1:n", "AB"), "r", false);
		attribut(relationship(b, c, "n:m", "BC"), "m", true);
		String scheme = "";
		for (Relation relation : jerd.relations()) {
			scheme += relation.getName() + ":";
			for (RelAttribut attribut : relation.getAttributes())
				scheme += " " + attribut.getName() + (attribut.getIsPrimary() ? "*" : "");
			scheme += "; ";
		}
		// A takes a*, a2; B takes b*, A's key a and r; C takes c*; and the n:m relationship BC
		// takes both keys and its own m, which loses its mark.
		assertEquals("A: a* a2; B: b* a r; C: c*; BC: b* c* m; ", scheme);
	}

	@Test
	public void exportWritesTheTypesAndKeysSetInTheDialog() throws Exception {
		MovField customer = entity("Customer", 0);
		attribut(customer, "id", false);
		attribut(customer, "name", false);
		attribut(entity("Note", 200), "text", false);
		act(jerd.jbExport::doClick);
		JDialog export = shown(ExportGUI.class);
		// The expected output shows that "0:0" and "0:1" are the controls of Customer's id and
		// name rows.
		act(() -> find(export, JComboBox.class, "0:0").setSelectedItem("INTEGER"));
		act(find(export, JCheckBox.class, "0:0")::doClick);
		act(find(export, JCheckBox.class, "0:1")::doClick);
		act(find(export, AbstractButton.class, "OK")::doClick);
		// The chosen name "scheme" is written as scheme.sql.
		choose(new File(folder.getRoot(), "scheme"));
		// Note has no key checked, so its table has no PRIMARY KEY line.
		assertEquals("CREATE TABLE \"Customer\" (\n\"id\" INTEGER,\n\"name\" TEXT,\nPRIMARY KEY(\"id\",\"name\")\n);\n\n"
				+ "CREATE TABLE \"Note\" (\n\"text\" TEXT\n);\n\n",
				Files.readString(new File(folder.getRoot(), "scheme.sql").toPath()));
		assertFalse(export.isShowing());
	}
}
