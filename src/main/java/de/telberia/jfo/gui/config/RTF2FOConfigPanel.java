/*
 * Mirrors the RTF2FOConfig of the current JFOConfig in a form of check boxes and combo boxes,
 * built once by jbInit in the constructor. updateFields copies the configuration into the widgets
 * and updateConfiguration writes every widget back, so the widgets hold the edited state between
 * the two calls and nothing reaches the configuration before updateConfiguration runs. The image
 * treatment combo works by item index, while the compatibility mode and data row border policy
 * combos go through RTF2FOConfig's toString and parse methods, so their items must be the strings
 * those methods produce.
 */
package de.telberia.jfo.gui.config;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.env.RTF2FOConfig;
import de.telberia.jfo.gui.Resources;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Preference card for every setting of JFOConfig.instance().getRTF2FOConfig(). The choices show
 * the names RTF2FOConfig writes to jfo-config.xml.
 */
public class RTF2FOConfigPanel extends JPanel
{
    JCheckBox enableBackgroundImage = new JCheckBox();
    JCheckBox enableTabulators = new JCheckBox();
    JCheckBox enableBookmarks = new JCheckBox();
    JCheckBox forceSymbolBullet = new JCheckBox();
    JCheckBox processHiddenText = new JCheckBox();
    JCheckBox headerOverflowVisible = new JCheckBox();
    JCheckBox footerOverflowVisible = new JCheckBox();
    JCheckBox adjustHeaderHeight = new JCheckBox();
    JCheckBox adjustFooterHeight = new JCheckBox();
    /**
     * The item index is the IMAGE_TREATMENT_ constant.
     */
    JComboBox imageTreatment = new JComboBox(new String[] {"external", "instream", "svg-instream"});
    /**
     * The items are the strings compatibiltyModeToString gives, so setSelectedItem in updateFields
     * finds them and parseCompatibilityMode in updateConfiguration turns the chosen one back into
     * its constant.
     */
    JComboBox compatibilityMode = new JComboBox(new String[] {
        RTF2FOConfig.compatibiltyModeToString(RTF2FOConfig.COMPATIBILITY_MODE_W3C),
        RTF2FOConfig.compatibiltyModeToString(RTF2FOConfig.COMPATIBILITY_MODE_FOP_0_20_5)});
    /**
     * Same pairing as the compatibility mode, here with dataRowBorderPolicyToString and
     * parseDataRowBorderPolicy over the four policies.
     */
    JComboBox dataRowBorderPolicy = new JComboBox(new String[] {
        RTF2FOConfig.dataRowBorderPolicyToString(RTF2FOConfig.DATA_ROW_BORDER_POLICY_AUTO),
        RTF2FOConfig.dataRowBorderPolicyToString(RTF2FOConfig.DATA_ROW_BORDER_POLICY_NO_BORDER),
        RTF2FOConfig.dataRowBorderPolicyToString(RTF2FOConfig.DATA_ROW_BORDER_POLICY_TOP_BORDER),
        RTF2FOConfig.dataRowBorderPolicyToString(RTF2FOConfig.DATA_ROW_BORDER_POLICY_BOTTOM_BORDER)});

