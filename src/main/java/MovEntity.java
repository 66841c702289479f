/*
 * Entity shape: a green 80x50 field at the origin with a matte border that is thicker on the left.
 */
import java.awt.Color;

import javax.swing.BorderFactory;

public class MovEntity extends MovField {

public MovEntity() 
{
	// assign default colors
	setStartColor(new Color(190,230,190));
	setBounds(0, 0, 80, 50);
	setColorNorm(new Color(190,230,190));
	setColorHigh(new Color(210,250,210));
	setColorChange(new Color(110,255,110));

	setBorder(BorderFactory.createMatteBorder(2, 5, 2, 2, Color.BLACK));
}

}
