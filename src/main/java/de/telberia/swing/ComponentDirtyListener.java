/*
 * Tracks whether any watched input has changed. One instance registers itself as the matching
 * listener on AWT text components and buttons, Swing buttons, table models or a Swing text
 * component's document. Every event from any of them sets one shared dirty flag. Only makeClean or
 * setDirty(false) clears the flag, so a caller resets it and later checks isDirty.
 */
package de.telberia.swing;

import java.awt.Button;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.AbstractButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

public class ComponentDirtyListener
	implements TextListener, DocumentListener, ActionListener, TableModelListener
{
	/**
	 * Shared by all registered sources; no event ever clears it.
	 */
	private boolean dirty = false;
	
	public ComponentDirtyListener() {
    }
	
    public void addTo(TextComponent component) {
  	  component.addTextListener(this);
    }
    
    public void addTo(Button component) {
  	  component.addActionListener(this);
    }
    
    public void addTo(TableModel component) {
  	  component.addTableModelListener(this);
    }
    
    public void addTo(AbstractButton component) {
    	component.addActionListener(this);
    }
   
    /**
     * Registers on the document held at this moment, so a document installed later with
     * setDocument is not watched.
     */
    public void addTo(JTextComponent component) {
    	component.getDocument().addDocumentListener(this);
    }
    
    public void removeFrom(TextComponent component) {
    	component.removeTextListener(this);
    }
    
    public void removeFrom(Button component) {
    	component.removeActionListener(this);
    }
    
    public void removeFrom(AbstractButton component) {
    	component.removeActionListener(this);
    }
   
    public void removeFrom(TableModel component) {
    	component.removeTableModelListener(this);
    }
   
    public void removeFrom(JTextComponent component) {
    	component.getDocument().removeDocumentListener(this);
    }
    
	public boolean isDirty() {
		return this.dirty;
	}
	
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	public void makeDirty() {
		setDirty(true);
	}
	
	public void makeClean() {
		setDirty(false);
	}
	
	/**
	 * Attribute changes count as edits too, so a style-only change also marks the state dirty.
	 */
	public void changedUpdate(DocumentEvent e) {
		makeDirty();
	}

	public void insertUpdate(DocumentEvent e) {
		makeDirty();
	}

	public void removeUpdate(DocumentEvent e) {
		makeDirty();
	}

	/**
	 * Any button press counts as a change, whatever command it carries.
	 */
	public void actionPerformed(ActionEvent a) {
		makeDirty();
	}
	
	public void textValueChanged(TextEvent t) {
		makeDirty();
	}
	
	public void tableChanged(TableModelEvent t) {
		makeDirty();
	}
}
