package de.telberia.jfo.gui;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.gui.config.CoreConfigPanel;
import de.telberia.jfo.importer.ImporterFactory;
import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.renderer.RendererFactory;
import de.telberia.jfo.tools.Converter;
import de.telberia.jfo.tools.ConverterEvent;
import de.telberia.jfo.tools.ConverterEventListener;
import de.telberia.log.LogUtil;
import de.telberia.swing.DirectoryFileFilter;
import de.telberia.swing.FileChooser;
import de.telberia.swing.ListDialog;
import de.telberia.swing.SwingToolKit;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * Tool tab that converts a list of input files into one output format. The list is kept both in
 * the shown list model and in the Converter, which runs on its own thread and reports its
 * progress through ConverterEvents.
 */
public class ConverterPanel extends SubTool implements ConverterEventListener, ListSelectionListener
{
    private Converter converter = new Converter(null, null);
    private JFileChooser inputChooser = new JFileChooser();

    DefaultListModel files = new DefaultListModel();
    JList fileList = new JList(files);
    FileChooser outputDir = new FileChooser();
    FileChooser imageDir = new FileChooser();
    JComboBox formats = new JComboBox();
    JButton buttonRun = new JButton();
    JTextArea progress = new JTextArea(6, 40);
    /**
     * The thread of the last run, null before the first one.
     */
    Thread runner;

    public ConverterPanel()
    {
        try
        {
            jbInit();
            onMakeVisible();
            formats.setSelectedItem(OutputFormat.PDF);
            updateToolbar();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == buttonRun)
            convert();
        else
            super.actionPerformed(e);
    }

    /**
     * "remove" needs a selected file and "remove-all" a non-empty list. Only the add, remove and
     * remove-all buttons are on this toolbar.
     */
    boolean isActionEnabled(String action)
    {
             if(action.equals("add")) return true;
        else if(action.equals("remove")) return !fileList.isSelectionEmpty();
        else if(action.equals("remove-all")) return !files.isEmpty();
        else return false;
    }

    void executeAction(String action)
    {
        if(action.equals("add") && inputChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            addFiles(inputChooser.getSelectedFiles());
        }
        else if(action.equals("remove"))
        {
            List selected = fileList.getSelectedValuesList();
            converter.remove((File[])selected.toArray(new File[selected.size()]));
            for(int i = 0; i < selected.size(); i++) files.removeElement(selected.get(i));
        }
        else if(action.equals("remove-all"))
        {
            converter.removeAll();
            files.clear();
        }
        updateToolbar();
    }

    /**
     * The renderers may have changed in the preferences, so the offered formats are read again
     * each time the tab is shown. The chosen format stays chosen while it is still offered.
     */
    void onMakeVisible()
    {
        Object selected = formats.getSelectedItem();
        formats.setModel(new DefaultComboBoxModel(
            RendererFactory.instance().newCompositeRenderer().getSupportedOutputFormats()));
        formats.setSelectedItem(selected);
    }

    public void valueChanged(ListSelectionEvent e)
    {
        updateToolbar();
    }

    /**
     * Adds the files to the list the way the Converter takes them: existing files only, each once.
     */
    void addFiles(File[] toAdd)
    {
        converter.add(toAdd);
        for(int i = 0; i < toAdd.length; i++)
        {
            if(toAdd[i].isFile() && !files.contains(toAdd[i])) files.addElement(toAdd[i]);
        }
        updateToolbar();
    }

