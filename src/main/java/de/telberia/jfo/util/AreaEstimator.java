package de.telberia.jfo.util;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.FontSupport;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.BlockContainer;
import de.telberia.jfo.flow.ExternalGraphic;
import de.telberia.jfo.flow.FlowObject;
import de.telberia.jfo.flow.Leader;
import de.telberia.jfo.flow.Table;
import de.telberia.jfo.flow.TableCell;
import de.telberia.jfo.flow.TableRow;
import de.telberia.util.Measure;
import de.telberia.util.Point;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A very simple area element estimator.
 */
public class AreaEstimator {

	/** required to calculate String widths */
	private static FontRenderContext frc = new FontRenderContext() {};

	/**
	 * Estimates a string length based on font settings.
	 * @param s string to measure
	 * @param fontSize size of the font
	 * @param fontFamily family of the font
	 * @param bold true if a bold font is desired
	 * @param italic italic styled font desired
	 * @return Measure object of measured string
	 */
	public static Measure estimateTextWidth(String s,
											Measure fontSize,
	                                        String fontFamily,
	                                        boolean bold,
	                                        boolean italic)
	{
		// Font.decode gives a plain 12pt font when the family is null; the size is changed only if
		// fontSize is given.
		Font f = Font.decode(fontFamily);
		if (fontSize != null) {
			f = f.deriveFont( (float)fontSize.getValue(Measure.POINTS)  );
		}
		if (bold) {
			f = f.deriveFont(Font.BOLD);
		}
		if (italic) {
			f = f.deriveFont(f.getStyle() | Font.ITALIC);
		}
		Rectangle2D stringBounds = f.getStringBounds(s, frc);

		return new Measure(Measure.POINTS, stringBounds.getWidth());
	}

	/**
	 * Estimates the size of a string based on given Font object.
	 * @param s string to measure
	 * @param font font to use
	 * @return Measure of measured string
	 */
	public static Measure estimateTextWidth(String s, Font font) {
		Rectangle2D stringBounds = font.getStringBounds(s, frc);
		return new Measure(Measure.POINTS, stringBounds.getWidth());
	}

	/**
	 * Estimates the line width (IPD). This method simply looks for the
	 * font attribute and uses every elements string representation to calculate
	 * the overall size.
	 * @param r flow object to measure
	 * @return Measure
	 */
	public static Measure estimateWidth(FlowObject r) {
		List<Object> l = r.getElements();
		// No elements means zero width.
		if (l == null || l.isEmpty()) {
			return Measure.Factory.create(Measure.POINTS, 0d);
		}

		double len = 0;
		for (Object x : l) {
			// Null elements add nothing.
			if (x == null) {
				continue;
			} else if (x instanceof String) {
				Font f = findFont(r);
				// approx ratio of font glyph size size -> rendered string width
				len += (f.getStringBounds((String)x, frc).getWidth()) * 0.88;
			} else if (x instanceof Leader) {
				len += ((Leader)x).getLength().getValue(Measure.POINTS);
			} else if (x instanceof FlowObject) {
				// Skips an element that is the object itself, which would otherwise recurse
				// without end.
				if (x == r) {
					continue;
				}
				len += estimateWidth((FlowObject)x).getValue(Measure.POINTS);
			}
		}
		return new Measure(Measure.POINTS, len);
	}

	/**
	 * Estimates the block progression dimension (the height) of a given
	 * object if no size information are available.
	 */
	public static Measure estimateHeight(FlowObject blw, Measure maxIPD) {
		if (blw == null) {
			return Measure.Factory.nullValue();
		}
		// Completed lines and tables advance Y; the height of a last line not ended by a break is
		// not counted.
		RenderPoint p = new RenderPoint();
		render(blw, p, maxIPD);
		return p.getY();
	}

	private static void render(FlowObject r, RenderPoint p, Measure maxWidth) {
		if (r.isEmpty()) {
			return;
		}
		List l = r.getElements();
		for (Object o : l) {
			if (o instanceof String) {
				// The line height is raised to this object's font size before its text is placed.
				p.updateLineHeight(r);
				render((String)o, findFont(r), p, maxWidth);
			} else if (o instanceof Table) {
				render((Table)o, p, maxWidth);
			} else if (o instanceof BlockContainer) {
				// containers are not taken into account
			} else if (o instanceof ExternalGraphic) {
				ExternalGraphic eg = (ExternalGraphic)o;
				// A graphic taller than the current line raises that line's height.
				if (eg.getHeight() != null && eg.getHeight().isGreater(
						p.getLineHeight()))
				{
					p.lineHeight = eg.getHeight();
				}
				p.moveIPD(eg.getWidth(), maxWidth);
			} else {
				// Block or FlowObject, append new line
				boolean lineBreak = o instanceof Block;
				if (o instanceof FlowObject) {
					render((FlowObject)o, p, maxWidth);
				}
				if (lineBreak) {
					p.lineBreak();
				}
			}
		}
	}

