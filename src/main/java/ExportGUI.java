/*
 * Modal dialog for editing the database scheme before export: for each relation it lists every
 * attribute with a data type combo box and a PK check box. Each control is named "i:j" after its
 * relation and attribute index, so actionPerformed can write the choice back into the shared
 * relList. Call initFields after construction; it builds the content and shows the dialog. OK
 * hands the edited list to ExportSQL.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class ExportGUI extends JDialog implements ActionListener{

	private JPanel jp1;
	private JButton jbOK, jbNo;
	private JRadioButton r1, r2;
	/**
	 * The list the caller passed in; type and key changes are made on its attributes directly.
	 */
	private ArrayList<Relation> relList;
	
	// define DB-Scheme template 
	public ExportGUI() {
		setTitle("JERD - Export DB scheme");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(400, 600);
		setLocation(100,50);
		setLayout(new BorderLayout());
		setModal(true);
	}

	public void initFields(ArrayList<Relation> relList) {
		try
		{
			this.relList = relList;
			String[] comboData = {"TEXT", "INTEGER", "REAL", "BLOB", "NULL"};
			jp1 = new JPanel();
			jp1.setLayout(new BoxLayout(jp1, BoxLayout.PAGE_AXIS));
			jp1.setBackground(Color.WHITE);
			// display scheme
			for(int i = 0; i < relList.size(); i++)
			{
				jp1.add(new JLabel(" ")); //Dummy Label
				jp1.add(new JLabel(relList.get(i).getName())); // shows the relation name
				JPanel jp2 = new JPanel();
				jp2.setLayout(new BoxLayout(jp2, BoxLayout.PAGE_AXIS));
				jp2.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
				for(int j = 0; j <  relList.get(i).getAttributes().size(); j++)
				{
					JPanel tempPanel = new JPanel();
					tempPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
					tempPanel.add(new JLabel(relList.get(i).getAttributes().get(j).getName()));
					JComboBox combo = new JComboBox(comboData);
					// The name encodes the position, e.g. "2:0" for the first attribute of the
					// third relation.
					combo.setName(i+":"+j); //combo box knows x and y location
					combo.addActionListener(this);
					tempPanel.add(combo);
					JCheckBox box = new JCheckBox();
					box.addActionListener(this);
					box.setText("PK"); 
					if(relList.get(i).getAttributes().get(j).getIsPrimary()) box.setSelected(true);
					box.setName(i+":"+j);
					tempPanel.add(box);
					jp2.add(tempPanel);
				}
				jp1.add(jp2);
			}
			JScrollPane sp = new JScrollPane(jp1);
			add(sp,BorderLayout.CENTER);
			r1 = new JRadioButton("SQLite");
			r1.setSelected(true);
			r1.addActionListener(this);
			r2 = new JRadioButton("MySQL");
			r2.addActionListener(this);
			jbOK = new JButton("OK");
			jbOK.addActionListener(this);
			jbNo = new JButton("Cancel");
			jbNo.addActionListener(this);
			JPanel jp3 = new JPanel();
			jp3.add(r1);
			jp3.add(jbOK);
			jp3.add(jbNo);
			add(jp3,BorderLayout.SOUTH);
			// The dialog is modal, so this call returns only after OK or Cancel disposes it.
			setVisible(true);
		} 
		catch (Exception e) {}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void actionPerformed(ActionEvent e) {		
		// select/deselect database types
		if(e.getSource().equals(r1))
		{
			// The two radio buttons are kept exclusive by hand because they share no ButtonGroup.
			r2.setSelected(false);
			r1.setSelected(true);
		}
		if(e.getSource().equals(r2))
		{
			r1.setSelected(false);
			r2.setSelected(true);
		}		
		// Canceled
		if (e.getSource().equals(jbNo))
		{
			dispose();
		}

		if(e.getSource() instanceof JComboBox)
		{
			try
			{
				// update DB data type in relList
				JComboBox c = (JComboBox)e.getSource();
				// A name of "1:3" updates attribute 3 of relation 1; a failed lookup is swallowed
				// by the empty catch.
				String whereAmI[] = c.getName().split(":");
				int x = Integer.parseInt(whereAmI[0]);
				int y = Integer.parseInt(whereAmI[1]);
				// The selected item is stored as the attribute's type string, which ExportSQL
				// writes into the column definition.
				relList.get(x).getAttributes().get(y).setType(c.getSelectedItem().toString());
			
			}//try
			catch (Exception exc){}
		}

		if(e.getSource() instanceof JCheckBox)
		{
			try
			{
				// update select primary key in relList
				JCheckBox c = (JCheckBox)e.getSource();
				String whereAmI[] = c.getName().split(":");
				int x = Integer.parseInt(whereAmI[0]);
				int y = Integer.parseInt(whereAmI[1]);
				relList.get(x).getAttributes().get(y).setIsPrimary(c.isSelected());
			}//try
			catch (Exception exc){}
		}
		// Export
		if(e.getSource().equals(jbOK))
		{	
			try
			{
				// exportSQLite asks for the target file itself and handles its own errors; the
				// dialog closes afterwards.
				ExportSQL.exportSQLite(relList, "DB");
				dispose();
			}//try
			catch (Exception f){
			}//catch
		}
	
	}
	
}
