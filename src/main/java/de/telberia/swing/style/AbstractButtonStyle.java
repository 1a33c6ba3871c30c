/*
 * Extends the component style with button alignment, text position and margin settings. apply
 * first runs the inherited component settings and then sets only the button properties that were
 * given a value.
 */
package de.telberia.swing.style;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Style for an {@link AbstractButton}.
 */
public class AbstractButtonStyle extends ComponentStyle 
{
 /**
  * Marks an alignment or position that was never set; apply skips any field that still holds this
  * value.
  */
 protected static final int NULL_INT = -Integer.MAX_VALUE;
 private int
  verticalAlignment = NULL_INT,
  verticalTextPosition = NULL_INT,
  horizontalAlignment = NULL_INT,
  horizontalTextPosition = NULL_INT;
 private Insets margin;
 public void apply(JComponent component)
 {
  // The base style is applied before the type check, so a component that is not a button still
  // gets the base settings before the exception is thrown.
  super.apply(component);
  if (!(component instanceof AbstractButton))
   throw new IllegalArgumentException("Component is not an AbstractButton");
  AbstractButton button = (AbstractButton)component;
  if (horizontalAlignment != NULL_INT)
   button.setHorizontalAlignment(horizontalAlignment);
  if (horizontalTextPosition != NULL_INT)  
   button.setHorizontalTextPosition(horizontalTextPosition);
  if (verticalAlignment != NULL_INT)  
   button.setVerticalAlignment(verticalAlignment);
  if (verticalTextPosition != NULL_INT)
   button.setVerticalTextPosition(verticalTextPosition);
  // A null margin means no margin was set, so the button keeps its current margin.
  if (margin != null)
   button.setMargin(margin); 
 }
 
 public void setHorizontalAlignment(int horizontalAlignment) {
  this.horizontalAlignment = horizontalAlignment;
 }
 public void setHorizontalTextPosition(int horizontalTextPosition) {
  this.horizontalTextPosition = horizontalTextPosition;
 }
 public void setVerticalTextPosition(int verticalTextPosition) {
  this.verticalTextPosition = verticalTextPosition;
 }
 public void setVerticalAlignment(int verticalAlignment) {
  this.verticalAlignment = verticalAlignment;
 }
 public void setMargin(Insets margin) {
  this.margin = margin;
 }
}
