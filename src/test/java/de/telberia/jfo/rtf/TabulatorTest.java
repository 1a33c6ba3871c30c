package de.telberia.jfo.rtf;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.tools.CommanderRun;
import de.telberia.jfo.tools.Converter;

/**
 * Tab kinds and leaders as they come out in the FO.
 */
public class TabulatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String convert(String body) throws Exception {
        File dir = folder.getRoot();
        Converter converter = new Converter(dir, OutputFormat.XSL_FO);
        converter.add(CommanderRun.rtf(dir, "tabs.rtf", body));
        converter.run();
        return new String(Files.readAllBytes(new File(dir, "tabs.fo").toPath()), "UTF-8");
    }

    @Test
    public void leadersBecomePatterns() throws Exception {
        String fo = convert("\\pard\\tldot\\tx1440\\tlhyph\\tx2880\\tlul\\tx4320\\tleq\\tx5760\\tx7200"
            + " A\\tab B\\tab C\\tab D\\tab E\\tab F\\par");

        assertTrue(fo, fo.contains("A<fo:leader leader-pattern=\"dots\""));
        assertTrue(fo, fo.matches("(?s).*B<fo:leader leader-pattern=\"use-content\" leader-length=\"[0-9.]+pt\">-</fo:leader>C.*"));
        assertTrue(fo, fo.contains(">_</fo:leader>D"));
        assertTrue(fo, fo.contains(">&#x3d;</fo:leader>E"));
        assertTrue(fo, fo.matches("(?s).*E<fo:leader leader-length=\"[0-9.]+pt\"/>F.*"));
    }

    @Test
    public void rightTabAtTheMarginFillsTheLine() throws Exception {
        // Letter page 12240 twips wide with 1800 twips margins: the usable edge is at 8640.
        String fo = convert("\\pard\\tqr\\tldot\\tx8640 Name\\tab Page\\par");

        assertTrue(fo, fo.contains("text-align-last=\"justify\""));
        assertTrue(fo, fo.contains("leader-length.maximum=\"100&#x25;\""));
    }
}
