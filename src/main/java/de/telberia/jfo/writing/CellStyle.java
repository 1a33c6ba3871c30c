/*
 * Holds a table cell's padding, border and vertical alignment and copies them onto a TableCell
 * through applyTo. Constructors chain so border width, color and padding override the defaults;
 * cloned produces a copy with separate padding and border objects.
 */
package de.telberia.jfo.writing;

import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.flow.TableCell;

import java.awt.Color;

/**
 * CellStyle.java
 *
 * Style definition for TableCells.
 */
public class CellStyle implements Cloneable {
	private Padding padding;
	private Border border;
	/** Display-align attribute, the vertical alignment
	 * of the content in a table cell */
	private Values.DisplayAlignment vAlign;

	public CellStyle() {
		padding = new Padding();
		border = new Border();
		vAlign = null;
	}

	public CellStyle(int pt) {
		this(pt, Color.black );
	}

	public CellStyle(int pt, Color color) {
		this();
		// Replaces the default border made by this() with one of the given width and color.
		border = new Border(pt, color);
	}

	public CellStyle(int pt, int padding) {
		this(pt);
		this.padding = new Padding(padding);
	}

	public CellStyle cloned() {
		try {
			CellStyle c = (CellStyle)this.clone();
			// Object.clone is shallow, so padding and border are cloned separately; vAlign stays
			// shared.
			c.padding = (Padding)padding.clone();
			c.border = (Border)border.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			// On failure the original instance itself is returned.
			return this;
		}
	}

	public Border getBorder() {
		return border;
	}

	public Padding getPadding() {
		return padding;
	}

	public Values.DisplayAlignment getVAlign() {
		return vAlign;
	}

	public void setVAlign(Values.DisplayAlignment vAlign) {
		this.vAlign = vAlign;
	}

	public void setPadding(Padding padding) {
		this.padding = padding;
	}

	public void setBorder(Border border) {
		this.border = border;
	}

	void applyTo(TableCell cell) {
		cell.setBorder(border);
		cell.setPadding(padding);
		cell.setDisplayAlign(vAlign);
	}
}
