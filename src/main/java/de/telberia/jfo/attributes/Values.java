/*
 * Defines closed sets of typed keyword constants, one small class per kind of attribute: page
 * breaks, region names, alignment, page position, whitespace handling, writing mode and more. Each
 * constant holds the keyword string it was built from. Every class extends AbstractValue and has
 * only a private constructor, so the constants declared here are the only instances that can
 * exist. Code can therefore compare them by identity, and the type tells which attribute a value
 * belongs to. The same keyword can appear in several classes as separate objects.
 */
package de.telberia.jfo.attributes;

/**
 * Some predefined used values.
 */
public class Values {

  /**
   * Break kinds. Because the constructor is private, only Values can create instances, which
   * limits Break to the five constants below; every other nested class here follows the same rule.
   */
  public static class Break extends AbstractValue {
    private Break( String val ) {
      super( val );
    }
  };

  /**
   * "auto" also appears as DISPLAY_ALIGN_AUTO, but the two are distinct objects of unrelated
   * types, so the string alone does not identify a constant.
   */
  public static final Break BREAK_AUTO          = new Break( "auto" );
  public static final Break BREAK_PAGE          = new Break( "page" );
  public static final Break BREAK_COLUMN        = new Break( "column" );
  public static final Break BREAK_EVEN_PAGE     = new Break( "even-page" );
  public static final Break BREAK_ODD_PAGE      = new Break( "odd-page" );

  /**
   * Region keywords. The strings of the last two lack the "region-" part that the first five
   * share, so code must not build these names from a common prefix.
   */
  public static class Region extends AbstractValue {
    private Region( String val ) {
      super( val );
    }
  };

  public static final Region REGION_BEFORE                = new Region( "xsl-region-before" );
  public static final Region REGION_AFTER                 = new Region( "xsl-region-after" );
  public static final Region REGION_START                 = new Region( "xsl-region-start" );
  public static final Region REGION_END                   = new Region( "xsl-region-end" );
  public static final Region REGION_BODY                  = new Region( "xsl-region-body" );
  public static final Region REGION_BEFORE_FLOAT_SEPARATOR= new Region( "xsl-before-float-separator" );
  public static final Region REGION_FOOTNOTE_SEPARATOR    = new Region( "xsl-footnote-separator" );

  /**
   * Horizontal alignment keywords, mixing absolute sides (left, right) with relative ones (start,
   * end, inside, outside). "center" is also the keyword of DISPLAY_ALIGN_CENTER, which is a
   * separate object.
   */
  public static class Alignment extends AbstractValue {
    private Alignment( String val ) {
      super( val );
    }
  };

  public static final Alignment ALIGNMENT_LEFT      = new Alignment( "left" );
  public static final Alignment ALIGNMENT_START     = new Alignment( "start" );   // left for ltr
  public static final Alignment ALIGNMENT_RIGHT     = new Alignment( "right" );
  public static final Alignment ALIGNMENT_END       = new Alignment( "end" );     // right for ltr
  public static final Alignment ALIGNMENT_CENTER    = new Alignment( "center" );
  public static final Alignment ALIGNMENT_JUSTIFY   = new Alignment( "justify" );
  public static final Alignment ALIGNMENT_INSIDE    = new Alignment( "inside" );  // twosided
  public static final Alignment ALIGNMENT_OUTSIDE   = new Alignment( "outside" ); // twosided

  /**
   * Vertical alignment keywords. None of these strings is shared with the horizontal Alignment
   * set.
   */
  public static class VerticalAlignment extends AbstractValue {
    private VerticalAlignment( String val ) {
      super( val );
    }
  };

  public static final VerticalAlignment V_ALIGN_BASELINE    = new VerticalAlignment( "baseline" );
  public static final VerticalAlignment V_ALIGN_MIDDLE      = new VerticalAlignment( "middle" );
  public static final VerticalAlignment V_ALIGN_SUB         = new VerticalAlignment( "sub" );
  public static final VerticalAlignment V_ALIGN_SUPER       = new VerticalAlignment( "super" );
  public static final VerticalAlignment V_ALIGN_TEXT_TOP    = new VerticalAlignment( "text-top" );
  public static final VerticalAlignment V_ALIGN_TEXT_BOTTOM = new VerticalAlignment( "text-bottom" );
  public static final VerticalAlignment V_ALIGN_TOP         = new VerticalAlignment( "top" );
  public static final VerticalAlignment V_ALIGN_BOTTOM      = new VerticalAlignment( "bottom" );

  /**
   * Page-position keywords. "any" is also the keyword of ANY_ODD_OR_EVEN and ANY_BLANK_OR_NOT, and
   * each of the three is a separate object of its own type.
   */
  public static class PagePosition extends AbstractValue {
    private PagePosition( String val ) {
      super( val );
    }
  };

  public static final PagePosition PAGE_POSITION_FIRST  = new PagePosition( "first" );
  public static final PagePosition PAGE_POSITION_LAST   = new PagePosition( "last" );
  public static final PagePosition PAGE_POSITION_REST   = new PagePosition( "rest" );
  public static final PagePosition PAGE_POSITION_ANY    = new PagePosition( "any" );

