/*
 * Holds the settings for one import: the font mapper, which falls back to the configured default
 * mapper whenever none is set, and the directory that receives extracted images.
 */
package de.telberia.jfo.importer;

import de.telberia.jfo.env.JFOConfig;

import java.io.File;

public class ImportParameters {
    private FontMapper fontMapper = null;
    private File imagePath = null;

    /**
     * The fallback is looked up on each call, so setting null restores it.
     */
    public FontMapper getFontMapper() {
        return (fontMapper != null) ? fontMapper : JFOConfig.instance().getDefaultFontMapper();
    }
    
    public void setFontMapper(FontMapper mapper) {
        this.fontMapper = mapper;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = (imagePath == null) ? null : new File(imagePath);
    }

    public void setImagePath(File file) {
        this.imagePath = file;
    }

    public String getImagePath() {
        return (imagePath == null) ? null : imagePath.getAbsolutePath();
    }
    
    public File getImagePathFile() {
        return imagePath;
    }
}
