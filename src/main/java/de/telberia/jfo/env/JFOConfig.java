/*
 * Holds the process-wide JFO settings read from an XML file. instance() lazily calls loadFrom(),
 * which runs the private constructor. The constructor installs itself as the singleton, opens the
 * URL through the private configure(), parses it with Avalon's DefaultConfigurationBuilder and
 * passes the tree to reconfigure(). reconfigure() spreads the settings over the license URL, the
 * logger, the ordered image-transcoder list, the default font mapper, the RTF and FOP
 * sub-configurations and the shared RendererFactory. buildConfiguration() and saveTo() write the
 * same tree back, and reloading or changing the license URL resets the Environment singleton so
 * its license check runs again.
 */
package de.telberia.jfo.env;

import de.telberia.config.InvalidConfigurationException;
import de.telberia.jfo.importer.FontMapper;
import de.telberia.jfo.renderer.RendererFactory;
import de.telberia.jfo.tools.ImageTranscoder;
import de.telberia.jfo.tools.InternalImageTranscoder;
import de.telberia.jfo.tools.NativeCmdImageTranscode;
import de.telberia.log.LogUtil;
import de.telberia.log.avalon.AbstractLogger;
import de.telberia.net.ExtendableURLStreamHandlerFactory;
import de.telberia.util.Measure;
import de.telberia.xml.AbstractNodeWithAttributes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.avalon.framework.configuration.DefaultConfigurationSerializer;
import org.apache.avalon.framework.configuration.Reconfigurable;
import org.apache.avalon.framework.logger.ConsoleLogger;
import org.apache.avalon.framework.logger.Logger;
import org.xml.sax.SAXException;

/**
 * Process-wide configuration singleton, created through loadFrom(). A later successful loadFrom() replaces it
 * but keeps the previous logger.
 */
