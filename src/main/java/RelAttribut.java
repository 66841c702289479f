// one attribute of a relation, as exported to the DB scheme
public class RelAttribut {
	private String name;
	// first type of the export dialog's combo box
	private String type = "TEXT";
	private boolean isPrimary;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}
}
