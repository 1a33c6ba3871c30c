/*
 * Starts the tool and hosts its four tools as tabs of one frame. run() sets the look and feel and
 * shows a splash screen. It then loads the configuration by trying the config URL stored from the
 * last session, then jfo-config.xml as located by Environment, then the default instance, before
 * building the frame. Selecting a tab other than preferences makes the preferences tool update the
 * configuration. The frame observes the logger so the Logging tab turns red after a warning and
 * regains its colour when selected, and closing stores the session properties.
 */
package de.telberia.jfo.gui;

import de.telberia.jfo.env.Environment;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.env.SessionProperties;
import de.telberia.log.avalon.AbstractLogger;
import de.telberia.swing.SplashScreen;
import de.telberia.swing.SwingToolKit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Wizard extends JFrame implements ActionListener, ChangeListener, Observer
{
    BorderLayout borderLayout1 = new BorderLayout();
    JTabbedPane content = new JTabbedPane();
    ConverterPanel convertRtf = new ConverterPanel();
    StylesheetWizardPanel stylesheet = new StylesheetWizardPanel();
    PreferencesPanel preferences = new PreferencesPanel();
    LoggingTool logger = new LoggingTool();
    
    private Color oldLogTabColor;
    
    public static void run()
    {
        try
        {
            // Any failure here, such as the class being absent, is ignored and the default look
            // and feel stays.
            UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
            // Makes the UI defaults load classes through this class's loader.
            UIManager.getLookAndFeelDefaults().put("ClassLoader", Wizard.class.getClassLoader());
        }
        catch(Exception exc)
        {
            // keep the default look and feel
        }

        URL splashImage = Wizard.class.getResource("icons/logo.gif");
        SplashScreen splash = new SplashScreen(splashImage);
        splash.centerMe();
        splash.toFront();
        splash.setVisible(true);

        boolean wizardConfigLoaded = false;
        // The stored value must parse as a URL. A malformed one is skipped silently and the next
        // source is tried.
        String lastConfig = SessionProperties.instance().getProperty("pref", "config-file");

        if (lastConfig != null)
        {
            try
            {
                URL url = new URL(lastConfig);

                if (JFOConfig.loadFrom(url))
                {
                    wizardConfigLoaded = true;
                }
                else
                {
                    System.err.println("Could not load jfo-configuration of last GUI session.");
                }
            }
            catch (MalformedURLException exc)
            {
            }
        }

        // Consulted only when the session's configuration did not load. Exceptions from loading it
        // are swallowed as well.
        URL configUrl = Environment.getURLofFile("jfo-config.xml", "de.telberia.JFOConfigURL");

        if (!wizardConfigLoaded && configUrl != null)
        {
            try
            {
                if (JFOConfig.loadFrom(configUrl))
                {
                    wizardConfigLoaded = true;
                }
            }
            catch (Exception e)
            {
            }
        }

        // fall back to the default configuration
        if(!wizardConfigLoaded)
            JFOConfig.instance();

        Environment.instance().isLicensed();

        Wizard window = new Wizard();
        window.setDefaultCloseOperation(Wizard.EXIT_ON_CLOSE);
        window.pack();
        window.setVisible(true);
        // The splash stays up until the main frame is visible.
        splash.setVisible(false);
    }

    public static void main(String[] args)
    {
        run();
    }
    
    private Wizard()
    {
        try
        {
            jbInit();
            pack();
            // The fixed 800 by 600 size replaces the packed size, and the frame is centred after
            // sizing.
            this.setSize(800, 600);
            SwingToolKit.center(this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void actionPerformed(ActionEvent e)
    {
        String action = e.getActionCommand();

        if (action == null)
        {
            return;
        }

        if (action.equals("exit"))
        {
            exit();
        }
    }
    
    /**
     * Every selection of a tab other than preferences calls updateConfiguration, including
     * switches between two other tabs.
     */
    public void stateChanged(ChangeEvent e)
    {
        SubTool visible = getVisibleTool();
        if(visible != preferences) preferences.updateConfiguration();
        // Index 3 is the Logging tab because jbInit adds it fourth. Reordering the tabs must keep
        // this index, and the one in update, in step.
        if(visible == logger) content.setBackgroundAt(3, oldLogTabColor);
        visible.onMakeVisible();
    }
    
    protected void processWindowEvent(WindowEvent e)
    {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            exit();
        }

        // After exit() stores the session, the superclass still handles the closing event, where
        // the EXIT_ON_CLOSE set in run ends the application.
        super.processWindowEvent(e);
    }
    
    private void exit()
    {
        SessionProperties.instance().store();
        this.setVisible(false);
    }
    
    /**
     * The cast requires every tab component to be a SubTool.
     */
    private SubTool getVisibleTool()
    {
        return (SubTool)content.getComponent(content.getModel().getSelectedIndex());
    }
    
    private void jbInit() throws Exception
    {
        this.setIconImage(Toolkit.getDefaultToolkit().createImage(Wizard.class.getResource("icons/icon.gif")));
        this.setTitle(Resources.getResource("title.tool"));
        this.getContentPane().setLayout(borderLayout1);
        this.getContentPane().add(content, BorderLayout.CENTER);
        content.add(convertRtf, Resources.getResource("card.convert"));
        content.add(stylesheet, Resources.getResource("card.stylesheet"));
        content.add(preferences, Resources.getResource("card.preferences"));
        content.add(logger, "Logging");
        content.addChangeListener(this);
        // The frame observes the logger so that update() can flag new warnings on the tab.
        logger.logger.addObserver(this);
    }
    
    public void update(Observable o, Object arg)
    {
        // highlight the logging tab when something at warning level or above was logged
        if(o instanceof AbstractLogger && ((AbstractLogger)o).getLastLoggedPriority() >= AbstractLogger.PRIORITY_WARN)
        {
            // The original colour is captured only once, so later warnings do not overwrite it
            // with red.
            if(oldLogTabColor == null) oldLogTabColor = content.getBackgroundAt(3);
            content.setBackgroundAt(3, Color.red);
        }
    }
}
