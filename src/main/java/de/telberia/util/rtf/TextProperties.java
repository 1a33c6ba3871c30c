/*
 * Carries character formatting for RTF text: font names and encoding, size, colors, emphasis
 * bytes, offsets and language. copy() clones all fields, and child() fills a single cached
 * instance with this object's values for a nested group. apply() merges another instance's
 * formatting, either wholesale or only where it differs from the defaults.
 */
package de.telberia.util.rtf;

import java.awt.Color;

public class TextProperties implements Cloneable {
  public byte bold = 0,
              strikethrough = 0;
  byte capitals = 0;
  public byte emboss = 0,
              engrave = 0,
              italic = 0,
              outline = 0;
  public int  verticalAlign = 2;
  public int  underline = 0;
  public Color foregroundColor = null,
               backgroundColor = null;
  public float fontSize = 12;
  public int   scaleX = 100;
  public String fontName = null,
                fontFamily = null,
                fontEncoding = null;

  public int verticalOffset = 0;
  public boolean hiddenText = false;

  public String lowCharFont = null,
                highCharFont = null,
                doubleCharFont = null;

  public int lang;

  int assCharSelector = -1;

  /**
   * Shallow clone. The clone also receives the same cached child reference, so calling child() on
   * either object refills one shared instance.
   */
  public TextProperties copy() {
    try {
      return (TextProperties)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  private TextProperties child;

  /**
   * Every call returns the same object and overwrites whatever the caller changed on it since the
   * previous call; all fields except child are copied.
   */
  public TextProperties child() {
    if(child == null) {
      child = new TextProperties();
    }

    child.assCharSelector = this.assCharSelector;
    child.backgroundColor = this.backgroundColor;
    child.bold = this.bold;
    child.capitals = this.capitals;
    child.doubleCharFont = this.doubleCharFont;
    child.emboss = this.emboss;
    child.engrave = this.engrave;
    child.fontFamily = this.fontFamily;
    child.fontName = this.fontName;
    child.fontSize = this.fontSize;
    child.fontEncoding = this.fontEncoding;
    child.foregroundColor = this.foregroundColor;
    child.hiddenText = this.hiddenText;
    child.highCharFont = this.highCharFont;
    child.italic = this.italic;
    child.lowCharFont = this.lowCharFont;
    child.outline = this.outline;
    child.underline = this.underline;
    child.verticalAlign = this.verticalAlign;
    child.verticalOffset = this.verticalOffset;
    child.strikethrough = this.strikethrough;
    child.lang = this.lang;
    child.scaleX = this.scaleX;

    return child;
  }

  /**
   * Covers 15 fields; verticalAlign, verticalOffset, hiddenText, the three per-range fonts, lang
   * and assCharSelector are never touched. With onlyAppliedChanges true, a field is taken only
   * when it differs from its default (null, 0, 12 or 100). For example, changes.bold == 0 cannot
   * clear this.bold, while a fontSize of 14 replaces this one.
   */
  public void apply(TextProperties changes, boolean onlyAppliedChanges) {
    if(!onlyAppliedChanges || changes.fontFamily != null)
      this.fontFamily = changes.fontFamily;

    if(!onlyAppliedChanges || changes.fontName != null)
      this.fontName = changes.fontName;

    if(!onlyAppliedChanges || changes.fontEncoding != null)
      this.fontEncoding = changes.fontEncoding;

    if(!onlyAppliedChanges || changes.foregroundColor != null)
      this.foregroundColor = changes.foregroundColor;

    if(!onlyAppliedChanges || changes.backgroundColor != null)
      this.backgroundColor = changes.backgroundColor;

    if(!onlyAppliedChanges || changes.bold != 0)
      this.bold = changes.bold;

    if(!onlyAppliedChanges || changes.capitals != 0)
      this.capitals = changes.capitals;

    if(!onlyAppliedChanges || changes.emboss != 0)
      this.emboss = changes.emboss;

    if(!onlyAppliedChanges || changes.engrave != 0)
      this.engrave = changes.engrave;

    if(!onlyAppliedChanges || changes.italic != 0)
      this.italic = changes.italic;

    if(!onlyAppliedChanges || changes.outline != 0)
      this.outline = changes.outline;

    if(!onlyAppliedChanges || changes.strikethrough != 0)
      this.strikethrough = changes.strikethrough;

    if(!onlyAppliedChanges || changes.underline != 0)
      this.underline = changes.underline;

    // In the selective mode, a change that sets fontSize back to exactly 12 is treated as no
    // change.
    if(!onlyAppliedChanges || changes.fontSize != 12)
      this.fontSize = changes.fontSize;

    if(!onlyAppliedChanges || changes.scaleX != 100)
      this.scaleX = changes.scaleX;


  }


}
