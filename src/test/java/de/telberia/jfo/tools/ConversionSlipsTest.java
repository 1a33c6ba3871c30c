/*
 * Each test writes a small RTF, runs Commander -convert in a separate JVM, and checks one detail
 * of the written FO, XSL or console output. The details are escaping, character encoding, the
 * native-cmd picture converter, bookmarks, page numbering, tab stops and renderer configuration.
 * convert() prepends -convert a.rtf to the extra arguments, conf() writes jfo-config.xml for a
 * -conf option, and read() loads a result file as UTF-8.
 */
package de.telberia.jfo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Conversion slips, each seen in what -convert writes.
 */
public class ConversionSlipsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String convert(String body, String... args) throws Exception {
        File dir = tmp.getRoot();
        CommanderRun.rtf(dir, "a.rtf", body);
        // Two fixed slots come first and the extra arguments are copied after them, so
        // convert(body, "-pdf") runs -convert a.rtf -pdf.
        String[] all = new String[args.length + 2];
        all[0] = "-convert";
        all[1] = "a.rtf";
        System.arraycopy(args, 0, all, 2, args.length);
        // Returns stdout and stderr merged, which the log check in
        // configuredResetImageCacheSurvives relies on.
        return CommanderRun.run(dir, all);
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8");
    }

    private String conf(String xml) throws Exception {
        File file = new File(tmp.getRoot(), "jfo-config.xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("<configuration>" + xml + "</configuration>").getBytes("UTF-8"));
        out.close();
        // Returns the path to pass after -conf; every call overwrites the same file.
        return file.getPath();
    }

    @Test
    public void hyperlinkWithAmpersandGivesWellFormedFO() throws Exception {
        convert("{\\field{\\*\\fldinst HYPERLINK \"http://x/?a=1&b=2\"}{\\fldrslt link}}\\par");
        final String[] url = new String[1];
        // The parse throws if a raw & reached the FO, so getting past it shows the file is well
        // formed. SAX hands back the attribute with entities resolved, so the expected value holds
        // a plain &.
        SAXParserFactory.newInstance().newSAXParser().parse(new File(tmp.getRoot(), "a.fo"), new DefaultHandler() {
            public void startElement(String uri, String local, String name, Attributes attributes) {
                if (name.equals("fo:basic-link")) url[0] = attributes.getValue("external-destination");
            }
        });
        assertEquals("url(http://x/?a=1&b=2)", url[0]);
    }

    @Test
    public void outputIsUtf8UnderPosixLocale() throws Exception {
        File dir = tmp.getRoot();
        CommanderRun.rtf(dir, "a.rtf", "{\\field{\\*\\fldinst FILLIN \"<b>K\\'e4se</b>\"}{\\fldrslt x}}\\par");
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), Commander.class.getName(), "-convert", "a.rtf", "-xsl");
        // LC_ALL=C takes away a UTF-8 locale, so output written in the platform default charset
        // would not hold the ä as UTF-8.
        builder.environment().put("LC_ALL", "C");
        // Output goes to a file rather than a pipe, so the child cannot block on a full pipe while
        // this thread only waits.
        builder.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "log")).start().waitFor();
        assertTrue(read("a.xsl").contains("<b>K\u00e4se</b>"));
    }

    @Test
    public void instreamPictureGoesThroughTheConfiguredCommand() throws Exception {
        // dd truncates its output before reading, so it fails where input and output are one file.
        convert("{\\pict\\pngblip\\picw1\\pich1 89504e470d0a1a0a}\\par", "-conf", conf(
            "<rtf2fo-config image-treatment=\"instream\"/><image-converter type=\"native-cmd\""
            + " input-format=\"png\" output-format=\"gif\" command=\"dd if=?I of=?O\"/>"));
        // dd copies its input unchanged, so this text appears only if the command's output file
        // was read back into the data URL.
        assertTrue(read("a.fo").contains("base64,iVBORw0KGgo"));
    }

    /**
     * dd writes 100000 bytes to stdout and nothing to the output file; the timeout ends the test
     * if the run hangs instead of returning.
     */
    @Test(timeout = 60000)
    public void commandThatFillsItsOutputPipeAndWritesNoPictureEndsWithoutAnEmptyPicture() throws Exception {
        convert("{\\pict\\pngblip\\picw1\\pich1 89504e470d0a1a0a}\\par", "-conf", conf(
            "<rtf2fo-config image-treatment=\"instream\"/><image-converter type=\"native-cmd\""
            + " input-format=\"png\" output-format=\"gif\" command=\"dd if=/dev/zero bs=100000 count=1\"/>"));
        assertFalse(read("a.fo").contains("base64,"));
    }

    @Test
    public void percentAtTheEndOfAPicturePathAndAnEmojiGiveWellFormedFO() throws Exception {
        convert("\\pard {\\field{\\*\\fldinst INCLUDEPICTURE \"img%\"}{\\fldrslt p}}\\par"
            + "\\pard Smile \\u-10179?\\u-8704? end\\par");
        SAXParserFactory.newInstance().newSAXParser().parse(new File(tmp.getRoot(), "a.fo"), new DefaultHandler());
        // The pair must come out as one reference to the full code point.
        assertTrue(read("a.fo").contains("Smile &#x1f600; end"));
    }

    @Test
    public void bookmarkNameWithANestedGroupStaysWhole() throws Exception {
        // The nested {\v cd} group belongs to the bookmark name, so the id joins ab, cd and ef.
        convert("{\\*\\bkmkstart ab{\\v cd}ef}\\pard Body text\\par");
        String fo = read("a.fo");
        assertTrue(fo.contains("id=\"abcdef\""));
        assertTrue(fo.contains(">Body text<"));
    }

    @Test
    public void pgnrestartAloneRestartsAtOne() throws Exception {
        // \pgnrestart without \pgnstarts still starts the new section at page 1.
        convert("a\\sect\\sectd\\pgnrestart b\\par");
        assertTrue(read("a.fo").contains("initial-page-number=\"1\""));
    }

    @Test
    public void confWithoutRtf2foConfigKeepsTabLeaders() throws Exception {
        // The configuration holds only a logger; leaving out rtf2fo-config must keep the tab
        // leaders.
        convert("\\pard\\tqr\\tldot\\tx4000 a\\tab b\\par", "-conf", conf("<logger priority=\"WARN\"/>"));
        assertTrue(read("a.fo").contains("<fo:leader "));
    }

    @Test
    public void tabStopSetInAFieldResultStaysInTheField() throws Exception {
        // Without the stop at 4000 twips, "B" goes to the default stop at 720 twips, 36pt.
        convert("\\pard A{\\field{\\*\\fldinst SYMBOL 65}{\\fldrslt\\tx4000 x}}\\tab B\\par");
        // The leader after A runs to the default stop, so it is shorter than 36 pt; a 4000-twip
        // stop leaking out of the field would put B at 200 pt.
        Matcher leader = Pattern.compile("leader-length=\"([0-9.]+)pt\"").matcher(read("a.fo"));
        assertTrue(leader.find());
        assertTrue(leader.group(1), Double.parseDouble(leader.group(1)) < 36);
    }

    @Test
    public void configuredResetImageCacheSurvives() throws Exception {
        // DEBUG lets the renderer's debug line into the output, and -pdf makes the configured FOP
        // renderer run at all.
        String log = convert("a\\par", "-pdf", "-conf", conf("<logger priority=\"DEBUG\"/><renderers>"
            + "<renderer class=\"de.telberia.jfo.renderer.FOPRenderer\" reset-image-cache=\"true\"/></renderers>"));
        assertTrue(log, log.contains("Reset FOPs image cache"));
    }
}
