package de.telberia.jfo.renderer;

import de.telberia.config.InvalidConfigurationException;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;

/**
 * The factory for building renderers.
 */
public class RendererFactory {

    /**
     * name of xml tag encapsulating further renderer configuration definitions -
     * <renderer> or a normal JFO Configuration.
     */
    private static final String XML_NODE_RENDERERS = "renderers";
    /**
     * Name of the attribute that decides whether to use the JFO Logging or not.
     */
    private static final String XML_ATTR_USE_JFO_LOGGING = "use-jfo-logging";

    /**
     * The instance of the RendererFactory.
     */
    private static RendererFactory instance = null;

    /**
     * Maps renderer class names to their configuration.
     */
    private Map rendererClass2config = new HashMap();

    /**
     * List of names of renderer classes that are unavailable. A class becomes
     * unavailable if it could never be instantiated (reason doesn't matter).
     */
    private Set unavailableRenderers = new HashSet();

    /**
     * Indicates if the JFO Logging is used instead of the Loggin facility
     * a renderer offers.
     */
    private boolean useJFOLogging = true;

    /**
     * Class instance shortcuts.
     */
    static Class plainRendererClass = null;
    static Class xmlTreeViewerClass = null;
    static Class fopRendererClass = null;

    /**
     * Instance holder for singleton pattern.
     */
    public static synchronized RendererFactory instance() {
        // Created lazily under the class lock, so at most one factory exists.
        if (instance == null) {
            instance = new RendererFactory();
        }
        return instance;
    }

    /**
     * Constructor.
     * Defaults renderers are:
     * <ul>
     * <li>PlainRenderer (always)
     * <li>XMLTreeViewer (always)
     * <li>FOPRenderer (if FOP is available)
     * </ul>
     */
    private RendererFactory() {

        // add PlainRenderer (always available)
        this.register((plainRendererClass == null
                ? (plainRendererClass = loadClass("de.telberia.jfo.renderer.PlainRenderer"))
                : plainRendererClass), null);
        // add XMLTreeViewer (always available)
        this.register((xmlTreeViewerClass == null
                ? (xmlTreeViewerClass = loadClass("de.telberia.jfo.renderer.XMLTreeViewer"))
                : xmlTreeViewerClass), null);
        // add FOP renderer class only if FOP is on the classpath
        if (isFOPavailable()) {
            // FOPRenderer is loaded only after Driver was found. loadClass throws
            // NoClassDefFoundError rather than returning null, and register rejects null.
            this.register((fopRendererClass == null
                    ? (fopRendererClass = loadClass("de.telberia.jfo.renderer.FOPRenderer"))
                    : fopRendererClass), null);
        }
    }

    /**
     * Checks if class Driver is available, which indicates that FOP
     * renderer should be available too.
     * @return true if org.apache.fop.apps.Driver is available; false otherwise.
     */
    public boolean isFOPavailable() {
        return checkClass("org.apache.fop.apps.Driver");
    }

    /**
     * Creates a new renderer for PDF.
     *
     * @return a new instance of a FOPRenderer or null of FOP is not available.
     */
    public FOPRenderer createFOPRenderer() {
        // Returns null instead of failing when Driver is not on the classpath.
        if (isFOPavailable()) {
            return new de.telberia.jfo.renderer.FOPRenderer();
        }
        return null;
    }
    

    /**
     * Builds all available renderers according to a configuration.
     *
     * @return a list of all available renderers.
     */
    public synchronized List getAvailableRenderers() {

        // A new instance is built for every registered class on each call. Failed or not-ready
        // classes are left out, so the list can be shorter than getRendererClasses(). The order
        // follows HashMap iteration, not priority.
        ArrayList renderers = new ArrayList();

        Set names2conf = rendererClass2config.entrySet();
        Iterator it = names2conf.iterator();
        Map.Entry entry;
        Renderer renderer;
        while (it.hasNext()) {
            entry = (Map.Entry) it.next();

            renderer = createRenderer((String) entry.getKey(), (Configuration) entry.getValue());

            if (renderer != null) {
                renderers.add(renderer);
            }
        }

        return renderers;

    }

    /**
     * Returns all known Renderer class names that may exists in the classpath.
     *
     * @return and array containing all renderer class names.
     */
    public synchronized String[] getRendererClasses() {
        // Includes classes that could not be instantiated.
        return (String[]) rendererClass2config.keySet().toArray(new String[rendererClass2config.size()]);
    }

