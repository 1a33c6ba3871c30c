/*
 * Fills one RTF letter template through ReportEngine from each kind of data source and checks what
 * the storage ends up with. builder() writes the template and wraps it in an FOReportBuilder for
 * PDF or XSL-FO output. A data source supplies records, each with values and optional table rows.
 * The engine fills the template for each record and hands the result to a storage, which writes
 * one file per report, merges all into one PDF, refuses a second report or discards them. pages()
 * reads a PDF back as text per page, and the tests also check that bad input ends run() in
 * ReportException.
 */
package de.telberia.report.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.report.FOReportBuilder;
import de.telberia.jfo.tools.CommanderRun;
import de.telberia.log.avalon.AbstractLogger;
import de.telberia.report.ReportData;
import de.telberia.report.ReportEngine;
import de.telberia.report.ReportException;
import de.telberia.report.env.Environment;
import de.telberia.report.storages.FileStorage;
import de.telberia.report.storages.NullStorage;
import de.telberia.report.storages.PDFMergeStorage;
import de.telberia.report.storages.SingleFileStorage;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.configuration.DefaultConfiguration;
import org.apache.avalon.framework.logger.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reports through ReportEngine from one record, CSV, XML and an H2 database into each storage.
 * Every data set holds Anna (Apples) and Bert (Pears, Plums).
 */
