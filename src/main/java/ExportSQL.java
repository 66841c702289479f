/*
 * Turns a list of relations into SQL CREATE TABLE statements, one per relation. Each has quoted
 * column names, each attribute's type and a PRIMARY KEY clause for the attributes marked primary.
 * The script is then written to a .sql file the user chooses.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ExportSQL {

	/**
	 * Holds the script being built; it is reset at the start of every export.
	 */
	private static String s = "";
	
	public static void exportSQLite(ArrayList<Relation> relList, String dbName)
	{
		try
		{
			s = ""; // init String s
			for(int i = 0; i < relList.size(); i++)
			{
				ArrayList<String> pk = new ArrayList<>();
				s += "CREATE TABLE \"" + relList.get(i).getName() + "\" (\n";
				for(int j = 0; j < relList.get(i).getAttributes().size(); j++)
				{
					s += "\"" + relList.get(i).getAttributes().get(j).getName() + "\" " + relList.get(i).getAttributes().get(j).getType() + ",";
					s += "\n";
					if(relList.get(i).getAttributes().get(j).getIsPrimary())
					{
						pk.add(relList.get(i).getAttributes().get(j).getName());
					}//if
				}//for
				if(pk.size() > 0)
				{
					s += "PRIMARY KEY(";
					for(int k = 0; k < pk.size(); k++)
					{
						s += "\"" + pk.get(k) + "\"";
						s += ",";
					}
					// Removes the trailing quote and comma, so appending "));" yields PRIMARY
					// KEY("id"));, whose last two characters the next trim removes again.
					s = s.substring(0, s.length()-2);
					s += "\"));";
				}
				// Removes the last two characters before the closing parenthesis is added: either
				// ",\n" after the final column or ");" after the key clause.
				s = s.substring(0, s.length()-2);
				s += "\n);";
				s += "\n\n";
			}//for
			try
			{
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle("Save SQL file");
				chooser.setDialogType(JFileChooser.SAVE_DIALOG);
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setFileFilter(new FileNameExtensionFilter("SQL files", "sql"));
				chooser.setVisible(true);
				if(chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION)
				{
					BufferedWriter w = null;
					try
					{
						File datei = chooser.getSelectedFile();
						// The .sql extension is added only when the chosen name lacks it.
						w = new BufferedWriter(new FileWriter(datei.getAbsolutePath() + (datei.getName().endsWith(".sql") ? "" : ".sql")));
						w.write(s);
					}//try
					catch(Exception e){JOptionPane.showMessageDialog(null, "Export failed: " + e.getMessage());}
					finally
					{
						try
						{
							w.close();
						}
						catch(Exception e){};
					}
				}//if
			}//try
			catch (Exception g){System.out.println("Fehler 1"); System.out.println(g);}
			
		}//try
		catch (Exception f){}
	}
	

}