public class JFOConfig implements Configurable,
                                  Reconfigurable {


    public final static String LOGGER_NAME = "jfo";

    /**
     * The URL comes from the de.telberia.JFOConfigURL system property if it resolves to a file,
     * otherwise from jfo-config.xml in the working directory or on the classpath. The constructor
     * stores itself in instance before loading, so instance is set after this call even when
     * loading fails. When no file is found, the constructor gets null and yields a default
     * configuration.
     */
    public synchronized static JFOConfig instance() {
        if (instance == null)
            loadFrom(Environment.getURLofFile("jfo-config.xml",
                                              SYSTEM_PROPERTY_URL));

        return instance;
    }

    /**
     * The constructor assigns instance itself, so success needs no assignment here. On failure a
     * previous instance is restored; when there was none, the partly configured new object stays
     * as instance. A missing file (cause FileNotFoundException) only prints the message, while
     * other errors also print the stack trace.
     */
    public synchronized static boolean loadFrom(URL url) {
        JFOConfig previous = instance;
        try {
            new JFOConfig(url);
            return true;
        } catch (ConfigurationException e) {
            if (previous != null)
                instance = previous;
            System.err.println("JFO configuration "+url+" not found.");

            if (e.getCause() instanceof FileNotFoundException)
                return false;

            e.printStackTrace();
        }

        return false;
    }


    /**
     * Returns the first transcoder in list order that accepts the file, so entries from the
     * configuration file take precedence over ones added later through addImageTranscoder().
     * Returns null when none matches.
     */
    public ImageTranscoder getImageTranscoder(String fileName) {
        ImageTranscoder transcoder;

        for (Iterator iter = imageTranscoders.iterator(); iter.hasNext();) {
            transcoder = (ImageTranscoder) iter.next();

            if (transcoder.canTranscodeFile(fileName))
                return transcoder;
        }

        return null;
    }

    public ImageTranscoder getImageTranscoderForFormat(String format) {
        ImageTranscoder transcoder;

        for (Iterator iter = imageTranscoders.iterator(); iter.hasNext();) {
            transcoder = (ImageTranscoder) iter.next();

            if (transcoder.canTranscodeFormat(format))
                return transcoder;
        }

        return null;
    }


    /**
     * The view is read-only but backed by the live list, so later add or remove calls show through
     * it.
     */
    public List listImageTranscoders() {
        return Collections.unmodifiableList(imageTranscoders);
    }


    public void addImageTranscoder(ImageTranscoder transcoder) {
        imageTranscoders.add(transcoder);
    }


    public boolean removeImageTranscoder(ImageTranscoder transcoder) {
        return imageTranscoders.remove(transcoder);
    }


    /**
     * The mapper is created on first use only when no configuration has set one. reconfigure()
     * always replaces it with a new, configured mapper.
     */
    public FontMapper getDefaultFontMapper() {
        if (defaultFontMapper == null)
            defaultFontMapper = new FontMapper();

        return defaultFontMapper;
    }

    public void setDefaultFontMapper(FontMapper mapper) {
        this.defaultFontMapper = mapper;
    }

    /**
     * The constructor always sets a logger, so the lazy INFO console logger only comes into play
     * after setLogger(null).
     */
    public Logger getLogger() {
        if (logger == null)
            logger = createDefaultConsoleLogger();

        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Resetting the Environment singleton makes the next Environment.instance() rerun its license
     * lookup, which tries this URL first.
     */
    public void setLicenseKeyFile(URL url) {
        this.licenseKeyFile = url;
        Environment.reset();
    }

    public URL getLicenseKeyFile() {
        return licenseKeyFile;
    }

    public RTF2FOConfig getRTF2FOConfig() {
        return rtfConfig;
    }

    public FOPConfiguration getFopConfig() {
        return fopConfig;
    }

    public URL getUrl() {
        return url;
    }


    /**
     * Switches static defaults shared by the whole process: the map type for attribute nodes and
     * whether Measure values are shared. Speed uses hash maps; balanced uses flyweight maps
     * without sharing; memory uses flyweight maps with sharing. Any other value, e.g. 7, is stored
     * as given but gets the speed settings through the default label.
     */
    public void setMemorySpeedRation(int value) {
        memorySpeedRatio = value;

        switch (memorySpeedRatio) {
        case MEMORY_SPEED_RATIO_BALANCED:
            AbstractNodeWithAttributes.setDefaultMapType(AbstractNodeWithAttributes.MAP_TYPE_FLYWEIGHT);
            Measure.Factory.setShareValues(false);
            break;

        case MEMORY_SPEED_RATIO_MEMORY:
            AbstractNodeWithAttributes.setDefaultMapType(AbstractNodeWithAttributes.MAP_TYPE_FLYWEIGHT);
            Measure.Factory.setShareValues(true);
            break;

        default:
        case MEMORY_SPEED_RATIO_SPEED:
            AbstractNodeWithAttributes.setDefaultMapType(AbstractNodeWithAttributes.MAP_TYPE_HASH);
            Measure.Factory.setShareValues(false);
            break;
        }
    }

    public int getMemorySpeedRation() {
        return memorySpeedRatio;
    }


    /**
     * Resolves the directory holding the loaded or saved configuration file. A URL whose path does
     * not exist locally, such as one pointing inside a jar, gives null.
     */
    public File getConfigDirectory() {
        if ((url == null) ||
            (url.getFile() == null))
            return null;

        File configFile = new File(url.getFile());

        if (configFile.exists())
            return configFile.getParentFile();

        else
            return null;
    }


    /**
     * Both interface methods share one path. Nothing is cleared first, so the settings are merged
     * into the current state.
     */
    public void configure(Configuration config) throws ConfigurationException {
        reconfigure(config);
    }



    public void reconfigure(Configuration config) throws ConfigurationException {
        // The root tag is matched ignoring case.
        if (config.getName().equalsIgnoreCase(XML_ROOT_TAG) == false)
            throw new InvalidConfigurationException(XML_ROOT_TAG, config);

        // license key file
        Configuration child = config.getChild(XML_CHILD_LICENSE, true);
        String fileName = child.getAttribute(XML_ATTR_LICENSE_FILE, null);

        // A blank or missing file attribute leaves the current license URL unchanged, and a name
        // that cannot be resolved is only logged.
        if ((fileName != null) &&
            (fileName.trim().length() > 0)) {

            URL url = Environment.getURLofFile(fileName);

            if (url == null)
                LogUtil.logWarning(logger, LOG_HEADER+"License file '"+fileName+"' not found.");

            else
                setLicenseKeyFile(url);
        }

        // logger config
        child = config.getChild(XML_CHILD_LOGGER, true);
        // The priority defaults to WARN and is upper-cased, so priority="debug" becomes DEBUG. An
        // AbstractLogger is adjusted in place, so holders of that logger keep it; any other logger
        // is replaced by a new console logger. A failure here is logged but does not stop
        // configuration.
        String priority = child.getAttribute(XML_ATTR_LOGGER_PRIO, "WARN").toUpperCase();

        try {
            if ((logger != null) &&
                (logger instanceof AbstractLogger))
                ((AbstractLogger) logger).setPriority(priority);

            else
                setLogger(LogUtil.newAvalonConsoleLogger(priority));

        } catch (Exception e) {
            LogUtil.logError(logger, e.toString(), e);
        }


        // image converter
        Configuration converterConfig;
        String type;
        String transcoderClass;

        // Converters are appended in document order to the existing list, which is not cleared
        // first. Reconfiguring twice with the same file therefore lists each converter twice.
        Configuration[] converterConfigList = config.getChildren(XML_CHILD_IMG_CONV);

        for (int i = 0; i < converterConfigList.length; i++) {
            converterConfig = converterConfigList[i];

            // A missing type attribute means native-cmd.
            type = converterConfig.getAttribute(XML_ATTR_IMG_CONV_TYPE,
                                                XML_VALUE_NATIVE_CMD);

            if (type.equalsIgnoreCase(XML_VALUE_NATIVE_CMD)) {
                imageTranscoders.add(new NativeCmdImageTranscode(converterConfig.getAttribute(XML_ATTR_IMG_CONV_IN_FORMAT),
                                                                 converterConfig.getAttribute(XML_ATTR_IMG_CONV_OUT_FORMAT),
                                                                 converterConfig.getAttribute(XML_ATTR_IMG_CONV_COMMAND)));
            } else if (type.equalsIgnoreCase(XML_VALUE_INTERNAL)) {
                transcoderClass = converterConfig.getAttribute(XML_ATTR_IMG_CONV_CLASS);

                try {
                    // The class needs a public no-argument constructor. The new object is not
                    // checked against ImageTranscoder here; the lookup methods cast each entry.
                    imageTranscoders.add(Class.forName(transcoderClass).newInstance());
                } catch (ClassNotFoundException e) {
                    LogUtil.logError(getLogger(),
                                     LOG_HEADER+"Couldn't instantiate image-transcoder "+transcoderClass+" due to "+e.toString());
                } catch (Throwable e) {
                    LogUtil.logError(getLogger(),
                                     LOG_HEADER+"Couldn't instantiate image-transcoder "+transcoderClass+".",
                                     e);
                }
            } else
                LogUtil.logError(getLogger(),
                                 LOG_HEADER+"Unknown type of image-transcoder :"+type+".");
        }

        // default font mapper
        defaultFontMapper = new FontMapper();
        // getChild(..., true) yields an empty node when font-mapping is absent, so configure()
        // always receives a node.
        defaultFontMapper.configure(config.getChild("font-mapping", true));


        // xml formatting
        boolean enableXMLFormatting = config.getChild(XML_CHILD_XML_FORMATTING, true)
                                            .getAttributeAsBoolean(XML_ATTR_ENABLE, false);

        setFormatXMLOutput(enableXMLFormatting);

        // rtf converter configuration
        rtfConfig.configure(config.getChild("rtf2fo-config"));


        // fop configuration
        child = config.getChild(FOPConfiguration.XML_TAG, false);

        // fop-config is optional. Its attributes end up in the RendererFactory entry for
        // FOPRenderer, and reading it logs a deprecation warning. instance() already returns this
        // object here, because the constructor set it before loading.
        if (child != null) {
            fopConfig.configure(child);

            LogUtil.logWarning(instance().getLogger(),
                               "The <"+FOPConfiguration.XML_TAG+"> element in jfo-config.xml is deprecated. ");
        }


        // renderers
        child = config.getChild(XML_CHILD_RENDERERS, false);

        // Without a renderers element, the shared RendererFactory keeps its current configuration.
        if (child != null)
            rendererFactory.configure(child);
    }


    /**
     * Writes the tree from buildConfiguration() with indentation. Closing the buffered stream in
     * finally also flushes and closes the file stream. url is updated only after a successful
     * write, so getConfigDirectory() then points at the saved file's folder.
     */
    public void saveTo(File file) throws ConfigurationException, IOException, SAXException {
        LogUtil.logInfo(getLogger(), LOG_HEADER+"Saving to "+file.toURL());

        DefaultConfigurationSerializer serializer = new DefaultConfigurationSerializer();

        serializer.setIndent(true);

        FileOutputStream out          = new FileOutputStream(file);
        BufferedOutputStream buffered = new BufferedOutputStream(out);

        try {
            serializer.serialize(buffered,
                                 buildConfiguration());
        } finally {
            buffered.close();
        }
        url = file.toURL();
    }

    /**
     * Mirrors reconfigure(): license and logger elements are written only when set, and
     * xml-formatting is always written. Then comes one image-converter per transcoder in list
     * order, followed by font mapping, RTF settings and renderer settings.
     */
    public Configuration buildConfiguration() {
        DefaultConfiguration config = new DefaultConfiguration(XML_ROOT_TAG);
        DefaultConfiguration child;

        // license key file
        if (licenseKeyFile != null) {
            child = new DefaultConfiguration(XML_CHILD_LICENSE);
            child.setAttribute(XML_ATTR_LICENSE_FILE,
                               licenseKeyFile.toExternalForm());
            config.addChild(child);
        }

        // logger
        if (logger != null) {
            child = new DefaultConfiguration(XML_CHILD_LOGGER);
            child.setAttribute(XML_ATTR_LOGGER_PRIO,
                               LogUtil.getPriority(logger));
            config.addChild(child);
        }

        // xml formatting
        child = new DefaultConfiguration(XML_CHILD_XML_FORMATTING);
        child.setAttribute(XML_ATTR_ENABLE,
                               String.valueOf(isFormatXMLOutput()));
        config.addChild(child);

        // image transcoder
        for (Iterator iter = imageTranscoders.iterator(); iter.hasNext();)
            config.addChild(buildConfiguration((ImageTranscoder) iter.next()));

        // font mapping
        config.addChild(getDefaultFontMapper().buildConfiguration());

        // rtfconverter configuration
        config.addChild(getRTF2FOConfig().buildConfiguration());

        // renderer-configuration
        config.addChild(rendererFactory.buildConfiguration());


        return config;
    }


    /**
     * Tests whether data: URLs parse and, if they do not, installs the extendable handler factory.
     * The JVM accepts setURLStreamHandlerFactory only once per process. If another factory is
     * already installed, the call throws, the error is logged and false is returned.
     */
    public boolean checkUrlDataScheme() {
        try {
            new URL("data:text/plain,Test");
            return true;

        } catch (MalformedURLException e) {
            LogUtil.logInfo(instance().getLogger(),
                            "Protocol 'data' in URLs not supported by runnning JRE/JDK ("+System.getProperty("java.vendor")+
                            "-"+System.getProperty("java.version")+").");

            LogUtil.logInfo(instance().getLogger(),
                            "Installing de.telberia.net.ExtendableURLStreamHandlerFactory to support "+
                            "'data' protocol for URLs.");

            try {
                URL.setURLStreamHandlerFactory(ExtendableURLStreamHandlerFactory.getDefaultFactory());
                return true;

            } catch (Throwable e2) {
                LogUtil.logWarning(instance().getLogger(),
                                   "Error while installing ExtendableURLStreamHandlerFactory. This "+
                                   "can cause problems with instream images.",
                                   e2);
            }
        }

        return false;
    }






    public boolean isFormatXMLOutput() {
        return formatXMLOutput;
    }


    public void setFormatXMLOutput(boolean formatXMLOutput) {
        this.formatXMLOutput = formatXMLOutput;
    }


    /**
     * A native command entry keeps only the first input format: a transcoder accepting tif and
     * tiff is saved with input-format tif. A transcoder of any other class yields an element
     * without a type attribute, which reconfigure() reads back as native-cmd.
     */
    private Configuration buildConfiguration(ImageTranscoder transcoder) {
        DefaultConfiguration converterEntry = new DefaultConfiguration(XML_CHILD_IMG_CONV);

        if (transcoder instanceof NativeCmdImageTranscode) {
            NativeCmdImageTranscode natimageTranscoder = (NativeCmdImageTranscode) transcoder;

            converterEntry.setAttribute(XML_ATTR_IMG_CONV_TYPE,
                                        XML_VALUE_NATIVE_CMD);

            converterEntry.setAttribute(XML_ATTR_IMG_CONV_IN_FORMAT,
                                        transcoder.getInputFormats()[0]);

            converterEntry.setAttribute(XML_ATTR_IMG_CONV_OUT_FORMAT,
                                        transcoder.getOutputFormat());

            converterEntry.setAttribute(XML_ATTR_IMG_CONV_COMMAND,
                                        natimageTranscoder.getCommand());

        } else if (transcoder instanceof InternalImageTranscoder) {
            converterEntry.setAttribute(XML_ATTR_IMG_CONV_TYPE,
                                        XML_VALUE_INTERNAL);

            converterEntry.setAttribute(XML_ATTR_IMG_CONV_CLASS,
                                        transcoder.getClass().getName());
        }

        return converterEntry;
    }



    /**
     * loads and configures JFO-Configuration and RTFConverter with information
     * from the XML configuration file at the configured URL.
     *
     * @throws ConfigurationException
     */
    private void configure()
                                             throws ConfigurationException {

        // The reset comes first so the Environment singleton rereads the license after this load.
        // A null URL leaves the defaults in place.
        Environment.reset();

        if (this.url == null)
            return;

        DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
        InputStream fileIn                  = null;
        Configuration config                = null;

        // IO and SAX errors are wrapped together with their cause, which loadFrom() inspects for
        // FileNotFoundException. The finally block closes the stream again and ignores errors,
        // which covers the case where building fails.
        try {
            fileIn = this.url.openStream();

            LogUtil.logInfo(getLogger(),
                            LOG_HEADER+"Loading from "+this.url);

            config = builder.build(fileIn);
            fileIn.close();

        } catch (java.io.IOException e) {
            throw new ConfigurationException (e.toString(), e);

        } catch (org.xml.sax.SAXException e) {
            throw new ConfigurationException (e.toString(), e);

        } finally {
            if (fileIn != null)
                try {
                    fileIn.close();
                } catch (IOException e) {
                }
        }

        this.configure(config);
    }


    private static Logger createDefaultConsoleLogger() {
        return new ConsoleLogger(ConsoleLogger.LEVEL_INFO);
    }


    private static JFOConfig instance;
    private List imageTranscoders       = new ArrayList(2);
    private FontMapper defaultFontMapper = null;
    private Logger logger                = null;
    private RTF2FOConfig rtfConfig       = new RTF2FOConfig();
    private FOPConfiguration fopConfig   = new FOPConfiguration();
    /**
     * This is the process-wide factory, shared with FOPConfiguration, which writes into its
     * FOPRenderer entry.
     */
    private RendererFactory rendererFactory = RendererFactory.instance();
    private URL licenseKeyFile           = null;
    private URL url                      = null;
    /**
     * This value is not read from the XML file. The constructor reapplies it, so each new
     * configuration restores the speed defaults.
     */
    private int memorySpeedRatio         = MEMORY_SPEED_RATIO_SPEED;
    private boolean formatXMLOutput      = false;


    private final static String XML_ROOT_TAG                = "configuration";

    private final static String XML_CHILD_LICENSE           = "license-key";
    private final static String XML_ATTR_LICENSE_FILE       = "file";

    private final static String XML_CHILD_LOGGER            = "logger";
    private final static String XML_ATTR_LOGGER_PRIO        = "priority";

    private final static String XML_CHILD_IMG_CONV          = "image-converter";
    private final static String XML_CHILD_RENDERERS         = "renderers";

    private final static String XML_CHILD_XML_FORMATTING    = "xml-formatting";
    private final static String XML_ATTR_ENABLE             = "enable";

    private final static String XML_ATTR_IMG_CONV_IN_FORMAT = "input-format";
    private final static String XML_ATTR_IMG_CONV_OUT_FORMAT= "output-format";
    private final static String XML_ATTR_IMG_CONV_COMMAND   = "command";
    private final static String XML_ATTR_IMG_CONV_CLASS     = "class";
    private final static String XML_ATTR_IMG_CONV_TYPE      = "type";

    private final static String XML_VALUE_INTERNAL          = "internal";
    private final static String XML_VALUE_NATIVE_CMD        = "native-cmd";

    private final static String LOG_HEADER                  = "jfo-configuration :";

    public final static int MEMORY_SPEED_RATIO_SPEED        = 0;
    public final static int MEMORY_SPEED_RATIO_BALANCED     = 1;
    public final static int MEMORY_SPEED_RATIO_MEMORY       = 2;


    /**
     * The constructor writes the loaded URL into this property, so a later getURLofFile lookup
     * through it finds the same file.
     */
    public final static String SYSTEM_PROPERTY_URL          = "de.telberia.JFOConfigURL";

    /**
     * Keeps the previous instance's logger, or falls back to a console logger. It publishes itself
     * as instance before loading, so code reached during loading, such as instance().getLogger()
     * in reconfigure(), sees this object. The system property is set only after configure()
     * succeeds.
     */
    private JFOConfig(URL url) throws ConfigurationException {
        Logger oldLogger = instance != null ? instance.logger : null;
        instance         = this;

        logger   = oldLogger != null ? oldLogger
                                     : createDefaultConsoleLogger();

        this.url = url;

        if (url != null) {
            configure();
            System.setProperty(SYSTEM_PROPERTY_URL,
                               url.toExternalForm());
        }

        setMemorySpeedRation(memorySpeedRatio);
    }

}