    public RTF2FOConfigPanel()
    {
        try {
            // On an exception the stack trace is printed and the panel stays as far as jbInit got.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the settings of the current configuration.
     */
    public void updateFields()
    {
        RTF2FOConfig config = JFOConfig.instance().getRTF2FOConfig();
        enableBackgroundImage.setSelected(config.isEnableBackgroundImage());
        enableTabulators.setSelected(config.isEnableTabulators());
        enableBookmarks.setSelected(config.isEnableBookmarks());
        forceSymbolBullet.setSelected(config.isForceSymbolBullet());
        processHiddenText.setSelected(config.isProcessHiddenText());
        headerOverflowVisible.setSelected(config.isHeaderOverflowVisible());
        footerOverflowVisible.setSelected(config.isFooterOverflowVisible());
        adjustHeaderHeight.setSelected(config.isAdjustHeaderHeight());
        adjustFooterHeight.setSelected(config.isAdjustFooterHeight());
        // The stored value is used as the item index, so it must lie between 0 and 2;
        // JComboBox.setSelectedIndex throws IllegalArgumentException outside the range of its
        // three items.
        imageTreatment.setSelectedIndex(config.getImageTreatment());
        // For a non-editable JComboBox, a string that is not among the items leaves the previous
        // selection in place.
        compatibilityMode.setSelectedItem(RTF2FOConfig.compatibiltyModeToString(config.getCompatibilityMode()));
        dataRowBorderPolicy.setSelectedItem(RTF2FOConfig.dataRowBorderPolicyToString(config.getDataRowBorderPolicy()));
    }

    /**
     * Writes the widgets into the current configuration. setImageTreatment does nothing for an
     * unchanged value, so its data scheme check runs only on a change.
     */
    public void updateConfiguration()
    {
        RTF2FOConfig config = JFOConfig.instance().getRTF2FOConfig();
        config.setEnableBackgroundImage(enableBackgroundImage.isSelected());
        config.setEnableTabulators(enableTabulators.isSelected());
        config.setEnableBookmarks(enableBookmarks.isSelected());
        config.setForceSymbolBullet(forceSymbolBullet.isSelected());
        config.setProcessHiddenText(processHiddenText.isSelected());
        config.setHeaderOverflowVisible(headerOverflowVisible.isSelected());
        config.setFooterOverflowVisible(footerOverflowVisible.isSelected());
        config.setAdjustHeaderHeight(adjustHeaderHeight.isSelected());
        config.setAdjustFooterHeight(adjustFooterHeight.isSelected());
        config.setImageTreatment(imageTreatment.getSelectedIndex());
        // The cast holds because every item of this combo box is a String.
        config.setCompatibilityMode(RTF2FOConfig.parseCompatibilityMode((String)compatibilityMode.getSelectedItem()));
        config.setDataRowBorderPolicy(RTF2FOConfig.parseDataRowBorderPolicy((String)dataRowBorderPolicy.getSelectedItem()));
    }

    private void jbInit() throws Exception
    {
        // The check box texts are read under the attribute names of the rtf2fo-config element.
        JCheckBox[] flags = {enableBackgroundImage, enableTabulators, enableBookmarks, forceSymbolBullet,
            processHiddenText, headerOverflowVisible, footerOverflowVisible, adjustHeaderHeight, adjustFooterHeight};
        // keys[i] names the text of flags[i], so both arrays must keep the same order and length;
        // a flag without a key makes keys[i] throw in the loop below.
        String[] keys = {"enable-background-image", "enable-tabs", "enable-bookmarks", "force-symbol-bullet",
            "process-hidden-text", "header-overflow-visible", "footer-overflow-visible", "adjust-header-height",
            "adjust-footer-height"};

        this.setLayout(new GridBagLayout());
        // With the nine flags the check boxes take rows 0 to 8, the three combo boxes rows 9 to 11
        // and the strut row 12.
        for (int i = 0; i < flags.length; i++) {
            flags[i].setText(Resources.getResource("rtf2fo." + keys[i]));
            // Without a label key addRow lets the check box span both columns, and the box shows
            // its own text.
            CoreConfigPanel.addRow(this, i, null, flags[i]);
        }
        CoreConfigPanel.addRow(this, flags.length, "rtf2fo.image-treatment", imageTreatment);
        CoreConfigPanel.addRow(this, flags.length + 1, "rtf2fo.compatibility-mode", compatibilityMode);
        CoreConfigPanel.addRow(this, flags.length + 2, "rtf2fo.data-row-border-policy", dataRowBorderPolicy);
        // The strut below takes the extra height, so the rows stay at the top.
        this.add(Box.createVerticalStrut(8), new GridBagConstraints(0, flags.length + 3, 2, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
}
