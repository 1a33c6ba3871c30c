/*
 * Holds the option set for the RTF to XSL-FO conversion and moves it to and from an Avalon
 * Configuration element named rtf2fo-config. configure reads each attribute through the setters
 * and falls back to the field defaults when an attribute is absent. It then applies the deprecated
 * attributes last, so they override the current ones. buildConfiguration writes the same
 * attributes back as strings, so its output can be passed to configure again. setImageTreatment
 * and the parse helpers call the JFOConfig singleton for logging, and the instream image mode also
 * depends on its data-scheme check.
 */
package de.telberia.jfo.env;

import de.telberia.config.InvalidConfigurationException;
import de.telberia.log.LogUtil;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.avalon.framework.configuration.Reconfigurable;

/**
 * A configuration for rtf2fo.
 */

public class RTF2FOConfig  implements Configurable, Reconfigurable, Cloneable
{
  /**
   * Each image-treatment constant is written as external, instream or svg-instream by
   * buildConfiguration and read back from those words by configure; setImageTreatment rejects any
   * other int.
   */
  public static final int IMAGE_TREATMENT_EXTERNAL     = 0;
  public static final int IMAGE_TREATMENT_INSTREAM     = 1;
  public static final int IMAGE_TREATMENT_SVG_INSTREAM = 2;
  
  /**
   * The two compatibility modes; the deprecated table-cell-padding and left-dummy-cell setters
   * both map onto these values instead of having fields of their own.
   */
  public static final int COMPATIBILITY_MODE_W3C         = 0;
  public static final int COMPATIBILITY_MODE_FOP_0_20_5  = 1;
  
  
  /**
   * Data row border policies; setDataRowBorderPolicy stores any int, but
   * dataRowBorderPolicyToString, which buildConfiguration calls, throws IllegalArgumentException
   * for values outside these four.
   */
  public static final int DATA_ROW_BORDER_POLICY_AUTO         = 0;
  public static final int DATA_ROW_BORDER_POLICY_NO_BORDER    = 1;
  public static final int DATA_ROW_BORDER_POLICY_TOP_BORDER   = 2;
  public static final int DATA_ROW_BORDER_POLICY_BOTTOM_BORDER = 3;
  
  
  /** whether a symbol bullet is forced or not */
  private boolean forceSymbolBullet     = false;
  
  /** whether background images should be included or not */
  private boolean enableBackgroundImage = false;
  
  /** whether tabs should be processed or not */
  private boolean enableTabs            = true;
 
  /** whether bookmarks are enabled or not */
  private boolean enableBookmarks       = true;
  
  /** whether we process hidden text or not */
  private boolean processHiddenText     = true;
  
  /** how should we move images in output */
  private int     imageTreatment        = IMAGE_TREATMENT_EXTERNAL;
  
  /**
   * Compatibility mode.
   * Switches behaviour of the xsl-fo generator.
   */
  private int compatibilityMode         = COMPATIBILITY_MODE_W3C;  
  
  /** Whether the header is declared as overflow visible. */
  private boolean headerOverflowVisible = true;

  /** Whether the footer is declared as overflow visible. */
  private boolean footerOverflowVisible = true;
  
  /** Whether the header height is adjusted. */
  private boolean adjustHeaderHeight = true;
  
  /** Whether the footer height is adjusted. */
  private boolean adjustFooterHeight = true;
  
