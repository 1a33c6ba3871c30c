/*
 * Base for document importers. Subclasses parse a stream into a Document in doImport, while this
 * class opens files, times each import and logs its duration and heap change. Importers write
 * embedded pictures into an image directory and hand back URLs for referencing them from the FO.
 * That directory comes from the parameters or defaults to images, and a substitute is chosen when
 * the path is an existing file. After doImport returns, the document's system id is set from the
 * image directory when that path is absolute.
 */
package de.telberia.jfo.importer;

import de.telberia.jfo.Document;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.tools.ImageDescriptor;
import de.telberia.jfo.tools.ImageTranscoder;
import de.telberia.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.zip.CRC32;

/** Basisklasse für Import von Dokumenten (RTF, etc). */
public abstract class Importer {
    // Importeinstellungen
    private ImportParameters parameters = new ImportParameters();
    // Ersatzverzeichnis, falls der Bildpfad eine Datei ist
    private File blockedImgPath;
    /**
     * Once created, the substitute is reused for every later call whose image path equals
     * blockedImgPath, so one importer keeps writing to one directory.
     */
    private File substituteImgPath;

    protected Importer() {
    }

    protected Importer(ImportParameters parameters) {
        setParameters(parameters);
    }

    /**
     * Importiert Datei (blockiert, bis der Import beendet ist.)
     */
    public final Document importDocument(String filename) throws IOException {
        LogUtil.logInfo(JFOConfig.instance().getLogger(), "Importing " + getType().toUpperCase() + " from " + filename);
        long time1 = System.currentTimeMillis();
        // Heap use is sampled before and after; the difference includes garbage collection
        // effects, so it can be negative.
        long usedMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        InputStream ins = new BufferedInputStream(new FileInputStream(filename));
        Document result;
        try {
            // The file's parent directory is passed as the original path; File.getParent gives
            // null for a bare file name.
            result = doImport(ins, new File(filename).getParent());
        } finally {
            ins.close();
        }
        
        // Runs after the stream is closed and only when doImport returned normally.
        setSystemIdFor(result);
        
        long time2 = System.currentTimeMillis();
        long usedMem2 = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        long needed = time2 - time1;
        long memDelta = usedMem2 - usedMem;
        // Kilobytes by integer division, with a plus sign for growth: a delta of 5000 bytes logs
        // "+4".
        String mdStr = String.valueOf(memDelta/1024);
        if (memDelta > 0) mdStr = "+" + mdStr;
        LogUtil.logInfo(JFOConfig.instance().getLogger(), "Import done in " + needed + "ms" + "  [Heap :" + mdStr + "kb]");
        
        return result;
    }

    /**
     * Importiert Dokument (blockiert, bis der Import beendet ist);
     */
    public final Document importDocument(InputStream ins) throws IOException {
        LogUtil.logInfo(JFOConfig.instance().getLogger(), "Importing " + getType().toUpperCase() + " from stream.");
        long time1 = System.currentTimeMillis();
        long usedMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        // No original path is known for a stream. The stream is not closed here; the caller owns
        // it.
        Document result = doImport(ins, null);
        setSystemIdFor(result);

        long time2 = System.currentTimeMillis();
        long usedMem2 = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

        long needed = time2 - time1;
        long memDelta = usedMem2 - usedMem;
        // Unlike the file variant, the delta is logged in bytes and without a plus sign.
        LogUtil.logInfo(JFOConfig.instance().getLogger(), "Import done in " + needed + "ms" + "  [Memory increase:" + memDelta + " b]");
        return result;
    }

    public abstract String getType();

    public abstract boolean supportsFontMapping();

    public ImportParameters getParameters() {
        return parameters;
    }

    /**
     * A null argument is replaced by fresh default parameters, so parameters is never null.
     */
    public void setParameters(ImportParameters parameters) {
        if (parameters == null) parameters = new ImportParameters();
        this.parameters = parameters;
    }

    /**
     * origPath is the directory of the source file, or null when unknown.
     */
    protected abstract Document doImport(InputStream ins, String origPath) throws IOException;

