/*
 * Runs Commander's -convert in a separate JVM on small RTF inputs and checks the FO, XSL or PDF it
 * writes, or the usage it prints. picture() builds an RTF picture paragraph from a freshly encoded
 * JPEG, and two tests share it. Each test works in the folder root, which the rule renews for
 * every test.
 */
package de.telberia.jfo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * -convert to XSL-FO and to an XSL stylesheet, pictures, and the usage, as Commander runs them.
 */
public class CommanderConvertTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An RTF paragraph holding a JPEG picture. */
    static String picture() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8 x 8 RGB image, encoded by ImageIO as JPEG in memory, so the RTF carries real JPEG
        // data.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        StringBuilder hex = new StringBuilder();
        // RTF picture data is hex text, so each byte becomes two lowercase digits; %02x prints a
        // byte unsigned, so the byte -1 gives ff.
        for (byte b : out.toByteArray())
            hex.append(String.format("%02x", b));
        // picw/pich give the 8-pixel size, and picwgoal/pichgoal ask for 240 twips, that is 12 pt,
        // per side.
        return "\\pard {\\pict\\jpegblip\\picw8\\pich8\\picwgoal240\\pichgoal240 " + hex + "}\\par";
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void convertsToFoWithTableTabAndPicture() throws Exception {
        File dir = folder.getRoot();
        // Plain text, then a right tab at 8000 twips with a dot leader, then a one-row table with
        // cells ending at 3000 and 6000 twips, then the picture.
        CommanderRun.rtf(dir, "a.rtf", "\\pard Hello world.\\par\n"
            + "\\pard\\tqr\\tldot\\tx8000 Left\\tab Right\\par\n"
            + "\\trowd\\cellx3000\\cellx6000 \\pard\\intbl Cell one\\cell Cell two\\cell\\row\n" + picture());

        // As the reads below show, -dir puts a.fo under out and -i puts the extracted picture
        // files under pics.
        CommanderRun.run(dir, "-convert", "a.rtf", "-dir", "out", "-i", "pics");

        String fo = read(new File(dir, "out/a.fo"));
        assertTrue(fo, fo.contains(">Hello world.</fo:block>"));
        assertTrue(fo, fo.contains("<fo:table-cell") && fo.contains("Cell two"));
        assertTrue(fo, fo.contains("Left<fo:leader leader-pattern=\"dots\""));
        File[] pictures = new File(dir, "pics").listFiles();
        assertEquals(1, pictures.length);
        // The FO refers to the extracted file by its file URL, with each slash written as &#x2f;,
        // so the expected text is built the same way.
        assertTrue(fo, fo.contains("src=\"url(" + pictures[0].toURI().toString().replace("file:///", "file:/").replace("/", "&#x2f;")));
    }

    @Test
    public void convertsFillinDirectivesToStylesheet() throws Exception {
        File dir = folder.getRoot();
        CommanderRun.rtf(dir, "a.rtf",
            "\\pard {\\field{\\*\\fldinst FILLIN \"<xsl:value-of select='name'/>\"}{\\fldrslt Name}}\\par\n"
            + "\\pard {\\field{\\*\\fldinst FILLIN \"<xsl:value-of select='wrapper'/>\"}{\\fldrslt W}}\\par\n"
            + "\\trowd\\cellx3000 \\pard\\intbl {\\field{\\*\\fldinst FILLIN "
            + "\"<xsl:for-each select='item'/> wrap='table-row'\"}{\\fldrslt x}}\\cell\\row");

        CommanderRun.run(dir, "-convert", "a.rtf", "-xsl");

        String xsl = read(new File(dir, "a.xsl"));
        assertTrue(xsl, xsl.startsWith("<?xml") && xsl.contains("<xsl:stylesheet"));
        assertTrue(xsl, xsl.contains("<xsl:value-of select='name'/>"));
        assertTrue(xsl, xsl.contains("<xsl:value-of select='wrapper'/>"));
        // wrap='table-row' places the for-each inside fo:table-body around the whole fo:table-row,
        // and the select is then written in double quotes.
        assertTrue(xsl, xsl.contains("<fo:table-body><xsl:for-each select=\"item\"><fo:table-row>"));
    }

    @Test
    public void inlinesPictureAsDataUrlAndRendersIt() throws Exception {
        File dir = folder.getRoot();
        CommanderRun.rtf(dir, "a.rtf", picture());
        FileWriter config = new FileWriter(new File(dir, "jfo-config.xml"));
        // With image-treatment instream, the picture goes into the FO as a data URL instead of a
        // separate file.
        config.write("<configuration><rtf2fo-config image-treatment=\"instream\"/></configuration>");
        config.close();

        CommanderRun.run(dir, "-convert", "a.rtf", "-conf", "jfo-config.xml");
        CommanderRun.run(dir, "-convert", "a.rtf", "-conf", "jfo-config.xml", "-pdf");

        assertTrue(read(new File(dir, "a.fo")).contains("src=\"url(data:image&#x2f;jpeg;base64,&#x2f;9j&#x2f;"));
        // ISO-8859-1 maps each byte to one char, so the binary PDF can be searched as text for an
        // image object.
        assertTrue(new String(Files.readAllBytes(new File(dir, "a.pdf").toPath()), "ISO-8859-1")
            .contains("/Subtype /Image"));
    }

    @Test
    public void printsUsageForHelpWrongOptionAndMissingInput() throws Exception {
        File dir = folder.getRoot();
        CommanderRun.rtf(dir, "a.rtf", "Text");

        // The returned text holds stderr too, so usage printed on either stream is seen.
        assertTrue(CommanderRun.run(dir, "-help").startsWith("Usage: "));
        assertTrue(CommanderRun.run(dir, "-convert", "a.rtf", "-png").contains("Unknown parameter -png\nUsage: "));
        assertTrue(CommanderRun.run(dir, "-convert", "missing.rtf").contains("Input file(s) not found."));
    }
}
