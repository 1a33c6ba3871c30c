/*
 * Editor panel for a font mapping: a key/value table from font patterns to FO font names, a
 * default font field and a clear button. The constructor builds the layout, wires the clear
 * button, and then passes the result of cloned() on the configured default FontMapper to
 * setMapper. The panel keeps that FontMapper in the mapper field. getMapper writes the table
 * entries and the default font back into it before returning it, and clearAll empties it together
 * with both controls.
 */
package de.telberia.jfo.gui;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.importer.FontMapper;
import de.telberia.swing.KeyValueTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class FontMappingPanel extends JPanel
{

    /* ======================================================================
     * Controll members
     * ====================================================================== */
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel controlPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    MappingTable mappingTable = new MappingTable(this);
    FontMapper mapper = null;
    JLabel defFontLabel = new JLabel();
    JTextField defaultFont = new JTextField();
    JButton clearButton = new JButton();

    /* ======================================================================
     * main
     * ====================================================================== */

    public static void main(String[] args)
    {
        // Standalone preview window that exits the JVM on close.
        javax.swing.JFrame frame = new JFrame();
        frame.getContentPane().add(new FontMappingPanel());
        frame.setDefaultCloseOperation(frame.EXIT_ON_CLOSE);
        frame.pack();
        frame.show();
    }


    /* ======================================================================
     * Constructors and Control Implementation.
     * ====================================================================== */

    public FontMappingPanel()
    {
        // Exceptions during setup are printed and swallowed. mapper is only non-null once
        // setMapper has run, and getMapper and clearAll both use it.
        try {
            jbInit();
            setPreferredSize(new Dimension(300, 200));
            initListeners();

            setMapper(JFOConfig.instance().getDefaultFontMapper().cloned());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected FontMapper getMapper()
    {
        // A blank or whitespace-only field is stored as null, so "  " means no default font rather
        // than a font named by spaces.
        String defFont = defaultFont.getText();
        if (defFont == null || defFont.trim().length() == 0)
            defFont = null;

        // This updates and returns the held mapper object itself, so each call changes what every
        // holder of that object sees.
        mapper.setNameMap(mappingTable.getEntries());
        mapper.setDefaultFont(defFont);
        return mapper;
    }

    protected void setMapper(FontMapper mapper)
    {
        // Table and field are both filled from the given mapper, and later getMapper calls write
        // into this same object.
        this.defaultFont.setText(mapper.getDefaultFont());
        this.mapper = mapper;
        this.mappingTable.setEntries(mapper.getNameMap());
    }

    
    /* ======================================================================
     * Implementation
     * ====================================================================== */

     private void initListeners()
    {
        this.clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clearAll(e);
            }
        });
    }

    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        
        
        controlPanel.setLayout(gridBagLayout1);
        defFontLabel.setText(Resources.getResource("label.defaultFont"));
        clearButton.setText(Resources.getResource("button.clearAll"));
        this.add(mappingTable, BorderLayout.CENTER);
        this.add(controlPanel, BorderLayout.SOUTH);

        // default font is assigned bellow the mapping table
        controlPanel.add(defFontLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST
                , GridBagConstraints.NONE
                , new Insets(8, 4, 4, 0)
                , 0, 0));

        // Label, field and button share grid row 2. Only the text field has a horizontal weight of
        // 1.0 and fills horizontally, so it takes all spare width while the label and button keep
        // their preferred size.
        controlPanel.add(defaultFont,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER
                , GridBagConstraints.HORIZONTAL
                , new Insets(8, 4, 4, 4)
                , 0, 0));

        // The 24-pixel left inset sets the clear button apart from the text field.
        controlPanel.add(clearButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                           ,GridBagConstraints.EAST
                           ,GridBagConstraints.NONE
                           ,new Insets(8, 24, 4, 4)
                           ,0, 0));
    }
    void clearAll(ActionEvent e)
    {
        // The mapper is cleared first and the table is then reloaded from its now-empty name map,
        // so table and mapper stay in step.
        mapper.clearMapping();
        mapper.setDefaultFont(null);
        mappingTable.setEntries(mapper.getNameMap());
        defaultFont.setText("");
    }


    /* ======================================================================
     * Helper Class
     * ====================================================================== */

    private static class MappingTable extends KeyValueTable
    {
        /* ==================================================================
         * member
         * ================================================================== */
        private final FontMappingPanel owner;

        /* ==================================================================
         * constructor
         * ================================================================== */
        MappingTable(FontMappingPanel owner)
        {
            // The two resource strings label the font-pattern and FO-font columns.
            super(Resources.getResource("label.fontPattern")
                , Resources.getResource("label.foFont")
                , false);
            this.owner = owner;
        }
    }
}
