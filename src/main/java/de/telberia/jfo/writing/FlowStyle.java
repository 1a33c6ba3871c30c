package de.telberia.jfo.writing;

import de.telberia.jfo.attributes.FontSupport;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.Inline;
import de.telberia.jfo.flow.Table;
import de.telberia.util.Measure;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * FlowStyle.java
 *
 * Style holder for content.
 *
 */

public class FlowStyle implements Cloneable {

	private Map blockValues;
	private Values.Alignment alignment;
	private Measure leftIndent = null;
	private Measure rightIndent = null;
	private Measure firstLineIndent = null;
	/** Space before block */
	private Measure spaceBefore = null;
	/** Space after block */
	private Measure spaceAfter = null;

	private Measure tableLeftMargin = null;
	private Measure tableRightMargin = null;

	private Map inlineValues;
	private FontSupport font;
	private Color fgc;

	private boolean underline = false;

	/**
	 * Constructs a new <code>FlowStyle</code> without style definitions.
	 */
	public FlowStyle() {
		// The font and both maps are created here so the setters never meet null.
		font = new FontSupport();
		blockValues = new HashMap();
		inlineValues = new HashMap();
	}

	/**
	 * Sets the foreground color.
	 * @param c the foreground color
	 */
	public void setForegroundColor(Color c) {
		fgc = c;
	}

	/**
	 * Sets the underlining text state.
	 * @param u true to underline text
	 */
	public void setUnderline(boolean u) {
		underline = u;
	}

	/** Space above block (optional). <code>null</code> for none */
	public void setSpaceBefore(Measure m) {
		this.spaceBefore = m;
	}

	/** Space after block (optional). <code>null</code> for none */
	public void setSpaceAfter(Measure m) {
		this.spaceAfter = m;
	}

	public void setTextAlignment(Values.Alignment alignment) {
		this.alignment = alignment;
	}

	public void setLeftIndent(Measure m) {
		this.leftIndent = m;
	}

	public void setRightIndent(Measure m) {
		this.rightIndent = m;
	}

	public void setFirstLineIndent(Measure m) {
		this.firstLineIndent = m;
	}

	public void setFontStyle(FontSupport.Style style) {
		font.setStyle(style);
	}

	/**
	 * Sets the font size.
	 * @param fontSize the font size
	 */
	public void setFontSize(Measure fontSize) {
		font.setSize(fontSize);
	}

	/**
	 * Sets the font size.
	 * @param fontSize the font size
	 */
	public void setFontSize(int fontSize) {
		font.setSize(fontSize);
	}

	public void setFontWeight(FontSupport.Weight weight) {
		font.setWeight(weight);
	}

	/** Sets the families of this font object. */
	public void setFontFamily(String family) {
		font.setFamily(family);
	}

	/** Applies font, color attributes and inline values to <code>Inline</code> object.  */
	public void applyStyle(Inline inline) {
		inline.setAttributes(inlineValues);
		// A null color leaves the inline's color unchanged.
		if (fgc != null) {
			inline.setColor(fgc);
		}
		// A false underline never clears one the inline already has.
		if (underline) {
			inline.setUnderline(true);
		}
		inline.setFont(font.cloned());
	}

	/** Applies font, alignment and indentation to <code>Block</code> object.  */
	public void applyStyle(Block b) {
		if (blockValues != null) {
			b.setAttributes(blockValues);
		}
		if (spaceBefore != null) {
			b.getMargin().setSpaceBefore(spaceBefore);
		}
		if (spaceAfter != null) {
			b.getMargin().setSpaceAfter(spaceAfter);
		}
		if (alignment != null) {
			b.setTextAlignment(alignment);
		}
		if (leftIndent != null) {
			b.getMargin().setStartIndent(leftIndent);
		}
		if (rightIndent != null) {
			b.getMargin().setEndIndent(rightIndent);
		}
		if (firstLineIndent != null) {
			b.setTextIndent(firstLineIndent);
		}
		// The font is always set on the block, unlike the optional settings above, which are
		// skipped while null.
		b.setFont(font.cloned());
	}

	/**
	 * A table takes only spacing and table margins; font, alignment, indents and the value maps
	 * are not applied.
	 */
	public void applyStyle(Table table) {
		if (spaceBefore != null) {
			table.getMargin().setSpaceBefore(spaceBefore);
		}
		if (spaceAfter != null) {
			table.getMargin().setSpaceAfter(spaceAfter);
		}
		// Table margins are kept apart from the left and right indents used for blocks.
		if (tableLeftMargin != null) {
			table.getMargin().setMarginLeft(tableLeftMargin);
		}
		if (tableRightMargin != null) {
			table.getMargin().setMarginRight(tableRightMargin);
		}
	}

	public FlowStyle cloned() {
		try {
			return (FlowStyle) this.clone();
		} catch (Exception e) {
			// will never happen
			e.printStackTrace();
			// On failure the same instance is returned instead of a copy.
			return this;
		}
	}

	public void addInlineValues(Map values) {
		// Merges into existing values; keys present in both take the new value.
		inlineValues.putAll(values);
	}

	public void addBlockValues(Map values) {
		blockValues.putAll(values);
	}

	public void setInlineValue(String name, String value) {
		inlineValues.put(name, value);
	}

	public void setBlockValue(String name, String value) {
		blockValues.put(name, value);
	}

	public void setTableLeftMargin(Measure m) {
		tableLeftMargin = m;
	}

	public void setTableRightMargin(Measure m) {
		tableRightMargin = m;
	}

	protected Object clone() throws CloneNotSupportedException {
		FlowStyle g = (FlowStyle)super.clone();
		// Both maps are copied, so attribute changes on a clone stay in the clone. Fields not
		// reassigned here (color, underline, table margins) keep the values super.clone() copied,
		// with references shared.
		g.blockValues = new HashMap(blockValues);
		g.inlineValues = new HashMap(inlineValues);
		g.spaceAfter = cloned(spaceAfter);
		g.spaceBefore = cloned(spaceBefore);
		g.alignment = this.alignment;
		g.leftIndent = cloned(leftIndent);
		g.rightIndent = cloned(rightIndent);
		g.firstLineIndent = cloned(firstLineIndent);
		g.font = font.cloned();
		return g;
	}

	/**
	 * Null stays null.
	 */
	private Measure cloned(Measure len) {
		if (len == null) {
			return len;
		}
		return len.cloned();
	}

}