  /** The border policy for data rows. */
  private int dataRowBorderPolicy = DATA_ROW_BORDER_POLICY_AUTO;
  
  
  // constant definitions for configuration objects
  final static String XML_TAG                           = "rtf2fo-config";
  /**
   * These attribute names are used both when reading in configure and when writing in
   * buildConfiguration, so renaming one changes the accepted format and the written format
   * together.
   */
  private final static String XML_ATTR_BACKGROUND         = "enable-background-image";
  private final static String XML_ATTR_TABS               = "enable-tabs";
  private final static String XML_ATTR_BOOKMARKS          = "enable-bookmarks";
  private final static String XML_ATTR_SYM_BULLET         = "force-symbol-bullet";
  private final static String XML_ATTR_HEADER_OVERFLOW    = "header-overflow-visible";
  private final static String XML_ATTR_FOOTER_OVERFLOW    = "footer-overflow-visible";
  private final static String XML_ATTR_COMPATIBILITY_MODE = "compatibility-mode";
  private final static String XML_ATTR_IMG_TREATMENT      = "image-treatment";
  /**
   * Accepted values of the image-treatment attribute; configure matches them ignoring case, for
   * example INSTREAM selects IMAGE_TREATMENT_INSTREAM.
   */
  private final static String XML_VAL_IMG_TREAT_EXT       = "external";
  private final static String XML_VAL_IMG_TREAT_INSTREAM  = "instream";
  private final static String XML_VAL_IMG_TREAT_SVG_INSTREAM  = "svg-instream";
  private final static String XML_ATTR_HIDDEN_TEXT        = "process-hidden-text";
  private final static String XML_ATTR_ADJ_HEADER_HEIGHT  = "adjust-header-height";
  private final static String XML_ATTR_ADJ_FOOTER_HEIGHT  = "adjust-footer-height";
  private final static String XML_ATTR_DATA_ROW_BORDER_POLICY  = "data-row-border-policy";
  
  // deprecated config attributes
  private final static String XML_ATTR_DEP_IGNORE_TABS           = "ignore-tabs";
  /**
   * The deprecated attributes are only read by configure and are never written by
   * buildConfiguration, so a round trip replaces them with compatibility-mode or enable-tabs.
   */
  private final static String XML_ATTR_DEP_CELL_PADDING          = "enable-table-cell-padding";
  private final static String XML_ATTR_DEP_LEFT_DUMMY_CELL       = "use-left-dummy-table-cell";
  
  
  
  /**
   * Package-private, so instances are created only inside this package; every field starts at the
   * default given in its initialiser.
   */
  RTF2FOConfig()
  {
  }
  
  /**
   * Returns an independent copy, because Object.clone copies every field and all of them are
   * primitives.
   */
  public RTF2FOConfig copy()
  {
    try
    {
      return (RTF2FOConfig) clone();
    } catch (CloneNotSupportedException e)
    {
      // Only reached if cloning failed; the caller then gets this same instance and shares its
      // state rather than a copy.
      return this;
    }
  }
  
  /**
   * Creates a configuration object 
   * @return configuration
   */
  public Configuration buildConfiguration()
  {
    // The element name must be XML_TAG, because configure rejects any other name.
    DefaultConfiguration config = new DefaultConfiguration(XML_TAG);
    config.setAttribute(XML_ATTR_BACKGROUND, String.valueOf(isEnableBackgroundImage()));
    config.setAttribute(XML_ATTR_BOOKMARKS, String.valueOf(isEnableBookmarks()));
    config.setAttribute(XML_ATTR_TABS, String.valueOf(isEnableTabulators()));
    config.setAttribute(XML_ATTR_SYM_BULLET, String.valueOf(isForceSymbolBullet()));
    config.setAttribute(XML_ATTR_HIDDEN_TEXT, String.valueOf(isProcessHiddenText()));
    config.setAttribute(XML_ATTR_HEADER_OVERFLOW, String.valueOf(isHeaderOverflowVisible()));
    config.setAttribute(XML_ATTR_FOOTER_OVERFLOW, String.valueOf(isFooterOverflowVisible()));
    config.setAttribute(XML_ATTR_ADJ_HEADER_HEIGHT, String.valueOf(isAdjustHeaderHeight()));
    config.setAttribute(XML_ATTR_ADJ_FOOTER_HEIGHT, String.valueOf(isAdjustFooterHeight()));
    
    
    // No default case is needed: setImageTreatment only ever stores one of the three constants, so
    // exactly one case matches and the attribute is always written.
    switch (imageTreatment)
    {
    	case IMAGE_TREATMENT_EXTERNAL:
    		config.setAttribute(XML_ATTR_IMG_TREATMENT, XML_VAL_IMG_TREAT_EXT);
    		break;
    	case IMAGE_TREATMENT_INSTREAM:
    		config.setAttribute(XML_ATTR_IMG_TREATMENT, XML_VAL_IMG_TREAT_INSTREAM);
    		break;
    	case IMAGE_TREATMENT_SVG_INSTREAM:
    		config.setAttribute(XML_ATTR_IMG_TREATMENT, XML_VAL_IMG_TREAT_SVG_INSTREAM);
    		break;
    }
    // Throws IllegalArgumentException if compatibilityMode holds anything but the two constants,
    // since setCompatibilityMode stores any int without checking it.
    config.setAttribute(XML_ATTR_COMPATIBILITY_MODE, compatibiltyModeToString(compatibilityMode));
    config.setAttribute(XML_ATTR_DATA_ROW_BORDER_POLICY, dataRowBorderPolicyToString(getDataRowBorderPolicy()));
    return config;
  }
  
