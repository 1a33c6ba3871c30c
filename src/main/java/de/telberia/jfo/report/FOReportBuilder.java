package de.telberia.jfo.report;

import de.telberia.jfo.Document;
import de.telberia.jfo.env.RTF2FOConfig;
import de.telberia.jfo.importer.ImportParameters;
import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.renderer.PlainRenderer;
import de.telberia.jfo.renderer.Renderer;
import de.telberia.jfo.renderer.RendererFactory;
import de.telberia.jfo.rtf.RTFImporter;
import de.telberia.report.Report;
import de.telberia.report.ReportBuilder;
import de.telberia.report.ReportContext;
import de.telberia.report.ReportData;
import de.telberia.report.ReportException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p/>
 * A {@link de.telberia.report.ReportBuilder ReportBuilder} which builds a report from a RTF template document and
 * resolves all MERGEFIELDS.
 *
 *
 */
public class FOReportBuilder extends ReportBuilder
{

    /**
     * By default the builder produces XSL-FO through the plain renderer. setOutputFormat replaces
     * both together.
     */
    private OutputFormat outputFormat = OutputFormat.XSL_FO;
    private Renderer renderer = new PlainRenderer();

    /**
     * The constructors set exactly one of the file name and the template bytes. buildReport uses
     * the bytes when present.
     */
    private String rtfTemplateFile;
    private byte[] rtfTemplateBytes;
    private ImportParameters importParams = new ImportParameters();
    private RTF2FOConfig rtf2foConfig;
    /**
     * This is copied into each ReportDataAdapter. It defaults to true here, while the listener's
     * own default is false.
     */
    private boolean highlightUnpopulatedFields = true;


    /**
     * Create a new FOReportBuilder by loading a RTF template from the given file name.
     *
     * @param rtfTemplateFile A valid RTF filename
     * @throws java.io.FileNotFoundException if the given filename is invalid
     */
    public FOReportBuilder(String rtfTemplateFile) throws FileNotFoundException
    {
        if (rtfTemplateFile == null)
            throw new NullPointerException("RTF template is null");
        // The constructor only checks that the file exists. The file is read in buildReport, so a
        // read failure there surfaces as a ReportException.
        if (!(new File(rtfTemplateFile).exists()))
            throw new FileNotFoundException("RTF template " + rtfTemplateFile + " not found.");
        this.rtfTemplateFile = rtfTemplateFile;
    }

    /**
     * Create a new FOReportBuilder by loading a RTF template from the given file name.
     *
     * @param rtfTemplateFile A valid RTF filename
     * @param importParams {@link de.telberia.jfo.importer.ImportParameters ImportParameters} to be used when importing the RTF document.
     * @throws java.io.FileNotFoundException if the given filename is invalid
     */
    public FOReportBuilder(String rtfTemplateFile, ImportParameters importParams) throws FileNotFoundException
    {
        this(rtfTemplateFile);
        this.importParams = importParams;
    }


    /**
     * Create a new FOReportBuilder by loading a RTF template from the given byte array.
     *
     * @param rtfTemplateBytes A valid bytebuffer containing a RTF template.
     */
    public FOReportBuilder(byte[] rtfTemplateBytes)
    {
        if (rtfTemplateBytes == null)
            throw new NullPointerException("RTF template is null");
        // The array is kept by reference, so later changes to its contents affect every following
        // build.
        this.rtfTemplateBytes = rtfTemplateBytes;
    }

    /**
     * Create a new FOReportBuilder by loading a RTF template from the given byte array,
     * and using the specified import parameters.
     *
     * @param rtfTemplateBytes A valid bytebuffer containing a RTF template.
     * @param importParams {@link de.telberia.jfo.importer.ImportParameters ImportParameters} to be used when importing the RTF document.
     */
    public FOReportBuilder(byte[] rtfTemplateBytes, ImportParameters importParams)
    {
        this(rtfTemplateBytes);
        this.importParams = importParams;
    }


