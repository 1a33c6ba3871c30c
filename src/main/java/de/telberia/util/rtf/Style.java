/*
 * Pairs a style kind (paragraph, section or character) with its RTFProperties; StylesheetHandler
 * sets additive.
 */
package de.telberia.util.rtf;

public class Style {
  public static final int STYLE_TYPE_PARA = 0;
  public static final int STYLE_TYPE_SECT = 1;
  public static final int STYLE_TYPE_CHAR = 2;

  private int type;
  private RTFProperties properties;

  boolean additive = false;

  Style(int type, RTFProperties properties) {
    this.type = type;
    this.properties = properties;
  }
}