  public boolean isForceSymbolBullet()
  {
    return forceSymbolBullet;
  }

  public void setForceSymbolBullet(boolean forceSymbolBullet)
  {
    this.forceSymbolBullet = forceSymbolBullet;
  }

  public boolean isEnableBackgroundImage()
  {
    return enableBackgroundImage;
  }

  public void setEnableBackgroundImage(boolean enableBackgroundImage)
  {
    this.enableBackgroundImage = enableBackgroundImage;
  }

  /**
   * Returns whether tabs should be ignored.
   * Inverse of {@link #isEnableTabulators()}.
   */
  public boolean isIgnoreTabs()
  {
    // No separate field is kept; this is derived from enableTabs, so it always equals
    // !isEnableTabulators().
    return !enableTabs;
  }
  
  public boolean isEnableTabulators()
  {
    return enableTabs;
  }
  
  /**
   * Inverse of {@link #setEnableTabulators(boolean)}.
   */
  public void setIgnoreTabs(boolean ignoreTabs)
  {
    // Writes the shared enableTabs field inverted, so setIgnoreTabs(true) makes
    // isEnableTabulators() return false.
    this.enableTabs = !ignoreTabs;
  }
  
  public void setEnableTabulators(boolean enableTabs)
  {
    this.enableTabs = enableTabs;
  }

  public boolean isEnableBookmarks()
  {
    return enableBookmarks;
  }

  public void setEnableBookmarks(boolean enableBookmarks)
  {
    this.enableBookmarks = enableBookmarks;
  }

  
  public void setEnableTableCellPadding(boolean flag)
  {
    // true selects FOP 0.20.5 mode and false selects W3C. This writes the same field as
    // setUseLeftDummyTableCell, so whichever of the two is called last decides the mode.
    setCompatibilityMode(flag ? COMPATIBILITY_MODE_FOP_0_20_5 : COMPATIBILITY_MODE_W3C);
  }
  
  /**
   * Returns whether the FOP 0.20.5 compatibility mode is active.
   */
  public boolean isEnableTableCellPadding()
  {
    // Gives the same result as isUseLeftDummyTableCell, because both only test compatibilityMode.
    return compatibilityMode == COMPATIBILITY_MODE_FOP_0_20_5;
  }

  /**
   * Switches between FOP 0.20.5 and W3C compatibility mode.
   */
  public void setUseLeftDummyTableCell(boolean flag)
  {
    setCompatibilityMode(flag ? COMPATIBILITY_MODE_FOP_0_20_5 : COMPATIBILITY_MODE_W3C);
  }

  /**
   * Returns whether the FOP 0.20.5 compatibility mode is active.
   */
  public boolean isUseLeftDummyTableCell()
  {
    return compatibilityMode == COMPATIBILITY_MODE_FOP_0_20_5;
  }

  public int getImageTreatment()
  {
    return imageTreatment;
  }
  
  public boolean isProcessHiddenText()
  {
    return processHiddenText;
  }

  public int getCompatibilityMode()
  {
    return compatibilityMode;
  }
  
  public boolean isHeaderOverflowVisible()
  {
    return headerOverflowVisible;
  }

