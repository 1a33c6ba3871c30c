/*
 * Provides a Swing panel for editing one field value. Five mutually exclusive radio buttons choose
 * the kind of value: default result, no value, text, xsl:value-of expression or XML snippet. A
 * one-line field and a shared text area hold the parameter. updateUI loads a FieldValue into the
 * controls, and updateFieldValue writes the current choice back. Each radio change passes through
 * stateChanged, which enables the matching input, moves focus to it and turns a background syntax
 * check on only in snippet mode. That check runs on a daemon ValidatorThread. Document edits mark
 * its text as stale, and every 750 ms it colours the text red or black.
 */
package de.telberia.jfo.gui.xsl;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.rtf.StylesheetWizard.FieldValue;
import de.telberia.log.LogUtil;
import de.telberia.swing.ComponentDirtyListener;
import de.telberia.xml.XMLSyntaxVerifier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.xml.parsers.ParserConfigurationException;

class FieldValueEditor extends JPanel implements ChangeListener, DocumentListener {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JRadioButton buttonXslValueOf = new JRadioButton();
  JRadioButton buttonText = new JRadioButton();
  JRadioButton buttonXMLSnippet = new JRadioButton();
  JTextField fieldValueOf = new JTextField();
  JScrollPane scrollTextarea = new JScrollPane();
  JTextArea fieldTextarea = new JTextArea();
  JRadioButton buttonDefaultValue = new JRadioButton();
  JRadioButton buttonNoValue = new JRadioButton();
  /**
   * Serves as the loop condition of the validator thread and is changed only in
   * setEnableXMLValidation.
   */
  private boolean enableXMLVerification = false; 
  /**
   * Non-null only while snippet verification is on; the document callbacks read it to flag edits.
   */
  private ValidatorThread vThread;

  public FieldValueEditor() {
    try {
      jbInit();
    } catch(Exception e) {
      // Layout errors are printed and swallowed, so the panel may be created only partly laid out.
      e.printStackTrace();
    }
  }

  public void updateUI(FieldValue value) {
    // Both inputs are cleared first, so a parameter from the previously shown value does not
    // linger when the new type uses the other input or none.
    this.fieldTextarea.setText("");
    this.fieldValueOf.setText("");

    // A missing value is shown the same way as the default field result.
    if (value == null) {
      this.buttonDefaultValue.setSelected(true);
    } else {
      // type codes: 0 default, 1 no value, 2 text, 3 xsl:value-of, 4 XML snippet
      switch (value.getType()) {
      case FieldValue.TYPE_DEFAULT_RESULT:
        this.buttonDefaultValue.setSelected(true);
        break;

      case FieldValue.TYPE_EMPTY:
        this.buttonNoValue.setSelected(true);
        break;

      // Text and XML snippet share the text area, so only the selected radio button tells them
      // apart.
      case FieldValue.TYPE_TEXT:
        this.buttonText.setSelected(true);
        this.fieldTextarea.setText(value.getParameter());
        break;

      case FieldValue.TYPE_XSL_VALUE_OF:
        this.buttonXslValueOf.setSelected(true);
        this.fieldValueOf.setText(value.getParameter());
        break;

      case FieldValue.TYPE_XML_SNIPPET:
        this.buttonXMLSnippet.setSelected(true);
        this.fieldTextarea.setText(value.getParameter());
        break;
      }
    }
  }

  /**
   * JRadioButton fires ChangeEvents for armed, pressed and rollover changes too, so this can run
   * several times per click; each run derives everything from the current selection, so repeats do
   * no harm.
   */
  public void stateChanged(ChangeEvent e) {
    this.updateEditable();

    if (buttonXMLSnippet.isSelected() || buttonText.isSelected()) {
      fieldTextarea.requestFocus();
    } else if (buttonXslValueOf.isSelected()) {
      fieldValueOf.requestFocus();
    }

    // setEnableXMLValidation returns early when nothing changes, so repeated events start no extra
    // threads.
    this.setEnableXMLValidation(buttonXMLSnippet.isSelected());
  }

  /**
   * Writes into the given object in place, so value must be non-null. The parameter is set only
   * for text, snippet and value-of, and an old parameter stays in the object for the other two
   * types. If no button is selected, the object is left unchanged.
   */
  public void updateFieldValue(FieldValue value) {
    if (buttonDefaultValue.isSelected()) {
      value.setType(FieldValue.TYPE_DEFAULT_RESULT);
    } else if (buttonNoValue.isSelected()) {
      value.setType(FieldValue.TYPE_EMPTY);
    } else if (buttonText.isSelected()) {
      value.setType(FieldValue.TYPE_TEXT);
      value.setParameter(fieldTextarea.getText());
    } else if (buttonXMLSnippet.isSelected()) {
      value.setType(FieldValue.TYPE_XML_SNIPPET);
      value.setParameter(fieldTextarea.getText());
    } else if (buttonXslValueOf.isSelected()) {
      value.setType(FieldValue.TYPE_XSL_VALUE_OF);
      value.setParameter(fieldValueOf.getText());
    }
  }

  /**
   * All seven input components are registered, so any click or keystroke reaches the listener.
   */
  void registerAt(ComponentDirtyListener listener) {
    listener.addTo(buttonDefaultValue);
    listener.addTo(buttonNoValue);
    listener.addTo(buttonText);
    listener.addTo(buttonXMLSnippet);
    listener.addTo(buttonXslValueOf);
    listener.addTo(fieldTextarea);
    listener.addTo(fieldValueOf);
  }

  void updateEditable() {
    fieldValueOf.setEnabled(buttonXslValueOf.isSelected());
    // The text area is editable for both text and snippet, matching the way updateUI fills it for
    // both types.
    fieldTextarea.setEnabled(buttonText.isSelected() || 
        buttonXMLSnippet.isSelected());
  }

