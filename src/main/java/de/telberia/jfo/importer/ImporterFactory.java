/*
 * Single shared factory that creates importers from a resource bundle. The importers key lists
 * type names separated by whitespace, and for each type the keys type.class and type.filesuffixes
 * give the implementing class and the file endings. Types are read once and cached, and importers
 * are created by reflection through their no-argument constructor.
 */
package de.telberia.jfo.importer;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

/** Not Thread-Safe */
public class ImporterFactory {
    private static ImporterFactory instance = new ImporterFactory();

    /**
     * Stays null if the bundle cannot be loaded; the error is only printed.
     */
    private ResourceBundle res;
    private String[] types;

    private ImporterFactory() {
        try {
            res = ResourceBundle.getBundle("de.telberia.jfo.importer.importer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static final ImporterFactory instance() {
        return instance;
    }
    
    public String[] getSupportedTypes() {
        if (types == null) {
            types = getResStringArray("importers");
        }
        return types;
    }

    /**
     * An unknown type makes getString throw MissingResourceException before the try, so it reaches
     * the caller; every reflection failure instead yields null.
     */
    public Importer createFor(String type) {
        String className = res.getString(type + ".class");
        if (className == null) return null;
        try {
            return (Importer) Class.forName(className).newInstance();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            LogUtil.logWarning(JFOConfig.instance().getLogger(), "Couldn't find Importer Class " + className + " for type " + type);
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String[] getFileSuffixes(String type) {
        return getResStringArray(type + ".filesuffixes");
    }

    /**
     * Compares the lowercased name with lowercased suffixes, so a listed suffix ".RTF" matches
     * "a.rtf". The first type in bundle order with a matching suffix wins, and null means no
     * match.
     */
    public String getType(String filename) {
        filename = filename.toLowerCase();
        String[] types = getSupportedTypes();
        for (int i=0; i<types.length; i++) {
            String[] suffixes = getFileSuffixes(types[i]);
            for (int j=0; j<suffixes.length; j++) {
                if (filename.endsWith(suffixes[j].toLowerCase())) {
                    return types[i];
                }
            }
        }
        return null;
    }

    /**
     * Splits on whitespace: "rtf  doc" gives two entries, and an empty value gives an empty array.
     */
    private String[] getResStringArray(String key) {
        StringTokenizer t = new StringTokenizer(res.getString(key));
        String[] result = new String[t.countTokens()];
        for (int i = 0; t.hasMoreTokens(); i++) {
            result[i] = t.nextToken();
        }
        return result;
    }
}
