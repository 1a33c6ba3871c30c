/*
 * Concatenates PDF documents into one output stream with iText. Each input, whether bytes, a URL,
 * a path or a jfo Document rendered to PDF in memory, is read with PdfReader and its pages are
 * copied through one shared PdfCopy. The PdfCopy and its Document are created on the first append,
 * using the page size of the first input's first page. With startOnOddPageNumber, a cached blank
 * page pads the output so that each later input starts on an odd page. close() must be called last
 * to finish the document and close the stream.
 */
package de.telberia.jfo.tools;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BadPdfFormatException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.renderer.Renderer;
import de.telberia.jfo.renderer.RendererFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * This class is able to write more than one PDF document into one PDF.
 */
public class PDFWriter {
	/**
	 * Target stream; the path constructors wrap a FileOutputStream in a buffer, and close() closes
	 * it.
	 */
	private OutputStream pdfOutput;
	private PdfCopy pdfWriter;
	private Document pdfDocument;
	/**
	 * Cached bytes of a one-page PDF in the merged document's page size, built the first time
	 * padding is needed.
	 */
	private byte[] emptyPdfPage;
	private boolean startOnOddPageNumber = false;
	/**
	 * Pages written so far, padding pages included.
	 */
	private int totalPages = 0;
	
	private Renderer renderer;

	public PDFWriter(String filePath) throws FileNotFoundException {
		this(filePath, false);
	}

	public PDFWriter(String filePath, boolean startOnOddPageNumber) throws FileNotFoundException {
		// The default renderer comes from the factory; write() checks that one is present.
		this.renderer = RendererFactory.instance().getRenderer(OutputFormat.PDF);
		if (filePath == null) throw new NullPointerException("PDF output must not be null");
		pdfOutput = new FileOutputStream(filePath);
		pdfOutput = new BufferedOutputStream(pdfOutput);
		this.startOnOddPageNumber = startOnOddPageNumber;
	}
	
	public PDFWriter(OutputStream pdfOutput) {
		this(pdfOutput, false);
	}


	public PDFWriter(OutputStream pdfOutput, boolean startOnOddPageNumber) {
		this.renderer = RendererFactory.instance().getRenderer(OutputFormat.PDF);
		if (pdfOutput == null) throw new NullPointerException("PDF output must not be null");
		this.pdfOutput = pdfOutput;
		this.startOnOddPageNumber = startOnOddPageNumber;
	}

	
	/**
	 * by default PDF renderer is used
	 */
	public void setRenderer(Renderer renderer) {
		if (renderer == null) throw new NullPointerException("Renderer is null");
		// Only renderers that support PDF are accepted, because write() always renders
		// OutputFormat.PDF.
		if (!renderer.supportsFormat(OutputFormat.PDF) ) throw new IllegalArgumentException("Renderer doesn't support PDF format");
		this.renderer = renderer;
	}	
	
	/**
	 * A DocumentException from reading or copying is wrapped in an unchecked exception; I/O errors
	 * pass through unchanged.
	 */
	public void appendPDF(byte[] pdfData) throws IOException {
		try {
			append(new PdfReader(pdfData));
		} catch (DocumentException e) {
			throw new RuntimeException("Renderer created a wrong PDF?", e);
		}
	}
	
	public void appendPDF(URL url) throws IOException {
		
		try {
			append(new PdfReader(url));
		} catch (DocumentException e) {
			throw new RuntimeException("Renderer created a wrong PDF?", e);
		}
	}
	
	public void appendPDF(String path) throws IOException {
		try {
			append(new PdfReader(path));
		} catch (DocumentException e) {
			throw new RuntimeException("Renderer created a wrong PDF?", e);
		}
	}

	/**
	 * Renders the whole document into memory first, then appends those bytes like any other PDF.
	 */
	public void write(de.telberia.jfo.Document doc) throws IOException {
		if (renderer == null) throw new RuntimeException("No PDF renderer was specified or configured.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doc.render(renderer, OutputFormat.PDF, out);
		byte[] pdfData = out.toByteArray();
		out = null;
		
		appendPDF(pdfData);
	}
	
	
	public void close() throws IOException {
		// If nothing was appended there is no PDF document, and only the stream is closed; the
		// fields are cleared afterwards.
		if (pdfDocument != null) pdfDocument.close();
		pdfOutput.close();
		emptyPdfPage = null;
		pdfDocument = null;
		pdfWriter = null;
	}
	
	public int getTotalNumberOfPages() {
		return totalPages;
	}
	
	
	private void append(PdfReader reader) throws BadPdfFormatException, IOException, DocumentException {
		reader.consolidateNamedDestinations();
		// The first input sets the page size of the merged document and opens it.
		if (pdfDocument == null) {
			pdfDocument = new Document(reader.getPageSizeWithRotation(1));
			pdfWriter = new PdfCopy(pdfDocument, pdfOutput);
			pdfDocument.open();
		// insert an empty page so the appended document starts on an odd page number
		} else if (startOnOddPageNumber &&  totalPages%2 == 1) {
			// With 3 pages written, totalPages is odd, so a blank page becomes page 4 and the next
			// input starts on page 5.
			pdfWriter.addPage(pdfWriter.getImportedPage(new PdfReader(getEmptyPDFPage()), 1));
			totalPages++;
		}
		
		int n = reader.getNumberOfPages();
		// The index is incremented before use, so pages 1 to n are imported, matching the 1-based
		// page numbers of PdfReader.
		for (int i = 0; i < n; ) {
			pdfWriter.addPage(pdfWriter.getImportedPage(reader, ++i));
		}

		// Form fields are copied only when the input has an AcroForm.
		if(reader.getAcroForm() != null)  pdfWriter.copyAcroForm(reader);
		
		totalPages+= n;
	}
		
	private byte[] getEmptyPDFPage() {
		// Only reached after the first append, so pdfDocument is set and its page size defines the
		// blank page.
		if (emptyPdfPage == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			try {
				Document document = new Document(pdfDocument.getPageSize());
				PdfWriter.getInstance(document, out);
				document.open();
				// A single space gives the document content, so it closes with one page.
				document.add(new Chunk(" "));
				document.close();
				emptyPdfPage = out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException();
			}
		}

		return emptyPdfPage;
	}
	
}
