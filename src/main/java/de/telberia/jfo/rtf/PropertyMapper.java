package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.FontSupport;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.env.RTF2FOConfig;
import de.telberia.jfo.flow.BasicLink;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.FOCharacter;
import de.telberia.jfo.flow.FlowObject;
import de.telberia.jfo.flow.Inline;
import de.telberia.jfo.flow.InlineContainer;
import de.telberia.jfo.flow.InlineGroupMember;
import de.telberia.jfo.flow.ListItem;
import de.telberia.jfo.flow.PageNumber;
import de.telberia.jfo.flow.PageNumberCitation;
import de.telberia.jfo.flow.StaticContent;
import de.telberia.jfo.flow.Table;
import de.telberia.jfo.importer.FontMapper;
import de.telberia.jfo.pagination.PageSequence;
import de.telberia.jfo.pagination.SimplePageMaster;
import de.telberia.jfo.util.AreaEstimator;
import de.telberia.util.Measure;
import de.telberia.util.rtf.Definitions;
import de.telberia.util.rtf.ParagraphProperties;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.SectionProperties;
import de.telberia.util.rtf.TextProperties;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A <code>PropertyMapper</code> maps RTF properties (fonts, paragraphs etc.)
 * to the set methods of FO objects. The object build from RTF data is mirrored
 * with a FO object.
 */
class PropertyMapper {
	private Definitions defs;
	private FontMapper fm;
	private RTF2FOConfig config;

	static Class tableClass; // set on demand only when working with tables

	/**
	 * Mixes foreground into background by the fraction shading, where 1 gives pure foreground. A
	 * missing background counts as white. With no foreground, a given background is used as it is
	 * and shading is ignored. With neither colour, the result is a grey of 255 * (1 - shading):
	 * shading 0.25 gives (191,191,191). Components are truncated, and a shading outside 0..1
	 * yields components the Color constructor rejects.
	 */
	static Color shadingToColor(double shading, Color foreground, Color background) {
		double r = 255, g = 255, b = 255;
		if (foreground != null) {
			int bgRed = background == null ? 255 : background.getRed();
			int bgGreen = background == null ? 255 : background.getGreen();
			int bgBlue = background == null ? 255 : background.getBlue();
			r = ((foreground.getRed() * shading) + (bgRed * (1 - shading)));
			g = ((foreground.getGreen() * shading) + (bgGreen * (1 - shading)));
			b = ((foreground.getBlue() * shading) + (bgBlue * (1 - shading)));
		} else {
			if (background != null) {
				r = background.getRed();
				g = background.getGreen();
				b = background.getBlue();
			} else {
				r = 255 * (1 - shading);
				g = b = r;
			}
		}

		return new Color((int) r, (int) g, (int) b);
	}

	/**
	 * Constructs a new <code>PropertyMapper</code>.
	 */
	PropertyMapper(Definitions defs, FontMapper fm, RTF2FOConfig config) {
		this.defs = defs;
		this.fm = fm;
		this.config = config;
	}

	/**
	 * Applies header properties and returns total height of all header
	 * content. The height value returned will be adjusted to the
	 * estimated size of the header content if adjusting is enabled.
	 */
	Measure applyHeaderProperties(RTFProperties rtf, SimplePageMaster pageMaster, StaticContent content) {
		SectionProperties p = rtf.section;

		// Header height is the top margin minus the header offset. With 1440 and 720 twips this is
		// 720 twips, which is 1.27 cm.
		Measure headerHeight = getMeasureCM(p.pageMarginTop - p.headerOffset);

		// estimate size of content to adjust page area for real header size
		if (config.isAdjustHeaderHeight()) {
			Measure estimatedHeight = AreaEstimator.estimateHeight(content, pageMaster.getBodyWidth(0));
			estimatedHeight.setPreferredUnit(Measure.CM);
			headerHeight = Measure.max(headerHeight, estimatedHeight);
		}

		// set whitespace
		if (headerHeight.signum() > 0) {
			// A zero or negative height, when the offset exceeds the margin, leaves the body
			// margin as it was.
			pageMaster.getRegionBody().getMargin().setMarginTop(headerHeight);
		}
		// This replaces any page top margin set earlier, so the header region starts at the
		// offset.
		pageMaster.getMargin().setMarginTop(getMeasureCM(p.headerOffset));

		Measure regionHeight = headerHeight;

		// allow content to be larger than header region
		if (config.isHeaderOverflowVisible()) {
			// Only the region extent grows. The returned height excludes the content height.
			regionHeight = regionHeight.added(getMeasureCM(p.getContentHeight()));
		}

		// apply adjusted size for header
		pageMaster.getRegionBefore().setExtent(regionHeight);
		pageMaster.getRegionBefore().setAttribute("overflow", "visible");
		pageMaster.getRegionBefore().setAttribute("precedence", "false");

		return headerHeight;
	}

