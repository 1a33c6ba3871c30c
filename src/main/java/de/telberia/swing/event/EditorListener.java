package de.telberia.swing.event;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Listener to detect changes of components inside a JComponent. Displays the changed state if any of the components was
 * changed since the last clear. Registers recursive for each added component. Components of type JTextComponent,
 * JToggleButton and JComboBox are added to the listener.
 */
public class EditorListener extends Observable implements DocumentListener, ActionListener, ItemListener {
  /**
   * Keeps a reference to every registered component.
   */
  private ArrayList components = new ArrayList();

  /**
   * Add a listener to the given text component.
   * @param jtc
   */
  public void add(JTextComponent jtc) {
    components.add(jtc);
    jtc.getDocument().addDocumentListener(this);
  }

  /**
   * Adds a listener to the given toggle button.
   * @param button
   */
  public void add(JToggleButton button) {
    components.add(button);
    button.addActionListener(this);
  }

  /**
   * Add a listener to the given JComboBox.
   * @param box
   */
  public void add(JComboBox box) {
    components.add(box);
    box.addItemListener(this);
  }

  /**
   * Adds listeners to every supported component, descending into containers.
   * @param component
   */
  public void addRecursive(Component component) {
    // The else-if chain registers a component under at most one type.
    if(component instanceof JTextComponent)
      add((JTextComponent) component);
    else if(component instanceof JToggleButton)
      add((JToggleButton) component);
    else if(component instanceof JComboBox)
      add((JComboBox) component);

    // Every JComponent is a Container, so the children of a registered component are visited too.
    if(component instanceof Container) {
      Component[] comp = ((Container) component).getComponents();
      for(int i = 0; i < comp.length; i++)
        addRecursive(comp[i]);
    }
  }

  /**
   * Any edit, toggle or item change marks the editor dirty.
   */
  public void changedUpdate(DocumentEvent e) {
    setDirty();
  }

  public void insertUpdate(DocumentEvent e) {
    setDirty();
  }

  public void removeUpdate(DocumentEvent e) {
    setDirty();
  }

  public void actionPerformed(ActionEvent action) {
    setDirty();
  }

  /**
   * A combo box selection fires this for the deselected item and for the selected item.
   */
  public void itemStateChanged(ItemEvent i) {
    setDirty();
  }

  /**
   * Reset the state.
   */
  public synchronized void clearChanged() {
    // Public so callers can reset the dirty state; Observable declares it protected.
    super.clearChanged();
  }
  private void setDirty() {
    if(!super.hasChanged()) {
      super.setChanged();
      // Observers receive null as argument.
      super.notifyObservers();
      super.setChanged();
    }
  }
}