    /**
     * Returns the JFO Configuration broken down to a specific renderer
     * identified by it's class name.
     * Note, that the returned configuration can be null if it was never set.
     *
     * @param rendererClass the class name of the renderer.
     * @return the requested configuration.
     */
    public synchronized Configuration getConfiguration(String rendererClass) {
        return (Configuration) rendererClass2config.get(rendererClass);
    }

    /**
     * Returns the JFO Configuration broken down to a specific renderer
     * identified by it's class name.
     * In contrast to getConfiguration(rendererClass) this method can ensure
     * returning a configuration.
     *
     * @param rendererClass the class name of the renderer.
     * @param ensureCreation true tells this method to
     * create a new configuration and register it for a
     * non existing configuration; false
     * switches off the ensureCreation feature.
     * @return the requested configuration.
     */
    public synchronized Configuration getConfiguration(String rendererClass, boolean ensureCreation) {

        // With ensureCreation, the node created here is registered, so later lookups return that
        // same node.
        DefaultConfiguration conf = (DefaultConfiguration) rendererClass2config.get(rendererClass);

        if ((conf == null) && ensureCreation) {
            conf = new DefaultConfiguration(Renderer.XML_NODE_RENDERER);
            // The node carries the class name so buildConfiguration can write it back.
            conf.setAttribute(Renderer.XML_ATTR_CLASS, rendererClass);
            register(rendererClass, conf);
        }

        return conf;

    }

    /**
     * Returns the renderer identified by it's class name.
     *
     * @param rendererClass the class name of the renderer.
     * @return the requested renderer.
     */
    public Renderer getRenderer(String rendererClass) {
        return createRenderer(rendererClass, getConfiguration(rendererClass));
    }

    /**
     * Builds a renderer that composes all available renderers.
     *
     * @return a composite renderer instance.
     */
    public synchronized CompositeRenderer newDistributedRenderer() {
        return newCompositeRenderer();
    }

    /**
     * Builds a renderer that composes all available renderers.
     *
     * @return a composite renderer instance.
     */
    public synchronized CompositeRenderer newCompositeRenderer() {

        // The composite receives fresh renderer instances, not ones shared with other callers.
        CompositeRenderer allPowerfullRenderer = new CompositeRenderer();
        allPowerfullRenderer.register(getAvailableRenderers());
        return allPowerfullRenderer;

    }

    /**
     * Returns the renderer to choose for rendering into the given format
     * identified by the output format. This method searches for the renderer
     * with the highest priority that can render using the given format. If no
     * suitable renderer was found then this method returns null.
     *
     * @param outFmt the output format to match.
     * @return the renderer to choose.
     */
    public Renderer getRenderer(OutputFormat outFmt) {

        Renderer currRenderer = null;
        Renderer bestRenderer = null;

        List allRenderers = getAvailableRenderers();
        Iterator it = allRenderers.iterator();
        while (it.hasNext()) {
            currRenderer = (Renderer) it.next();

            // The comparison is strict, so on equal priority the renderer seen first keeps its
            // place. The iteration order comes from the HashMap, so the code does not define which
            // one that is.
            if (currRenderer.canRender(outFmt)
                    && ((bestRenderer == null)
                    || (bestRenderer.priority < currRenderer.priority))) {
                bestRenderer = currRenderer;
            }
        }

        return bestRenderer;

    }

    /**
     * Registers the given renderer class and configuration.
     *
     * @param rendererCls the class to register.
     * @param config     the configuration for the class.
     */
    public synchronized void register(Class rendererCls, Configuration config) {
        if (rendererCls == null) {
            throw new NullPointerException("Render must not be null");
        }
        register(rendererCls.getName(), config);
    }

    /**
     * Registers the given renderer class name and configuration.
     *
     * @param rendererClass the class name to register.
     * @param config       the configuration for the class.
     */
    public synchronized void register(String rendererClass, Configuration config) {
        if (rendererClass == null) {
            throw new NullPointerException("Render must not be null");
        }

        // A null configuration becomes an empty <renderer> node, so every registered name maps to
        // a non-null configuration.
        if (config == null) {
            config = new DefaultConfiguration(Renderer.XML_NODE_RENDERER);
        }

        // ensure correct class name in configuration
        if (config instanceof DefaultConfiguration) {
            ((DefaultConfiguration) config).setAttribute(Renderer.XML_ATTR_CLASS, rendererClass);
        }

        // Registering a name again replaces its previous configuration.
        rendererClass2config.put(rendererClass, config);
    }

    /**
     * Unregisters all registered renderers.
     */
    public synchronized void unregisterAll() {
        // Only the configurations are cleared; the set of unavailable classes and the logging flag
        // are kept.
        rendererClass2config.clear();
    }

