/*
 * Base text field for every diagram shape, acting as its own mouse listener. It starts disabled
 * and read-only; a click makes it editable, and Enter or any mouse move over it ends editing and
 * resizes it to its text. A right-button press marks it open, shown in colorChange, while hovering
 * shows colorHigh and clears the mark. Dragging moves it under the cursor. Several handlers and
 * addConnection use the JERD window without a null check, so setGUI must be called first.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class MovField extends JTextField implements MouseListener, MouseMotionListener {
	/**
	 * Null until setGUI is called; BinFileAssist clears it while saving and sets it again
	 * afterwards.
	 */
	private JERD jerd;
	private boolean isOpen;
	private ArrayList<Connection> connections;
	private Color colorNorm;
	private Color colorHigh;
	private Color colorChange;
	private int minimumWidth;
	

	public MovField() {
		jerd = null;
		connections = null;
		colorNorm = new Color(255, 255, 255);
		colorHigh = new Color(255, 255, 255);
		colorChange = new Color(255, 255, 255);
		minimumWidth = 80;
		setOpaque(true);
		setForeground(Color.BLACK);
		// turn off on default
		setEditable(false);
		// The field is normally disabled, so this is the colour its text usually shows in.
		setDisabledTextColor(Color.BLACK);
		setEnabled(false);
		setHorizontalAlignment(SwingConstants.CENTER);
		addMouseListener(this);
		addMouseMotionListener(this);
		// Enter in the field fires this action and ends editing; field initialisers run before
		// this constructor body, so the action is not null here.
		addActionListener(closeTextFields);
		connections = new ArrayList<Connection>();
	}

	// set or get JERD name / instance
	public JERD getGUI() {
		return jerd;
	}

	public void setGUI(JERD gui) {
		this.jerd = gui;
	}

	// set new start color for MovFields
	public void setStartColor(Color color)
	{
		setBackground(color);
	}

	// getter and setter for MovField colors. default is set by subclass.
	public Color getColorNorm() {
		return colorNorm;
	}

	public Color getColorHigh() {
		return colorHigh;
	}

	public Color getColorChange() {
		return colorChange;
	}

	public void setMinimumWidth(int minimumWidth) {
		this.minimumWidth = minimumWidth;
	}

	public int getMinimumWidth() {
		return minimumWidth;
	}

	public void setColorNorm(Color colorNorm) {
		this.colorNorm = colorNorm;
	}

	public void setColorHigh(Color colorHigh) {
		this.colorHigh = colorHigh;
	}

	public void setColorChange(Color colorChange) {
		this.colorChange = colorChange;
	}

	// controls change color
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
		if (this.isOpen) {
			setBackground(colorChange);
		} 
		else {
			setBackground(colorNorm);
		}
	}

	public boolean getOpen() {
		return isOpen;
	}

	public void setConnections(ArrayList<Connection> connections) {
		this.connections = connections;
	}

	// get method for connections
	public ArrayList<Connection> getConnections() {
		return this.connections;
	}

	public boolean containsConnectionTo(MovField otherField) {
		boolean returnValue = false;
		for (int i = 0; i < this.connections.size(); i++) {
			if (this.connections.get(i).getDestination().equals(otherField)) {
				returnValue = true;
			}
		}
		return returnValue;
	}

	// remove whole connection
	public void removeConnection(MovField field) {
		// Walks backwards so that a removal does not shift entries still to be checked; every
		// connection to that field is removed.
		for (int c = this.connections.size() - 1; c >= 0; c--) {
			if (this.connections.get(c).getDestination().equals(field))
				this.connections.remove(c);
		}
	}

	// add a new connection
	public void addConnection(Connection connection) {
		connections.add(connection);
		this.jerd.neuZeichnen();
	}

	// enable editing of the field
	public void mouseClicked(MouseEvent e) {
		setEnabled(true);
		setEditable(true);
	}

	// mouse hovers over a field
	public void mouseEntered(MouseEvent e) {

		// Clearing the open mark first means hovering deselects a field, as the help text says;
		// the highlight then replaces the colour that setOpen chose.
		setOpen(false);
		// change cursor
		jerd.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// change color
		setBackground(colorHigh);
	}

	// mouse leaves field
	public void mouseExited(MouseEvent e) {
		// not active, fill color with color Norm
		if (!(this.isOpen)) {
			// Only a field right-pressed since the pointer entered is still open and keeps
			// colorChange.
			setBackground(colorNorm);
		}
		// set default cursor
		jerd.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		jerd.neuZeichnen();
	}

	// mouse gets pressed
	public void mousePressed(MouseEvent e) {
		// select fields with right mouse button
		if (SwingUtilities.isRightMouseButton(e)) {
			setOpen(true);
		}
		// enable buttons
		jerd.setIsPlaced(true);
	}

	public void mouseReleased(MouseEvent e) {
	}

	// closes the textfield
	public void mouseMoved(MouseEvent e) {
		closeTextFields();
	}

	// moves a field
	public void mouseDragged(MouseEvent e) 
	{
		int tempX = (int) (jerd.getMainPanel().getLocationOnScreen().getX());
		int tempY = (int) (jerd.getMainPanel().getLocationOnScreen().getY());
		
		// Centres the field on the cursor in panel coordinates: with the panel at screen
		// (100,200), the cursor at (300,350) and an 80x50 field, the location becomes (160,125).
		this.setLocation(e.getXOnScreen() - tempX - this.getWidth() / 2,
				e.getYOnScreen() - tempY - this.getHeight() / 2);
		// Only the flag is cleared here; the background returns to colorNorm when the pointer
		// leaves.
		this.isOpen = false;
		jerd.neuZeichnen();
	}
	
	// closes disenabled textfields
	public void closeTextFields() {
		// Width is the character count times the font size, with minimumWidth as the floor: 5
		// characters at size 12 give 60, which an entity widens to 80, while 10 characters give
		// 120.
		if (getText().length() * this.getFont().getSize() < minimumWidth) {
			setBounds(this.getX(), this.getY(), minimumWidth, this.getHeight());
		} else {
			setBounds(this.getX(), this.getY(), getText().length()
					* this.getFont().getSize(), this.getHeight());
		}

		setEditable(false);
		setEnabled(false);
	}
	
	public Action closeTextFields = new AbstractAction() {
		
		public void actionPerformed(ActionEvent ae) {
			closeTextFields();
		}
	};
	
}
