/*
 * Runs the diagram editor window, where one button row adds, marks, deletes, saves, opens and
 * exports the fields drawn on a panel with no layout manager. The shared list fields is the model
 * that every path uses: actionPerformed changes it and the panel's children, paintComponent draws
 * the connection lines from it, and relations() turns it into tables for the export dialog. After
 * a field is added, the add buttons stay disabled until setIsPlaced(true) is called. The order of
 * fields is kept throughout and decides the order of drawing, saving and exported relations.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// main window: a row of buttons above the drawing area
public class JERD extends JFrame implements ActionListener {

	/**
	 * Package-private so that the tests can read it. Entries are appended in creation order, and
	 * that order is the order in which ends are found and relations are listed.
	 */
	ArrayList<MovField> fields = new ArrayList<MovField>();
	private JPanel mainPanel;
	private BinFileAssist fileAssist = new BinFileAssist();
	JButton jbEntity, jbAttribut, jbRelation, jbPrimary, jbDelete, jbSave, jbOpen, jbExport, jbHelp;
	JComboBox<String> relType = new JComboBox<String>(new String[] {"1:1", "1:n", "n:m"});

	public JERD() {
		setTitle("Back end");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1000, 650);
		setLayout(new BorderLayout());
		fileAssist.setGUI(this);

		// drawing area: a line from each field to each of its destinations, with the note
		mainPanel = new JPanel(null) {
			// The background is cleared first and the lines are drawn before Swing paints the
			// child fields, so the lines run beneath the fields. For example, a field at (0, 200)
			// that is 80 wide and 50 high has its line end at its centre (40, 225).
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(Color.BLACK);
				for (MovField field : fields) {
					for (Connection c : field.getConnections()) {
						MovField dest = c.getDestination();
						g.drawLine(field.getX() + field.getWidth() / 2, field.getY() + field.getHeight() / 2,
								dest.getX() + dest.getWidth() / 2, dest.getY() + dest.getHeight() / 2);
						// Each note is drawn at the point that Calculations returns for the pair,
						// which places the 1 or n near its end of the line.
						Point p = Calculations.getCardLocation(field, dest);
						g.drawString(c.getNote(), p.x, p.y);
					}
				}
			}
		};
		mainPanel.setBackground(Color.WHITE);
		add(mainPanel, BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		jbEntity = addButton("Entity", buttons);
		jbAttribut = addButton("Attribute", buttons);
		jbRelation = addButton("Relationship", buttons);
		// The combo box sits between the buttons, and its current choice is read only when
		// Relationship is pressed.
		buttons.add(relType);
		jbPrimary = addButton("Primary key", buttons);
		jbDelete = addButton("Delete", buttons);
		jbSave = addButton("Save", buttons);
		jbOpen = addButton("Open", buttons);
		jbExport = addButton("Export", buttons);
		jbHelp = addButton("Help", buttons);
		add(buttons, BorderLayout.NORTH);
	}

	private JButton addButton(String label, JPanel panel) {
		JButton button = new JButton(label);
		button.addActionListener(this);
		panel.add(button);
		return button;
	}

	public JPanel getMainPanel() {
		return mainPanel;
	}

	/**
	 * Lines are painted from fields and are not components, so any change to connections needs
	 * this repaint before it shows.
	 */
	public void neuZeichnen() {
		mainPanel.repaint();
	}

	// the add buttons wait until the new field is placed
	public void setIsPlaced(boolean isPlaced) {
		jbEntity.setEnabled(isPlaced);
		jbAttribut.setEnabled(isPlaced);
		jbRelation.setEnabled(isPlaced);
	}

	// new fields go on top of the drawing area
	private void putField(MovField field) {
		field.setGUI(this);
		fields.add(field);
		// Index 0 is first in the panel's component order, and Swing paints that child last, so it
		// appears on top.
		mainPanel.add(field, 0);
	}

	private void addField(MovField field) {
		putField(field);
		setIsPlaced(false);
		neuZeichnen();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jbEntity) {
			addField(new MovEntity());
		}
		// an attribute for each selected entity or relationship
		if (e.getSource() == jbAttribut) {
			// Iterates over a copy because addField appends to fields inside the loop, and the
			// live list would throw a ConcurrentModificationException.
			for (MovField owner : new ArrayList<MovField>(fields)) {
				if (owner.getOpen() && (owner instanceof MovEntity || owner instanceof MovRelation)) {
					MovAttribut attribut = new MovAttribut();
					addField(attribut);
					// The line is stored on the owner and points to the attribute, so the
					// attribute's own connection list stays empty.
					owner.addConnection(new Connection(attribut, ""));
				}
			}
		}
		// a relationship between the two selected entities, noted with the sides of its type
		if (e.getSource() == jbRelation) {
			ArrayList<MovField> ends = new ArrayList<MovField>();
			for (MovField field : fields) {
				// The two ends come in the order of fields, not in the order they were selected.
				if (field.getOpen() && field instanceof MovEntity)
					ends.add(field);
			}
			if (ends.size() != 2) {
				JOptionPane.showMessageDialog(this, "Select exactly two entities for a relationship.");
				return;
			}
			String type = (String) relType.getSelectedItem();
			MovRelation relation = new MovRelation();
			relation.setType(type);
			addField(relation);
			// The notes are cut from the type string around its colon, so "1:n" gives "1" to the
			// first end and "n" to the second.
			relation.addConnection(new Connection(ends.get(0), type.substring(0, 1)));
			relation.addConnection(new Connection(ends.get(1), type.substring(2)));
		}
		if (e.getSource() == jbPrimary) {
			for (MovField field : fields) {
				if (field.getOpen() && field instanceof MovAttribut)
					((MovAttribut) field).setIsPrimary(true);
			}
		}
		// selected fields go, and every line to them
		if (e.getSource() == jbDelete) {
			// Iterating a copy allows removal. Taking connections off the remaining fields stops
			// any line from pointing at a removed field.
			for (MovField field : new ArrayList<MovField>(fields)) {
				if (field.getOpen()) {
					fields.remove(field);
					mainPanel.remove(field);
					for (MovField other : fields)
						other.removeConnection(field);
				}
			}
			neuZeichnen();
		}
		if (e.getSource() == jbSave) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
				fileAssist.write(chooser.getSelectedFile().getPath(), fields);
		}
		// the diagram read replaces the one shown; one that could not be read keeps it
		if (e.getSource() == jbOpen) {
			JFileChooser chooser = new JFileChooser();
			ArrayList<MovField> read;
			// Because of short-circuit evaluation, read is only attempted after Approve. A null
			// result leaves the panel and the list untouched.
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION
					&& (read = fileAssist.read(chooser.getSelectedFile().getPath())) != null) {
				// Old children are removed before the read fields are added, and putField gives
				// each read field this window.
				mainPanel.removeAll();
				fields.clear();
				for (MovField field : read)
					putField(field);
				neuZeichnen();
			}
		}
		if (e.getSource() == jbExport) {
			new ExportGUI().initFields(relations());
		}
		if (e.getSource() == jbHelp) {
			new Hilfe();
		}
	}

	// the diagram as relations: entities first, then relationships
	ArrayList<Relation> relations() {
		ArrayList<Relation> relList = new ArrayList<Relation>();
		HashMap<MovField, Relation> tables = new HashMap<MovField, Relation>();
		// All entity tables are built first, because the relationship pass below writes foreign
		// keys into them through tables.
		for (MovField field : fields) {
			if (field instanceof MovEntity) {
				Relation relation = new Relation();
				relation.setName(field.getText());
				addAttributes(relation, field, false, true);
				relList.add(relation);
				tables.put(field, relation);
			}
		}
		for (MovField field : fields) {
			if (!(field instanceof MovRelation))
				continue;
			ArrayList<MovField> ends = new ArrayList<MovField>();
			for (Connection c : field.getConnections()) {
				if (c.getDestination() instanceof MovEntity)
					ends.add(c.getDestination());
			}
			// one of its entities was deleted
			if (ends.size() < 2)
				continue;
			Relation relation;
			// n:m is keyed by both entities; else the second entity takes the key of the first ("1")
			if ("n:m".equals(((MovRelation) field).getType())) {
				relation = new Relation();
				relation.setName(field.getText());
				addAttributes(relation, ends.get(0), true, true);
				addAttributes(relation, ends.get(1), true, true);
				relList.add(relation);
			} else {
				relation = tables.get(ends.get(1));
				addAttributes(relation, ends.get(0), true, false);
			}
			// The relationship's own attributes are added without primary marks, even when they
			// were set as primary.
			addAttributes(relation, field, false, false);
		}
		return relList;
	}

	// adds the attributes joined to owner, only its primary keys if keys; they stay primary if primary
	private void addAttributes(Relation relation, MovField owner, boolean keys, boolean primary) {
		for (Connection c : owner.getConnections()) {
			if (c.getDestination() instanceof MovAttribut) {
				MovAttribut attribut = (MovAttribut) c.getDestination();
				// When keys is true, only primary attributes pass. Their mark survives only when
				// primary is also true, so foreign keys in a 1:n table lose the mark.
				if (attribut.getIsPrimary() || !keys)
					relation.add(attribut.getText(), attribut.getIsPrimary() && primary);
			}
		}
	}

	public static void main(String[] args) {
		// The window is built and shown on the event thread.
		SwingUtilities.invokeLater(() -> new JERD().setVisible(true));
	}
}
