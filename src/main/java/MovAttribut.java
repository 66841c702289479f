/*
 * Attribute shape: a white 50x50 field with a circle border, whose primary flag switches between a
 * plain and an underlined circle.
 */
import java.awt.Color;

public class MovAttribut extends MovField {

	private boolean isPrimary;
	
	public MovAttribut() 
	{
		// assign the default colors
		setStartColor(new Color(255,255,255));
		isPrimary = false;
		setColorNorm(new Color(255,255,255));
		setColorHigh(new Color(250,210,210));
		setColorChange(new Color(255,110,110));
		setBounds(50, 50, 50, 50);
		setMinimumWidth(50);
		setBorder(new CircleBorder(Color.BLACK, 2));
	}
	
	/**
	 * XMLDecoder also calls this for the isPrimary property, so a loaded attribute gets its
	 * matching border.
	 */
	public void setIsPrimary(boolean isPrimary)
	{
		this.isPrimary = isPrimary;
		if(this.isPrimary == true)
			this.setBorder(new CirclePrimBorder(Color.BLACK, 2));
		else
			this.setBorder(new CircleBorder(Color.BLACK, 2));
	}
	
	public boolean getIsPrimary()
	{
		return isPrimary;
	}
}
