package de.telberia.report.sources;

import de.telberia.report.DataSource;
import de.telberia.report.ReportData;
import de.telberia.report.ReportException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.avalon.framework.logger.Logger;
import org.xml.sax.SAXException;

/**
 * Each report-data element of the XML file becomes one ReportData, and each report-table in it a
 * MapTableModel. The parsing is done by XMLDataSourceHandler.
 */
public class XMLDataSource extends DataSource {

	private InputStream xmlStream;
	private boolean ignoreForeignNodes = false;

	public XMLDataSource(String filename) throws IOException {
		this(new BufferedInputStream(new FileInputStream(filename)));
	}

	public XMLDataSource(InputStream xmlStream) {
		super();
		if (xmlStream == null) { throw new IllegalArgumentException("xmlStream must not be NULL."); }
		this.xmlStream = xmlStream;
	}

	
	
	/**
	 * If true, elements and text this source does not know are skipped without logging an error.
	 */
	public boolean isIgnoreForeignNodes() {
		return ignoreForeignNodes;
	}

	public void setIgnoreForeignNodes(boolean ignoreForeignNodes) {
		this.ignoreForeignNodes = ignoreForeignNodes;
	}

	
	/**
	 * A ReportException raised while delivering leaves the parse wrapped in a SAXException and is
	 * thrown again as it was.
	 */
	protected void deliverData() throws ReportException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(xmlStream, new XMLDataSourceHandler(this));
		} catch (SAXException e) {
			if (e.getException() instanceof ReportException) { throw (ReportException) e.getException(); }
			throw new ReportException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new ReportException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ReportException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Redeclared so that XMLDataSourceHandler can deliver.
	 */
	protected void deliver(ReportData data) throws ReportException {
		super.deliver(data);
	}
	
	
	protected Logger getLogger() {
		return super.getLogger();
	}
	
}