  /**
   * Odd/even selection keywords, with ANY_ODD_OR_EVEN as the third choice besides odd and even.
   */
  public static class OddOrEven extends AbstractValue {
    private OddOrEven( String val ) {
      super( val );
    }
  };

  public static final OddOrEven ODD             = new OddOrEven( "odd" );
  public static final OddOrEven EVEN            = new OddOrEven( "even" );
  public static final OddOrEven ANY_ODD_OR_EVEN = new OddOrEven( "any" );

  /**
   * Blank-or-not selection keywords, built the same way as OddOrEven, with "any" as the third
   * choice.
   */
  public static class BlankOrNot extends AbstractValue {
    private BlankOrNot( String val ) {
      super( val );
    }
  };

  public static final BlankOrNot BLANK          = new BlankOrNot( "blank" );
  public static final BlankOrNot NOT_BLANK      = new BlankOrNot( "not-blank" );
  public static final BlankOrNot ANY_BLANK_OR_NOT = new BlankOrNot( "any" );

  /**
   * Display-alignment keywords, with four choices starting from "auto".
   */
  public static class DisplayAlignment extends AbstractValue {
    private DisplayAlignment( String val ) {
      super( val );
    }
  };

  public static final DisplayAlignment DISPLAY_ALIGN_AUTO     = new DisplayAlignment( "auto" );
  public static final DisplayAlignment DISPLAY_ALIGN_BEFORE   = new DisplayAlignment( "before" );
  public static final DisplayAlignment DISPLAY_ALIGN_AFTER    = new DisplayAlignment( "after" );
  public static final DisplayAlignment DISPLAY_ALIGN_CENTER   = new DisplayAlignment( "center" );

  /**
   * Pattern keywords. This nested class is unrelated to java.util.regex.Pattern, so code that uses
   * both must qualify one of them.
   */
  public static class Pattern extends AbstractValue {
    private Pattern( String val ) {
      super( val );
    }
  };

  public static final Pattern PATTERN_SPACE       = new Pattern( "space" );
  public static final Pattern PATTERN_DOTS        = new Pattern( "dots" );
  public static final Pattern PATTERN_RULE        = new Pattern( "rule" );
  public static final Pattern PATTERN_USE_CONTENT = new Pattern( "use-content" );

  /**
   * Scaling keywords with exactly two choices.
   */
  public static class Scaling extends AbstractValue {
    private Scaling( String val ) {
      super( val );
    }
  };

  public static final Scaling SCALING_UNIFORM     = new Scaling( "uniform" );
  public static final Scaling SCALING_NON_UNIFORM = new Scaling( "non-uniform" );

  /**
   * Linefeed handling keywords. "ignore" and "preserve" also exist in WhiteSpaceTreatment, where
   * they are separate objects of another type.
   */
  public static class LinefeedTreatment extends AbstractValue {
    private LinefeedTreatment( String val ) {
      super( val );
    }
  };

  public static final LinefeedTreatment LINEFEET_TREATMENT_IGNORE           = new LinefeedTreatment( "ignore" );
  public static final LinefeedTreatment LINEFEET_TREATMENT_PRESERVE         = new LinefeedTreatment( "preserve" );
  public static final LinefeedTreatment LINEFEET_TREATMENT_SPACE            = new LinefeedTreatment( "treat-as-space" );
  public static final LinefeedTreatment LINEFEET_TREATMENT_ZERO_WIDTH_SPACE = new LinefeedTreatment( "treat-as-zero-width-space" );

  /**
   * Whitespace handling keywords. Three of the five depend on where the whitespace stands relative
   * to a linefeed.
   */
  public static class WhiteSpaceTreatment extends AbstractValue {
    private WhiteSpaceTreatment( String val ) {
      super( val );
    }
  };

  public static final WhiteSpaceTreatment WHITE_SPACE_TREATMENT_IGNORE                 = new WhiteSpaceTreatment( "ignore" );
  public static final WhiteSpaceTreatment WHITE_SPACE_TREATMENT_PRESERVE               = new WhiteSpaceTreatment( "preserve" );
  public static final WhiteSpaceTreatment WHITE_SPACE_TREATMENT_IGNORE_BEFORE_LF       = new WhiteSpaceTreatment( "ignore-if-before-linefeed" );
  public static final WhiteSpaceTreatment WHITE_SPACE_TREATMENT_IGNORE_AFTER_LF        = new WhiteSpaceTreatment( "ignore-if-after-linefeed" );
  public static final WhiteSpaceTreatment WHITE_SPACE_TREATMENT_IGNORE_SURROUNDING_LF  = new WhiteSpaceTreatment( "ignore-if-surrounding-linefeed" );

  /**
   * Writing-mode keywords, each a pair of direction codes joined by a hyphen.
   */
  public static class WritingMode extends AbstractValue {
    private WritingMode( String val ) {
      super( val );
    }
  };

  public static final WritingMode WRITING_MODE_LR_TB = new WritingMode( "lr-tb" );
  public static final WritingMode WRITING_MODE_RL_TB = new WritingMode( "rl-tb" );
  public static final WritingMode WRITING_MODE_TB_RL = new WritingMode( "tb-rl" );
  public static final WritingMode WRITING_MODE_BT_RL = new WritingMode( "bt-lr" );

}
