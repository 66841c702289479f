/*
 * Modal help window that shows a fixed list of usage tips in a read-only text area and closes when
 * OK is pressed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Hilfe extends JDialog implements ActionListener
{
	private JButton myButton;
	private JTextArea myOutput;
	
	public Hilfe()
	{
		setTitle("JERD - Help");
		setLocation(50,50);
		setSize(480,320);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());
		setModal(true);
		
		JPanel myPanel = new JPanel(new FlowLayout());
		myButton = new JButton("OK");
		myButton.addActionListener(this);
		myPanel.add(myButton);
		add(myPanel, BorderLayout.SOUTH);
		

		myOutput = new JTextArea();
		myOutput.setEditable(false);
		myOutput.setBackground(Color.getHSBColor(59, 86, 90));
		JScrollPane myScrollPane = new JScrollPane(myOutput);
		add(myScrollPane, BorderLayout.CENTER);
		
		println("");
		println("- Double-click to enter text into a field.");
		println("");
		println("- Use right mouse button to select one or more fields.");
		println("");
		println("- Attributes or relationships can only be added to selected fields");
		println("");
		println("- Move over fields in order to deselect them");
		
		// Shown last: setVisible on this modal dialog blocks until OK disposes it, so all text
		// must be appended first.
		setVisible(true);
	}

	/**
	 * Appends one line; print below appends without a line break.
	 */
	public void println(String newText)
	{
		myOutput.append(newText + "\n");
	}
	
	public void print(String newText)
	{
		myOutput.append(newText);
	}
		
	public void actionPerformed(ActionEvent e)
	{
		// Only the OK button is registered with this listener.
		if(e.getSource().equals(myButton))
		{
			dispose();
		}
	}
	
}
