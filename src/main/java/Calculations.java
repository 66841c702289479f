/*
 * Finds where a cardinality label goes: the point 60% of the way from the centre of field1 to the
 * centre of field2, so centres (0,0) and (100,50) give (60,30).
 */
import java.awt.Point;

// calculate points of MovFields and relations those are connected with
public class Calculations {

	public static Point getCardLocation(MovField field1, MovField field2) {
		Point p1 = new Point((field1.getX() + field1.getWidth()/2), (field1.getY() + field1.getHeight()/2));
		Point p2 = new Point((field2.getX() + field2.getWidth()/2), (field2.getY() + field2.getHeight()/2));
		Point p = new Point();
		// Standard
		double alpha = 0.6;

		double x = p1.getX() + alpha * (p2.getX() - p1.getX());
		double y = p1.getY() + alpha * (p2.getY() - p1.getY());
		p.setLocation((int)x,(int) y);
		return p;
	}

}