    /**
     * Set the output format and renderer prior to build the report.
     *
     * @param format A valid OutputFormat
     * @param renderer A renderer that supports the given output format
     */
    public void setOutputFormat(OutputFormat format, Renderer renderer)
    {
        if (format == null)
            throw new NullPointerException("Output format is null");
        if (renderer == null)
            throw new NullPointerException("Renderer is null");
        this.outputFormat = format;
        this.renderer = renderer;
    }

    /**
     * Set the output format prior to build the report. This methods searches within the
     * {@link de.telberia.jfo.renderer.RendererFactory RendererFactory} for a renderer which
     * is able to render the given output format.
     *
     * @param format A valid OutputFormat
     * @throws java.lang.IllegalArgumentException if no renderer found, which provides the ability to render the given output format.
     */
    public void setOutputFormat(OutputFormat format)
    {
        if (format == null)
            throw new NullPointerException("Output format is null");
        Renderer found = RendererFactory.instance().getRenderer(format);

        if (found == null)
            throw new IllegalArgumentException("Not renderer found that supports output format " +
                    format.getShortName());
        this.outputFormat = format;
        this.renderer = found;
    }


    /**
     * The value is copied into a new adapter on each build, so a change affects only later builds.
     */
    public boolean isHighlightUnpopulatedFields() {
        return highlightUnpopulatedFields;
    }

    public void setHighlightUnpopulatedFields(boolean highlightUnpopulatedFields) {
        this.highlightUnpopulatedFields = highlightUnpopulatedFields;
    }

    /**
     * Set an instance of {@link de.telberia.jfo.env.RTF2FOConfig} that will be used while building the report.
     *
     * @param rtf2foConfig
     * @see de.telberia.jfo.env.RTF2FOConfig
     */
    public void setRTF2FOConfig(RTF2FOConfig rtf2foConfig)
    {
        this.rtf2foConfig = rtf2foConfig;
    }

    /**
     * Set {@link de.telberia.jfo.importer.ImportParameters ImportParameters} for this FOReportBuilder.
     *
     * @param importParams
     */
    public void setImportParameters(ImportParameters importParams)
    {
        this.importParams = importParams;
    }


    /**
     * Build a new Report from the RTF and the specified context using the given ReportData.
     *
     */
    protected final Report buildReport(ReportData data, ReportContext context)
            throws ReportException
    {
        // A new importer and adapter are created for every build, so no listener or parse state
        // carries over between reports.
        RTFImporter importer = new RTFImporter(this.importParams);
        if (rtf2foConfig != null)
            importer.setConfiguration(rtf2foConfig);

        // The adapter reads all table models of the data when it is constructed. Table columns are
        // therefore collected once per build, and a ReportException can arise here.
        ReportDataAdapter adapter = new ReportDataAdapter(data, context);
        adapter.setHighlightUnpopulatedFields(this.isHighlightUnpopulatedFields());

        // The adapter is registered before importDocument so that it receives the fields found
        // during the import.
        importer.addFieldListener(adapter);

        Document doc = null;
        // load the rtf template and construct the document
        try {
            // The byte template takes precedence. The file name is used only when no bytes were
            // given.
            if (rtfTemplateBytes != null)
                doc = importer.importDocument(new ByteArrayInputStream(rtfTemplateBytes));
            else
                doc = importer.importDocument(rtfTemplateFile);
        }
        catch (IOException ioe) {
            // I/O failures become a ReportException, and the original exception is kept as the
            // cause.
            throw new ReportException(ioe.getMessage(), ioe);
        }
        // set file extension
        context.setFileExtension(outputFormat.getFileSuffix());

        // and now initialize the report
        return new FOReport(context, doc, this.renderer, this.outputFormat);
    }




    /**
     * There is nothing to release, because the builder holds only configuration and template data.
     */
    protected void dispose()
    {}

}
