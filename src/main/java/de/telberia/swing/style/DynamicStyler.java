/*
 * Switches a component between two styles as the mouse moves over it. One shared mouse listener
 * applies the hover style when the pointer enters an enabled component and the normal style when
 * it leaves.
 */
package de.telberia.swing.style;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * A DynamicStyler allows to switch the style of a component while the user interacts with it.
 */
public class DynamicStyler
{
 private ComponentStyle normalStyle, mouseOverStyle;
 private Listeners listeners = new Listeners();
 
 public DynamicStyler(ComponentStyle normalStyle) {
  this.normalStyle = normalStyle;
 }
 public void addCompoment(JComponent component) {
  component.addMouseListener(listeners);
  // Each added component gets the normal style right away, so it looks right before the mouse has
  // entered it.
  normalStyle.apply(component);  
 }
 public void setMouseOverStyle(ComponentStyle mouseOverStyle) {
  this.mouseOverStyle = mouseOverStyle;
 }

 private class Listeners implements MouseListener {
  public void mouseClicked(MouseEvent e) {  
  }
  public void mouseEntered(MouseEvent e)  {
   // Disabled components are skipped, and if no hover style is set nothing changes.
   if ((e.getSource() instanceof JComponent) && mouseOverStyle != null && ((JComponent)e.getSource()).isEnabled())
    mouseOverStyle.apply((JComponent)e.getSource());  
  }
  /**
   * Only properties set in the normal style are restored, so a property set only by the hover
   * style keeps its hover value after the mouse leaves.
   */
  public void mouseExited(MouseEvent e) {
   if (e.getSource() instanceof JComponent && normalStyle != null) 
    normalStyle.apply((JComponent)e.getSource());  
  }
  public void mousePressed(MouseEvent e) {
  }
  public void mouseReleased(MouseEvent e) {
  }
 }
}