  public boolean isFooterOverflowVisible()
  {
    return footerOverflowVisible;
  }
  
  public boolean isAdjustHeaderHeight()
  {
    return adjustHeaderHeight;
  }

  public boolean isAdjustFooterHeight()
  {
    return adjustFooterHeight;
  }
  
  /**
   * Returns the border policy for data rows
   * @return policy
   */
  public int getDataRowBorderPolicy()
  {
    return dataRowBorderPolicy;
  }
  
  public void setCompatibilityMode(int compatibilityMode)
  {
    this.compatibilityMode = compatibilityMode;
  }

  public void setImageTreatment(int imageTreatment)
  {
    // The check runs before the unchanged-value shortcut, so an invalid int throws
    // IllegalArgumentException even when nothing would change.
    if (
        imageTreatment != IMAGE_TREATMENT_EXTERNAL &&
        imageTreatment != IMAGE_TREATMENT_INSTREAM &&
        imageTreatment != IMAGE_TREATMENT_SVG_INSTREAM
    )
      throw new IllegalArgumentException("Invalid image treatment");
    
    // Returning early when the value is unchanged skips the info log and the data-scheme check, so
    // the check is not repeated when instream is requested a second time.
    if (imageTreatment == this.imageTreatment) return;
    
    if (imageTreatment == IMAGE_TREATMENT_INSTREAM)
    {
      LogUtil.logInfo(JFOConfig.instance().getLogger(),"Image-Treatment is set to instream. This requires 'data' scheme in URLs");
      // Only IMAGE_TREATMENT_INSTREAM is checked against the data scheme. If the check fails, the
      // argument is replaced before it is stored, so getImageTreatment returns EXTERNAL even
      // though INSTREAM was asked for; SVG_INSTREAM is stored without the check.
      if (!JFOConfig.instance().checkUrlDataScheme())
      {
        LogUtil.logWarning(JFOConfig.instance().getLogger(),"Data scheme not available. Using image treatment EXTERNAL now.");
        imageTreatment = IMAGE_TREATMENT_EXTERNAL;
      }
    }
    this.imageTreatment = imageTreatment;
  }  
  
  public void setProcessHiddenText(boolean processHiddenText)
  {
    this.processHiddenText = processHiddenText;
  }
  
  public void setHeaderOverflowVisible(boolean flag)
  {
    this.headerOverflowVisible = flag;
  }

  public void setFooterOverflowVisible(boolean flag)
  {
    this.footerOverflowVisible = flag;
  }

  public void setAdjustHeaderHeight(boolean adjustHeaderHeight)
  {
    this.adjustHeaderHeight = adjustHeaderHeight;
  }

  public void setAdjustFooterHeight(boolean adjustFooterHeight)
  {
    this.adjustFooterHeight = adjustFooterHeight;
  }
  
  /**
   * Sets the policy for data rows. Can be one of the available class
   * constants.
   * @param borderPolicy the policy
   */
  public void setDataRowBorderPolicy(int borderPolicy)
  {
    this.dataRowBorderPolicy = borderPolicy;
  }

  // --- configurable interface methods ----------------------------------------