    /**
     * Configures the Factory taking a JFO conformed configuration.
     *
     * @param config the config to apply.
     * @throws org.apache.avalon.framework.configuration.ConfigurationException
     *          in case of an invalid configuration.
     */
    public synchronized void configure(Configuration config) throws ConfigurationException {
        if (config == null) {
            throw new NullPointerException("Configuration is null");
        }

        if (!config.getName().equals(XML_NODE_RENDERERS)) {
            throw new InvalidConfigurationException(XML_NODE_RENDERERS, config);
        }

        // Registrations are replaced, not merged, so default renderers such as PlainRenderer
        // disappear unless they are listed.
        unregisterAll();

        Configuration[] configs = config.getChildren(Renderer.XML_NODE_RENDERER);
        for (int i = 0; i < configs.length; i++) {
            // getAttribute without a default throws ConfigurationException when class is missing.
            // The factory is then left with only the entries registered up to that child.
            register(configs[i].getAttribute(Renderer.XML_ATTR_CLASS), configs[i]);
        }


        // The flag defaults to true when the attribute is absent.
        boolean jfoLogging = config.getAttributeAsBoolean(XML_ATTR_USE_JFO_LOGGING, true);
        setUseJFOLogging(jfoLogging);

    }

    /**
     * Builds a configuration suitable for using with configure() method.
     *
     * @return the configuration as result from the build.
     */
    public Configuration buildConfiguration() {

        // Its output has the same shape that configure() accepts: a <renderers> node with one
        // <renderer> child per class.
        DefaultConfiguration xmlConfig = new DefaultConfiguration(XML_NODE_RENDERERS);

        Set names2conf = rendererClass2config.entrySet();
        Iterator it = names2conf.iterator();
        while (it.hasNext()) {
            xmlConfig.addChild((Configuration) ((Map.Entry) it.next()).getValue());
        }
        xmlConfig.setAttribute(XML_ATTR_USE_JFO_LOGGING, useJFOLogging);

        return xmlConfig;
    }

    /**
     * Returns true if the JFO Logging is used
     * instead of the Loggin facility a renderer offers.
     *
     * @return whether to use the JFO Logging or not.
     */
    public boolean isUseJFOLogging() {
        return useJFOLogging;
    }

    /**
     * Sets whether the JFO Logging is used instead of the Loggin facility
     * a renderer offers. Default is true, which makes
     * any renderer use the Logging of JFO.
     *
     * @param use whether to use the JFO Logging or not.
     */
    public void setUseJFOLogging(boolean use) {
        useJFOLogging = use;
    }

    /**
     * Factory method that returns a renderer based on the given class name.
     * This implementation catches any exception - if thrown it returns null.
     *
     * @param rendererClass the renderer to build
     * @param config        the configuration registered for the renderer.
     * @return the created renderer.
     */
    private Renderer createRenderer(String rendererClass, Configuration config) {

        Renderer result = null;

        // skip classes that failed to instantiate before
        if (unavailableRenderers.contains(rendererClass)) {
            return null;
        }

        try {

            // Requires a public no-argument constructor. The Renderer constructor applies the
            // registered configuration, and its wrapped ConfigurationException is caught below as
            // Exception.
            result = (Renderer) Class.forName(rendererClass).newInstance();
            // A renderer that is not ready is not marked unavailable, so it is checked again on
            // the next call.
            if (!result.isReady()) {
                return null;
            }
            return result;

        } catch (NoClassDefFoundError e) {

            LogUtil.logWarning(JFOConfig.instance().getLogger(), rendererClass + " unavailable due to "
                    + e.toString());

        } catch (ClassNotFoundException e) {

            LogUtil.logWarning(JFOConfig.instance().getLogger(), rendererClass + " unavailable due to "
                    + e.toString());

        } catch (Exception e) {

            LogUtil.logWarning(JFOConfig.instance().getLogger(), rendererClass + " unavailable due to "
                    + e.toString(), e);

        }

        // Reached only through one of the catch blocks.
        unavailableRenderers.add(rendererClass);
        return null;
    }

    /**
     * This method can be used to check if a certain class is available
     * in the classpath.
     *
     * @param className the class to check
     * @return true if the class can be loaded, false otherwise.
     */
    static boolean checkClass(String className) {

        try {

            // Only ClassNotFoundException is caught; linkage errors propagate to the caller.
            Class.forName(className);
            return true;

        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Helper that uses Class.forName("...").
     *
     * @param className the class to load.
     * @return the loaded class.
     */
    static Class loadClass(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turned into an Error, so a missing built-in renderer fails the factory constructor
            // without a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
