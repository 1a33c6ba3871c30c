/*
 * Sub-tool that shows the program's log output in a panel. On construction it puts the remove and
 * about buttons on its toolbar. It then creates a logger that writes into the panel, installs it
 * as the configuration's logger, and lays out the panel.
 */
package de.telberia.jfo.gui;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;
import de.telberia.log.avalon.AbstractLogger;
import de.telberia.log.avalon.LoggingPanel;

import java.awt.BorderLayout;

class LoggingTool extends SubTool
{

    /* ======================================================================
     * Controll Members
     * ====================================================================== */

    LoggingPanel loggingPanel = new LoggingPanel();
    AbstractLogger logger;

    /* ======================================================================
     * Implementation.
     * ====================================================================== */
     public LoggingTool()
    {
        super();
        registerLogger();

        try {
	        jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    void executeAction(String action)
    {
        // "remove" clears the panel; any other action is ignored.
        if("remove".equals(action))
        {
            this.loggingPanel.clear();
        }
    }


    private void registerLogger()
    {

	    this.getToolbar().add(getToolbar().buttonRemove);
	    this.getToolbar().addSeparator();
	    this.getToolbar().add(getToolbar().buttonAbout);

        // The priority is read from the logger that is still installed, so the panel logger keeps
        // the same level when it replaces it.
        String priority
			= LogUtil.getPriority(JFOConfig.instance().getLogger());

	    logger = loggingPanel.createLogger("JFO");
        logger.setPriority(priority);
		
        JFOConfig.instance().setLogger(logger);
    }

    void onMakeVisible()
    {
        // Scrolls to the newest entries whenever the tool is shown.
        loggingPanel.scrollToEnd();
    }

    private void jbInit() throws Exception
    {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(loggingPanel, BorderLayout.CENTER);
    }
}
