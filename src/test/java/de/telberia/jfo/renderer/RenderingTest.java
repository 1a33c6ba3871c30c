/*
 * Runs the command-line tool through CommanderRun in a temporary folder on a small RTF and checks
 * that each output, read back as text, holds the words of its header, footer, body and table cell.
 * PDFs are read with a text extractor, PS and TXT as ISO-8859-1 text. The renderer tests first
 * write a configuration that lists renderers with priorities and check in the tool's output which
 * one was used.
 */
package de.telberia.jfo.renderer;

import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.telberia.jfo.tools.CommanderRun;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.print.PrintServiceLookup;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * -convert into PDF, PS, TXT, PDF form and printer, and -pdf through the configured renderers.
 */
public class RenderingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Text, a table, a header and a footer.
     */
    private static final String BODY = "{\\header \\pard Headerword\\par}{\\footer \\pard Footerword\\par}"
        + "\\pard Bodyword\\par\\trowd\\cellx3000\\cellx6000\\pard\\intbl Cellword\\cell Cell2\\cell\\row";

    /**
     * Converts a.rtf with the given options; gives the output.
     */
    private String convert(String... options) throws Exception {
        CommanderRun.rtf(tmp.getRoot(), "a.rtf", BODY);
        // Two fixed arguments come first, so convert("-pdf") runs -convert a.rtf -pdf.
        String[] args = new String[options.length + 2];
        args[0] = "-convert";
        args[1] = "a.rtf";
        System.arraycopy(options, 0, args, 2, options.length);
        return CommanderRun.run(tmp.getRoot(), args);
    }

    private static String pdfText(File pdf) throws Exception {
        // Only the first page is read, so all four words must land on it.
        return new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
    }

    private static void assertWords(String text) {
        for (String word : new String[]{"Headerword", "Footerword", "Bodyword", "Cellword"}) {
            assertTrue(word + " in " + text, text.contains(word));
        }
    }

    @Test
    public void pdf() throws Exception {
        convert("-pdf");
        assertWords(pdfText(new File(tmp.getRoot(), "a.pdf")));
    }

    @Test
    public void ps() throws Exception {
        convert("-ps");
        // ISO-8859-1 maps each byte to one character, so any byte sequence reads without error.
        assertWords(new String(Files.readAllBytes(new File(tmp.getRoot(), "a.ps").toPath()), "ISO-8859-1"));
    }

    @Test
    public void txt() throws Exception {
        convert("-txt");
        assertWords(new String(Files.readAllBytes(new File(tmp.getRoot(), "a.txt").toPath()), "ISO-8859-1"));
    }

    @Test
    public void pdfForm() throws Exception {
        // Only the plain words beside the two fex: fields are checked, not the fields themselves.
        CommanderRun.rtf(tmp.getRoot(), "f.rtf", "\\pard Nameword {\\field{\\*\\fldinst MERGEFIELD fex:edit}"
            + "{\\fldrslt x}} Agreeword {\\field{\\*\\fldinst MERGEFIELD fex:checkbox}{\\fldrslt y}}\\par");
        CommanderRun.run(tmp.getRoot(), "-convert", "f.rtf", "-pdfform");
        String text = pdfText(new File(tmp.getRoot(), "f.pdf"));
        assertTrue(text, text.contains("Nameword") && text.contains("Agreeword"));
    }

    @Test
    public void print() throws Exception {
        // Skipped, not failed, when the machine has no default printer.
        Assume.assumeNotNull(PrintServiceLookup.lookupDefaultPrintService());
        // The printer is expected to write its job as a PDF into the PDF folder of the home
        // directory.
        File outDir = new File(System.getProperty("user.home"), "PDF");
        // Starting a second early lets a file count whose time stamp the file system rounds down.
        long start = System.currentTimeMillis() - 1000;
        convert("-print");
        // Polls 120 times at 500 ms, about a minute, for a recent PDF with the four words.
        for (int i = 0; i < 120; i++) {
            Thread.sleep(500);
            File[] printed = outDir.listFiles();
            for (int j = 0; printed != null && j < printed.length; j++) {
                if (printed[j].lastModified() >= start && printed[j].getName().endsWith(".pdf")) {
                    try {
                        assertWords(pdfText(printed[j]));
                        return;
                    } catch (java.io.IOException e) {
                        // still being written
                    }
                }
            }
        }
        throw new AssertionError("no printed PDF in " + outDir);
    }

    /**
     * Renders with -pdf and a jfo-config.xml that puts the renderer above FOPRenderer, next to a
     * class that can't be loaded; gives the output.
     */
    private String renderWith(String renderer, String displayName) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "jfo-config.xml"));
        // Priorities 1, 5 and 9 go to FOPRenderer, the tested renderer and a class that doesn't
        // exist.
        out.write(("<configuration><logger priority=\"INFO\"/><renderers>"
            + "<renderer class=\"de.telberia.jfo.renderer.FOPRenderer\" priority=\"1\"/>"
            + "<renderer class=\"de.telberia.jfo.renderer." + renderer + "\" priority=\"5\"/>"
            + "<renderer class=\"no.such.Renderer\" priority=\"9\"/>"
            + "</renderers></configuration>").getBytes("UTF-8"));
        out.close();
        String output = convert("-conf", "jfo-config.xml", "-pdf");
        // The output must name the renderer that made the PDF by its display name.
        assertTrue(output, output.contains("into Portable Document Format using Renderer " + displayName));
        assertWords(pdfText(new File(tmp.getRoot(), "a.pdf")));
        return output;
    }

    @Test
    public void xep() throws Exception {
        tmp.newFile("xep.xml");
        // The name closes the class attribute early and adds config-file="xep.xml", pointing at
        // the empty file made just before.
        String output = renderWith("XEP4Renderer\" config-file=\"xep.xml", "XEP 4 by RenderX");
        assertTrue(output, output.contains("no.such.Renderer unavailable"));
    }

    @Test
    public void xinc() throws Exception {
        String output = renderWith("XincRenderer", "Xinc by Lunasil");
        // The INFO priority in the configuration lets this message through.
        assertTrue(output, output.contains("[INFO] Parsing of document complete"));
    }

    @Test
    public void xslFormatter() throws Exception {
        renderWith("XSLFormatter3Renderer", "XSL Formatter by Antenna House");
    }

    @Test
    public void ibex() throws Exception {
        String output = renderWith("Ibex3Renderer", "Ibex 3 by Visual Programming Ltd.");
        assertTrue(output, output.contains("[INFO] Parsing of document complete"));
    }
}
