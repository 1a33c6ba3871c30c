/*
 * Maps the fop-config XML element onto the RendererFactory's configuration entry for the
 * FOPRenderer class. configure() checks the element name and copies two attributes through the
 * setters. Every getter and setter reads or writes that shared DefaultConfiguration, so this class
 * keeps no state of its own. A null configuration is ignored, and reconfigure() behaves exactly
 * like configure().
 */
package de.telberia.jfo.env;

import de.telberia.config.InvalidConfigurationException;
import de.telberia.jfo.renderer.RendererFactory;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.avalon.framework.configuration.Reconfigurable;

public class FOPConfiguration implements Configurable, Reconfigurable {

    /**
     * The XML tag-name for the fop-config node.
     */
    public final static String XML_TAG                       = "fop-config";

    private final static String XML_ATTR_USER_CONFIG_FILE    = "user-config-file";
    private final static String XML_ATTR_RESET_IMAGE_CACHE   = "reset-image-cache";



    /**
     * Package-private, so instances are created inside this package, as JFOConfig's fopConfig
     * field does.
     */
    FOPConfiguration() {
    }


    public String getUserConfigFile() {
        return getConfigurationFromFactory().getAttribute("config-file",
                                                          null);
    }


    public void setUserConfigFile(String fileName) {
        getConfigurationFromFactory().setAttribute("config-file",
                                                   fileName);
    }


    public boolean isResetImageCache() {
        return getConfigurationFromFactory().getAttributeAsBoolean("reset-image-cache",
                                                                   false);
    }


    public void setResetImageCache(boolean value) {
        getConfigurationFromFactory().setAttribute("reset-image-cache",
                                                   String.valueOf(value));
    }

    public void reconfigure(Configuration config) throws ConfigurationException {
        configure(config);

    }


    public void configure(Configuration config) throws ConfigurationException {
        if (config == null)
            return;

        // The element name is compared case-sensitively. A null config has already returned, so
        // getName() is only reached with a non-null node.
        if (config.getName().equals(XML_TAG) == false)
            throw new InvalidConfigurationException(XML_TAG,
                                                    config);

        // The XML attribute user-config-file is stored under the key config-file, while
        // reset-image-cache keeps its name. Missing attributes give null and false, which
        // overwrite any earlier values.
        setUserConfigFile(config.getAttribute(XML_ATTR_USER_CONFIG_FILE, null));
        setResetImageCache(config.getAttributeAsBoolean(XML_ATTR_RESET_IMAGE_CACHE, false));
    }


    /**
     * The configuration is looked up again on every call, so changes made directly through the
     * factory show up in the getters. The cast relies on the factory returning a
     * DefaultConfiguration, because the setters need setAttribute().
     */
    private DefaultConfiguration getConfigurationFromFactory() {
        return (DefaultConfiguration) RendererFactory.instance()
                                                     .getConfiguration("de.telberia.jfo.renderer.FOPRenderer",
                                                                       true);
    }
}