	private static void render(String o, Font f, RenderPoint p, Measure maxW) {
		// Spaces are returned as tokens too, so their width counts and each word wraps as a whole
		// to the next line.
		StringTokenizer st = new StringTokenizer(o, " ", true);
		while (st.hasMoreTokens()) {
			String word = st.nextToken();
			Measure width = estimateTextWidth(word, f);
			p.moveIPD(width, maxW);
		}
	}

	/**
	 * For each row, every column not covered by a cell spanning from a
	 * previous row takes the next cell; the cell's height (plus padding)
	 * is added to each column it spans. The largest column height is
	 * added to the block progression dimension.
	 */
	private static void render(Table table, RenderPoint p, Measure maxW) {
		p.moveX(Measure.Factory.nullValue());

		int columns = table.getColumnCount();
		Measure[] colBPD = new Measure[columns];
		for (int i = 0; i < columns; i++) {
			colBPD[i] = Measure.Factory.nullValue();
		}

		int[] covered = new int[columns];
		for (TableRow tableRow : (List<TableRow>)table.getBody().getElements()) {
			int x = 0;
			Iterator ri = tableRow.getElements().iterator();
			while (x < columns) {
				if (covered[x] > 0) {
					// Column already processed in previous cells,
					// continue with next one
					covered[x]--;
				} else if (ri.hasNext()) {
					// This one is at this coordinate
					TableCell tc = (TableCell)ri.next();
					int colSpan = tc.getColumnsSpanned();
					Measure width = Measure.Factory.nullValue();
					// The available width is the sum of the spanned columns, e.g. two columns of
					// 50pt and 30pt give 80pt.
					for (int w = 0; w < colSpan; w++) {
						width = width.added(table.getColumn(x + w).getWidth());
					}
					Measure h = estimateHeight(tc, width);
					h = h.added(tc.getPadding().getTop())
							.added(tc.getPadding().getBottom());
					for (int i = 0; i < colSpan; i++) {
						colBPD[x + i] = colBPD[x + i].added(h);
						// A cell spanning 3 rows sets 2 here, so the next two rows skip this
						// column. The cell's height is added only once, in its starting row.
						covered[x + i] = tc.getRowsSpanned() - 1;
					}
					// Skips the other columns this cell spans; the x++ below then moves past the
					// last of them.
					x = x + colSpan - 1;
				}
				// next slot x
				x++;
			}
		}

		// The table's height is the largest per-column sum of cell heights.
		Measure nm = Measure.Factory.nullValue();
		for (int i = 0; i < colBPD.length; i++) {
			nm = Measure.max(nm, colBPD[i]);
		}

		p.moveY(nm);
	}

	private static Font findFont(FormattingObject r) {
		String fontFamily = r.getAttrAsString("font-family", true);
		String fontSize = r.getAttrAsString("font-size", true);
		String fontWeight = r.getAttrAsString("font-weight", true);
		String fontStyle = r.getAttrAsString("font-style", true);
		Font f = Font.decode(fontFamily);
		if (fontSize != null) {
			// The font-size text is parsed as a Measure and converted to points.
			f = f.deriveFont( (float)new Measure(fontSize).getValue(Measure.POINTS)  );
		}
		// Bold and italic apply only on an exact match with the XML property value.
		if (fontWeight != null && fontWeight.equals(FontSupport.WEIGHT_BOLD.getXMLProperty())) {
			f = f.deriveFont(Font.BOLD);
		}
		if (fontStyle != null && fontStyle.equals(FontSupport.STYLE_ITALIC.getXMLProperty())) {
			f = f.deriveFont(f.getStyle() | Font.ITALIC);
		}
		return f;
	}

	/** Simple point with additional line height information */
	private static class RenderPoint extends Point {
		private Measure lineHeight;

		void lineBreak() {
			// Advances Y by the finished line's height, then starts a new line at x zero with no
			// line height.
			moveY(getLineHeight());
			lineHeight = null;
			setX(Measure.Factory.nullValue());
		}

		Measure getLineHeight() {
			// 12pt is used while nothing on the line has set a height.
			return lineHeight == null? new Measure(Measure.POINTS, 12.0) : lineHeight;
		}

		/**
		 * Move in inline progression direction and perform
		 * line break if needed.
		 * @param dpos delta-x value to move upon
		 * @param avIPD available IPD
		 */
		void moveIPD(Measure dpos, Measure avIPD) {
			// With no available width nothing moves: X does not advance and no wrapping happens.
			if (avIPD == null) {
				return;
			}
			// if exceeds content limit, perform line break
			if (getX().added(dpos).isGreater(avIPD)) {
				lineBreak();
			}
			moveX(dpos);
		}

		void updateLineHeight(FlowObject r) {
			String fontSize = r.getAttrAsString("font-size", true);
			if (fontSize == null) {
				return;
			}
			Measure fs = Measure.Factory.create(fontSize);
			// Keeps the largest font size seen on the current line.
			if (lineHeight == null || fs.isGreater(lineHeight)) {
				lineHeight = fs;
			}
		}

		public String toString() {
			return super.toString() + " lineHeight:" + lineHeight;
		}
	}
}
