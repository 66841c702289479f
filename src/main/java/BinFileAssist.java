import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BinFileAssist {
	private JERD jerd;
	
	public void setGUI(JERD jerd) {
		this.jerd = jerd;
	}

	public ArrayList<MovField> read(String dateiname) {
		XMLDecoder xmldec = null;
		int objectCount;
		ArrayList<MovField> window = new ArrayList<MovField>();
		try {
			xmldec = new XMLDecoder(new FileInputStream(dateiname));
			objectCount = (int) xmldec.readObject();
			for (int cnt = 0; cnt < objectCount; cnt++) {
				window.add((MovField) xmldec.readObject());
			}
		} 
		catch (IOException e) {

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

		} 
		finally {
			if (xmlenc != null) {
				xmlenc.close();
			}
		}
		for (int cnt = 0; cnt < window.size(); cnt++) {
			window.get(cnt).setGUI(jerd);
		}
	}
}
