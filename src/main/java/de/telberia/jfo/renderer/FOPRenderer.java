package de.telberia.jfo.renderer;

import de.telberia.jfo.Document;
import de.telberia.jfo.env.Environment;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.gui.RendererConfigurationPanel;
import de.telberia.jfo.gui.renderer.FOPConfigurationPanel;
import de.telberia.log.LogUtil;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.apache.fop.apps.Options;
import org.apache.fop.image.FopImageFactory;
import org.apache.fop.layout.Page;
import org.apache.fop.messaging.MessageHandler;
import org.apache.fop.render.awt.AWTRenderer;
import org.xml.sax.InputSource;

/**
 * A renderer using the Apache FOP(tm) package.
 * <p>
 * FOP provides drivers for Dom, JAXP, SAX2, awt, mif, pdf, pcl, ps, svg, txt
 * currently.
 * The awt-driver is not supported by this Renderer.
 */
public class FOPRenderer extends Renderer {
	/**
	 * Only checked by name in isReady, so FOP need not be on the classpath for this class to load.
	 */
	private static final String DRIVER_CLASS =
		"org.apache.fop.apps.Driver";
	/**
	 * Loaded by reflection in createFexRenderer, so PDF forms need this class only at runtime.
	 */
	private static final String FEX_RENDERER_CLASS =
		"org.apache.fop.render.pdf.ExtendedPDFRenderer";

	public static final String XML_ATTR_RESET_IMAGE_CACHE = "reset-image-cache";

	private static Logger defaultLogger;

	private Logger logger;
	private PrinterJobFactory pjFactory;
	/** No initialiser: Renderer's constructor has already set it through configure(). */
	private boolean resetImageCache;

	/**
	 * Static: one FOP user config is shared by all FOPRenderer instances.
	 */
	private static String userConfigFile;
	private static String loadedUserConfigFile;
	private static Options usedOptions;

	/**
	 * Set the logger used by FOP for printing messages.
	 * It is also set as the screen logger of FOP's MessageHandler.
	 *
	 */
	public static void setDefaultLogger(Logger logger) {
		defaultLogger = logger;
		MessageHandler.setScreenLogger(logger);
	}

	/**
	 * Get the application default logger used by FOP. <br>
	 * It can be set via setDefaultLogger(Logger). <p>
	 */
	public static Logger getDefaultLogger() {
		// Without an explicit default logger, every call creates a fresh "FOP" child logger and
		// sets it again as FOP's screen logger; nothing is cached.
		if (defaultLogger == null) {
			// Set the whole root logger for FOP.
			Logger rl =
				JFOConfig.instance().getLogger().getChildLogger("FOP");
			MessageHandler.setScreenLogger(rl);

			return rl;
		} else {
			return defaultLogger;
		}
	}

	public void setPrinterJobFactory(PrinterJobFactory factory) {
		pjFactory = factory;
	}

	public PrinterJobFactory getPrinterJobFactory() {
		return pjFactory;
	}

	/**
	 * Set the current logger for this renderer
	 *
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * @return Returns the current logger for this renderer.
	 */
	public Logger getLogger() {
		// Falls back on each call, so a later setDefaultLogger takes effect for renderers without
		// their own logger.
		if (logger == null) {
			// because this maybe changed in runtime.
			return getDefaultLogger();
		}
		return logger;
	}

	/**
	 * Override fops default config-file with an userconfig file.
	 *
	 * @param fopConfigFile Name of the FOP userconfig file
	 * @see Options
	 * @see JFOConfig
	 */
	public static synchronized void setFOPUserConfig(String fopConfigFile) {
		// A null or blank name is ignored and keeps any previously set config file.
		if (fopConfigFile == null || fopConfigFile.trim().length() == 0) {
			return;
		}

		userConfigFile = fopConfigFile.trim();
	}

	/**
	 *@see de.telberia.jfo.renderer.Renderer#getDisplayName()
	 */
	public String getDisplayName() {
		return "FOP by Apache Group";
	}

	/**
	 *@see Renderer#getSupportedOutputFormats()
	 */
	public OutputFormat[] getSupportedOutputFormats() {
		return new OutputFormat[] {
			OutputFormat.PDF,
			OutputFormat.PDF_FORM,
			OutputFormat.PCL,
			OutputFormat.PS,
			OutputFormat.SVG,
			OutputFormat.TXT,
			OutputFormat.PRINT,
			OutputFormat.XML_TREE_FOP };
	}
	/**
	 * reset the ImageCache of FOP.<br>
	 * Enable/disable this via XML_ATTR_RESET_IMAGE_CACHE
	 * @see #XML_ATTR_RESET_IMAGE_CACHE
	 */
	public static synchronized void resetImageCache() {
		LogUtil.logDebug(
			JFOConfig.instance().getLogger(),
			"Reset FOPs image cache");
		FopImageFactory.resetCache();
	}

