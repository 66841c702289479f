import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// the jobs of the main window, through its buttons, its list and its drawing area
public class JERDTest {

	private JERD jerd = new JERD();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static void mouse(MovField field, int id, boolean right, int x, int y) {
		field.dispatchEvent(new MouseEvent(field, id, 0, right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
				1, 1, x, y, 2, false, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

	// a new entity, moved off the spot where the next one comes
	MovField entity(String text, int x) {
		jerd.jbEntity.doClick();
		MovField field = jerd.fields.get(jerd.fields.size() - 1);
		mouse(field, MouseEvent.MOUSE_PRESSED, false, 0, 0);
		field.setText(text);
		field.setLocation(x, 200);
		return field;
	}

	static boolean dark(BufferedImage image, int x0, int y0, int x1, int y1) {
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				if (new Color(image.getRGB(x, y)).getRed() < 100)
					return true;
		return false;
	}

	BufferedImage drawingArea() {
		BufferedImage image = new BufferedImage(800, 500, BufferedImage.TYPE_INT_RGB);
		jerd.getMainPanel().setSize(800, 500);
		jerd.getMainPanel().paint(image.getGraphics());
		return image;
	}

	// opens a modal dialog from the button, then answers it
	static JDialog answer(AbstractButton button, Consumer<JDialog> answer) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> answer.accept((JDialog) w));
					// the button's action goes on once the dialog is closed
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> {});
					return (JDialog) w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	static Consumer<JDialog> press(String text) {
		return dialog -> find(dialog, text).doClick();
	}

	// picks the file in the dialog's file chooser, or cancels it
	static Consumer<JDialog> choose(File file) {
		return dialog -> {
			JFileChooser chooser = (JFileChooser) dialog.getContentPane().getComponent(0);
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		};
	}

	static AbstractButton find(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof java.awt.Container && find((java.awt.Container) child, text) != null)
				return find((java.awt.Container) child, text);
		}
		return null;
	}

	@Test
	public void startOpensTheMainWindow() throws Exception {
		JERD.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {});
		Frame shown = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof JERD && f.isShowing())
				shown = f;
		assertEquals("Back end", shown.getTitle());
		assertNull(((JERD) shown).getMainPanel().getLayout());
		assertNotNull(find((JERD) shown, "Export"));
	}

	@Test
	public void addButtonsWaitUntilTheNewFieldIsPlaced() {
		jerd.jbEntity.doClick();
		MovField field = jerd.fields.get(0);
		assertTrue(field instanceof MovEntity);
		assertSame(jerd.getMainPanel(), field.getParent());
		assertFalse(jerd.jbEntity.isEnabled() || jerd.jbAttribut.isEnabled() || jerd.jbRelation.isEnabled());
		mouse(field, MouseEvent.MOUSE_PRESSED, false, 0, 0);
		assertTrue(jerd.jbEntity.isEnabled() && jerd.jbAttribut.isEnabled() && jerd.jbRelation.isEnabled());
	}

	@Test
	public void editedFieldClosesAndFitsItsText() {
		MovField field = entity("", 0);
		mouse(field, MouseEvent.MOUSE_CLICKED, false, 0, 0);
		assertTrue(field.isEditable());
		field.setText("Customers");
		field.postActionEvent();
		assertFalse(field.isEditable());
		assertEquals(9 * field.getFont().getSize(), field.getWidth());
		field.setText("A");
		field.postActionEvent();
		assertEquals(80, field.getWidth());
	}

	@Test
	public void rightButtonSelectsAndMovingOverDeselects() {
		MovField field = entity("A", 0);
		mouse(field, MouseEvent.MOUSE_PRESSED, false, 0, 0);
		assertFalse(field.getOpen());
		mouse(field, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		assertTrue(field.getOpen());
		assertEquals(field.getColorChange(), field.getBackground());
		mouse(field, MouseEvent.MOUSE_ENTERED, false, 0, 0);
		assertFalse(field.getOpen());
	}

	@Test
	public void draggedFieldTakesItsLinesAlong() throws Exception {
		MovField entity = entity("A", 0);
		mouse(entity, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.jbAttribut.doClick();
		MovField attribut = jerd.fields.get(1);
		jerd.setVisible(true);
		SwingUtilities.invokeAndWait(() -> {});
		Point panel = jerd.getMainPanel().getLocationOnScreen();
		mouse(attribut, MouseEvent.MOUSE_DRAGGED, false, panel.x + 425, panel.y + 425);
		assertEquals(new Point(400, 400), attribut.getLocation());
		// the line runs from the entity's centre (40, 225) to the attribute's (425, 425)
		assertTrue(dark(drawingArea(), 231, 324, 234, 327));
	}

	@Test
	public void attributeJoinsEachSelectedEntityOrRelationship() {
		MovField first = entity("A", 0), second = entity("B", 200);
		mouse(first, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.jbAttribut.doClick();
		assertEquals(3, jerd.fields.size());
		assertSame(jerd.fields.get(2), first.getConnections().get(0).getDestination());
		assertEquals("", first.getConnections().get(0).getNote());
		assertTrue(second.getConnections().isEmpty());
		// a selected attribute gets none
		mouse(jerd.fields.get(2), MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.jbAttribut.doClick();
		assertEquals(4, jerd.fields.size());
	}

	@Test
	public void relationshipJoinsTwoSelectedEntitiesWithItsNotes() throws Exception {
		MovField first = entity("A", 100), second = entity("B", 500);
		mouse(first, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		mouse(second, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.relType.setSelectedItem("1:n");
		jerd.jbRelation.doClick();
		MovRelation relation = (MovRelation) jerd.fields.get(2);
		assertEquals("1:n", relation.getType());
		assertSame(first, relation.getConnections().get(0).getDestination());
		assertEquals("1", relation.getConnections().get(0).getNote());
		assertSame(second, relation.getConnections().get(1).getDestination());
		assertEquals("n", relation.getConnections().get(1).getNote());
		// level with the entities, so the note stands above its line
		relation.setLocation(300, 200);
		Point note = Calculations.getCardLocation(relation, second);
		assertTrue(dark(drawingArea(), note.x, note.y - 7, note.x + 6, note.y - 2));
	}

	@Test
	public void relationshipNeedsTwoSelectedEntities() throws Exception {
		MovField first = entity("A", 100);
		entity("B", 500);
		mouse(first, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		answer(jerd.jbRelation, press("OK"));
		assertEquals(2, jerd.fields.size());
	}

	@Test
	public void primaryKeyMarksSelectedAttributes() {
		MovField entity = entity("A", 0);
		mouse(entity, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.jbAttribut.doClick();
		mouse(jerd.fields.get(1), MouseEvent.MOUSE_PRESSED, false, 0, 0);
		jerd.jbAttribut.doClick();
		MovAttribut key = (MovAttribut) jerd.fields.get(1), other = (MovAttribut) jerd.fields.get(2);
		mouse(key, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.jbPrimary.doClick();
		assertTrue(key.getIsPrimary());
		assertTrue(key.getBorder() instanceof CirclePrimBorder);
		assertFalse(other.getIsPrimary() || entity.getBorder() instanceof CirclePrimBorder);
	}

	@Test
	public void deleteRemovesSelectedFieldsAndTheirLines() {
		MovField entity = entity("A", 0);
		mouse(entity, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.jbAttribut.doClick();
		MovField attribut = jerd.fields.get(1);
		mouse(entity, MouseEvent.MOUSE_ENTERED, false, 0, 0);
		mouse(attribut, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.jbDelete.doClick();
		assertEquals(1, jerd.fields.size());
		assertNull(attribut.getParent());
		assertTrue(entity.getConnections().isEmpty());
	}

	@Test
	public void helpOpensAndClosesWithOK() throws Exception {
		JDialog help = answer(jerd.jbHelp, press("OK"));
		assertTrue(help instanceof Hilfe);
		assertFalse(help.isShowing());
	}

	@Test
	public void openedDiagramComesBackWhole() throws Exception {
		MovField first = entity("Customer", 100), second = entity("Order", 500);
		mouse(first, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.jbAttribut.doClick();
		MovField key = jerd.fields.get(2);
		key.setText("no");
		mouse(first, MouseEvent.MOUSE_ENTERED, false, 0, 0);
		mouse(key, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.jbPrimary.doClick();
		mouse(key, MouseEvent.MOUSE_ENTERED, false, 0, 0);
		mouse(first, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		mouse(second, MouseEvent.MOUSE_PRESSED, true, 0, 0);
		jerd.relType.setSelectedItem("1:n");
		jerd.jbRelation.doClick();
		File file = folder.newFile("diagram.xml");
		answer(jerd.jbSave, choose(file));
		assertSame(jerd, first.getGUI());

		JERD opened = new JERD();
		answer(opened.jbOpen, choose(file));
		ArrayList<MovField> read = opened.fields;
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
		assertSame(read.get(2), read.get(0).getConnections().get(0).getDestination());
		assertEquals("", read.get(0).getConnections().get(0).getNote());
		assertSame(read.get(1), read.get(3).getConnections().get(1).getDestination());
		assertEquals("n", read.get(3).getConnections().get(1).getNote());
		// Cancel keeps the diagram shown
		answer(opened.jbOpen, choose(null));
		assertEquals(read, opened.fields);
		assertEquals(4, opened.getMainPanel().getComponentCount());
	}
}
