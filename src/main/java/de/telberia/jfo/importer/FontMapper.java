/*
 * Maps external font names, such as those found in an imported document, to FO font names by
 * testing each registered pattern against the name. Patterns and their target names live in
 * rtfFont2Entry, keyed by pattern, while cache remembers each answer already computed. Every
 * change to the entries, the default font or the case setting replaces the cache, so stale answers
 * are not served. The mapping is loaded from an Avalon configuration whose root is font-mapping
 * with font-entry children, and it can be written back either as XML through XMLWriter or as a
 * Configuration tree. Lookups fall back to the default font and then to the name itself.
 */
package de.telberia.jfo.importer;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;
import de.telberia.util.StringPattern;
import de.telberia.xml.DefaultNode;
import de.telberia.xml.XMLWriter;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.avalon.framework.configuration.Reconfigurable;
import org.xml.sax.SAXException;

public class FontMapper implements Cloneable, Reconfigurable {
    private static final String XML_TAG_ROOT             = "font-mapping";
    private static final String XML_TAG_ELEMENT          = "font-entry";
    private static final String XML_VAR_EXTERNAL_PATTERN = "external-pattern";
    private static final String XML_VAR_FONT_FO          = "fo-name";
    private static final String XML_VAR_DEFAULT_FONT     = "default-font";

    /**
     * Lookup results keyed by external name. Fallback answers are stored too, so a name is matched
     * against the patterns only once until the cache is replaced.
     */
    private Map cache = new HashMap(64);
    /**
     * Entries keyed by their pattern, so registering the same pattern again replaces the earlier
     * target name.
     */
    private Map rtfFont2Entry = new HashMap();
    private String defaultFont;
    private boolean caseSensitive = false; // false: matching ignores case

    public FontMapper() {
    }

    /**
     * Reads the mapping from a file; the stream is closed in the finally block even when configure
     * throws.
     */
    public FontMapper(String filename) throws IOException, ConfigurationException, SAXException {
        InputStream mappingFileStream = new BufferedInputStream(new FileInputStream(filename));
        try {
            configure(mappingFileStream);
        } finally {
            mappingFileStream.close();
        }
    }

    /**
     * The caller keeps ownership of the stream; it is read but not closed here.
     */
    public FontMapper(InputStream config) throws IOException, ConfigurationException, SAXException {
        configure(config);
    }

    /**
     * The cache is dropped first because a new pattern may change answers already stored for names
     * it matches.
     */
    public void register(String externalPattern, String foName) {
        clearCache();
        rtfFont2Entry.put(externalPattern, new FontEntry(externalPattern, foName));
    }

    public void setDefaultFont(String font) {
        clearCache();
        defaultFont = font;
    }

    public String getDefaultFont() {
        return defaultFont;
    }

    /**
     * Returns null only for a null name. Otherwise the first entry in the map's iteration order
     * whose pattern matches wins; HashMap gives no fixed order, so with overlapping patterns the
     * winner is not tied to registration order. Example: with no entries and no default font,
     * "Arial" maps to "Arial", and that result is cached like any other.
     */
    public String getMappedFont(String externalName) {
        if (externalName == null) return null;

        String fontName = (String) cache.get(externalName);
        if (fontName != null) return fontName;

        for (Iterator iter = rtfFont2Entry.values().iterator(); iter.hasNext();) {
            FontEntry entry = (FontEntry) iter.next();

            if (entry.matches(externalName)) {
                fontName = entry.foName;
                break;
            }
        }
        // Fallback chain: matched entry, then default font, then the unchanged external name, so a
        // non-null name never yields null.
        if (fontName == null) {
            fontName = defaultFont;
        }
        if (fontName == null) {
            fontName = externalName;
        }

        cache.put(externalName, fontName);
        return fontName;
    }

    /**
     * Clearing the cache matters because each FontEntry reads this flag on every match, so stored
     * answers may no longer agree with the new setting.
     */
    public void setCaseSensitve(boolean caseSensitive) {
        clearCache();
        this.caseSensitive = caseSensitive;
    }

    /**
     * Errors while writing are logged, not thrown; the writer is closed only when writing
     * succeeded.
     */
    public void storeTo(OutputStream out) {
        try {
            XMLWriter writer = new XMLWriter(new OutputStreamWriter(out), true);
            storeTo(writer);
            writer.close();
        } catch (Exception e) {
            LogUtil.logError(JFOConfig.instance().getLogger(), "Exception while storing font-mapping", e);
        }
    }

    /**
     * Writes one font-mapping node carrying the default font attribute, with one font-entry child
     * per registered pattern.
     */
    public void storeTo(XMLWriter xmlWriter) {
        DefaultNode mapping = new DefaultNode(XML_TAG_ROOT);
        mapping.setAttribute(XML_VAR_DEFAULT_FONT, getDefaultFont());
        for (Iterator iter = rtfFont2Entry.values().iterator(); iter.hasNext();) {
            FontEntry entry = (FontEntry) iter.next();
            DefaultNode fontNode = new DefaultNode(XML_TAG_ELEMENT);
            fontNode.setAttribute(XML_VAR_EXTERNAL_PATTERN, entry.externalPattern);
            fontNode.setAttribute(XML_VAR_FONT_FO, entry.foName);
            mapping.addElement(fontNode);
        }
        xmlWriter.write(mapping);
    }

