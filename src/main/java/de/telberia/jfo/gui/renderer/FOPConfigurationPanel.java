/*
 * Edits the renderer settings kept as attributes of an Avalon configuration. These are the path of
 * a user configuration file, chosen through a chooser filtered on the pattern "userconfig.xml",
 * and a reset-image-cache flag. The constructor builds the layout once through jbInit. updatePanel
 * copies the attributes into the widgets, and updateConfiguration writes the same two attribute
 * names back. A disabled check box shows FOPRenderer.isFEXAvailable() as it stands when
 * updatePanel runs, and it is never written to the configuration.
 */
package de.telberia.jfo.gui.renderer;

import de.telberia.io.PatternFilenameFilter;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.gui.RendererConfigurationPanel;
import de.telberia.jfo.gui.Resources;
import de.telberia.jfo.renderer.FOPRenderer;
import de.telberia.swing.FileChooser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfiguration;

public class FOPConfigurationPanel extends RendererConfigurationPanel {

    JLabel        configFileLabel         = new JLabel();
    GridBagLayout layout                  = new GridBagLayout();
    FileChooser   userConfigFile          = new FileChooser();
    JCheckBox     resetImageCache         = new JCheckBox();
    Component     topSpacer;
    Component     bottomSpacer;
    JCheckBox     fexAvailable            = new JCheckBox();

    /**
     * If building the layout fails, the error is only printed, so the panel can appear partly
     * assembled.
     */
    public FOPConfigurationPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatePanel( Configuration cfg ) {

        // A missing attribute comes back as null, which clears the chooser rather than keeping the
        // file shown before.
        String cfg_string = cfg.getAttribute("config-file", null );

        if( cfg_string != null) {
            userConfigFile.setFile(new File(cfg_string));
        } else {
            userConfigFile.setFile(null);
        }

        // An absent attribute leaves the box unchecked.
        resetImageCache.setSelected(cfg.getAttributeAsBoolean("reset-image-cache", false));

        // This is asked of the renderer on every refresh; it is not read from cfg.
        fexAvailable.setSelected(FOPRenderer.isFEXAvailable());
    }

    @Override
    public void updateConfiguration( DefaultConfiguration  cfg ) {
        JFOConfig.instance().getFopConfig();

        cfg.setAttribute("config-file", userConfigFile.getFilePath() );
        // The flag is stored as the text "true" or "false", which getAttributeAsBoolean in
        // updatePanel reads back.
        cfg.setAttribute("reset-image-cache", String.valueOf(resetImageCache.isSelected()));

    }

    void jbInit() throws Exception {

        // The 8-pixel struts sit in rows 1 and 5 with weighty 1.0. They take all the spare height,
        // which keeps rows 2 to 4 centred vertically.
        topSpacer        = Box.createVerticalStrut(8);
        bottomSpacer     = Box.createVerticalStrut(8);

        configFileLabel.setText(Resources.getResource("renderers.config-file"));
        resetImageCache.setText(Resources.getResource("renderers.reset-image-cache"));
        fexAvailable.setText(Resources.getResource("renderers.xep-available"));
        fexAvailable.setToolTipText(Resources.getResource("renderers.xep-available.tooltip"));

        userConfigFile.setFileFilter( new PatternFilenameFilter("userconfig.xml"));

        this.setLayout(layout);
        // The box is disabled so the user cannot tick it; only updatePanel sets its state.
        fexAvailable.setEnabled(false);
        this.add(configFileLabel,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        // The chooser spans columns 1 and 2, and weightx 1.0 gives it all the extra width beside
        // the label in column 0.
        this.add(userConfigFile,   new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        this.add(resetImageCache,  new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
        this.add(topSpacer, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(bottomSpacer, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // The check box goes under the chooser's second column, and its top inset of 8 sets it
        // apart from the reset option above.
        this.add(fexAvailable, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 4, 0, 0), 0, 0));

    }

}