public class ReportSourcesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A letter with two values and a table row of two columns: four fields. */
    private FOReportBuilder builder(OutputFormat format) throws Exception {
        // name and city sit in the letter text; item and qty fill a two-column table row that
        // repeats for each table row of a record, as the CSV and XML checks show.
        File rtf = CommanderRun.rtf(tmp.getRoot(), "letter.rtf",
            "Dear {\\field{\\*\\fldinst MERGEFIELD name}{\\fldrslt name}} of "
            + "{\\field{\\*\\fldinst MERGEFIELD city}{\\fldrslt city}},\\par\n"
            + "\\trowd\\cellx3000\\cellx6000\\pard\\intbl {\\field{\\*\\fldinst MERGEFIELD item}{\\fldrslt item}}\\cell "
            + "{\\field{\\*\\fldinst MERGEFIELD qty}{\\fldrslt qty}}\\cell\\row\n\\pard Yours\\par");
        // The constructor reads the template at once, so a missing file throws
        // FileNotFoundException here.
        FOReportBuilder builder = new FOReportBuilder(rtf.getPath());
        builder.setOutputFormat(format);
        return builder;
    }

    private File file(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // Writes UTF-8 text into the temporary root, replacing any earlier file of that name.
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /** The text of each page of a PDF, without blanks (the extractor drops some). */
    private String[] pages(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        String[] pages = new String[reader.getNumberOfPages()];
        for (int i = 0; i < pages.length; i++)
            pages[i] = new PdfTextExtractor(reader).getTextFromPage(i + 1).replaceAll("\\s", "");
        return pages;
    }

    /**
     * Record a has one row and its city as element text; record b has two rows and its city as an
     * attribute. The closing tag is left off, so each test can add it or add a broken record.
     */
    private static final String XML = "<report-data-set>\n"
        + "<report-data id='a'><report-value name='name' value='Anna'/><report-value name='city'>Berlin</report-value>\n"
        + "<report-table><report-table-row><report-value name='item' value='Apples'/><report-value name='qty' value='3'/>"
        + "</report-table-row></report-table></report-data>\n"
        + "<report-data id='b'><report-value name='name' value='Bert'/><report-value name='city' value='Bonn'/>\n"
        + "<report-table><report-table-row><report-value name='item' value='Pears'/><report-value name='qty' value='5'/>"
        + "</report-table-row><report-table-row><report-value name='item' value='Plums'/><report-value name='qty' value='7'/>"
        + "</report-table-row></report-table></report-data>\n";

    @Test
    public void oneRecordGivesOnePdfAndSingleFileStorageRefusesASecond() throws Exception {
        ReportData data = new ReportData();
        data.setValue("name", "Anna");
        data.setValue("city", "Berlin");
        File out = new File(tmp.getRoot(), "out.pdf");
        // A ReportData is a single record, and the File target receives its one PDF.
        new ReportEngine(data, builder(OutputFormat.PDF), out).run();
        assertTrue(pages(out)[0].contains("DearAnnaofBerlin"));

        // the storage's own exception comes out of the XML parse as it was
        try {
            // Two records go into a storage that takes only one, so storing the second fails
            // during the XML parse.
            new ReportEngine(new XMLDataSource(file("data.xml", XML + "</report-data-set>").getPath()),
                builder(OutputFormat.PDF), new SingleFileStorage(out)).run();
            fail("second record stored");
        } catch (ReportException expected) {
            assertEquals("Single file storage cannot handle more than one file", expected.getMessage());
            assertNull(expected.getCause());
        }
    }

    @Test
    public void csvGivesOneFoFilePerCustomerWithOnlyItsItems() throws Exception {
        CSVDataSource source = new CSVDataSource(file("customers.csv", "1,Anna,Berlin\n2,Bert,Bonn\n").getPath(),
            new String[] {"id", "name", "city"});
        // Built with column 0 and the key id; as the asserts show, each letter then gets only the
        // rows whose customer value matches its id.
        source.addTableModel(new CSVTableModel(file("items.csv", "1,Apples,3\n2,Pears,5\n2,Plums,7\n").getPath(),
            new String[] {"customer", "item", "qty"}, 0, "id"));
        // With prefix r and an empty suffix, the reports land in out/r1.fo for Anna and out/r2.fo
        // for Bert, as read below.
        new ReportEngine(source, builder(OutputFormat.XSL_FO), new FileStorage(tmp.getRoot() + "/out", "r", "")).run();

        String first = new String(Files.readAllBytes(new File(tmp.getRoot(), "out/r1.fo").toPath()), "UTF-8");
        String second = new String(Files.readAllBytes(new File(tmp.getRoot(), "out/r2.fo").toPath()), "UTF-8");
        assertTrue(first.contains("<fo:root") && first.contains("Anna") && first.contains("Apples"));
        assertFalse(first.contains("Pears"));
        assertTrue(second.contains("Bert") && second.contains("Pears") && second.contains("Plums"));
        assertFalse(second.contains("Apples"));
    }

    @Test
    public void csvArrivingInPiecesWithSemicolonsKeepsEveryCustomerAndTheirItems() throws Exception {
        // The second line is not there yet when the first is read, as from a pipe.
        CSVDataSource source = new CSVDataSource(new SequenceInputStream(new ByteArrayInputStream("1;Anna;Berlin\n".getBytes()),
            new ByteArrayInputStream("2;Bert;Bonn\n".getBytes())), new String[] {"id", "name", "city"});
        // The delimiter is set on the source and on the table model separately, since each reads
        // its own file.
        source.setDelimiter(';');
        CSVTableModel items = new CSVTableModel(file("items.csv", "1;Apples;3\n2;Pears;5\n2;Plums;7\n").getPath(),
            new String[] {"customer", "item", "qty"}, 0, "id");
        items.setDelimiter(';');
        source.addTableModel(items);
        new ReportEngine(source, builder(OutputFormat.XSL_FO), new FileStorage(tmp.getRoot() + "/out", "r", "")).run();

        // Bert comes from the second stream and still gets both of his rows.
        String second = new String(Files.readAllBytes(new File(tmp.getRoot(), "out/r2.fo").toPath()), "UTF-8");
        assertTrue(second.contains("Bert") && second.contains("Pears") && second.contains("Plums"));
    }

    @Test
    public void csvThatCannotBeReadStopsTheReport() throws Exception {
        CSVDataSource source = new CSVDataSource(file("customers.csv", "1,Anna,Berlin\n").getPath(),
            new String[] {"id", "name", "city"});
        // The items file does not exist, so run() must end in ReportException instead of a letter
        // without items.
        source.addTableModel(new CSVTableModel(new File(tmp.getRoot(), "none.csv").getPath(),
            new String[] {"customer", "item", "qty"}, 0, "id"));
        try {
            new ReportEngine(source, builder(OutputFormat.XSL_FO), new NullStorage()).run();
            fail("missing items file accepted");
        } catch (ReportException expected) {
        }

        // The stream is closed before use; the failed read must reach the caller as
        // ReportException, not as a run that ends with no records.
        FileInputStream closed = new FileInputStream(file("closed.csv", "1,Anna,Berlin\n"));
        closed.close();
        try {
            new ReportEngine(new CSVDataSource(closed, new String[] {"id", "name", "city"}),
                builder(OutputFormat.XSL_FO), new NullStorage()).run();
            fail("unreadable CSV reported as done");
        } catch (ReportException expected) {
        }
    }

    @Test
    public void reportCountInItsNewSpellingIsFilledIn() throws Exception {
        // The record is empty, so any value for report-count must come from the engine; the check
        // below looks for the Missing value text.
        FOReportBuilder builder = new FOReportBuilder(CommanderRun.rtf(tmp.getRoot(), "count.rtf",
            "Reports {\\field{\\*\\fldinst MERGEFIELD report-count}{\\fldrslt n}}\\par").getPath());
        File out = new File(tmp.getRoot(), "count.fo");
        new ReportEngine(new ReportData(), builder, out).run();
        String fo = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertFalse(fo, fo.contains("Missing value"));
    }

    @Test
    public void xmlGivesOneMergedPdfWithReportsOnOddPages() throws Exception {
        File pdf = new File(tmp.getRoot(), "all.pdf");
        // With true, each report starts on an odd page: Anna's one-page letter is page 1, a blank
        // page 2 follows, and Bert's letter is page 3.
        PDFMergeStorage storage = new PDFMergeStorage(pdf.getPath(), true);
        new ReportEngine(new XMLDataSource(file("data.xml", XML + "</report-data-set>").getPath()),
            builder(OutputFormat.PDF), storage).run();
        // Closed before pages() reads the merged file.
        storage.close();

        String[] pages = pages(pdf);
        assertEquals(3, pages.length);
        assertTrue(pages[0].contains("AnnaofBerlin") && pages[0].contains("Apples"));
        assertFalse(pages[1].contains("Dear"));
        assertTrue(pages[2].contains("BertofBonn") && pages[2].contains("Plums"));
    }

    @Test
    public void xmlForeignNodesAreLoggedUnlessIgnoredAndNullStorageWritesNothing() throws Exception {
        final List errors = new ArrayList();
        // Environment.instance() is shared by all code in this VM, so the old logger is kept and
        // restored in finally.
        Logger old = Environment.instance().getLogger();
        Environment.instance().setLogger(new AbstractLogger() {
            protected void doLogMessage(int priority, String message, Throwable t) {
                // Only messages at error priority or above are counted.
                if (priority >= PRIORITY_ERROR)
                    errors.add(message);
            }
        });
        try {
            // <note> is a foreign node among the records; the record sets only name, so city, item
            // and qty have no values.
            String xml = "<report-data-set><note>text</note><report-data>"
                + "<report-value name='name' value='Anna'/></report-data></report-data-set>";
            XMLDataSource source = new XMLDataSource(file("foreign.xml", xml).getPath());
            new ReportEngine(source, builder(OutputFormat.PDF), new NullStorage()).run();
            // The same file with foreign nodes ignored gives no errors, so neither of these two
            // comes from the missing values.
            assertEquals(2, errors.size());

            errors.clear();
            source = new XMLDataSource(file("foreign.xml", xml).getPath());
            source.setIgnoreForeignNodes(true);
            new ReportEngine(source, builder(OutputFormat.PDF), new NullStorage()).run();
            assertEquals(0, errors.size());
            // After two runs the root holds only letter.rtf and foreign.xml, so NullStorage wrote
            // no file.
            assertEquals("NullStorage wrote a file", 2, tmp.getRoot().list().length);
        } finally {
            Environment.instance().setLogger(old);
        }
    }

    @Test
    public void brokenXmlStopsWithReportExceptionAfterTheWholeRecords() throws Exception {
        try {
            // The data ends in an unclosed <report-data>, so the parse fails after both complete
            // records.
            new ReportEngine(new XMLDataSource(file("broken.xml", XML + "<report-data>").getPath()),
                builder(OutputFormat.XSL_FO), new FileStorage(tmp.getRoot().getPath(), "r", "")).run();
            fail("broken XML accepted");
        } catch (ReportException expected) {
        }
        // Bert's report was stored before the parse failed.
        assertTrue(new File(tmp.getRoot(), "r2.fo").exists());
    }

    @Test(expected = FileNotFoundException.class)
    public void missingTemplateIsNotFound() throws Exception {
        new FOReportBuilder(new File(tmp.getRoot(), "none.rtf").getPath());
    }

    @Test
    public void databaseGivesOneMergedPdfWithEachCustomersItems() throws Exception {
        // An H2 in-memory database lives only while a connection to it is open, so this connection
        // is held until finally while the data source opens its own by URL.
        Connection db = DriverManager.getConnection("jdbc:h2:mem:letters", "sa", "");
        try {
            db.createStatement().execute("CREATE TABLE customer(id INT, name VARCHAR(20), city VARCHAR(20));"
                + "INSERT INTO customer VALUES (1, 'Anna', 'Berlin'), (2, 'Bert', 'Bonn');"
                + "CREATE TABLE item(customer_id INT, item VARCHAR(20), qty INT);"
                + "INSERT INTO item VALUES (1, 'Apples', 3), (2, 'Pears', 5), (2, 'Plums', 7)");
            // The outer selection gives one record per customer, and the table's selection runs
            // for each record with ${id} taken from it.
            File dataSet = file("ds.xml", "<report-data-set><connection url='jdbc:h2:mem:letters' user='sa' password=''/>"
                + "<selection>SELECT id, name, city FROM customer ORDER BY id</selection>"
                + "<report-table><selection>SELECT item, qty FROM item WHERE customer_id = ${id} ORDER BY item"
                + "</selection></report-table></report-data-set>");
            File pdf = new File(tmp.getRoot(), "all.pdf");
            // Without the odd-page flag, the two one-page letters give exactly two pages.
            PDFMergeStorage storage = new PDFMergeStorage(pdf.getPath());
            new ReportEngine(new DBDataSource(dataSet.getPath()), builder(OutputFormat.PDF), storage).run();
            storage.close();

            String[] pages = pages(pdf);
            assertEquals(2, pages.length);
            assertTrue(pages[0].contains("AnnaofBerlin") && pages[0].contains("Apples"));
            assertFalse(pages[0].contains("Pears"));
            assertTrue(pages[1].contains("BertofBonn") && pages[1].contains("Pears") && pages[1].contains("Plums"));
        } finally {
            db.close();
        }
    }

    @Test
    public void selectionBindsNamedValuesAsParameters() throws Exception {
        Connection db = DriverManager.getConnection("jdbc:h2:mem:binding");
        try {
            db.createStatement().execute("CREATE TABLE person(name VARCHAR(20), age INT);"
                + "INSERT INTO person VALUES ('O''Hara', 40), ('Smith', 50)");
            DefaultConfiguration config = new DefaultConfiguration("selection");
            // ${ Name } has spaces and a capital letter, yet it resolves to the value set under
            // name, as the row found below shows.
            config.setValue("SELECT age FROM person WHERE name = ${ Name } AND age > ${min}");
            DBSelection selection = new DBSelection(config);
            ReportData data = new ReportData();
            // The quote needs no escaping here: the value still matches the row stored as O''Hara,
            // so it is passed as a value, not pasted into the SQL.
            data.setValue("name", "O'Hara");
            // Compared with age as a number, so only O'Hara at 40 meets both conditions.
            data.setValue("min", new Integer(30));

            selection.execute(db, data);
            assertTrue(selection.selectNextRow());
            // Copies the current row into data by column name, here age.
            selection.fillReportData(data);
            assertEquals(40, ((Number) data.getValue("age")).intValue());
            assertFalse(selection.selectNextRow());

            // Text that would widen the WHERE clause if spliced into the SQL is compared as a
            // plain name and matches no row.
            data.setValue("name", "x' OR '1'='1");
            selection.execute(db, data);
            assertFalse(selection.selectNextRow());
            selection.closeSelection();
        } finally {
            db.close();
        }
    }
}
