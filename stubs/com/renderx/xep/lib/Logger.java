/*
 * Stand-in for RenderX XEP's Logger interface, which can't be had here: the stand-in FormatterImpl
 * passes FOP 0.20.5's messages to info, warning and error.
 */
package com.renderx.xep.lib;

public interface Logger {

    void openDocument();

    void closeDocument();

    void event(String key, String val);

    void openState(String state);

    void closeState(String state);

    void info(String str);

    void warning(String str);

    void error(String str);

    void exception(String str, Exception e);
}
