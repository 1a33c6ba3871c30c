/*
 * Command-line entry point that either opens the GUI wizard, when no arguments are given, or runs
 * one batch command chosen by the first argument. "-merge" reads two documents, appends the second
 * to the first and writes the result. "-convert" first collects input files, then parses option
 * flags, checks the output, image, config and font-mapping paths, and passes everything to a
 * Converter. Any other first argument prints usage. usage() and several checks end the JVM through
 * System.exit with status 0, so these error paths stop the program instead of returning to the
 * caller.
 */
package de.telberia.jfo.tools;

import de.telberia.jfo.Document;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.gui.Wizard;
import de.telberia.jfo.importer.FontMapper;
import de.telberia.jfo.renderer.OutputFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts JFO and opens GUI. If no arguments are given.
 */
public class Commander {
    
    
    
    public static void main(String[] args) throws Exception {

        // With no arguments the wizard runs and main returns without reaching the System.exit call
        // below.
        if (args.length < 1) {
            
            System.out.println("Starting GUI...");
            System.out.println("use -help to see options for batch call.");
            Wizard.run();
            return;
            
        } else {

            // Lowercasing the command makes "-MERGE" and "-Convert" match too. Merge needs the
            // command plus three paths, and convert needs at least one source; with fewer
            // arguments the command falls through to usage.
            String cmd = args[0].toLowerCase();

            /* merge <file1> <file2> <output> */
            if (cmd.equals("-merge") && args.length >= 4)
                commandMerge(args);
            /* -convert <xxx.rtf> [-dir <dir>] [...] */
            else if (cmd.equals("-convert") && args.length >= 2)
                commandConvert(args);
            /* -help */
            else if (cmd.equals("-help") && args.length >= 2)
                usage();
            else
                usage();
        }

        // Reached after either command returns. commandConvert catches its own exceptions, so the
        // JVM still exits here after a failed conversion, while an exception from commandMerge
        // leaves main before this line.
        System.exit(0);
    }
    
    
    
    
    
    /**
     * Starts the conversion.
     */
    private static void commandConvert(String[] args) {
        
        try {
            
            printSystemInfo();
            
            // Holds java.io.File objects in command-line order; the first entry also sets the
            // default output directory.
            List input = new ArrayList();
            File outputDir = null;
            OutputFormat format = OutputFormat.XSL_FO;
            File imageDir = null;
            String fontMapping = null;
            String configFile = null;
            
            // Starts at 1 to skip the "-convert" token; the same index carries on into the option
            // loop below.
            int pos = 1;
            
            while (pos < args.length) {
                
                // The first argument starting with '-' ends the list of sources and begins the
                // options.
                if (args[pos].startsWith("-"))
                    break;

                File file = new File(args[pos]);

                // A path that does not exist ends the input list. If earlier inputs were found, it is then
                // parsed as an unknown parameter, which prints usage and exits.
                if (!file.exists())
                    break;
                
                input.add(file);
                pos++;
            }

            // Exit status stays 0 even here.
            if (input.isEmpty()) {
                
                System.out.println("Input file(s) not found.");
                System.exit(0);
            }

            
            /* defaults */
            
            File refFile = (File)input.get(0);
            
            // Defaults are derived from the first input. For "docs/a.rtf" the output goes to
            // "docs" and images to "docs/images". imageDir is set before the options are parsed,
            // so "-dir out" alone still leaves images in "docs/images".
            outputDir = new File(refFile.getAbsolutePath()).getParentFile();
            imageDir = new File(outputDir, "images");
            
            /* parse and handle params */
            
            while (pos < args.length) {
                
                String cmd = args[pos];
                
                // Each format flag overwrites the previous one, so "-pdf -txt" yields TXT.
                if (cmd.equalsIgnoreCase("-xsl"))
                    format = OutputFormat.XSL_STYLESHEET;
                else if (cmd.equalsIgnoreCase("-fo"))
                    format = OutputFormat.XSL_FO;
                else if (cmd.equalsIgnoreCase("-pdf"))
                    format = OutputFormat.PDF;
                else if (cmd.equalsIgnoreCase("-pdfform"))
                    format = OutputFormat.PDF_FORM;
                else if (cmd.equalsIgnoreCase("-ps"))
                    format = OutputFormat.PS;
                else if (cmd.equalsIgnoreCase("-print"))
                    format = OutputFormat.PRINT;
                else if (cmd.equalsIgnoreCase("-txt"))
                    format = OutputFormat.TXT;
                else if (cmd.equalsIgnoreCase("-i")) {
                    // Options that take a value need a following argument, or usage exits. ++pos
                    // consumes the value and the pos++ at the end of the loop moves past it.
                    if (pos + 1 < args.length) {
                        imageDir = new File(args[++pos]);
                    } else {
                        usage();
                    }
                    
                } else if (cmd.equalsIgnoreCase("-fm")) {
                    
                    if (pos + 1 < args.length) {
                        
                        fontMapping = args[++pos];
                        
                    } else {
                        
                        usage();
                    }
                    
                } else if (cmd.equalsIgnoreCase("-conf")) {
                    
                    if (pos + 1 < args.length) {
                        
                        configFile = args[++pos];
                        
                    } else {
                        
                        usage();
                    }
                    
                } else if (cmd.equalsIgnoreCase("-dir")) {
                    
                    if (pos + 1 < args.length) {
                        
                        outputDir = new File(args[++pos]);
                        
                    } else {
                        
                        usage();
                    }

                } else {
                    
                    System.out.println("Unknown parameter " + cmd);
                    usage();
                }

                // For example, with "-dir out -pdf", pos moves from "-dir" to "out" inside the
                // branch and then to "-pdf" here.
                pos++;
            }
            
            
            /* make decisions and handle errors */
            
            if (!outputDir.exists()) {
                
                // Missing parent directories are created as well.
                outputDir.mkdirs();

            } else if (!outputDir.isDirectory()) {
                
                System.out.println("Ouput directory must not be a file.");
                System.exit(0);
            }
            
            // The image directory may be missing; it is only rejected when the path names an
            // existing file.
            if (imageDir.exists() && !imageDir.isDirectory()) {
                
                System.out.println("Image directory must not be a file.");
                System.exit(0);
            }

            if (configFile != null) {
                
                File conf = new File(configFile);
                
                if (conf != null) {
                    
                    if (!(new File(configFile)).exists()) {

                        System.out.println("Config file not found.");
                        System.exit(0);
                    }

                    // The configuration is loaded before the Converter is built, so the conversion
                    // runs with it.
                    JFOConfig.loadFrom(conf.toURL());
                }
            }

            
            if (fontMapping != null) {
                
                // Only existence is checked here; the file is read when the FontMapper is created
                // below.
                if (!(new File(fontMapping)).exists()) {
                    
                    System.out.println("Font mapping file not found.");
                    System.exit(0);
                }
            }
            
            
            /* Do the hard work: convert */
            
            Converter converter = new Converter(outputDir, format);

            converter.setImageDir(imageDir);
            
            if (fontMapping != null)
                converter.setFontMapper(new FontMapper(fontMapping));

            // Sources are added in the order they were given.
            for (int i = 0; i < input.size(); i++)
                converter.add((File)input.get(i));
            
            converter.run();
            
        } catch (Exception ex) {

            // Any failure during parsing or conversion is only printed; main then exits normally.
            ex.printStackTrace();
        }
        
    }
    





