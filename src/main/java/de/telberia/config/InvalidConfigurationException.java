/*
 * Configuration error whose message states the element name that was expected and the name the
 * given configuration element actually has.
 */
package de.telberia.config;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class InvalidConfigurationException  extends ConfigurationException {
  public InvalidConfigurationException (final String expectingName, Configuration config){
    super("Invalid configuration. Expecting '" + expectingName + "' but is '"+config.getName()+"'");
  }
}
