package de.telberia.jfo.gui.config;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.gui.Resources;
import de.telberia.jfo.renderer.RendererFactory;
import de.telberia.log.LogUtil;
import de.telberia.log.avalon.AbstractLogger;
import de.telberia.swing.FileChooser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.avalon.framework.logger.Logger;

/**
 * Preference card for the core settings no other card edits: the licence key file, the logger
 * priority, XML output formatting, the memory/speed ratio and whether renderers log through JFO.
 * updateFields reads JFOConfig.instance() into the widgets, updateConfiguration writes them back.
 */
public class CoreConfigPanel extends JPanel
{
    /**
     * The priorities in the order of the combo box, the names AbstractLogger.setPriority takes.
     */
    private static final String[] PRIORITIES = {LogUtil.PRIORITY_DEBUG, LogUtil.PRIORITY_INFO,
        LogUtil.PRIORITY_WARN, LogUtil.PRIORITY_ERROR, LogUtil.PRIORITY_FATAL_ERROR};

    FileChooser licenseKeyFile = new FileChooser();
    JComboBox   loggerPriority = new JComboBox(PRIORITIES);
    JCheckBox   formatXMLOutput = new JCheckBox();
    /**
     * The item index is the MEMORY_SPEED_RATIO_ constant: speed, balanced, memory.
     */
    JComboBox   memorySpeedRatio = new JComboBox();
    JCheckBox   useJFOLogging = new JCheckBox();

    public CoreConfigPanel()
    {
        try {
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
        JFOConfig config = JFOConfig.instance();
        URL keyFile = config.getLicenseKeyFile();
        licenseKeyFile.setFile(keyFile == null ? null : new File(keyFile.getFile()));
        loggerPriority.setSelectedItem(LogUtil.getPriority(config.getLogger()));
        formatXMLOutput.setSelected(config.isFormatXMLOutput());
        memorySpeedRatio.setSelectedIndex(config.getMemorySpeedRation());
        useJFOLogging.setSelected(RendererFactory.instance().isUseJFOLogging());
    }

    /**
     * Writes the widgets into the current configuration. The licence file resets the licence
     * state and the logger is kept in place, so both are written only when they changed.
     */
    public void updateConfiguration()
    {
        JFOConfig config = JFOConfig.instance();

        File keyFile = licenseKeyFile.getFile();
        URL oldKeyFile = config.getLicenseKeyFile();
        if (keyFile == null ? oldKeyFile != null
            : oldKeyFile == null || !keyFile.equals(new File(oldKeyFile.getFile()))) {
            try {
                config.setLicenseKeyFile(keyFile == null ? null : keyFile.toURL());
                }
            catch (MalformedURLException e) {
                LogUtil.logError(config.getLogger(), e.toString(), e);
                }
            }

        // As JFOConfig.reconfigure does: an AbstractLogger, such as the logging tab's, keeps its
        // place and only changes its priority.
        String priority = (String)loggerPriority.getSelectedItem();
        Logger logger = config.getLogger();
        if (!priority.equals(LogUtil.getPriority(logger))) {
            if (logger instanceof AbstractLogger)
                ((AbstractLogger)logger).setPriority(priority);
            else
                config.setLogger(LogUtil.newAvalonConsoleLogger(priority));
            }

        config.setFormatXMLOutput(formatXMLOutput.isSelected());
        if (memorySpeedRatio.getSelectedIndex() != config.getMemorySpeedRation())
            config.setMemorySpeedRation(memorySpeedRatio.getSelectedIndex());
        RendererFactory.instance().setUseJFOLogging(useJFOLogging.isSelected());
    }

    /**
     * Adds a row of a form: the label of the given resource key in column 0 and the field in
     * column 1. Without a key the field takes both columns.
     */
    public static void addRow(JPanel panel, int row, String labelKey, Component field)
    {
        if (labelKey != null)
            panel.add(new JLabel(Resources.getResource(labelKey)), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        panel.add(field, new GridBagConstraints(labelKey == null ? 0 : 1, row, labelKey == null ? 2 : 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
    }

    private void jbInit() throws Exception
    {
        formatXMLOutput.setText(Resources.getResource("core.format-xml-output"));
        useJFOLogging.setText(Resources.getResource("core.use-jfo-logging"));
        memorySpeedRatio.addItem(Resources.getResource("core.memory-speed-ratio.speed"));
        memorySpeedRatio.addItem(Resources.getResource("core.memory-speed-ratio.balanced"));
        memorySpeedRatio.addItem(Resources.getResource("core.memory-speed-ratio.memory"));

        this.setLayout(new GridBagLayout());
        addRow(this, 0, "core.license-key-file", licenseKeyFile);
        addRow(this, 1, "core.logger-priority", loggerPriority);
        addRow(this, 2, "core.memory-speed-ratio", memorySpeedRatio);
        addRow(this, 3, null, formatXMLOutput);
        addRow(this, 4, null, useJFOLogging);
        // The strut below takes the extra height, so the rows stay at the top.
        this.add(Box.createVerticalStrut(8), new GridBagConstraints(0, 5, 2, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
}
