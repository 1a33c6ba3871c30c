package de.telberia.jfo.report;

import de.telberia.jfo.Document;
import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.renderer.Renderer;
import de.telberia.report.Report;
import de.telberia.report.ReportContext;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p/>
 * An implementation of a {@link de.telberia.report.Report Report}, which uses JFO to generate the document.
 * <p/>
 * FOReports are generated using the {@link de.telberia.jfo.report.FOReportBuilder FOReportBuilder}
 *
 *
 */
class FOReport extends Report {
    /**
     * The format and renderer are chosen together by FOReportBuilder, and the renderer is expected
     * to support this format.
     */
    private Document doc;
    private OutputFormat format;
    private Renderer renderer;


    /**
     * 
     * @param context
     * @param doc
     * @param renderer
     * @param format
     */
    FOReport(ReportContext context, Document doc, Renderer renderer, OutputFormat format) {
        super(context);
        this.doc = doc;
        this.renderer = renderer;
        this.format = format;
    }


    /**
     * Write this FOReport into the given stream.
     *
     * @param out
     * @throws IOException
     */
    public void writeReport(OutputStream out) throws IOException
    {
        // The stream is handed to the document as given. This method does not close it.
        doc.render(this.renderer, this.format, out);
    }



}
