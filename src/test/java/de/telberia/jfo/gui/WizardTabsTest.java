/*
 * Drives the Wizard's panels from the test thread by clicking their buttons, while answer starts a
 * helper thread that waits for each file chooser and approves the given files. Each test points
 * user.home at a temporary folder, runs one tab's action and checks the files written or the text
 * shown. find walks the component tree to reach widgets by type and label.
 */
package de.telberia.jfo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import de.telberia.jfo.gui.xsl.StylesheetValuePanel;
import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.rtf.StylesheetWizard;
import de.telberia.jfo.tools.CommanderRun;
import de.telberia.swing.ImageComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.DebugGraphics;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tabs of the Wizard as a user works them, with the file choosers answered by a helper
 * thread. Needs a display (xvfb-run).
 */
public class WizardTabsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String home;

    /** Keeps the session file the panels store out of the real home directory. */
    @Before
    public void setHome() {
        // setProperty returns the earlier value, which resetHome puts back after each test.
        home = System.setProperty("user.home", tmp.getRoot().getPath());
    }

    @After
    public void resetHome() {
        System.setProperty("user.home", home);
    }

    @Test
    public void convertTabWritesOnePdfPerFileAndReportsEach() throws Exception {
        File out = new File(tmp.getRoot(), "out");
        ConverterPanel panel = new ConverterPanel();
        // The helper is started before the click so that it is already waiting when the chooser
        // opens; if the chooser allows several files both are picked, else only a.rtf.
        answer(CommanderRun.rtf(tmp.getRoot(), "a.rtf", "\\pard A\\par"),
            CommanderRun.rtf(tmp.getRoot(), "b.rtf", "\\pard B\\par"));
        panel.getToolbar().buttonAdd.doClick();
        panel.outputDir.setFile(out);
        panel.formats.setSelectedItem(OutputFormat.PDF);
        panel.buttonRun.doClick();
        // Waits up to two minutes for the conversion thread, then runs an empty task on the event
        // thread so that progress updates queued before it are shown.
        panel.runner.join(120000);
        SwingUtilities.invokeAndWait(() -> { });

        assertTrue(new File(out, "a.pdf").length() > 0 && new File(out, "b.pdf").length() > 0);
        assertTrue(panel.progress.getText(), panel.progress.getText().contains("File 2 of 2: rendered b.pdf"));
    }

    @Test
    public void preferencesSaveASettingAndOpenItAgain() throws Exception {
        PreferencesPanel prefs = new PreferencesPanel();
        // The check box is found by its label as read from the resources, so the test follows a
        // change of wording.
        AbstractButton bullet = (AbstractButton)find(prefs, JCheckBox.class,
            Resources.getResource("rtf2fo.force-symbol-bullet"));
        File conf = new File(tmp.getRoot(), "jfo-config.xml");
        bullet.setSelected(true);
        answer(conf);
        prefs.getToolbar().buttonSaveAs.doClick();
        assertTrue(new String(Files.readAllBytes(conf.toPath()), "UTF-8").contains("force-symbol-bullet=\"true\""));

        bullet.setSelected(false);
        // Opening the file saved with the box ticked must tick it again, after it was cleared by
        // hand.
        answer(conf);
        prefs.getToolbar().buttonOpen.doClick();
        assertTrue(bullet.isSelected());
    }

    @Test
    public void stylesheetWizardWritesTheFieldValuesIntoTheXsl() throws Exception {
        StylesheetWizardPanel panel = new StylesheetWizardPanel();
        answer(CommanderRun.rtf(tmp.getRoot(), "m.rtf", "\\pard {\\field{\\*\\fldinst MERGEFIELD Name}"
            + "{\\fldrslt N}} in {\\field{\\*\\fldinst MERGEFIELD City}{\\fldrslt C}}\\par"));
        panel.buttonParseRTF.doClick();
        // The wizard is reached through the value panel found in the tree after m.rtf is parsed;
        // Name becomes an xsl:value-of of /person/name and City the fixed text Berlin.
        StylesheetWizard wizard = ((StylesheetValuePanel)find(panel, StylesheetValuePanel.class, null)).getStylesheetWizard();
        StylesheetWizard.FieldValue name = wizard.getFieldValue("Name", true);
        name.setType(StylesheetWizard.FieldValue.TYPE_XSL_VALUE_OF);
        name.setParameter("/person/name");
        StylesheetWizard.FieldValue city = wizard.getFieldValue("City", true);
        city.setType(StylesheetWizard.FieldValue.TYPE_TEXT);
        city.setParameter("Berlin");
        File xsl = new File(tmp.getRoot(), "m.xsl");
        answer(xsl);
        panel.buttonRun.doClick();

        String text = new String(Files.readAllBytes(xsl.toPath()), "UTF-8");
        // The slashes of the select path appear as &#x2f; character references in the written
        // stylesheet.
        assertTrue(text, text.contains("<xsl:value-of select=\"&#x2f;person&#x2f;name\"/>") && text.contains(">Berlin<"));
    }

    @Test
    public void loggingTabShowsAConversionsWarningInRedAndAboutSaysEvaluationMode() throws Exception {
        Wizard.run();
        Wizard wizard = null;
        // The window opened by Wizard.run is found among the showing windows.
        for (Window window : Window.getWindows())
            if (window instanceof Wizard && window.isShowing())
                wizard = (Wizard)window;
        try {
            answer(CommanderRun.rtf(tmp.getRoot(), "t.rtf", "\\pard A\\tab B\\par"));
            wizard.convertRtf.getToolbar().buttonAdd.doClick();
            wizard.convertRtf.outputDir.setFile(tmp.getRoot());
            wizard.convertRtf.formats.setSelectedItem(OutputFormat.XSL_FO);
            wizard.convertRtf.buttonRun.doClick();
            wizard.convertRtf.runner.join(120000);
            SwingUtilities.invokeAndWait(() -> { });
            String log = ((JTextPane)find(wizard.logger, JTextPane.class, null)).getText();
            assertTrue(log, log.contains("[Warning] RTF file contains tabulators"));
            // After the warning the logging tab, at index 3, turns red, and selecting it clears
            // the red.
            assertEquals(Color.red, wizard.content.getBackgroundAt(3));
            wizard.content.setSelectedIndex(3);
            assertNotEquals(Color.red, wizard.content.getBackgroundAt(3));

            // invokeLater keeps the test thread free to wait for the about dialog with inDialog.
            SwingUtilities.invokeLater(wizard.logger.getToolbar().buttonAbout::doClick);
            Component about = inDialog(ImageComponent.class);
            StringBuffer drawn = new StringBuffer();
            // Painting into a DebugGraphics subclass that records each drawString call collects
            // the text of the about image, one string per line.
            about.paint(new DebugGraphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()) {
                public void drawString(String text, int x, int y) {
                    drawn.append(text).append('\n');
                }
            });
            // The dialog is closed before the assertion so it does not stay open if the check
            // fails.
            SwingUtilities.getWindowAncestor(about).dispose();
            assertTrue(drawn.toString(), drawn.toString().contains("Evaluation Mode"));
        } finally {
            wizard.dispose();
        }
    }

    /** Waits for a dialog to show that holds a component of the type, and gives that component. */
    private static Component inDialog(Class type) throws InterruptedException {
        // Polls every 100 ms without a limit, looking only at showing dialogs, and returns the
        // first matching component of the first such dialog that holds one.
        Component found = null;
        while (found == null) {
            Thread.sleep(100);
            for (Window window : Window.getWindows())
                if (found == null && window instanceof Dialog && window.isShowing())
                    found = find(window, type, null);
        }
        return found;
    }

    /** Waits on another thread for the next file chooser to show, then picks the files in it. */
    private static void answer(File... files) {
        new Thread(() -> {
            try {
                JFileChooser found = (JFileChooser)inDialog(JFileChooser.class);
                // The chooser is changed on the event thread; a chooser that allows several files
                // gets them all, any other only the first.
                SwingUtilities.invokeAndWait(() -> {
                    if (found.isMultiSelectionEnabled()) found.setSelectedFiles(files);
                    else found.setSelectedFile(files[0]);
                    found.approveSelection();
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    /** The first component of the type inside container, with the given text if one is given. */
    private static Component find(Container container, Class type, String text) {
        for (Component child : container.getComponents()) {
            // With text given, the match is cast to AbstractButton to compare its label, so text
            // is only for button types.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText())))
                return child;
            // Searches depth first: a child's subtree is searched before the next sibling.
            Component found = child instanceof Container ? find((Container)child, type, text) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