	/**
	 *@see Renderer#configure(Configuration)
	 */
	public void configure(Configuration conf) throws ConfigurationException {
		super.configure(conf);
		setFOPUserConfig(conf.getAttribute("config-file", null));
		// Same attribute name as XML_ATTR_RESET_IMAGE_CACHE; defaults to false.
		resetImageCache = conf.getAttributeAsBoolean("reset-image-cache", false);
	}

	/**
	 *@see de.telberia.jfo.renderer.Renderer#isReady()
	 */
	public boolean isReady() {
		// checks whether the FOP driver class is on the classpath
		return RendererFactory.checkClass(DRIVER_CLASS);
	}

	/**
	 *@see de.telberia.jfo.renderer.Renderer#createConfigEditor()
	 */
	public RendererConfigurationPanel createConfigEditor() {
		return new FOPConfigurationPanel();
	}

	public static boolean isFEXAvailable() {
		return RendererFactory.checkClass("org.apache.fop.apps.Fex");
	}

	/**
	 * Creates the FOP AWT Renderer via constructor.
	 * @return a new AWTRenderer
	 */
	protected org.apache.fop.render.Renderer createAWTRenderer() {
		return new AWTRenderer(null);
	}

	/**
	 * Passes no input source; the document feeds SAX events straight into the driver's content
	 * handler instead of calling run().
	 */
	protected void doRender(Document doc, OutputStream os, OutputFormat format)
		throws Exception {

		Driver driver = createDriver(null, os, format);
		doc.fireSaxEvents(driver.getContentHandler());
	}

	/**
	 * @see de.telberia.jfo.renderer.Renderer#doRender(InputStream, OutputStream, OutputFormat)
	 */
	protected void doRender(InputStream is, OutputStream os, OutputFormat format)
		throws Exception {

		Driver driver = createDriver(new InputSource(is), os, format);
		driver.run();
	}

	/**
	 * Cache reset failures are swallowed so they cannot replace the rendering result, and
	 * super.afterRendering still runs.
	 */
	protected void afterRendering() throws Exception {
		if (resetImageCache) {
			try {
				resetImageCache();
			} catch (Exception e) {
				//  nop
			}
		}

		super.afterRendering();
	}

	protected void beforeRendering() throws Exception {
		super.beforeRendering();

		// The config is loaded once per distinct file name; rendering again with the same name
		// skips reloading.
		if (userConfigFile == null || userConfigFile.trim().length() == 0) {
			return;
		} else if (
			loadedUserConfigFile != null
				&& loadedUserConfigFile.equals(userConfigFile)) {
			return;
		}

		// makes sure FOP's screen logger is set
		getDefaultLogger();
		// Recorded before loading, so a missing or unreadable file is not retried until a
		// different name is set.
		loadedUserConfigFile = userConfigFile;
		URL url = null;
		try {
			url =
				Environment.getURLofFile(
					userConfigFile,
					JFOConfig.instance().getUrl());
		} catch (Exception e) {
			// ok
		}

		if (url == null) {
			LogUtil.logWarning(
				JFOConfig.instance().getLogger(),
				"FOP userconfig \"" + userConfigFile + "\" not found.");
			return;
		}

		try {
			LogUtil.logInfo(
				JFOConfig.instance().getLogger(),
				"Loading FOP userconfig from " + url);
			usedOptions = new Options(url.openStream());
		} catch (Exception e) {
			LogUtil.logWarning(
				JFOConfig.instance().getLogger(),
				"Loading FOP userconfig failed!",
				e);
		}
	}
	/**
	 * Creates the extended PDF renderer for PDF forms via reflection.
	 */
	private org.apache.fop.render.Renderer createFexRenderer()
		throws Exception {
		return (org.apache.fop.render.Renderer) Class
			.forName(FEX_RENDERER_CLASS)
			.newInstance();
	}

	/**
	 * A set factory is used exclusively; the default PrinterJob is only used when no factory is
	 * set. A null job ends in a RuntimeException.
	 */
	private PrinterJob createPrinterJob() {

		PrinterJob pj = null;

		// First try to get a printerJob using a factory
		// If no factory is set, use the default PrinterJob
		if (pjFactory != null) {
			pj = pjFactory.createPrinterJob();
		} else {
			pj = PrinterJob.getPrinterJob();
		}

		if (pj != null) {
			return pj;
		}

		throw new RuntimeException("Couldn't create a PrintJob.");

	}

