/**
 * Bean holding one link from a field to a destination MovField, with an optional note text.
 */
public class Connection {
	private MovField destination;
	private String note;

	/**
	 * XMLDecoder builds a saved connection through this empty constructor and the setters.
	 */
	public Connection() {

	}

	public Connection(MovField field, String note) {
		this.destination = field;
		this.note = note;
	}

	public void setDestination(MovField field) {
		this.destination = field;
	}

	public MovField getDestination() {
		return destination;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}
}