  /**
   * Until updateUI is called, no radio button is selected, so both inputs stay enabled.
   */
  void jbInit() throws Exception {
    buttonXslValueOf.setText("xsl:value-of select=");
    buttonText.setText("Text");
    buttonXMLSnippet.setText("XML Snippet");
    buttonDefaultValue.setText("Default Field Result (as defined in RTF)");
    buttonNoValue.setText("No value");
    buttonXslValueOf.addChangeListener(this);
    buttonText.addChangeListener(this);
    buttonXMLSnippet.addChangeListener(this);
    buttonDefaultValue.addChangeListener(this);
    buttonNoValue.addChangeListener(this);

    // The group keeps at most one button selected; switching fires stateChanged for both the old
    // and the new button.
    ButtonGroup bg = new ButtonGroup();
    bg.add(buttonNoValue);
    bg.add(buttonDefaultValue);
    bg.add(buttonText);
    bg.add(buttonXMLSnippet);
    bg.add(buttonXslValueOf);
    
    // Only the text area is watched, because the syntax check applies only to snippet text.
    fieldTextarea.getDocument().addDocumentListener(this);
    
    // Grid rows: 0 default (spans two columns), 1 no value, 2 value-of with its field, 3 and 4
    // text and snippet beside the scroll area, which spans both rows.
    this.setLayout(gridBagLayout1);

    this.add(buttonXslValueOf, new GridBagConstraints(
          0, 2, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(0, 2, 0, 0), 0, 0));

    this.add(buttonText, new GridBagConstraints(
          0, 3, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(10, 2, 0, 2), 0, 0));

    this.add(buttonXMLSnippet, new GridBagConstraints(
          0, 4, 1, 1, 0.0, 0.0,
          GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
          new Insets(0, 2, 2, 2), 0, 0));

    this.add(fieldValueOf, new GridBagConstraints(
          1, 2, 1, 1, 1.0, 0.0,
          GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
          new Insets(2, 0, 0, 2), 0, 0));

    // Weights of 1.0 in both directions let the text area take all extra space when the panel is
    // resized.
    this.add(scrollTextarea, new GridBagConstraints(
          1, 3, 1, 2, 1.0, 1.0,
          GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
          new Insets(10, 2, 2, 2), 0, 0));
    scrollTextarea.getViewport().add(fieldTextarea, null);

    this.add(buttonDefaultValue, new GridBagConstraints(
          0, 0, 2, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(2, 2, 0, 2), 0, 0));

    this.add(buttonNoValue, new GridBagConstraints(
          0, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, 
          new Insets(0, 2, 0, 2), 0, 0));

    this.setPreferredSize(new Dimension(400, 250));
  }

  private static class ValidatorThread extends Thread {
    /**
     * Set from document callbacks on the event thread and cleared by the validator before each
     * check.
     */
    boolean invalid;
    private final FieldValueEditor editor;

    ValidatorThread(FieldValueEditor editor) {
      super("XML Validator Thread");
      this.editor = editor;
      // A daemon thread does not keep the JVM running if the editor is never hidden or switched
      // away from snippet mode.
      setDaemon(true);
    }

    public void setInvalid() {
      this.invalid = true;
    }

    public void run() {
      // The thread ends once the editor is hidden or verification is turned off, and a new thread
      // is created on the next enable.
      while (editor.isVisible() && editor.enableXMLVerification) {
        synchronized (this) {
          try {
            // The timed wait sets the polling interval, and the notify in setEnableXMLValidation
            // wakes it early so the loop condition is checked at once.
            wait(750);
          } catch (Exception e) {
          }
        }

        if (invalid) {
          String text = editor.fieldTextarea.getText().trim();
          // The flag is cleared before verifying, so an edit made during verification is caught on
          // the next pass.
          invalid = false;

          // Blank text is not verified and keeps its current colour.
          if (text.length() > 0) {
            try {
              (new XMLSyntaxVerifier()).verify(text);
              editor.fieldTextarea.setForeground(Color.BLACK);
            } catch (ParserConfigurationException pce) {
              // If no parser can be created, the error is logged and the colour is left unchanged.
              LogUtil.logFatalError(JFOConfig.instance().getLogger(),
                  "Could not create parser for XML verification due to " +
                  pce.toString());
            } catch (Exception e) {
              // Any other exception from verify counts as invalid syntax and turns the text red.
              editor.fieldTextarea.setForeground(Color.RED);
            }
          }
        }
      }
    }
  }

  private synchronized void setEnableXMLValidation(boolean b) {
    if (this.enableXMLVerification == b) return;

    this.enableXMLVerification = b;

    if (b) {
      this.vThread = new ValidatorThread(this);
      this.vThread.start();
    } else {
      // notify needs the thread's monitor; it cuts the 750 ms wait short so the thread sees the
      // cleared flag.
      synchronized (vThread) {
        this.vThread.notify();
      }

      try {
        // Joining waits for the old thread to finish, so it cannot recolour text after snippet
        // mode is left.
        this.vThread.join();
      } catch (InterruptedException ie) {
      }
      
      this.vThread = null;
    }
  }

  public void changedUpdate(DocumentEvent e) {
    // Copying the field to a local lets the null check and the call see the same thread even if
    // the field is cleared between them.
    ValidatorThread t = vThread;

    if (t != null) {
      t.setInvalid();
    }
  }

  public void insertUpdate(DocumentEvent e) {
    ValidatorThread t = vThread;

    if (t != null) {
      t.setInvalid();
    }
  }

  public void removeUpdate(DocumentEvent e) {
    ValidatorThread t = vThread;

    if (t != null) {
      t.setInvalid();
    }
  }
}