  public void reconfigure(Configuration configuration) throws ConfigurationException
  {
    // Delegates to configure, which resets every option, so attributes missing from the new
    // configuration go back to their defaults instead of keeping their previous values.
    configure(configuration);
  }
  public void configure(Configuration config) throws ConfigurationException
  {
    // A null configuration leaves every option unchanged, while an element with another name
    // throws InvalidConfigurationException before anything is set.
    if (config == null) return;
    if (!config.getName().equals(XML_TAG)) 
      throw new InvalidConfigurationException(XML_TAG, config);

    // Absent attributes take the defaults given here, the same as the field initialisers.
    setEnableBackgroundImage(config.getAttributeAsBoolean(XML_ATTR_BACKGROUND, false));
    setForceSymbolBullet(config.getAttributeAsBoolean(XML_ATTR_SYM_BULLET, false));
    setEnableTabulators(config.getAttributeAsBoolean(XML_ATTR_TABS, true));
    setEnableBookmarks(config.getAttributeAsBoolean(XML_ATTR_BOOKMARKS, true));
    setProcessHiddenText(config.getAttributeAsBoolean(XML_ATTR_HIDDEN_TEXT, true));
    setHeaderOverflowVisible(config.getAttributeAsBoolean(XML_ATTR_HEADER_OVERFLOW, true));
    setFooterOverflowVisible(config.getAttributeAsBoolean(XML_ATTR_FOOTER_OVERFLOW, true));
    setAdjustFooterHeight(config.getAttributeAsBoolean(XML_ATTR_ADJ_FOOTER_HEIGHT, true));
    setAdjustHeaderHeight(config.getAttributeAsBoolean(XML_ATTR_ADJ_HEADER_HEIGHT, true));
    // An unknown compatibility-mode value logs a warning and becomes W3C, while an unknown border
    // policy silently becomes auto; see the two parse methods.
    setCompatibilityMode(parseCompatibilityMode(config.getAttribute(XML_ATTR_COMPATIBILITY_MODE, "w3c")));
    setDataRowBorderPolicy(parseDataRowBorderPolicy(config.getAttribute(XML_ATTR_DATA_ROW_BORDER_POLICY, "auto")));
    
    // The lookup defaults to external, so a missing attribute and an unknown value both end in
    // external treatment; only the unknown value logs a warning.
    String it = config.getAttribute(XML_ATTR_IMG_TREATMENT, XML_VAL_IMG_TREAT_EXT);
    if (it.equalsIgnoreCase(XML_VAL_IMG_TREAT_EXT))
      setImageTreatment(IMAGE_TREATMENT_EXTERNAL);
    else if (it.equalsIgnoreCase(XML_VAL_IMG_TREAT_INSTREAM))  
      setImageTreatment(IMAGE_TREATMENT_INSTREAM);
    else if (it.equalsIgnoreCase(XML_VAL_IMG_TREAT_SVG_INSTREAM))
        setImageTreatment(IMAGE_TREATMENT_SVG_INSTREAM);
  	else 
  	{
  	  LogUtil.logWarning(
        JFOConfig.instance().getLogger(),
  	    "Invalid value for " + XML_ATTR_IMG_TREATMENT + ": " + it + " Using external treatment."
      );
      setImageTreatment(IMAGE_TREATMENT_EXTERNAL);
    }
      
    
    // deprecated attributes:
    if (config.getAttribute(XML_ATTR_DEP_IGNORE_TABS, null) != null)
    {
      // Deprecated attributes are applied after the current ones and so win. For example,
      // enable-tabs="true" together with ignore-tabs="true" leaves tabs disabled. The presence
      // check above ensures the attribute exists before getAttributeAsBoolean is called without a
      // default.
      setEnableTabulators(!config.getAttributeAsBoolean(XML_ATTR_DEP_IGNORE_TABS));
      LogUtil.logWarning(JFOConfig.instance().getLogger(),
  	      "Your jfo-configuration file contains a deprecated attribute.");
      LogUtil.logWarning(JFOConfig.instance().getLogger(),
          "Attribute " + XML_ATTR_DEP_IGNORE_TABS + " is replaced by " + XML_ATTR_TABS);
    }
    if (config.getAttribute(XML_ATTR_DEP_CELL_PADDING, null) != null)
    {
      // Both this attribute and use-left-dummy-table-cell overwrite the mode set from
      // compatibility-mode. When both are present, use-left-dummy-table-cell is applied last and
      // decides the mode.
      setEnableTableCellPadding(config.getAttributeAsBoolean(XML_ATTR_DEP_CELL_PADDING, true));
      LogUtil.logWarning(JFOConfig.instance().getLogger(),
  	      "Your jfo-configuration file contains a deprecated attribute.");
      LogUtil.logWarning(JFOConfig.instance().getLogger(),
          "Attribute " + XML_ATTR_DEP_CELL_PADDING + " is replaced by  " + XML_ATTR_COMPATIBILITY_MODE);
    }    
    if (config.getAttribute(XML_ATTR_DEP_LEFT_DUMMY_CELL, null) != null)
    {
      setUseLeftDummyTableCell(config.getAttributeAsBoolean(XML_ATTR_DEP_LEFT_DUMMY_CELL, true));
      LogUtil.logWarning(JFOConfig.instance().getLogger(),
        	      "Your jfo-configuration file contains a deprecated attribute.");
      LogUtil.logWarning(JFOConfig.instance().getLogger(),
            "Attribute " + XML_ATTR_DEP_LEFT_DUMMY_CELL + " is replaced by  " + XML_ATTR_COMPATIBILITY_MODE);
    }    
    
    
  }
  
