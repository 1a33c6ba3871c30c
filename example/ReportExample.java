import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.report.FOReportBuilder;
import de.telberia.report.ReportEngine;
import de.telberia.report.sources.CSVDataSource;
import de.telberia.report.sources.CSVTableModel;
import de.telberia.report.storages.PDFMergeStorage;

/**
 * Example of the report engine: a letter to each customer of customers.csv, with a table of the
 * customer's items from items.csv, all in one PDF. Run from the project folder after packaging:
 * <pre>
 * javac -cp target/jfo.jar -d target/example example/ReportExample.java
 * java -cp target/jfo.jar:target/example ReportExample
 * </pre>
 */
public class ReportExample {

    public static void main(String[] args) throws Exception {

        CSVDataSource customers = new CSVDataSource("example/customers.csv",
                new String[] {"number", "name", "street", "city"});
        // items.csv rows whose first column equals the customer's number form the table
        customers.addTableModel(new CSVTableModel("example/items.csv",
                new String[] {"customer", "item", "quantity", "price"}, 0, "number"));

        FOReportBuilder letter = new FOReportBuilder("example/letter.rtf");
        letter.setOutputFormat(OutputFormat.PDF);

        PDFMergeStorage storage = new PDFMergeStorage("target/letters.pdf");
        new ReportEngine(customers, letter, storage).run();
        storage.close();
        System.out.println("Wrote target/letters.pdf with " + storage.getTotalNumberOfPages() + " pages.");
    }
}