    /**
     * Lists what is missing in a ListDialog, or starts the Converter on a new thread. The image
     * directory defaults to the output directory.
     */
    private void convert()
    {
        ListDialog missing = new ListDialog(SwingToolKit.getFrame(this),
            Resources.getResource("cv.missing.title"), Resources.getResource("cv.missing"));
        missing.addItemIfEmpty(files.toArray(), Resources.getResource("cv.missing.files"));
        missing.addItemIfNull(outputDir.getFile(), Resources.getResource("cv.missing.outputDir"));
        missing.addItemIfNull(formats.getSelectedItem(), Resources.getResource("cv.missing.format"));
        if(missing.showIfNecessary()) return;
        missing.dispose();

        converter.setOutputDir(outputDir.getFile());
        converter.setImageDir(imageDir.getFile() != null ? imageDir.getFile() : outputDir.getFile());
        converter.setOutputFormat((OutputFormat)formats.getSelectedItem());
        // A new composite renderer per run, so that renderer settings changed since apply.
        converter.setRenderer(RendererFactory.instance().newCompositeRenderer());
        progress.setText("");
        buttonRun.setEnabled(false);

        runner = new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    converter.run();
                }
                catch(RuntimeException e)
                {
                    LogUtil.logError(JFOConfig.instance().getLogger(), e.getMessage(), e);
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        buttonRun.setEnabled(true);
                    }
                });
            }
        });
        runner.start();
    }

    /**
     * Called on the converting thread. The event is reused by the Converter, so its values are
     * formatted here and only the text goes to the event thread.
     */
    public void processConverterEvent(ConverterEvent evt)
    {
        File source = evt.getSourceFile();
        File target = evt.getTargetFile();
        final String line = MessageFormat.format(Resources.getResource("cv.state." + evt.getState()),
            new Object[] {
                new Integer(evt.getCurrentFileIndex() + 1),
                new Integer(evt.getTotalFileCount()),
                source == null ? "" : source.getName(),
                target == null ? String.valueOf(converter.getOutputFormat()) : target.getName(),
                new Long(evt.getUsedTime()) });

        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                progress.append(line + "\n");
            }
        });
    }

    private void jbInit() throws Exception
    {
        getToolbar().add(getToolbar().buttonAdd);
        getToolbar().add(getToolbar().buttonRemove);
        getToolbar().add(getToolbar().buttonRemoveAll);
        getToolbar().addSeparator();
        getToolbar().add(getToolbar().buttonAbout);

        inputChooser.setMultiSelectionEnabled(true);
        inputChooser.setFileFilter(new ImportFileFilter());
        outputDir.setFileFilter(DirectoryFileFilter.instance());
        imageDir.setFileFilter(DirectoryFileFilter.instance());
        fileList.addListSelectionListener(this);
        converter.addConvertEventListener(this);
        progress.setEditable(false);

        buttonRun.setText(Resources.getResource("cv.button.run"));
        buttonRun.setIcon(new ImageIcon(ConverterPanel.class.getResource("icons/Play16.gif")));
        buttonRun.setHorizontalTextPosition(SwingConstants.LEFT);
        buttonRun.setMargin(new Insets(2, 8, 2, 4));
        buttonRun.addActionListener(this);

        JScrollPane fileScroll = new JScrollPane(fileList);
        fileScroll.setBorder(BorderFactory.createTitledBorder(Resources.getResource("cv.files")));

        // Labels in column 0, fields in column 1, the run button at the right of the format row.
        JPanel settings = new JPanel(new GridBagLayout());
        CoreConfigPanel.addRow(settings, 0, "cv.outputDir", outputDir);
        CoreConfigPanel.addRow(settings, 1, "cv.imageDir", imageDir);
        CoreConfigPanel.addRow(settings, 2, "cv.format", formats);
        settings.add(buttonRun, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 8, 4, 4), 0, 0));
        settings.add(new JScrollPane(progress), new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fileScroll, BorderLayout.CENTER);
        getContentPane().add(settings, BorderLayout.SOUTH);
    }

    /**
     * Shows directories and the files whose suffix one of the importers takes.
     */
    private static class ImportFileFilter extends FileFilter
    {
        private StringBuffer description = new StringBuffer();

        ImportFileFilter()
        {
            String[] types = ImporterFactory.instance().getSupportedTypes();
            for(int i = 0; i < types.length; i++)
            {
                String[] suffixes = ImporterFactory.instance().getFileSuffixes(types[i]);
                for(int j = 0; j < suffixes.length; j++)
                    description.append(description.length() == 0 ? "" : ", ").append("*").append(suffixes[j]);
            }
        }

        public boolean accept(File f)
        {
            return f.isDirectory() || ImporterFactory.instance().getType(f.getName()) != null;
        }

        public String getDescription()
        {
            return description.toString();
        }
    }
}
