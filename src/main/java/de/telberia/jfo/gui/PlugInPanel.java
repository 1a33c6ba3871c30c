/*
 * Builds a panel with two stacked titled sections: a scrollable table of available renderers,
 * backed by AvailableRenderersTM, above an image-converter section that gets only a border. The
 * constructor creates the table in initTable and then lays everything out in jbInit. Any exception
 * during setup is printed and leaves the panel partly built.
 */
package de.telberia.jfo.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

public class PlugInPanel
    extends JPanel {
   
    private JPanel renderersPanel = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel imageConverterPanel = new JPanel();
    private TitledBorder titledBorder1;
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable renderersTable = new JTable();

    public PlugInPanel() {
        try {
            // must be called before jbInit!
            initTable();
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    
    protected void initTable() {
        // This replaces the placeholder table from the field initializer. jbInit puts whatever
        // renderersTable holds into the scroll viewport, so calling this afterwards would leave
        // the empty placeholder on screen.
        renderersTable = new JTable(new AvailableRenderersTM());
        renderersTable.setColumnSelectionAllowed(false);
        // Each column is looked up by its header name. The first column gets 80 pixels and the
        // second 400, so the second takes most of the width.
        renderersTable.getColumn(renderersTable.getColumnName(0))
            .setPreferredWidth(80);
        renderersTable.getColumn(renderersTable.getColumnName(1))
            .setPreferredWidth(400);
    }
    
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(
            BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
            "Available Renderers");
        this.setLayout(gridBagLayout1);
        renderersPanel.setLayout(borderLayout2);
        renderersPanel.setBorder(titledBorder1);
        imageConverterPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Image converters"));
        // Both sections sit in column 0 (rows 0 and 1) with weight 1.0 in each direction. Extra
        // space is split evenly between them, and each fills its cell inside 4-pixel insets.
        this.add(renderersPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        renderersPanel.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(renderersTable, null);
        
        this.add(imageConverterPanel,
                 new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    }
}