    /**
     * Read-only snapshot: later register calls do not show up in the returned list.
     */
    public List getEntries() {
        return Collections.unmodifiableList(new ArrayList(rtfFont2Entry.values()));
    }

    /**
     * Keys are the patterns, not concrete font names; the returned map is a read-only snapshot.
     */
    public Map getNameMap() {
        HashMap map = new HashMap();
        for (Iterator iter = rtfFont2Entry.values().iterator(); iter.hasNext();) {
            FontEntry entry = (FontEntry) iter.next();

            map.put(entry.externalPattern,    entry.foName);
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Replaces all entries. Keys and values go through String.valueOf, so a null key is registered
     * as the pattern "null". The default font is left as it was.
     */
    public void setNameMap(Map map) {
        clearMapping();
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            register(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
    }

    /**
     * Only entries and cache are reset; the default font and the case setting stay.
     */
    public void clearMapping() {
        cache = new HashMap(64);
        rtfFont2Entry = new HashMap();
    }

    /**
     * Gives the copy its own empty cache and its own entry map, so registering on one mapper does
     * not change the other's lookups.
     */
    public FontMapper cloned() {
        try {
            FontMapper mapper = (FontMapper) super.clone();
            mapper.cache = new HashMap();
            mapper.rtfFont2Entry = new HashMap(rtfFont2Entry);
            return mapper;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    /**
     * Parses the stream with Avalon's DefaultConfigurationBuilder and applies the result as
     * configure(Configuration) does.
     */
    public void configure(InputStream config) throws ConfigurationException, SAXException, IOException {
        DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
        Configuration conf = builder.build(config);
        configure(conf);
    }

    public void reconfigure(Configuration configuration) throws ConfigurationException {
        configure(configuration);
    }

    /**
     * The root name is compared ignoring case. Existing entries are cleared only after the root
     * check, so a wrong root leaves the mapper untouched. getAttribute without a default throws
     * ConfigurationException when an entry lacks external-pattern or fo-name, and the entries read
     * before it stay registered.
     */
    public void configure(Configuration conf) throws ConfigurationException {
        String root = conf.getName();
        if (!root.equalsIgnoreCase(XML_TAG_ROOT)) {
            throw new ConfigurationException("Invalid configuration");
        }
        clearMapping();

        String defaultFont = conf.getAttribute(XML_VAR_DEFAULT_FONT, null);
        setDefaultFont(defaultFont); // kann NULL sein
        Configuration[] entries = conf.getChildren(XML_TAG_ELEMENT);
        for (int i = 0; i < entries.length; i++) {
            String externalPattern = entries[i].getAttribute(XML_VAR_EXTERNAL_PATTERN);
            String foName          = entries[i].getAttribute(XML_VAR_FONT_FO);
            register(externalPattern, foName);
        }
    }

    /**
     * Counterpart of configure(Configuration): it omits default-font when that is null, so the
     * result reads back with the same meaning.
     */
    public Configuration buildConfiguration() {
        DefaultConfiguration conf = new DefaultConfiguration(XML_TAG_ROOT, null);
        if (defaultFont != null) {
            conf.setAttribute(XML_VAR_DEFAULT_FONT, defaultFont);
        }
        for (Iterator iter = getEntries().iterator(); iter.hasNext();) {
            FontEntry entry     = (FontEntry) iter.next();
            DefaultConfiguration child = new DefaultConfiguration(XML_TAG_ELEMENT, null);
            child.setAttribute(XML_VAR_EXTERNAL_PATTERN, entry.externalPattern);
            child.setAttribute(XML_VAR_FONT_FO,          entry.foName);
            conf.addChild(child);
        }
        return conf;
    }

    /**
     * Swaps in a new map instead of clearing the old one, and skips the swap when nothing is
     * cached.
     */
    protected void clearCache() {
        if (cache != null) {
            if (!cache.isEmpty()) {
                cache = new HashMap(64);
            }
        }
    }
    
    /** Ein Eintrag des Mappings */
    public class FontEntry {
        public String externalPattern;
        public String foName;

        private FontEntry(String externalPattern, String foName) {
            this.externalPattern = externalPattern;
            this.foName          = foName;
        }

        /**
         * As an inner class, each entry reads its mapper's caseSensitive at match time. A
         * StringPattern is built on every call; without case sensitivity both sides are
         * lowercased, so the pattern "ARIAL" and the name "Arial" are tested as "arial" against
         * "arial".
         */
        public boolean matches(String fontname) {
            if (caseSensitive) {
                return new StringPattern(externalPattern).isMatching(fontname);
            } else {
                return new StringPattern(externalPattern.toLowerCase()).isMatching(fontname.toLowerCase());
            }
        }
    };
}
