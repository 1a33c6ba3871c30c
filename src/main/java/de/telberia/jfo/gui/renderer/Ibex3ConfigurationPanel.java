/*
 * Edits a single renderer setting, the path of a configuration file held in the config-file
 * attribute of an Avalon configuration. The path is picked through a chooser filtered on the
 * pattern "ibexconfig.xml". jbInit builds the layout once from the constructor. updatePanel then
 * loads the attribute into the chooser, and updateConfiguration stores the chooser's path back
 * under the same name.
 */
package de.telberia.jfo.gui.renderer;

import de.telberia.io.PatternFilenameFilter;
import de.telberia.jfo.gui.RendererConfigurationPanel;
import de.telberia.jfo.gui.Resources;
import de.telberia.swing.FileChooser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.Box;
import javax.swing.JLabel;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfiguration;

public class Ibex3ConfigurationPanel extends RendererConfigurationPanel {

    JLabel        configFileLabel         = new JLabel();
    GridBagLayout layout                  = new GridBagLayout();
    FileChooser   userConfigFile          = new FileChooser();
    Component     topSpacer;
    Component     bottomSpacer;

    public Ibex3ConfigurationPanel() {
        try {
            // Layout errors are only printed, which can leave the panel incomplete.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatePanel( Configuration cfg ) {

        // This is null when the attribute is absent, and that empties the chooser.
        String cfg_string = cfg.getAttribute("config-file", null );

        if( cfg_string != null) {
            userConfigFile.setFile(new File(cfg_string));
        } else {
            userConfigFile.setFile(null);
        }

    }

    public void updateConfiguration( DefaultConfiguration  cfg ) {

        // The same attribute name that updatePanel reads is written here.
        cfg.setAttribute("config-file", userConfigFile.getFilePath() );

    }

    void jbInit() throws Exception {

        topSpacer        = Box.createVerticalStrut(8);
        bottomSpacer     = Box.createVerticalStrut(8);

        configFileLabel.setText(Resources.getResource("renderers.config-file"));

        userConfigFile.setFileFilter( new PatternFilenameFilter("ibexconfig.xml"));

        this.setLayout(layout);
        // The label in column 0 and the chooser spanning columns 1 and 2 share row 2. The
        // chooser's weightx 1.0 gives it all the extra width.
        this.add(configFileLabel,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        this.add(userConfigFile,   new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        // The struts in rows 1 and 4 carry weighty 1.0 and split the spare height, which centres
        // row 2; row 3 holds nothing.
        this.add(bottomSpacer, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(topSpacer, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    }

}
