/*
 * Holds optional visual settings for a Swing component and writes to a component only those that
 * were set. apply reads the flags, the nullable Boolean fields and the font to decide which
 * setters to call. copy gives an independent style object that can be changed without touching the
 * original.
 */
package de.telberia.swing.style;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class ComponentStyle implements java.lang.Cloneable
{ 
 private Font font;
 
 /**
  * The flag is needed because null is an allowed value: setBackground(null) still gets applied,
  * because the flag is true.
  */
 private boolean backgroundSet = false;
 private Color background;

 private boolean foregroundSet = false;
 private Color foreground;
 
 private boolean borderSet = false;
 private Border border;
 
 /**
  * Each field has three states: null means unset, and otherwise the wrapped value is applied.
  */
 private Boolean
  enabled, opaque, visible;
  
 public void apply(JComponent component) {
  // The font has no flag, so a null font counts as unset and can never be applied.
  if (font != null)
   component.setFont(font);
  if (backgroundSet)
   component.setBackground(background);
  if (foregroundSet)  
   component.setForeground(foreground);
  if (borderSet)  
   component.setBorder(border);
  if (enabled != null) 
   component.setEnabled(enabled.booleanValue());  
  if (opaque != null)
   component.setOpaque(opaque.booleanValue());
  if (visible != null)
   component.setVisible(visible.booleanValue());
 }
 
 public ComponentStyle copy() {
  try {
   // Object.clone is shallow, so the copy shares the same Font, Color and Border objects, and the
   // exception cannot occur because this class implements Cloneable.
   return (ComponentStyle)super.clone();
  } catch (CloneNotSupportedException e) {
   throw new RuntimeException(e);
  }
 }
 
 public void setBackground(Color background)
 {
  this.background = background;
  backgroundSet = true;
 }
 public void setFont(Font font)
 {
  this.font = font;
 }
 public void setForeground(Color foreground)
 {
  this.foreground = foreground;
  foregroundSet = true;
 }
 public void setBorder(Border border)
 {
  this.border = border;
  borderSet = true;
 }
 public void setVisible(boolean visible) {
  this.visible = new Boolean(visible);
 }
 public void setOpaque(boolean opaque) {
  this.opaque = new Boolean(opaque);
 }
 public void setEnabled(boolean enabled) {
  this.enabled = new Boolean(enabled);
 }
}