    /**
     * Merges two files and writes output.
     */
    private static void commandMerge(String[] args) throws Exception {

        File file1 = new File(args[1]);
        File file2 = new File(args[2]);
        File destination = new File(args[3]);
        boolean restart = true;
        int pos = 4;
        
        while (pos < args.length) {
            
            // After the three paths only "-norestart" is accepted, case-insensitively; any other
            // token calls usage, which exits.
            if (args[pos].toLowerCase().equals("-norestart"))
                restart = false;
            else
                usage();

            pos++;
        }
        
        // The elapsed time printed at the end covers reading both files, appending and writing.
        long start = System.currentTimeMillis();

        System.out.println("Reading " + file1.getAbsolutePath() + "...");
        // file1 is the base document. file2 is parsed and appended to it, and the restart flag is
        // passed to append, so "-norestart" turns restarting off. args[3] is opened as an output
        // file.
        Document doc1 = Document.Factory.createFrom(new FileInputStream(file1));
        
        System.out.println("Reading " + file2.getAbsolutePath() + "...");
        doc1.append(Document.Factory.createFrom(new FileInputStream(file2)), restart);
        
        System.out.println("Writing " + destination + "...");
        doc1.writeTo(new FileOutputStream(destination)); 
        
        long end = System.currentTimeMillis();
                
        System.out.println("Done in " + (end - start) + "ms.");
    }
    
    
    /**
     * Prints system environment.
     */
    private static void printSystemInfo() {
        
        // Printed at the start of every conversion.
        System.out.println("Java Version :" + System.getProperty("java.version"));
        System.out.println("Java Home    :" + System.getProperty("java.home"));
        System.out.println("User dir     :" + System.getProperty("user.dir"));
    }

    
    /**
     * Writes usage to stdout then exits VM. 
     */
    public static void usage() {
        
        // The merge line calls its third argument an output directory, but commandMerge opens that
        // path as the destination file.
        System.out.println("Usage: java " + Commander.class.getName() + " -merge <file1> <file2> <output-dir> [-norestart]");
        System.out.println("                               -convert <source>* [-dir <output-dir>] [-i <imagedir>] [-fo|pdf|ps|print|txt|xsl] [-fm <mappingfile>|-conf <configfile>]");
        System.out.println(""); 
        System.out.println("-merge        Appends <file2> to <file1> and writes result into <output>");
        System.out.println("  -norestart   Page-Numbering is no restarted in new document.");
        System.out.println(""); 
        System.out.println("-convert      Converts <source> to FO and stores result into <output>");
        System.out.println("  <source>     One or more source(s). Wildcards allowed, e.g. *.rtf");
        System.out.println("  -dir         <output-dir> Output directory.");
        System.out.println("  -i           Sets a image directory");
        System.out.println("  -fo          Output is XSL-FO (default)");
        System.out.println("  -pdf         Output is Portable Document Format");
        System.out.println("  -ps          Output is Postscript");
        System.out.println("  -print       Output is default printer");
        System.out.println("  -txt         Output is plaint text");
        System.out.println("  -xsl         Output is a XSL stylesheet");
        System.out.println("  -fm          Use given font-mapping file");
        System.out.println("  -conf        Use given config file (includes font-mapping)");

        // Usage always ends the JVM, so callers that reach it during argument parsing never
        // return.
        System.exit(0);
    }
}
