/*
 * Collects the XML attribute names used by formatting objects as string constants, so code can
 * refer to a key by name instead of by literal. Several are the same strings as entries in the
 * KEY_SET arrays of the attribute sub-sets, which is how a map filled by applyAttributes can be
 * read with these names.
 */
package de.telberia.jfo.attributes;

public interface Attributes {
	/**
	 * Sizing and scaling names; none of them belongs to a KEY_SET in this package.
	 */
	public final static String HEIGHT = "height";
	public final static String WIDTH = "width";
	public final static String CONTENT_HEIGHT = "content-height";
	public final static String CONTENT_WIDTH = "content-width";
	public final static String SCALING = "scaling";
	public final static String SCALING_METHOD = "scaling-method";

	/**
	 * TEXT_ALIGN_LAST is a separate key, so setting text-align does not set it.
	 */
	public final static String TEXT_ALIGN = "text-align";
	public final static String TEXT_ALIGN_LAST = "text-align-last";

	public final static String SRC = "src";

	public final static String DISPLAY_ALIGN = "display-align";

	/**
	 * ABSOLUTE_POSITION, TOP, LEFT, RIGHT and BOTTOM are the exact keys of
	 * AbsolutePosition.KEY_SET, so they look up the values that class writes into an attribute
	 * map.
	 */
	public final static String ABSOLUTE_POSITION = "absolute-position";
	public final static String TOP = "top";
	public final static String LEFT = "left";
	public final static String RIGHT = "right";
	public final static String BOTTOM = "bottom";
	/**
	 * ROLE and SOURCE_DOCUMENT match the two keys of Accessibility.KEY_SET.
	 */
	public final static String ROLE = "role";
	public final static String SOURCE_DOCUMENT = "source-document";
	/**
	 * The six background names match Background.KEY_SET, in a different order from that class's
	 * indexes; map lookups go by string, so the order here has no effect.
	 */
	public final static String BACKGROUND_ATTACHMENT = "background-attachment";
	public final static String BACKGROUND_COLOR = "background-color";
	public final static String BACKGROUND_IMAGE = "background-image";
	public final static String BACKGROUND_REPEAT = "background-repeat";
	public final static String BACKGROUND_POS_HOR = "background-position-horizontal";
	public final static String BACKGROUND_POS_VER = "background-position-vertical";

	/**
	 * The two destination names are distinct keys, one for a target outside the document and one
	 * for a target inside it.
	 */
	public final static String EXTERNAL_DESTINATION = "external-destination";
	public final static String INTERNAL_DESTINATION = "internal-destination";
	public final static String TEXT_INDENT = "text-indent";

	/**
	 * PAGE_POSITION, ODD_OR_EVEN and BLANK_OR_NOT_BLANK are separate keys that can each be set on
	 * the same element.
	 */
	public final static String PAGE_POSITION = "page-position";

	public final static String ODD_OR_EVEN = "odd-or-even";

	public final static String BLANK_OR_NOT_BLANK = "blank-or-not-blank"; //blank, not-blank

	/**
	 * VERTICAL_ALIGN, TEXT_DECORATION and COLOR are single keys, unlike the background names,
	 * which split into separate attachment, color, image, repeat and position keys.
	 */
	public final static String VERTICAL_ALIGN = "vertical-align";
	public final static String TEXT_DECORATION = "text-decoration";
	public final static String COLOR = "color";
	public final static String LEADER_LENGTH = "leader-length";
	public final static String LEADER_PATTERN = "leader-pattern";
	public final static String INITIAL_PAGE_NUMBER = "initial-page-number";
	public final static String RELATIVE_POSITION = "relative-position";

	/**
	 * FLOW_NAME, BREAK_BEFORE and BREAK_AFTER are separate keys; nothing in this interface ties
	 * one to another.
	 */
	public final static String FLOW_NAME = "flow-name";
	public final static String BREAK_BEFORE = "break-before";
	public final static String BREAK_AFTER = "break-after";

	/**
	 * WIDOWS and ORPHANS are separate keys, one for each end of a break.
	 */
	public final static String WIDOWS = "widows";
	public final static String ORPHANS = "orphans";

	public final static String LINEFEED_TREATMENT = "linefeed-treatment"; //treat as space := linefeeds are converted to single space characters and adjacent white-space characters are collapsed into a single space., preserve := linefeeds are mapped to Unicode linefeed characters, ignore := linefeeds are ignored., ignore-if-surrounded-by-linefeed
	public final static String LINE_HEIGHT = "line-height";
	public final static String WHITE_SPACE_TREATMENT = "white-space-treatment";
	public final static String WHITE_SPACE_COLLAPSE = "white-space-collapse";
	public final static String SUPPRESS_AT_LINE_BREAK = "suppress-at-line-break"; // auto, suppress, retain

	public final static String KEEP_TOGETHER = "keep-together";
	/**
	 * Names with a dot address one component of the property named before the dot, so
	 * keep-together.within-page is a different map key from keep-together itself.
	 */
	public final static String KEEP_TOGETHER_WITHIN_LINE = "keep-together.within-line";
	public final static String KEEP_TOGETHER_WITHIN_COLUMN = "keep-together.within-column";
	public final static String KEEP_TOGETHER_WITHIN_PAGE = "keep-together.within-page";

	public final static String KEEP_WITH_NEXT = "keep-with-next";
	public final static String KEEP_WITH_NEXT_WITHIN_LINE = "keep-with-next.within-line";
	public final static String KEEP_WITH_NEXT_WITHIN_COLUMN = "keep-with-next.within-column";
	public final static String KEEP_WITH_NEXT_WITHIN_PAGE = "keep-with-next.within-page";

	public final static String KEEP_WITH_PREVIOUS = "keep-with-previous";
	public final static String KEEP_WITH_PREVIOUS_WITHIN_LINE = "keep-with-previous.within-line";
	public final static String KEEP_WITH_PREVIOUS_WITHIN_COLUMN = "keep-with-previous.within-column";
	public final static String KEEP_WITH_PREVIOUS_WITHIN_PAGE = "keep-with-previous.within-page";

	public final static String WRITING_MODE = "writing-mode"; // lr-tb (default), rl-tb, tb-rl

	/**
	 * Margins have one key per side; the space and indent keys below are separate names, so a
	 * value stored under one is not found under another.
	 */
	public final static String MARGIN_TOP = "margin-top";
	public final static String MARGIN_BOTTOM = "margin-bottom";
	public final static String MARGIN_LEFT = "margin-left";
	public final static String MARGIN_RIGHT = "margin-right";

	public final static String SPACE_BEFORE = "space-before";
	public final static String SPACE_AFTER = "space-after";
	public final static String SPACE_END = "space-end";
	public final static String SPACE_START = "space-start";

	public final static String START_INDENT = "start-indent";
	public final static String END_INDENT = "end-indent";
}