  /**
   * Returns a human-readable string for the given mode
   * @param mode
   */
  public static final String compatibiltyModeToString(int mode)
  {
    // Produces the strings that parseCompatibilityMode accepts, so buildConfiguration output
    // parses back to the same mode.
    switch (mode)
    {
      case COMPATIBILITY_MODE_W3C:
        return "w3c";
      case COMPATIBILITY_MODE_FOP_0_20_5:
        return "fop-0.20.5";
      default:
        throw new IllegalArgumentException("Illegal compatibility mode");
    } 
  }

  /**
   * Returns a human-readable string for the given value
   * @param border
   */
  public static final String dataRowBorderPolicyToString(int border)
  {
    switch (border)
    {
      case DATA_ROW_BORDER_POLICY_AUTO:
        return "auto";
      case DATA_ROW_BORDER_POLICY_NO_BORDER:
        return "no-border";
      case DATA_ROW_BORDER_POLICY_TOP_BORDER:
        return "top-border";
      case DATA_ROW_BORDER_POLICY_BOTTOM_BORDER:
        return "bottom-border";
      default:
        throw new IllegalArgumentException("Illegal compatibility mode");
    } 
  }
  
  /**
   * Parses an input string and returns the value according to the class
   * constants.
   * @param str the input string
   * @return one of the following values:
   * <br />{@link #DATA_ROW_BORDER_POLICY_AUTO}-
   * <br />{@link #DATA_ROW_BORDER_POLICY_NO_BORDER}
   * <br />{@link #DATA_ROW_BORDER_POLICY_TOP_BORDER}
   * <br/ >{@link #DATA_ROW_BORDER_POLICY_BOTTOM_BORDER}
   * 
   */
  public static final int parseDataRowBorderPolicy(String str)
  {
    // Input is trimmed and lower-cased, so " Top-Border " yields TOP_BORDER. Any unrecognised
    // text, including "auto", falls through to AUTO without a warning. A null argument fails at
    // trim with a NullPointerException, which is why configure always passes a default of "auto".
    String s = str.trim().toLowerCase();
    
    if (s.equals("no-border"))
      return DATA_ROW_BORDER_POLICY_NO_BORDER;  
    else if (s.equals("top-border"))
      return DATA_ROW_BORDER_POLICY_TOP_BORDER;  
    else if (s.equals("bottom-border"))
      return DATA_ROW_BORDER_POLICY_BOTTOM_BORDER;  
    return DATA_ROW_BORDER_POLICY_AUTO;  
  }
  
  /**
   * Parses a compatibility-mode string and returns the matching constant. 
   * Returns W3C compatibility on invalid values.
   * @param mode
   */
  public static final int parseCompatibilityMode(String mode)
  {
    int v = COMPATIBILITY_MODE_W3C;
    // The same normalisation applies here: "FOP-0.20.5" yields the FOP mode. "xyz" keeps the
    // initial W3C value, and the warning shows the trimmed, lower-cased text.
    mode = mode.trim().toLowerCase();
    if (mode.equals("w3c"))
      v = COMPATIBILITY_MODE_W3C;
    else if (mode.equals("fop-0.20.5"))
      v = COMPATIBILITY_MODE_FOP_0_20_5;
    else
      LogUtil.logWarning(
        JFOConfig.instance().getLogger(),
        "Unsupported compatibility mode:" + mode + " Using W3C standard.");
    return v;
  }
}
