/*
 * Models an fo:table-caption element as a content holder. Block-level elements are appended or
 * inserted through the inherited element list. The padding, border, background, accessibility and
 * relative-position accessors pass straight through to the inherited ones.
 */
package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;

/**
 * Should only contains one block describing the
 * table ...
 */
public class TableCaption extends ContentHolder {

  /**
   * When a TableAndCaption has a caption set, it lists the caption ahead of its table.
   */
  public TableCaption() {
    super("fo:table-caption");
  }

  /**
   * Only block-level members are taken here; unlike TableCell, there is no String or inline
   * overload that wraps content in a Block.
   */
  public void add(BlockGroupMember element) {
    addElement(element);
  }

  /**
   * pos is zero-based in the holder's element list.
   */
  public void add(int pos, BlockGroupMember element) {
    addElement(pos, element);
  }

  
  public Padding getPadding() {
    return super.getPadding();
  }

  public void setPadding(Padding padding) {
    super.setPadding(padding);
  }


  public boolean hasBorder() {
    return super.hasBorder();
  }

  public Border getBorder() {
    return super.getBorder();
  }

  public void setBorder(Border border) {
    super.setBorder(border);
  }


  public Background getBackground() {
    return super.getBackground();
  }

  public void setBackground(Background background) {
    super.setBackground(background);
  }


  public Accessibility getAccessibility() {
    return super.getAccessibility();
  }

  public void setAccessibility(Accessibility a) {
    super.setAccessibility(a);
  }


  public RelativePosition getRelativePosition() {
    return super.getRelativePosition();
  }

  public void setRelativePosition(RelativePosition r) {
    super.setRelativePosition(r);
  }

}
