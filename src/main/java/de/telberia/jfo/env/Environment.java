package de.telberia.jfo.env;

import de.telberia.log.LogUtil;
import de.telberia.util.security.LicenseReader;
import de.telberia.util.security.XMLLicense;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Process-wide holder of version text from the "environment" resource bundle and of the licence
 * state found at construction.
 */
public class Environment {

    /**
     * Synchronized lazy creation. After reset() the next call builds a fresh instance, which reads
     * the licence again.
     */
    public static synchronized Environment instance() {
        if (instance == null)
            instance = new Environment();

        return instance;
    }

    /**
     * Licence lookup runs at construction and calls JFOConfig.instance(), so creating this object
     * can trigger loading the JFO configuration.
     */
    private Environment() {
        readLicensed();
    }

    private static Environment instance;
    private ResourceBundle resources;
    private boolean licensed;
    private XMLLicense license;

    /**
     * This method returns the version number.
     *
     * @return The version number as String.
     */
    public String getVersion() {
        return getResource("version");
    }

    public String getReleaseDateAsString() {
        return getResource("release-date");
    }


    public boolean isLicensed() {
        return licensed;
    }




    public String getFullVersionText() {
        StringBuffer version = new StringBuffer();
        version.append("JFO version ")
               .append(getVersion())
               .append(" (")
               .append(getReleaseDateAsString())
               .append(")");

        return version.toString();
    }




    /**
     * resets and reloads the version information.
     */
    static void reset() {
        // Drops the cached instance together with its bundle and licence state. Nothing is re-read
        // until instance() is next called.
        instance  = null;
    }


    /**
     * internal wrapper for the java ResourceBundle access.
     *
     * @param key The property key string.
     *
     * @return The property value.
     *
     */
    String getResource(String key) {
        // ResourceBundle.getString throws MissingResourceException when the key is absent from the
        // bundle.
        return getResources().getString(key);
    }

    /**
     * internal loader for the resource bundel. The resource will be loaded
     * only on the first request.
     *
     * @return The resource bundle.
     */
    ResourceBundle getResources() {
        // Loaded once for the default locale current at first use. Later locale changes are not
        // seen by this instance.
        if (resources == null)
            resources = ResourceBundle.getBundle("de.telberia.jfo.env.environment",
                                                    Locale.getDefault());
        return resources;
    }


    /**
     * This method tries to resolve a filename to an URL from various sources:
     * <ul><li>system property name</li>
     * <li>the current work-directory</li>
     * <li>as resource file in classpath</li>
     * </ul>
     * @param name The file name
     * @param systemPropertyName The name of the to lookup system-property
     *
     * @return The file URL or <code>null</code> is nothing is found.
     */
    public static URL getURLofFile(String name, String systemPropertyName) {
        // The property path wins only when it is non-blank and resolves. Otherwise the plain name
        // is tried, so a broken property value falls back silently.
        String systemProperty = System.getProperty(systemPropertyName);

        if ((systemProperty != null) && (systemProperty.trim().length() > 0)) {
            URL url = getURLofFile(systemProperty);

            if (url != null)
                return url;
        }

        return getURLofFile(name);
    }


    /**
     * This method tries to resolve a file name as an URL from various sources:
     * <ul><li>relative to the baseURL (in the same directory)
     * <li>the current work-directory
     * <li>as resource in classpath
     * </ul>
     * 
     * @param name The name of the file to load.
     * @param baseURL Another URL in the same location.
     *
     * @return The file URL or <code>null</code> is nothing is found.
     */
    public static URL getURLofFile(String name, URL baseURL) {
        URL url = null;

        try {
            // Failures of the direct lookup are swallowed so the base-directory attempt below
            // still runs.
            url = getURLofFile(name);
        } catch (Exception e) {
        }

        if (url == null)
            try {
                String basePath = baseURL.toExternalForm();
                // The cut keeps everything up to and including the last '/' or '\'. For example,
                // "file:/opt/jfo/a.xml" gives "file:/opt/jfo/". With no separator, -1 + 1 = 0, so
                // the name is used alone. A null baseURL throws here and the method returns null.
                int indexOfName = 1 + Math.max(basePath.lastIndexOf('/'),
                                                basePath.lastIndexOf('\\'));
                String basePathname = basePath.substring(0, indexOfName);
                url = getURLofFile(basePathname + name);
            } catch (Exception e) {
            }

        return url;
    }


