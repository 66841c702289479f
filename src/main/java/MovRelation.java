/*
 * Relationship shape: a white 60x50 field with a diamond border and a type string, which is saved
 * through the whitelisted type property.
 */
import java.awt.Color;

public class MovRelation extends MovField {

	private String type;

	public MovRelation() 
	{
		// default colors
		setStartColor(new Color(255,255,255));
		setColorNorm(new Color(255,255,255));
		setColorHigh(new Color(210,210,250));
		setColorChange(new Color(110,110,255));
		setBounds(50, 50, 60, 50);
		setMinimumWidth(60);
		setBorder(new DiamondBorder(Color.BLACK, 2));
	}

	public void setType(String type)
	{
		this.type = type;
	}
	
	public String getType()
	{
		return this.type;
	}
}
