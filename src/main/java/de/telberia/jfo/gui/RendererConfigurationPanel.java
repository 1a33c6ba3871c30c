/*
 * Base for the editor panels a renderer supplies. updatePanel loads a configuration into the
 * widgets, and updateConfiguration writes their values back into a mutable configuration.
 */
package de.telberia.jfo.gui;

import javax.swing.JPanel;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfiguration;

abstract public class RendererConfigurationPanel
    extends JPanel
{
    abstract public void updatePanel(Configuration config);
    abstract public void updateConfiguration(DefaultConfiguration config);
}
