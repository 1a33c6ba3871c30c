/*
 * Stand-in for RenderX XEP's ConfigurationException, which can't be had here: the stand-in
 * FormatterImpl throws it when the configuration file is not found.
 */
package com.renderx.xep.lib;

public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }
}
