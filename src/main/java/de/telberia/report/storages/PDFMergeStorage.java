package de.telberia.report.storages;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BadPdfFormatException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import de.telberia.report.Report;
import de.telberia.report.ReportContext;
import de.telberia.report.ReportException;
import de.telberia.report.ReportStorage;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Concatenates every stored report, each of which must be a PDF, into one output. Blank pages may
 * be inserted so that each report starts on an odd page.
 */
public class PDFMergeStorage extends ReportStorage {

	private OutputStream		pdfOutput;
	private PdfCopy				pdfWriter;
	private Document			pdfDocument;
	private boolean				startReportOnOddPageNumber = false;
	private int					totalPages = 0;
	private byte[]				emptyPdfPage;

	public PDFMergeStorage(String pdfFile) throws FileNotFoundException {
		this(pdfFile, false);
	}

	/**
	 * Creates a Storage for the given pdf-file.<br>
	 *
	 * @param	pdfFile
	 *
	 * 			 Full path of target pdf-file.
	 *
	 * @param	startReportOnOddPageNumber
	 *
	 *         	Start each report on a page with odd number. If the totalPages
	 *         	is an odd number, an empty page is appended.
	 *
	 * @throws	FileNotFoundException
	 *
	 * 			If creating of the pdf-file caused an FileNotFoundException. This
	 * 			would be the case if no permissions are given to create the file
	 * 			for example.
	 */
	public PDFMergeStorage(String pdfFile, boolean startReportOnOddPageNumber) throws FileNotFoundException {
		if (pdfFile == null)
			throw new NullPointerException("PDF output must not be null");

		pdfOutput = new FileOutputStream(pdfFile);
		pdfOutput = new BufferedOutputStream(pdfOutput);
		this.startReportOnOddPageNumber = startReportOnOddPageNumber;
	}

	public PDFMergeStorage(OutputStream pdfOutput) {
		this(pdfOutput, false);
	}

	/**
	 * Creates a Storage for the given OutputStream.<br>
	 * <br>
	 *
	 * @param startReportOnOddPageNumber Start each report on a page with odd number. If the totalPages
	 * is an odd number, an empty page is appended.
	 */
	public PDFMergeStorage(OutputStream pdfOutput, boolean startReportOnOddPageNumber) {
		if (pdfOutput == null)
			throw new NullPointerException("PDF output must not be null");

		this.pdfOutput = pdfOutput;
		this.startReportOnOddPageNumber = startReportOnOddPageNumber;
	}

	/**
	 * Closing the document completes the PDF. If no report was stored, the stream is closed with
	 * nothing written.
	 */
	public void close() throws IOException {
		if (pdfDocument != null)
			pdfDocument.close();
		pdfOutput.close();
		emptyPdfPage = null;
		pdfDocument = null;
		pdfWriter = null;
	}

	public int getTotalNumberOfPages() {
		return totalPages;
	}

	protected void storeReport(Report report, ReportContext context) throws ReportException {
		try {
			// PdfReader needs the complete bytes, so the whole report is held in memory.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			report.writeReport(baos);
			byte[] pdfFile = baos.toByteArray();
			baos = null;

			append(new PdfReader(pdfFile));
		} catch (BadPdfFormatException e) {
			throw new ReportException("Document probably not a PDF", e);
		} catch (DocumentException e) {
			throw new ReportException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ReportException(e.getMessage(), e);
		}
	}

	private void append(PdfReader pdfReader) throws BadPdfFormatException, IOException, DocumentException {
		int n;
		PdfImportedPage page;
		// Named destinations are resolved so that links still work after the pages are copied.
		pdfReader.consolidateNamedDestinations();

		// The first report sets the page size of the merged document and is never preceded by a
		// blank page.
		if (this.pdfDocument == null) {
			pdfDocument = new Document(pdfReader.getPageSizeWithRotation(1));
			pdfWriter = new PdfCopy(pdfDocument, this.pdfOutput);
			pdfDocument.open();
		} else if (startReportOnOddPageNumber && totalPages % 2 == 1) {
			// Append one empty page to start reports on a odd page index
			page = pdfWriter.getImportedPage(new PdfReader(getEmptyPDFPage()), 1);
			pdfWriter.addPage(page);
			totalPages++;
		}

		n = pdfReader.getNumberOfPages();

		for (int i = 0; i < n; ) {
			// Pre-increment because PdfReader pages are numbered from 1.
			page = pdfWriter.getImportedPage(pdfReader, ++i);
			pdfWriter.addPage(page);
		}

		if (pdfReader.getAcroForm() != null)
			pdfWriter.copyAcroForm(pdfReader);

		totalPages += n;
	}

	/**
	 * Creates an empty PDF page matching pages of this document.<br>
	 * <br>
	 */
	private byte[] getEmptyPDFPage() {
		// The blank page is built once, at the merged document's page size, and then cached.
		if (this.emptyPdfPage == null) {
			ByteArrayOutputStream emptyPDF = new ByteArrayOutputStream(1024); // TODO Arbitrary value

			try {
				Document emptyPage = new Document(pdfDocument.getPageSize());
				PdfWriter.getInstance(emptyPage, emptyPDF);
				emptyPage.open();
				// TODO Add a message or something
				emptyPage.add(new Chunk(" "));
				emptyPage.close();
			} catch (Exception e) {
				e.printStackTrace();	// No default handling at the moment
				throw new RuntimeException();
			}

			this.emptyPdfPage = emptyPDF.toByteArray();
		}

		return emptyPdfPage;
	}
}
