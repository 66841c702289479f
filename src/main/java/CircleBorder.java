/*
 * Border that draws an antialiased 2-pixel oval inside a component and reserves thick pixels of
 * inset on every side.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

// Markierung von Attributen
public class CircleBorder extends AbstractBorder {

	protected Color lineColor;
	protected int thick;

	public CircleBorder() {
		this(Color.black, 6);
	}

	public CircleBorder(Color color, int thick) {
		lineColor = color;
		this.thick = thick;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {

		// Works on a copy of the Graphics, so the translation, hints and stroke set here are
		// dropped by dispose and do not leak to the caller.
		g = g.create();
		if (g != null) {
			try {
				g.translate(x, y);
				paintShape(c, g, w, h);
			} finally {
				g.dispose();
			}
		}
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(this.thick, this.thick, this.thick, this.thick);
	}

	protected void paintShape(Component c, Graphics g, int w, int h) {
		Graphics2D g2 = ((Graphics2D) g);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                			RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(2));
		g2.setColor(this.lineColor);
		// The oval is inset by thick on all sides; a 50x50 field with thick 2 gets an oval at
		// (2,2) sized 46x46.
		g2.drawOval(this.thick, this.thick, w - 2 * this.thick, h - 2 * this.thick);
	}

}
