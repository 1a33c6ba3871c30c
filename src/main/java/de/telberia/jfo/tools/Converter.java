/*
 * Batch-converts a list of source files into one output format. Files are collected with add and
 * remove; run() then picks an importer for each file from its name, imports the file into a
 * Document and renders it with the set renderer or a composite one from the factory. Output files
 * go into the output directory, named after the source with the format's suffix, and importers get
 * the image directory as image path. One ConverterEvent is updated and sent to the listeners
 * before and after the whole run and around each import and rendering step. Font mapper and
 * directive flags are read during run(), so they must be set before it.
 */
package de.telberia.jfo.tools;

import de.telberia.jfo.Document;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.env.RTF2FOConfig;
import de.telberia.jfo.importer.FontMapper;
import de.telberia.jfo.importer.ImportParameters;
import de.telberia.jfo.importer.Importer;
import de.telberia.jfo.importer.ImporterFactory;
import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.renderer.Renderer;
import de.telberia.jfo.renderer.RendererFactory;
import de.telberia.jfo.rtf.FexDirectivesRecognizer;
import de.telberia.jfo.rtf.RTFImporter;
import de.telberia.jfo.rtf.XMLDirectivesRecognizer;
import de.telberia.log.LogUtil;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Converter {
	/**
	 * Source files in the order they were added; add keeps each entry unique and limited to
	 * existing regular files.
	 */
	private List files = new ArrayList();
	private File outputDir;
	private File imageDir;
	private OutputFormat outputFormat;
	private Renderer renderer;
	private FontMapper fontMapper;
	/**
	 * Listeners that receive progress events; as a HashSet it holds each listener once and
	 * notifies them in no fixed order.
	 */
	private Set evtListeners = new HashSet();
	
	/**
	 * Both directive flags start true but only take effect for RTF importers with a matching
	 * output format, see addDirectivesRecognizer.
	 */
	private boolean recognizeXmlDirectives = true;
	private boolean recognizeFexDirectives = true;

	/**
	 * constructs the object
	 */
	public Converter(File outputDir, OutputFormat outputFormat) {
		setOutputDir(outputDir);
		// The image directory defaults to the output directory; setImageDir can change it, or set
		// it to null, before run().
		setImageDir(outputDir); //default setting
		setOutputFormat(outputFormat);
	}	

	/**
	 * add a single file
	 *
	 * @param f file
	 */
	public void add(File f) {
		// Files that don't exist, are directories, or equal an entry already in the list are
		// ignored silently.
		if(f.isFile() && !files.contains(f)) files.add(f);
	}
	
	/**
	 * add multiple files
	 *
	 * @param ff array with files
	 */
	public void add(File[] ff) {
		// A null or empty array adds nothing; each element goes through add(File) and its checks.
		if (ff == null || ff.length == 0) return;
		int i = 0;
		while(i < ff.length) add(ff[i++]);
	}

	/**
	 * remove a single file
	 *
	 * @param f  file
	 */
	public void remove(File f) {
		files.remove(f);
	}
	/**
	 * remove all given files
	 *
	 * @param ff  array of files
	 */
	public void remove(File[] ff) {
		// Unlike add, this does not accept a null array: Arrays.asList throws a
		// NullPointerException.
		files.removeAll(Arrays.asList(ff));
	}

	/**
	 * remove all files
	 */
	public void removeAll() {
		files.clear();
	}
	
	/**
	 * Converts the listed files one after another; a failure in one file is logged and the loop
	 * goes on to the next. Listeners get PRE_CONVERSION once, then PRE_IMPORT, POST_IMPORT,
	 * PRE_RENDERING and POST_RENDERING for each file, and POST_CONVERSION last. If the renderer
	 * can't produce the format, the method returns after a warning and fires no event.
	 */
	public void run() {
		JFOConfig config = JFOConfig.instance();
		// A missing image directory only stops the run when the configured image treatment is external.
		if(outputDir == null) throw new RuntimeException("No output directory specified.");
		if (imageDir == null && config.getRTF2FOConfig().getImageTreatment() == RTF2FOConfig.IMAGE_TREATMENT_EXTERNAL)
			throw new RuntimeException("No image directory specified.");
		
		ImporterFactory iFactory = ImporterFactory.instance();
		
		ConverterEvent cEvent = new ConverterEvent(this);
		long start = System.currentTimeMillis();

		Renderer tmpRenderer = renderer;
		// Without an explicitly set renderer, a composite renderer from the factory is used for
		// this run; the field itself stays unchanged.
		if (tmpRenderer == null) tmpRenderer = RendererFactory.instance().newCompositeRenderer();
	
		
		if (!tmpRenderer.canRender(outputFormat)) {
			LogUtil.logWarning(config.getLogger(), "Renderer " + tmpRenderer.getDisplayName() 
					+ " doesn't support format " + outputFormat);
			return;
		}
		
		LogUtil.logDebug(config.getLogger(), "Start converting files to " + outputFormat 
				+ " using Renderer " + tmpRenderer.getDisplayName() 
				+ " "	+ tmpRenderer.getClass());
		
		cEvent.setTotalFileCount(files.size());
		cEvent.setState(ConverterEvent.STATE_PRE_CONVERSION);
		fireEvent(cEvent);
				
		int i = 0;
		while(i < files.size()) {
			// The index is 0-based and read before i is incremented, so the first file reports
			// index 0 out of the total count.
			cEvent.setCurrentFileIndex(i);
			File f = (File) files.get(i++);
			cEvent.setSourceFile(f);
			
			LogUtil.logInfo(config.getLogger(), "Converting " + f + " into " + outputFormat);

			// The importer type comes from the file name alone; a file with an unknown type or no
			// importer is skipped and gets no per-file events.
			String type = iFactory.getType(f.getName());
			if(type  == null) {
				LogUtil.logWarning(config.getLogger(), "Couldn't determinate file type of file " + f);
				continue;
			}		
			
			Importer importer = iFactory.createFor(type);
			if(importer == null) {
				LogUtil.logWarning(config.getLogger(), "Couldn't create an importer for file " + f);
				continue;
			}						
						
			//merge parameters
			ImportParameters importParams = new ImportParameters();
			if(fontMapper != null) {
				importParams.setFontMapper(fontMapper);
			}
			// A null image directory leaves the image path of the import parameters unset.
			if(imageDir != null) {
				importParams.setImagePath(imageDir.getAbsolutePath());
			}
			
			// The output directory is created on the first file that gets this far, so an empty
			// list, or one where every file is skipped, creates nothing.
			if(!outputDir.exists()) outputDir.mkdirs();
			importer.setParameters(importParams);
			
			// Directive recognizers are attached only to RTF importers; other importers ignore the
			// directive flags.
			if (importer instanceof RTFImporter) addDirectivesRecognizer((RTFImporter) importer);
			
			try {
				File outputFile = null;
				// Formats without file output get a null target, so the event reports no target
				// file and rendering goes to a null OutputStream.
				if (outputFormat.isFileOutput()) outputFile = createOutputFile(f);
				cEvent.setTargetFile(outputFile);
				// Used time is reset to 0 for each PRE_ state and holds the measured milliseconds
				// only in POST_ states.
				cEvent.setUsedTime(0);
				cEvent.setState(ConverterEvent.STATE_PRE_IMPORT);
				fireEvent(cEvent);
								
				long importStart = System.currentTimeMillis();
				Document doc  = importer.importDocument(f.getAbsolutePath());
				
				cEvent.setState(ConverterEvent.STATE_POST_IMPORT);
				cEvent.setUsedTime(System.currentTimeMillis() - importStart);
				fireEvent(cEvent);
				
				//render
				cEvent.setState(ConverterEvent.STATE_PRE_RENDERING);
				cEvent.setUsedTime(0);
				fireEvent(cEvent);
				
				long renderingStart = System.currentTimeMillis();
				boolean succeed;
				if (outputFile != null) {
					succeed = doc.render(tmpRenderer, outputFormat, outputFile);
				} else {
					succeed = doc.render(tmpRenderer, outputFormat, (OutputStream)null);
				}
				
				cEvent.setState(ConverterEvent.STATE_POST_RENDERING);
				cEvent.setUsedTime(System.currentTimeMillis() - renderingStart);
				fireEvent(cEvent);
				
				if(succeed) {
					if (outputFile != null) LogUtil.logInfo(config.getLogger(), "Converted file is " + outputFile);
				} else {
					LogUtil.logInfo(config.getLogger(), "Converting failed.");
				}
			} catch(Throwable t) {
				// Any Throwable, errors included, ends only the current file; if it comes from
				// import or rendering, the remaining POST_ events for that file are not fired.
				LogUtil.logError(config.getLogger(), "Exception while converting " + f, t);
				
			}			
		}
		
		// The source and target are cleared for the final event, and the used time covers the
		// whole run, measured from before the renderer was chosen.
		cEvent.setTargetFile(null);
		cEvent.setSourceFile(null);
		cEvent.setUsedTime(System.currentTimeMillis() - start);		
		cEvent.setState(ConverterEvent.STATE_POST_CONVERSION);
		fireEvent(cEvent);
	}


	public File getImageDir() {
		return imageDir;
	}

	public File getOutputDir() {
		return outputDir;
	}

	/**
	 * sets the output directory
	 */
	public void setOutputDir(File outputDir) {
		this.outputDir = outputDir;
	}

	/**
	 * sets the image directory
	 */
	public void setImageDir(File imageDir) {
		this.imageDir = imageDir;
	}

	public OutputFormat getOutputFormat() {
		return outputFormat;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public void setOutputFormat(OutputFormat outputFormat) {
		this.outputFormat = outputFormat;
	}

	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}


	public FontMapper getFontMapper() {
		return fontMapper;
	}
	
	
	/**
	 * If true, this converter recognizes XML directives in RTF files.
	 * They are only recognized if the output format is XSL_STYLESHEET.
	 * 
	 * @return Returns true by default.
	 */
	public boolean isRecognizeXmlDirectives() {
		return recognizeXmlDirectives;
	}
	
	/**
	 * If true, this converter recognizes FEX commands in RTF files.
	 * They are only recognized if the output format is PDF_FORM. 
	 * 
	 * @return Returns true by default.
	 */	
	public boolean isRecognizeFexDirectives() {
		return recognizeFexDirectives;
	}	

	/**
	 * Sets the font mapper for the converter.
	 * It is passed to the importers as import parameter.
	 *
	 * @param fontMapper   The font mapper
	 */
	public void setFontMapper(FontMapper fontMapper) {
		this.fontMapper = fontMapper;
	}
	
	/**
	 * @param recognizeXmlDirectives the recognizeXmlDirectives to set
	 */
	public void setRecognizeXmlDirectives(boolean recognizeXmlDirectives) {
		this.recognizeXmlDirectives = recognizeXmlDirectives;
	}

	/**
	 * @param recognizeFexDirectives the recognizeFexDirectives to set
	 */
	public void setRecognizeFexDirectives(boolean recognizeFexDirectives) {
		this.recognizeFexDirectives = recognizeFexDirectives;
	}

	public void addConvertEventListener(ConverterEventListener listener) {
		evtListeners.add(listener);
	}
	
	public void removeConvertEventListener(ConverterEventListener listener) {
		evtListeners.remove(listener);
	}	
	
	/**
	 * Drops the last extension and appends the format's suffix, e.g. report.v2.rtf with suffix pdf
	 * becomes report.v2.pdf in the output directory; a name whose only dot is its first character,
	 * such as .rtf, keeps its whole name.
	 */
	protected File createOutputFile(File inputFile) {
		String fn = inputFile.getName();
		int lastPoint = fn.lastIndexOf('.');
		if (lastPoint>0) fn = fn.substring(0, lastPoint);		
		
		return new File(outputDir, fn + "." +  outputFormat.getFileSuffix());		
	}
	
	/**
	 * Listeners are called on the calling thread with the same event object each time, and run()
	 * changes that object afterwards, so a listener must copy any value it wants to keep.
	 */
	protected void fireEvent(ConverterEvent evt) {
		Iterator it = evtListeners.iterator();
		while(it.hasNext()) {
			((ConverterEventListener) it.next()).processConverterEvent(evt);
		}
	}	

	
	/**
	 * A new recognizer is created for each importer; each kind is added only when its flag is set
	 * and the output format matches.
	 */
	private void addDirectivesRecognizer(RTFImporter importer) {
		if (isRecognizeXmlDirectives() && outputFormat.equals(OutputFormat.XSL_STYLESHEET)) {
			importer.addFieldListener(new XMLDirectivesRecognizer());
		}
		if (isRecognizeFexDirectives() && outputFormat.equals(OutputFormat.PDF_FORM)) {
			importer.addFieldListener(new FexDirectivesRecognizer());
		}

	}	
}
