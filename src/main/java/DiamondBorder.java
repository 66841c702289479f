/*
 * Border that outlines a component as a diamond of four antialiased 2-pixel lines, with thick
 * pixels of inset on each side. Drawing happens on a translated copy of the Graphics that is
 * disposed afterwards.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

// Markierung von Relationen
public class DiamondBorder extends AbstractBorder {

	protected Color lineColor;
	protected int thick;

	public DiamondBorder() {
		this(Color.black, 6);
	}

	public DiamondBorder(Color color, int thick) {
		lineColor = color;
		this.thick = thick;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {

		g = g.create();
		if (g != null) {
			try {
	    		// Fenster anstelle des Koordinatenursprungs
				g.translate(x, y);

				// Jetzt malen
				paintHandles(c, g, w, h);
			} finally {
				// Fenster nicht mehr benoetigt, also entsorgen.
				g.dispose();
			}
		}
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(this.thick, this.thick, this.thick, this.thick);
	}

	protected void paintRectangle(Component c, Graphics g, int w, int h) {
		g.setColor(this.lineColor);
		// Draws a rectangle inset by half the thickness; with thick 2 and width 60 it spans x from
		// 1 to 58.
		g.drawRect(this.thick/2, this.thick/2, w-this.thick-1, h-this.thick-1);
	}
	
	protected void paintHandles(Component c, Graphics g, int w, int h) {
		Graphics2D g2 = ((Graphics2D) g);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                			RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                			RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(2));
		g2.setColor(this.lineColor);
		// The vertices are top (w/2-thick/2, 0), left (0, h/2-thick/2), bottom (w/2-thick/2,
		// h-thick) and right (w-thick, h/2-thick/2); for 60x50 and thick 2 that is (29,0), (0,24),
		// (29,48) and (58,24).
		g2.drawLine(w/2-this.thick/2, 0, 0, h/2-this.thick/2);
		g2.drawLine(w/2-this.thick/2, h-this.thick, 0, h/2-this.thick/2);
		g2.drawLine(w/2-this.thick/2, h-this.thick, w-this.thick, h/2-this.thick/2);
		g2.drawLine(w/2-this.thick/2, 0, w-this.thick, h/2-this.thick/2);
	}
}