	/**
	 * Creates a Driver that renders to a printer.
	 */
	private Driver createPrintDriver(InputSource is) throws Exception {
		// Printer output has no output stream; the pages go to the PrinterJob instead.
		Driver driver = new Driver(is, null);
		driver.setLogger(getLogger());

		PrinterJob pj = createPrinterJob();
		driver.setRenderer(new PrintRenderer(this, pj));

		return driver;
	}

	/** AWT based FOP renderer that sends the rendered pages to a PrinterJob. */
	private static class PrintRenderer extends AWTRenderer {

		private static final int EVEN_AND_ALL = 0;
		private static final int EVEN = 1;
		private static final int ODD = 2;

		private int startNumber;
		private int endNumber;
		private int mode;
		private int copies;

		private PrinterJob printerJob;

		private final FOPRenderer fopRenderer;

		PrintRenderer(FOPRenderer renderer, PrinterJob job) {
			super(null);
			this.fopRenderer = renderer;

			mode = EVEN_AND_ALL;
			copies = 1;
			printerJob = job;
			// Registers this renderer as the job's Pageable, so printing later pulls the pages
			// rendered here.
			printerJob.setPageable(this);

			mode = EVEN_AND_ALL;
		}

		/**
		 * @see org.apache.fop.render.awt.AWTRenderer#stopRenderer(java.io.OutputStream)
		 */
		public void stopRenderer(OutputStream outputStream)
			throws IOException {

			// Printing starts only after FOP has finished rendering all pages.
			super.stopRenderer(outputStream);

			if (endNumber == -1) {
				endNumber = getPageCount();
			}

			Vector invalids = getInvalidPageNumbers();

			// Walks from the last entry to the first; getInvalidPageNumbers always returns an
			// empty Vector here, so no page is removed.
			int i = invalids.size() - 1;
			while (i > -1) {
				removePage(Integer.parseInt((String) invalids.elementAt(i)));
				i--;
			}

			try {
				printerJob.print();
			} catch (PrinterException e) {
				e.printStackTrace();
				// Wrapped as IOException to fit the stopRenderer signature; the message keeps the
				// original exception class.
				throw new IOException(
					"Unable to print: "
						+ e.getClass().getName()
						+ ": "
						+ e.getMessage());
			}
		}

		/**
		 * @see org.apache.fop.render.awt.AWTRenderer#renderPage(Page)
		 */
		public void renderPage(Page page) {
			// Divides by 1000 and truncates, e.g. a width of 595275 becomes 595.
			pageWidth = (int) (page.getWidth() / 1000f);
			pageHeight = (int) (page.getHeight() / 1000f);
			super.renderPage(page);
		}

		private Vector getInvalidPageNumbers() {
			return new Vector();
		}
	}

	/**
	 * Creates a Driver via constructor.
	 */
	private Driver createDriver(
		InputSource source,
		OutputStream os,
		OutputFormat outFormat)
		throws Exception {

		// Formats are matched with equals, which compares display names, so PDF and PDF_FORM
		// select different renderers.
		if (outFormat.equals(OutputFormat.PRINT)) {
			// printer
			return createPrintDriver(source);
		} else {

			Driver driver = new Driver(source, os);
			driver.setLogger(getLogger());

			if (OutputFormat.PDF.equals(outFormat)) {
				// PDF
				driver.setRenderer(Driver.RENDER_PDF);
			} else if (OutputFormat.PDF_FORM.equals(outFormat)) {
				// PDF Acroform
				driver.setRenderer(createFexRenderer());
			} else if (OutputFormat.PCL.equals(outFormat)) {
				// PCL
				driver.setRenderer(Driver.RENDER_PCL);
			} else if (OutputFormat.PS.equals(outFormat)) {
				driver.setRenderer(Driver.RENDER_PS);
			} else if (OutputFormat.SVG.equals(outFormat)) {
				driver.setRenderer(Driver.RENDER_SVG);
			} else if (OutputFormat.TXT.equals(outFormat)) {
				driver.setRenderer(Driver.RENDER_TXT);
			} else if (OutputFormat.XML_TREE_FOP.equals(outFormat)) {
				// readable XML with FOP attrs
				driver.setRenderer(Driver.RENDER_XML);
			} else {
				super.logUnsupportedFormat(outFormat);
			}

			return driver;
		}
	}
}
