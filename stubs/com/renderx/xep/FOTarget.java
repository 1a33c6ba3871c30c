/*
 * Stand-in for RenderX XEP's FOTarget, which can't be had here: the stream and the format ("PDF",
 * or "PostScript"/"PS") that the stand-in FormatterImpl has FOP 0.20.5 write.
 */
package com.renderx.xep;

import java.io.OutputStream;

import org.apache.fop.apps.Driver;

public class FOTarget {

    OutputStream out;

    /**
     * The FOP renderer for the format.
     */
    int renderer;

    public FOTarget(OutputStream out, String format) {
        this.out = out;
        if (format.equalsIgnoreCase("PDF")) {
            renderer = Driver.RENDER_PDF;
        } else if (format.equalsIgnoreCase("PS") || format.equalsIgnoreCase("PostScript")) {
            renderer = Driver.RENDER_PS;
        } else {
            throw new IllegalArgumentException("Unsupported output format " + format);
        }
    }
}