	/**
	 * Applies footer properties and returns total height of all footer
	 * content. The height value returned will be adjusted to the
	 * estimated size of the footer content if adjusting is enabled.
	 */
	Measure applyFooterProperties(RTFProperties rtf, SimplePageMaster pageMaster, StaticContent content) {
		SectionProperties p = rtf.section;

		Measure footerHeight = getMeasureCM(p.pageMarginBottom - p.footerOffset);

		// estimate size of content for page size adjustment
		if (config.isAdjustFooterHeight()) {
			Measure estimatedHeight = AreaEstimator.estimateHeight(content, pageMaster.getBodyWidth(0));
			estimatedHeight.setPreferredUnit(Measure.CM);
			footerHeight = Measure.max(footerHeight, estimatedHeight);
		}

		// apply whitespace
		if (footerHeight.signum() > 0) {
			pageMaster.getRegionBody().getMargin().setMarginBottom(footerHeight);
		}
		pageMaster.getMargin().setMarginBottom(getMeasureCM(p.footerOffset));

		Measure regionHeight = footerHeight;

		if (config.isFooterOverflowVisible()) {
			// The extent then reaches from the footer offset to the page height, replacing the
			// computed height.
			regionHeight = getMeasureCM(p.pageHeight - p.footerOffset);
		}

		pageMaster.getRegionAfter().setExtent(regionHeight);

		// Special case: Allow table footer rows to occupy total area
		switch (config.getCompatibilityMode()) {
			// Compatibility mode 1 stretches the first row of the footer's table to the full
			// region extent. A NullPointerException while reaching that row is printed and the
			// rest of the footer setup still runs.
			case RTF2FOConfig.COMPATIBILITY_MODE_FOP_0_20_5:
				try {
					// The Table class object is looked up once and cached in the static field
					// shared by all instances.
					Table table = (Table) content.getElement(
							tableClass == null ? tableClass = loadClass("de.telberia.jfo.flow.Table")
									: tableClass);
					table.getBody().getRow(0).setHeight(regionHeight);
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
		}

		pageMaster.getRegionAfter().setAttribute("overflow", "visible");
		pageMaster.getRegionAfter().setAttribute("precedence", "false");
		pageMaster.getRegionAfter().setDisplayAlign(Values.DISPLAY_ALIGN_AFTER);

		return footerHeight;
	}

	/**
	 * Applies body section properties.
	 */
	void applyBodyProperties(RTFProperties rtf, SimplePageMaster pageMaster) {
		SectionProperties p = rtf.section;
		pageMaster.setHeight(getMeasureCM(p.pageHeight));
		pageMaster.setWidth(getMeasureCM(p.pageWidth));
		pageMaster.getMargin().setMarginLeft(getMeasureCM(p.pageMarginLeft));
		pageMaster.getMargin().setMarginRight(getMeasureCM(p.pageMarginRight));
		pageMaster.getMargin().setMarginTop(getMeasureCM(p.pageMarginTop));
		pageMaster.getMargin().setMarginBottom(getMeasureCM(p.pageMarginBottom));

		// A single column leaves the column count and gap unset.
		if (p.columns > 1) {
			pageMaster.getRegionBody().setColumns(p.columns);
			pageMaster.getRegionBody().setGapSize(getMeasureCM(p.spaceBetweenColumns));
		}
	}

	/**
	 * Applies properties found in PageSequence section.
	 */
	void applySequenceProperties(RTFProperties properties, PageSequence pageSequence) {
		if (properties.section.restartPageNumber != null) {
			pageSequence.setInitialPageNumber(properties.section.restartPageNumber);
		}
	}

	/**
	 * Applies paragraph and text properties to a Block object. The frameMargin
	 * is an adjusted frame containing the actual one. This additional frame
	 * will be subtracted from the extra margin properties read from RTF if the
	 * block is not floating.
	 */
	void apply(RTFProperties properties, Block block, ParagraphProperties frameMargin) {

		// align
		ParagraphProperties paragraph = properties.getParagraph();
		block.setTextAlignment(getAlignment(paragraph.alignment));

		int leftIndent, rightIndent;

		// margin
		Margin margin = block.getMargin();
		leftIndent = paragraph.leftIndent;
		rightIndent = paragraph.rightIndent;

		// The extra frame is subtracted only for non-positioned frames and outside compatibility
		// mode 1. A left indent of 1440 twips inside a frame margin of 360 becomes 1080.
		if (frameMargin != null && frameMargin.getPosition() == null && (config.getCompatibilityMode() != RTF2FOConfig.COMPATIBILITY_MODE_FOP_0_20_5)) {
			leftIndent -= frameMargin.getLeftMargin();
			rightIndent -= frameMargin.rightIndent;
		}

		// A zero indent leaves the margin unset, while negative results are still applied.
		if (leftIndent != 0) margin.setMarginLeft(Measure.Factory.create(Measure.TWIPS, leftIndent));
		if (rightIndent != 0) margin.setMarginRight(Measure.Factory.create(Measure.TWIPS, rightIndent));

		// First indent
		if (paragraph.firstLineLeftIndent != 0) {
			block.setTextIndent(Measure.Factory.create(Measure.TWIPS, paragraph.firstLineLeftIndent));
		}

		// space before or after
		if (paragraph.spaceBefore != 0) block.getMargin().setSpaceBefore(Measure.Factory.create(Measure.TWIPS, paragraph.spaceBefore));
		if (paragraph.spaceAfter != 0) block.getMargin().setSpaceAfter(Measure.Factory.create(Measure.TWIPS, paragraph.spaceAfter));

		// line height
		if (paragraph.spaceBetweenLines > 0) {
			// Only positive spacing is applied. For example, 240 twips becomes 12 pt.
			block.setLineHeight(getMeasurePoints(paragraph.spaceBetweenLines));
		}

		// page break before
		if (paragraph.pageBreakBefore) {
			block.setBreakBefore(Values.BREAK_PAGE);
		}

		// orphans / widows
		if (paragraph.widowOrphanControl == 0 ? properties.document.widowOrphanControl :
				paragraph.widowOrphanControl == 1) {
			block.setOrphans(2);
			block.setWidows(2);
		}

		// keep together
		if (paragraph.keepTogether) {
			// Single-column sections keep within the page, and multi-column sections keep within
			// the column.
			block.setAttribute(getKeepTogetherAttribute(properties), "always");
		}

		// keep with next
		if (paragraph.keepWithNext) {
			block.setAttribute(getKeepWithNextAttribute(properties), "always");
		}

		// shading
		if (paragraph.shadingBackground != null || paragraph.shadingForeground != null || paragraph.shading > 0) {
			Color color = shadingToColor(paragraph.shading, paragraph.shadingForeground, paragraph.shadingBackground);

			if (!color.equals(Color.white)) {
				block.getBackground().setColor(color);

				Color textColor = getAutoTextColor(color);
				if (textColor != null) {
					block.setAttribute("color", textColor);
				}
			}
		}

		// text properties
		applyTextProperties(properties, block);
	}

    /**
     * Applies alignment, text properties and orphan/widow control to the
     * block of a list item body. Margins are not applied.
     *
     * @param properties  properties found at current position in rtf source
     * @param block       block to apply properties to
     */
    void applyToListBody(RTFProperties properties, Block block) {
        
        // align
        ParagraphProperties paragraph = properties.getParagraph();
        block.setTextAlignment(getAlignment(paragraph.alignment));
        applyTextProperties(properties, block);

        // orphans / widows
        if (paragraph.widowOrphanControl == 0 ? properties.document.widowOrphanControl :
                paragraph.widowOrphanControl == 1) {
            block.setOrphans(2);
            block.setWidows(2);
        }
    }

	/**
	 * Applies properties stored in a paragraph to a list item.
	 */
	void apply(RTFProperties properties, ListItem item) {
		ParagraphProperties paragraph = properties.getParagraph();

		if (paragraph.spaceBefore != 0) {
			item.getMargin().setSpaceBefore(Measure.Factory.create(Measure.TWIPS, paragraph.spaceBefore));
		}
		// The larger of space after and line spacing becomes the item's space after. Both are
		// treated as twips.
		int spaceAfter = Math.max(paragraph.spaceAfter, paragraph.spaceBetweenLines);
		if (spaceAfter != 0) {
            item.getMargin().setSpaceAfter(Measure.Factory.create(Measure.TWIPS, spaceAfter));
        }
	}

	/**
	 * Returns inline attributes from current properties. Delegates to
	 * <code>apply(RTFProperties, Inline, Block)</code>.
	 *
	 * @param properties the set of properties to extract attributes from
	 * @return a Map containing attributes extracted from properties
	 */
	Map getInlineAttributes(RTFProperties properties) {
		// No block is passed, so font family and size are always included in the map.
		Inline i = new Inline();
		apply(properties, i, null);
		return i.getAttributeMap();
	}

	/**
	 * Applies text properties found in RTFProperties object to a FO Inline
	 * object. Full item set: background, color, weight, style, underline,
	 * linethrough, <code>applyTextProperties</code>, vertical alignment,
	 * baseline shift, font stretch.
	 */
	boolean apply(RTFProperties properties, Inline inline, Block block) {
		boolean result = false;
		TextProperties p = properties.text;

		// background
		if (p.backgroundColor != null) {
			inline.setBackgroundColor(p.backgroundColor);
			result = true;
		}
		// foreground
		if (p.foregroundColor != null && !p.foregroundColor.equals(Color.black)) { // will prevent switch to black color
			inline.setColor(p.foregroundColor);
			result = true;
		}

		// boldness
		if (p.bold != 0) {
			// 1 means bold and any other non-zero value means explicitly normal. 0 leaves the
			// weight untouched. Italic follows the same rule.
			inline.getFont().setWeight(p.bold == 1 ? FontSupport.WEIGHT_BOLD : FontSupport.WEIGHT_NORMAL);
			result = true;
		}

		// italic
		if (p.italic != 0) {
			inline.getFont().setStyle(p.italic == 1 ? FontSupport.STYLE_ITALIC : FontSupport.STYLE_NORMAL);
			result = true;
		}

		// underline
		if (p.underline != 0) {
			// Every non-zero underline kind maps to a single plain underline.
			inline.setUnderline(true);
			result = true;
		}

		// strikethrough
		if (p.strikethrough == 1) {
			inline.setLineThrough(true);
			result = true;
		}

		// font family and size
		if (applyTextProperties(p, block, inline)) result = true;

		// vertical align: 4 = superscript, 5 = subscript
		boolean applySize = true;
		// For superscript and subscript, the size set by applyTextProperties above is overwritten
		// at 0.75 of the RTF size, so this must stay after that call. A size of 12 gives 9 pt.
		switch (p.verticalAlign) {
			case 4:
				inline.setVerticalAlignment(Values.V_ALIGN_SUPER);
				break;
			case 5:
				inline.setVerticalAlignment(Values.V_ALIGN_SUB);
				break;
			default:
				applySize = false;
		}

		// baseline shift offset
		if (p.verticalOffset != 0) {
			// The offset is taken as points, not twips.
			inline.setAttribute("baseline-shift", Measure.Factory.create(Measure.POINTS, p.verticalOffset));
			result = true;
		}

		// Adjust size
		if (applySize) {
			inline.getFont().setSize(Measure.Factory.create(Measure.POINTS, 0.75 * p.fontSize));
			result = true;
		}

		// character width
		if (p.scaleX != 100) {
			if (p.scaleX < 54) { // < 54 %
				inline.getFont().setFontStretch(FontSupport.FONT_STRETCH_ULTRA_CONDENSED);
			} else if (p.scaleX <= 63) { // 54 - 63 %
				inline.getFont().setFontStretch(FontSupport.FONT_STRETCH_EXTRA_CONDENSED);
			} else if (p.scaleX <= 75) { // 64 - 75 %
				inline.getFont().setFontStretch(FontSupport.FONT_STRETCH_CONDENSED);
			} else if (p.scaleX <= 95) { // 76 - 95 %
				inline.getFont().setFontStretch(FontSupport.FONT_STRETCH_SEMI_CONDENSED);
			} else if (p.scaleX < 109) { // 96 - 108 %
				inline.getFont().setFontStretch(FontSupport.FONT_STRETCH_NORMAL);
			} else if (p.scaleX < 130) { // 109 - 129 %
				inline.getFont().setFontStretch(FontSupport.FONT_STRETCH_SEMI_EXPANDED);
			} else if (p.scaleX < 157) { // 130 - 156 %
				inline.getFont().setFontStretch(FontSupport.FONT_STRETCH_EXPANDED);
			} else if (p.scaleX < 187) { // 157 - 186 %
				inline.getFont().setFontStretch(FontSupport.FONT_STRETCH_EXTRA_EXPANDED);
			} else { // > 186 %
				inline.getFont().setFontStretch(FontSupport.FONT_STRETCH_ULTRA_EXPANDED);
			}

			result = true;
		}

		return result;
	}

	/**
	 * Applies text properties from RTF file to a FO Block or Inline.
	 */
	boolean applyTextProperties(TextProperties textProps, Block block, Inline inline) {
		String font = getMappedFontName(textProps);
		boolean needUpdate = false;
		// The family is put on the inline only when it differs from the block's family. Without a
		// block it is set whenever a font name exists.
		String oldFont = block == null ? null : block.getFont().getFamily();

		if (font != null && (oldFont == null || !oldFont.equals(font))) {
			inline.getFont().setFamily(font);
			needUpdate = true;
		}

		// Font size - set always and adapt block line height (compatibility mode 1)
		if ((block == null) || (config.getCompatibilityMode() == RTF2FOConfig.COMPATIBILITY_MODE_FOP_0_20_5)) {
			inline.getFont().setSize(textProps.fontSize);
			adaptLineHeight(block, inline.getFont().getSize());
			needUpdate = true;

		} else {
			// only set the size if it differs from the block's font size
			Measure oldSize = block.getFont().getSize();
			float oldSizeValue = oldSize == null ? 0 : (float) oldSize.getValue(Measure.POINTS);

			// fontSize is compared in points. A block without a size always forces the inline
			// size.
			if (oldSize == null || oldSizeValue != textProps.fontSize) {
				inline.getFont().setSize(textProps.fontSize);
				needUpdate = true;
			}
		}

		return needUpdate;
	}

	/**
	 * Raises the block font size to the given font size in compatibility
	 * mode 1, so the line height fits the content.
	 */
	void adaptLineHeight(Block block, Measure fontSize) {
		if (block == null || fontSize == null
				|| config.getCompatibilityMode() != RTF2FOConfig.COMPATIBILITY_MODE_FOP_0_20_5) {
			return;
		}

		Measure size = block.getFont().getSize();

		// Only raises the block size, never lowers it.
		if (size == null || size.isLess(fontSize)) {
			block.getFont().setSize(fontSize);
		}
	}

	/**
	 * Applies font size and font family to a block. Block line height is not
	 * changed.
	 */
	void applyTextProperties(RTFProperties properties, Block block) {
		block.getFont().setSize(properties.text.fontSize);
		block.getFont().setFamily(getMappedFontName(properties.text));
	}

	/**
	 * Converts between rtf and fo representation of border styles.
	 */
	static final Border.Style getBorderStyle(int borderCode) {
		Border.Style style; // map to fitting style

		switch (borderCode) {
			case 6:
				style = Border.STYLE_DASHED;
				break;
			case 5:
				style = Border.STYLE_DOTTED;
				break;
			case 0:
				style = Border.STYLE_NONE;
				break;
			case 4:
				style = Border.STYLE_DOUBLE;
				break;
			default:
				// Any unlisted border code is drawn solid.
				style = Border.STYLE_SOLID; // solid as default
				break;
		}

		return style;
	}

	/**
	 * Returns border width measure object for current rtf border border style.
	 *
	 * @param borderWidth rtf border width
	 * @param borderMode  rtf border mode
	 */
	static final Measure getBorderWidth(int borderWidth, int borderMode) {

		switch (borderMode) {
			case 4: // double border
				// Mode 4 matches the double style in getBorderStyle. 15 twips becomes 45 twips,
				// which is 2.25 pt.
				borderWidth = borderWidth * 3; // 3 times wider than single border
		}

		return getMeasurePoints(borderWidth);
	}

	/**
	 * Applies current properties to the specified formatting object and,
	 * for blocks, to its inline content.
	 */
	void applyRecursive(RTFProperties rtfProperties, FormattingObject foObject, ParagraphProperties frameMargin) {
		if (foObject == null) return;

		if (foObject instanceof InlineGroupMember) {
			// A fresh Block stands in as context and the return value is discarded.
			applyToInlineObject(rtfProperties, foObject, new Block());
		} else if (foObject instanceof Block) {
			Block block = (Block) foObject;
			this.apply(rtfProperties, block, frameMargin);
			// Empty blocks get only the block-level properties.
			if (block.isEmpty()) return;
			List elements = block.getElements();

			for (int i = 0; i < elements.size(); i++) {
				Object element = elements.get(i);
				Object result = applyToInlineObject(rtfProperties, element, block);
				// Strings that received properties are replaced in place by Inline wrappers, so
				// the element list must support set.
				if (result != element) elements.set(i, result);
			}
		} else if (foObject instanceof FormattingObject) {
			// Non-block objects only pass properties to their first child.
			if (!foObject.isEmpty()) applyRecursive(rtfProperties, foObject.getElements(), frameMargin);
		}
	}

	/**
	 * Applies current properties to specified object intended to be inline.
	 * Only <code>Inline</code>, <code>BasicLink</code>, <code>InlineContainer</code>,
	 * <code>PageNumber</code>, <code>PageNumberCitation</code>,
	 * <code>FOCharacter</code> or String will be processed. If the object
	 * represents any other type of data, it will be left unchanged.
	 *
	 * @param properties current rtf properties
	 * @param object     object to examine
	 * @param block      associated parent block (context)
	 * @return inline object with converted string data or unchanged object
	 */
	Object applyToInlineObject(RTFProperties properties, Object object, Block block) {
		if (object == null) return null;

		if (object instanceof Inline) {
			apply(properties, (Inline) object, block);
		} else if (object instanceof BasicLink
				|| object instanceof InlineContainer
				|| object instanceof PageNumber
				|| object instanceof PageNumberCitation
				|| object instanceof FOCharacter) {

			((FlowObject) object).setAttributes(getInlineAttributes(properties));
		} else if (object instanceof String) {
			Inline inline = new Inline((String) object);
			// A string stays a plain String when no property applied to it.
			if (apply(properties, inline, block)) {
				return inline;
			}
		}

		return object;
	}

	/**
	 * Applies current properties to the first element of a list if it is a
	 * FO object.
	 */
	void applyRecursive(RTFProperties properties, List list, ParagraphProperties frameMargin) {
		if (list == null || list.isEmpty()) return;
		Object o;

		for (Iterator it = list.iterator(); it.hasNext(); ) {
			o = it.next();
			if (o instanceof FormattingObject) applyRecursive(properties, (FormattingObject) o, frameMargin);
			// The loop always stops after the first element. A non-FO first element means nothing
			// is applied.
			break;
		}
	}

	/**
	 * Returns white as text color for dark backgrounds, or <code>null</code>
	 * if currently set text color is fine.
	 *
	 * @param background the background color
	 * @return white for a dark background, otherwise <code>null</code>
	 */
	static Color getAutoTextColor(Color background) {
		if (background == null || background.equals(Color.white)) {
			return null;
		} else {
			// Weights are 0.4 red, 0.4 green and 0.2 blue. Up to 64 counts as dark: grey
			// (64,64,64) gives 64 and gets white text, and navy (0,0,128) gives 25.6.
			double brightness = 0.2 * background.getBlue () + 0.4 * background.getRed() + 0.4 * background.getGreen();
			return brightness > 64 ? null : Color.white;
		}
	}


	/**
	 * Returns name of font that is mapped to current font of text properties or
	 * default font name if no font is currently set.
	 *
	 * @param textProperties text properties containing font property
	 * @return name of mapped font or default font
	 */
	String getMappedFontName(TextProperties textProperties) {
		String font = textProperties.fontName;

		// Fallback order is the main font, then the double-byte font, then the low-character font,
		// then the high-character font.
		if (font == null) font = textProperties.doubleCharFont;
		if (font == null) font = textProperties.lowCharFont;
		if (font == null) font = textProperties.highCharFont;

		if (font == null) {
			// The definitions' default font is used when none of the text fonts is set.
			font = defs.getFont(defs.defaultFontNr).name; // use default font
		}

		// apply font mapping if fm was set in this
		// PropertyMapper instance.

		return fm == null ? font : fm.getMappedFont(font);
	}

	String getKeepWithNextAttribute(RTFProperties rtfProperties) {
		return rtfProperties.section.columns == 1 ? "keep-with-next.within-page" : "keep-with-next.within-column";
	}

	String getKeepTogetherAttribute(RTFProperties rtfProperties) {
		return rtfProperties.section.columns == 1 ? "keep-together.within-page" : "keep-together.within-column";
	}

	/**
	 * Input is in twips. Only the preferred output unit changes, not the value.
	 */
	static Measure getMeasureCM(int twips) {
		Measure m = Measure.Factory.create(Measure.TWIPS, twips);
		m.setPreferredUnit(Measure.CM);
		return m;
	}

	static Measure getMeasurePoints(int twips) {
		Measure m = Measure.Factory.create(Measure.TWIPS, twips);
		m.setPreferredUnit(Measure.POINTS);
		return m;
	}

	private Values.Alignment getAlignment(int code) {
		Values.Alignment alignment;

		switch (code) {
			case RTFProperties.ALIGNMENT_RIGHT:
				alignment = Values.ALIGNMENT_RIGHT;
				break;
			case RTFProperties.ALIGNMENT_CENTER:
				alignment = Values.ALIGNMENT_CENTER;
				break;
			case RTFProperties.ALIGNMENT_JUSTIFY:
				alignment = Values.ALIGNMENT_JUSTIFY;
				break;
			default:
				// Left alignment returns null, so no alignment is written.
				alignment = null;  // left as default
				break;
		}

		return alignment;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnf) {
			// A missing class surfaces as an Error, so the NullPointerException handler above does
			// not catch it.
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}

}
