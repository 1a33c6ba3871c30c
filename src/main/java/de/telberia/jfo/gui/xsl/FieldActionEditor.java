/*
 * Lets the user choose what a stylesheet field is wrapped in: nothing, an xsl:for-each with a
 * select expression, or an xsl:if with a test expression. Each expression is typed into its own
 * text field. updateUI loads a StylesheetWizard.FieldContextAction into the radio buttons and
 * fields, and updateFieldContextAction copies the choice back. stateChanged keeps the fields'
 * contents and editability in step with the selection. Because lastSelected is updated by every
 * selection change, selections made by updateUI pass through the same clearing logic as user
 * clicks. registerAt hands all buttons and fields to a ComponentDirtyListener.
 */
package de.telberia.jfo.gui.xsl;

import de.telberia.jfo.rtf.StylesheetWizard;
import de.telberia.swing.ComponentDirtyListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FieldActionEditor extends JPanel implements ChangeListener {

    JRadioButton  buttonXslForEach = new JRadioButton();
    GridBagLayout layout           = new GridBagLayout();
    JRadioButton  buttonXslIf      = new JRadioButton();
    JTextField    fieldForEach     = new JTextField();
    JTextField    fieldIf          = new JTextField();
    JRadioButton  buttonNoAction   = new JRadioButton();
    private JRadioButton lastSelected;


    public FieldActionEditor() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateUI( StylesheetWizard.FieldContextAction action ) {

        // Both fields are emptied first so the unused one shows nothing. An action code that
        // matches no case leaves the buttons as they were.
        fieldIf.setText("");
        fieldForEach.setText("");

        // 0 = no action, 1 = xsl:for-each, 2 = xsl:if
        switch (action.getAction()) {
            case StylesheetWizard.FieldContextAction.NO_ACTION:
                buttonNoAction.setSelected(true);
                break;
            case StylesheetWizard.FieldContextAction.WRAP_XSL_FOR_EACH:
                // setSelected fires stateChanged at once, and that clears both fields when the
                // selection changes. The details must therefore be set after it, or they would be
                // wiped.
                buttonXslForEach.setSelected(true);
                fieldForEach.setText(action.getDetails());
                break;
            case StylesheetWizard.FieldContextAction.WRAP_XSL_IF:
                buttonXslIf.setSelected(true);
                fieldIf.setText(action.getDetails());
                break;
        }
    }

    /**
     * Writes the selected option into action. With no button selected, as before the first
     * updateUI or click, action is left as it was.
     */
    public void updateFieldContextAction( StylesheetWizard.FieldContextAction action ) {

        if( action == null ) {
            return;
        }

        // Choosing no action leaves any previous details on the action untouched.
        if( buttonNoAction.isSelected() ) {
            action.setAction( StylesheetWizard.FieldContextAction.NO_ACTION );
            return;
        }

        if( buttonXslForEach.isSelected() ) {
            action.setAction( StylesheetWizard.FieldContextAction.WRAP_XSL_FOR_EACH );
            action.setDetails(fieldForEach.getText());
            return;
        }

        if( buttonXslIf.isSelected() ) {
            action.setAction( StylesheetWizard.FieldContextAction.WRAP_XSL_IF );
            action.setDetails( fieldIf.getText() );
            return;
        }
    }

    void registerAt( ComponentDirtyListener dirt_listener ) {
        dirt_listener.addTo(buttonNoAction);
        dirt_listener.addTo(buttonXslForEach);
        dirt_listener.addTo(buttonXslIf);
        dirt_listener.addTo(fieldForEach);
        dirt_listener.addTo(fieldIf);
    }

    private void jbInit() throws Exception {

        buttonXslForEach.setText("xsl:for-each select=");
        buttonXslIf.setText("xsl:if test=");

        // The group keeps at most one option selected. None is selected until updateUI or a click
        // picks one.
        ButtonGroup bg = new ButtonGroup();

        buttonNoAction.setText("No action");

        bg.add(buttonXslForEach);
        bg.add(buttonXslIf);
        bg.add(buttonNoAction);

        buttonNoAction.addChangeListener(this);
        buttonXslForEach.addChangeListener(this);
        buttonXslIf.addChangeListener(this);

        this.setLayout(layout);
        this.add(buttonXslForEach, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(buttonXslIf, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(fieldForEach, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(fieldIf,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // "No action" spans both columns on row 0. Rows 1 and 2 pair each wrap option with its
        // field, and the field's weightx 1.0 stretches it.
        this.add(buttonNoAction,        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    }

    /**
     * Runs on every model change of the three buttons. When the selection changes it clears both
     * expressions, and it makes only the selected option's field editable.
     */
    public void stateChanged(ChangeEvent event) {

        // The buttons are checked in a fixed order; the result is null when nothing is selected.
        JRadioButton selected = buttonXslForEach.isSelected() ? buttonXslForEach
                : buttonXslIf.isSelected() ? buttonXslIf
                : buttonNoAction.isSelected() ? buttonNoAction : null;
        // Change events also fire for rollover, arm and press. Clearing only on a real selection
        // change keeps typed text from being lost on those events.
        if( selected != lastSelected ) {
            lastSelected = selected;
            fieldForEach.setText("");
            fieldIf.setText("");
        }

        fieldForEach.setEditable( buttonXslForEach.isSelected() );
        fieldIf.setEditable( buttonXslIf.isSelected() );

        // Focus is requested on each change event while a wrap option is selected, so its
        // expression can be typed directly.
        if( buttonXslForEach.isSelected() ) {
            fieldForEach.requestFocus();
        }

        if( buttonXslIf.isSelected() ) {
            fieldIf.requestFocus();
        }

    }
}