    /**
     * This method tries to resolve a fileName as an URL from various sources:
     * <ul><li>the current work-directory</li>
     * <li>as resource in classpath</li>
     * </ul>
     * @param name The file name
     *
     * @return The file URL or <code>null</code> is nothing is found.
     */
    public static URL getURLofFile(String name) {
        // check working directory
        File file = new File(name);

        // Lookup order, first hit wins: existing local file, then a reachable absolute URL, then
        // this class's loader, then the system loader. Each loader is tried with a leading "/"
        // first and then without it.
        if (file.exists() && file.isFile()) {
            try {
                return file.toURL();
            } catch (MalformedURLException e) {}
        }

        // try to access it as URL
        try {
            URL url = new URL(name);
            // Opening the stream checks that the resource is reachable. Malformed or unreachable
            // names fall through to the class-loader search.
            url.openStream().close();
            return url;
        } catch (Exception ignore) {}


        //  try to get it from classloader
        ClassLoader loader = (environmentClass == null
                                ? (environmentClass = classForName("de.telberia.jfo.env.Environment"))
                                : environmentClass)
                                .getClassLoader();

        if (loader == null)
            return null;

        URL url = loader.getResource("/"+ name);

        if (url != null)
            return url;

        url = loader.getResource(name);

        if (url != null)
            return url;

        loader = ClassLoader.getSystemClassLoader();

        if (loader == null)
            return null;

        url = loader.getResource("/"+ name);

        if (url != null)
            return url;

        url = loader.getResource(name);

        if (url != null)
            return url;

        return null;
    }

    /**
     * try to find the applications license file.
     */
    final void readLicensed() {
        licensed = false;

        LicenseReader reader = null;
        // An explicitly configured licence file takes precedence over the two default names
        // searched on the path and classpath.
        URL licenseURL       = JFOConfig.instance().getLicenseKeyFile();

        if (licenseURL == null)
            licenseURL =  getURLofFile("telberia-lic.xml");

        if (licenseURL == null)
            licenseURL = getURLofFile("license.dd");



        if (licenseURL == null) {
            LogUtil.logWarning(JFOConfig.instance().getLogger(),
                                "JFO is running in evaluation mode.");

            licensed = false;
            return;
        }

        LogUtil.logInfo(JFOConfig.instance().getLogger(),
                        "Reading license key from "+licenseURL);

        try {
            // try to read the XML license
            license = new XMLLicense(licenseURL.openStream());
            // Licensed only when the XML licence has a valid "JFO" product entry. Any expiration
            // date is logged as a warning even when the licence is valid.
            XMLLicense.ProductLicense licenseJFO = license.getProductLicense("JFO");

            if (licenseJFO != null) {
                licensed = licenseJFO.isValid();

                if (licenseJFO.getExpirationDate() != null)
                    LogUtil.logWarning(JFOConfig.instance().getLogger(),
                                        licenseJFO.getExpirationString());
            }
        } catch (SecurityException e) {
            LogUtil.logError(JFOConfig.instance().getLogger(),
                             "Invalid license file:"+e.getMessage());
        } catch (Exception e) {}

        // The same URL is opened a second time and read as a signed licence. Any one of the
        // product names below is sufficient, and they are passed exactly as written.
        if (licensed == false) {
            try {
                // fall back to a signed license file
                reader = new LicenseReader(licenseURL.openStream());

                if (   reader.isLicensed("jFO")
                    || reader.isLicensed("JFO CORE")
                    || reader.isLicensed("JFO RTF")
                    || reader.isLicensed("JFO single")
                    || reader.isLicensed("JFO server")
                    || reader.isLicensed("JFO site")
                    || reader.isLicensed("JFO OEM")) {

                    licensed = true;
                }
            } catch (Exception e) {}
        }

        if (licensed == false) {
            LogUtil.logWarning(JFOConfig.instance().getLogger(),
                                "JFO is running in evaluation mode.");

        } else {
            LogUtil.logInfo(JFOConfig.instance().getLogger(),
                            "License key was found and is valid.");

        }
    }



    static Class environmentClass;

    /**
     * Class lookup by name for the cached Environment class. A missing class is turned into
     * NoClassDefFoundError instead of a checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException shouldNeverHappen) {
            throw new NoClassDefFoundError(shouldNeverHappen.getMessage());
        }
    }

}
