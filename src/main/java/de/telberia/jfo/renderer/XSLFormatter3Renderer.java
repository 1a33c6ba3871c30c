package de.telberia.jfo.renderer;

import java.io.InputStream;
import java.io.OutputStream;

import jp.co.antenna.XfoJavaCtl.XfoObj;

/**
 * Renderer using Antenna House XSL Formatter.
 */
public class XSLFormatter3Renderer extends Renderer {

    /**
     * Returns formats PDF.
     */
    public OutputFormat[] getSupportedOutputFormats() {
        // A new array is built on each call, with PDF as the only format.
        return new OutputFormat[]{OutputFormat.PDF};
    }

    /**
     * Returns "XSL Formatter by Antenna House" as display name.
     */
    public String getDisplayName() {
        return "XSL Formatter by Antenna House";
    }

    protected void doRender(final InputStream in,
                            final OutputStream out,
                            final OutputFormat outFmt)
        throws Exception {

        // outFmt is not passed on; the formatter always gets the raw input and output streams.
        XfoObj formatter = new XfoObj();
        try {
            formatter.render(in, out);
        } finally {
            formatter.releaseObject();
        }
    }
}
