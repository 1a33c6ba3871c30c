/*
 * Converts two RTF letters once for the whole class, then runs Commander -merge on the two FO
 * files and checks the merged FO. convert() leaves docA.fo and docB.fo in a folder shared by the
 * class. Each test's merge() writes its own output name, so tests do not overwrite each other's
 * results. The two documents clash on their page master name and their bookmark id, so the merge
 * has to rename the second document's copies.
 */
package de.telberia.jfo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.helpers.DefaultHandler;

/**
 * -merge on two FO files that -convert made from RTFs with a header, a footer, an internal link
 * and a page-number field.
 */
public class MergeTest {

    /** A PNG of 2 x 2 pixels. */
    private static final String PNG = "89504e470d0a1a0a0000000d4948445200000002000000020802000000fdd49a73"
        + "0000001149444154789c63f8cfc000440c60f23f001bf203fdf3e74bb10000000049454e44ae426082";

    /**
     * A class rule, because the FO files made once in convert() serve every test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void convert() throws Exception {
        // Pictures go into the FO as SVG, whose namespaces the merged file must declare again.
        Files.write(new File(folder.getRoot(), "jfo-config.xml").toPath(),
            "<configuration><rtf2fo-config image-treatment=\"svg-instream\"/></configuration>".getBytes("UTF-8"));
        // One run per file, so both documents use the same master name and the same id.
        for (String x : new String[] {"A", "B"}) {
            // Each document has a header with a PAGE field, a footer, a bookmark named target, a
            // HYPERLINK \l to it and a PNG picture after its Words text.
            CommanderRun.rtf(folder.getRoot(), "doc" + x + ".rtf",
                "{\\header \\pard Header" + x + " page {\\field{\\*\\fldinst PAGE}{\\fldrslt 1}}\\par}"
                + "{\\footer \\pard Footer" + x + "\\par}"
                + "\\pard {\\*\\bkmkstart target}Target" + x + "{\\*\\bkmkend target}\\par"
                + "\\pard {\\field{\\*\\fldinst HYPERLINK \\\\l \"target\"}{\\fldrslt Link" + x + "}}\\par"
                + "\\pard Words" + x + " {\\pict\\pngblip\\picw2\\pich2 " + PNG + "}\\par");
            // With default options this writes docX.fo beside docX.rtf, the names merge() passes
            // on.
            CommanderRun.run(folder.getRoot(), "-convert", "doc" + x + ".rtf");
        }
    }

    private static String merge(String out, String... options) throws Exception {
        // The arguments are -merge, both inputs, the output name, then any options, so
        // merge("n.fo", "-norestart") passes five.
        String[] args = new String[4 + options.length];
        args[0] = "-merge";
        args[1] = "docA.fo";
        args[2] = "docB.fo";
        args[3] = out;
        System.arraycopy(options, 0, args, 4, options.length);
        CommanderRun.run(folder.getRoot(), args);
        return new String(Files.readAllBytes(new File(folder.getRoot(), out).toPath()), "UTF-8");
    }

    @Test
    public void mergeAppendsTheSecondDocumentWithRenamedNamesAndRestartsNumbering() throws Exception {
        String fo = merge("out.fo");
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes an undeclared prefix a parse error, so this parse checks the
        // declarations the SVG pictures need.
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new File(folder.getRoot(), "out.fo"), new DefaultHandler());

        assertTrue(fo.indexOf("WordsA") < fo.indexOf("WordsB"));
        // The second document's master gets the suffix -0, and its page sequence refers to it
        // under that name.
        assertTrue(fo.contains("master-name=\"spm0-0\"") && fo.contains("master-reference=\"spm0-0\""));
        // Ids follow the same rule: target becomes target-0, and the internal link is renamed with
        // it.
        assertTrue(fo.contains("id=\"target-0\"") && fo.contains("internal-destination=\"target-0\""));
        // A page-sequence start tag with initial-page-number 1, then WordsB with no other
        // page-sequence text in between, so the restart is on the sequence holding the second
        // document.
        assertTrue(Pattern.compile("<fo:page-sequence[^>]*initial-page-number=\"1\"[^>]*>(?:(?!page-sequence).)*WordsB")
            .matcher(fo).find());
    }

    @Test
    public void norestartLeavesTheNumberingRunningOn() throws Exception {
        String fo = merge("norestart.fo", "-norestart");
        assertTrue(fo.contains("WordsB"));
        // With -norestart no sequence carries initial-page-number, so numbering runs on from the
        // first document.
        assertFalse(fo.contains("initial-page-number"));
    }

    @Test
    public void headersAndFootersSurviveTheRoundTrip() throws Exception {
        String fo = merge("headers.fo");
        for (String x : new String[] {"A", "B"}) {
            // (?s) lets .* cross lines; each header block must hold its text followed by the
            // fo:page-number from the PAGE field.
            assertTrue(fo.matches("(?s).*flow-name=\"xsl-region-before\"><fo:block[^>]*>Header" + x + " page <fo:page-number.*"));
            assertTrue(fo.matches("(?s).*flow-name=\"xsl-region-after\"><fo:block[^>]*>Footer" + x + "<.*"));
        }
    }

    @Test
    public void appendingADocumentWithoutPageSequencesAddsNone() throws Exception {
        // An FO with a page master but no page-sequence.
        Files.write(new File(folder.getRoot(), "masters.fo").toPath(), ("<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\">"
            + "<fo:layout-master-set><fo:simple-page-master master-name=\"m\"><fo:region-body/></fo:simple-page-master>"
            + "</fo:layout-master-set></fo:root>").getBytes("UTF-8"));
        CommanderRun.run(folder.getRoot(), "-merge", "docA.fo", "masters.fo", "masters-out.fo");
        String first = new String(Files.readAllBytes(new File(folder.getRoot(), "docA.fo").toPath()), "UTF-8");
        String fo = new String(Files.readAllBytes(new File(folder.getRoot(), "masters-out.fo").toPath()), "UTF-8");
        // split gives one more piece than there are matches, so equal lengths mean equal counts;
        // for example one sequence gives 2 pieces.
        assertEquals(first.split("<fo:page-sequence").length, fo.split("<fo:page-sequence").length);
    }
}