    /**
     * Schreibt Bild in eine eigene Datei, und liefert eine URL für das Bild, mit
     * dem das Bild im FO referenziert werden kann.
     * @return URL des Bildes, NULL, falls die URL aus irgend einem Grund nicht erzeugt werden konnte.
     */
    protected String writeExternalPictureCRC(String suffix, byte[] imgData, ImageDescriptor descriptor) {
        // Names the file after the CRC32 of its bytes, so identical image data always yields the
        // same name and, with ignoreIfExists set, is written only once. Example: suffix "png"
        // becomes ".png", and the name is "Pic" followed by the checksum in decimal.
        if (!suffix.startsWith(".")) suffix = "." + suffix;
        CRC32 crc = new CRC32();
        crc.update(imgData);
        String filename = "Pic" + crc.getValue() + suffix;

        return writeExternalPicture(filename, imgData, true, descriptor);
    }

    protected String writeExternalPicture(String filename, byte[] imgData, boolean ignoreIfExists, ImageDescriptor descriptor) {
        // Creates the directory on demand; if mkdirs fails, opening the file throws and the method
        // returns null.
        File imgPath = getImagePath();
        if (!imgPath.exists()) {
            imgPath.mkdirs();
        }
        try {
            File imgFile = new File(imgPath, filename);
            boolean shouldWrite = true;
            // An existing file is overwritten unless ignoreIfExists is set.
            if (imgFile.exists()) {
                if (ignoreIfExists == true) {
                    shouldWrite = false;
                }
            }
            if (shouldWrite) {
                OutputStream out = new BufferedOutputStream(new FileOutputStream(imgFile));
                try {
                    out.write(imgData);
                } finally {
                    out.close();
                }
            }
            
            // Evtl. Transkodieren?
            ImageTranscoder transcoder = JFOConfig.instance().getImageTranscoder(imgFile.getAbsolutePath());
            // A transcoder configured for this file may produce a converted file, and its URL is
            // returned instead; a null result keeps the original file.
            if (transcoder != null) {
                String newImgFile = transcoder.transcodeFile(imgFile.getAbsolutePath(), ignoreIfExists, descriptor);
                if (newImgFile != null) {
                    return new File(newImgFile).toURL().toExternalForm();
                }
            }

            return imgFile.toURL().toExternalForm();
        } catch (Exception e) {
            LogUtil.logError(JFOConfig.instance().getLogger(), "Exception while storing image " + filename + ".", e);
        }
        return null; // Fehler
    }

    /** Liefert Verzeichnis, in das der Importer Bilder schreibt. */
    private File getImagePath() {
        // Without a configured path, images go to "images" relative to the working directory.
        File imgPath = parameters.getImagePathFile();
        if (imgPath == null) {
            imgPath = new File("images");
        }
        if (imgPath.exists() && imgPath.isFile()) {
            if (imgPath.equals(blockedImgPath) && substituteImgPath != null) {
                return substituteImgPath;
            }
            // Picks a fresh name beside the blocked file and remembers the pair, so later calls
            // return the same substitute.
            File origPath = imgPath;
            try {
                imgPath = File.createTempFile("images", "", imgPath.getParentFile());
                // reserve a unique name, the directory itself is created later
                imgPath.delete();
                blockedImgPath = origPath;
                substituteImgPath = imgPath;
            } catch (Exception e) {
                LogUtil.logFatalError(JFOConfig.instance().getLogger(), e.getMessage(), e);
            }
            // Logged whenever a new substitute is chosen; if createTempFile failed, imgPath is
            // still the file and is returned as is.
            LogUtil.logError(JFOConfig.instance().getLogger(), "Image-Directory " + origPath.getAbsolutePath() + " is a file. Using " + imgPath.getAbsolutePath() + " for images.");
        }
        return imgPath;
    }
    
    /**
     * Also resolves the image directory, which may choose a substitute even when the import wrote
     * no images. Only an absolute image path sets the system id; the default "images" is relative
     * and leaves it unset.
     */
    private void setSystemIdFor(Document doc) {
        File f = getImagePath();
        if (f == null) return;
        
        if (f.isAbsolute()) {
            try {
                doc.setSystemId(f.toURL().toExternalForm());
            } catch (MalformedURLException e) {
                LogUtil.logError(JFOConfig.instance().getLogger(), "" + e, e);
            }
        }
    }
}
