/*
 * Turns a SAX event stream into ReportData objects and hands each finished one to the owning
 * XMLDataSource. A stack of tag ids tracks nesting, and a handful of "current" fields hold the
 * record, table or value under construction between start and end events. Values found inside a
 * report-data element become data values. Values inside a report-table-row become cells of the
 * current table. Each report-data is delivered when it closes. Problems with unknown tags, stray
 * text or missing attributes are logged rather than thrown, unless the data source ignores foreign
 * nodes.
 */
package de.telberia.report.sources;

import de.telberia.log.LogUtil;
import de.telberia.report.ReportData;
import de.telberia.report.ReportException;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.avalon.framework.logger.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class XMLDataSourceHandler extends DefaultHandler {

	private final static String TAG_DATA_SET = "report-data-set";
	private final static String TAG_DATA = "report-data";
	private final static String TAG_VALUE = "report-value";
	private final static String TAG_TABLE = "report-table";
	private final static String TAG_TABLE_ROW = "report-table-row";
	private final static String ATTR_ID	= "id";
	private final static String ATTR_NAME = "name";
	private final static String ATTR_VALUE = "value";

	private final static int TAG_ID_ROOT = 0;
	private final static int TAG_ID_DATA_SET = 1;
	private final static int TAG_ID_DATA = 2;
	private final static int TAG_ID_VALUE = 3;
	private final static int TAG_ID_TABLE = 4;
	private final static int TAG_ID_TABLE_ROW = 5;

	/**
	 * Holds Integer tag ids. The root id 0 is pushed first and getIdOfTag never returns 0, so
	 * endElement never pops it and peek always has an entry once the document has started.
	 */
	private Stack openElements = new Stack();
	private XMLDataSource dataSource;
	private ReportData currentData;
	private MapTableModel currentTableModel;
	private List currentTableCells;
	/**
	 * Starts from the value attribute, and character content is appended to it. For example,
	 * value="a" with body "b" yields "ab".
	 */
	private String currentValue;
	private String currentValueName;
	private Locator documentLocator;

	XMLDataSourceHandler(XMLDataSource dataSource) {
		super();
		this.dataSource = dataSource;
	}

	public void setDocumentLocator(Locator locator) {
		super.setDocumentLocator(locator);
		documentLocator = locator;
	}

	public void startDocument() throws SAXException {
		// Seeds the stack so getCurrentTag works before the first element opens.
		push(TAG_ID_ROOT);
	}

	public void endDocument() throws SAXException {

	}

	public void startElement(String uri, String localName, String name, Attributes attribs) throws SAXException {
		int element = getIdOfTag(name);
		// Unknown tags map to -1, match no case in the switch below, and are never pushed.
		if (element == -1 && !dataSource.isIgnoreForeignNodes())
			LogUtil.logError(getLogger(), "Element '"+name+"' not allowed/supported at "+getCurrentLocation());

		switch(element) { // TODO IgnoreForeignNodes
			case TAG_ID_DATA_SET: startDataSet(attribs); break;
			case TAG_ID_DATA: startData(attribs); break;
			case TAG_ID_TABLE: startTable(attribs); break;
			case TAG_ID_TABLE_ROW: startTableRow(attribs); break;
			case TAG_ID_VALUE: startValue(attribs); break;
		}
	}

	public void characters(char[] chars, int startIndex, int length) throws SAXException {
		String value = new String(chars, startIndex, length);
		switch (this.getCurrentTag()) {
			case TAG_ID_VALUE:
				// SAX may split one text node over several calls, so the pieces are concatenated.
				if (currentValue == null)	currentValue = value;
				else 	currentValue += value;
				break;
			default:
				// Whitespace-only text, such as indentation between elements, is tolerated
				// silently.
				if (!dataSource.isIgnoreForeignNodes() && value.trim().length() > 0)
					LogUtil.logError(getLogger(), "Characters not allowed at "+getCurrentLocation());
				break;
		}
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		int element = getIdOfTag(name);

		// Only elements that were opened by this handler are closed
		if (element != this.getCurrentTag())
			return;

		// Popping before the switch means endValue sees the parent element's id as the current
		// tag.
		openElements.pop();

		switch(element) {
			case TAG_ID_DATA_SET: endDataSet(); break;
			case TAG_ID_DATA:
				try {
					endData();
				} catch (ReportException exception) {
					// ReportException cannot pass through the SAX callback signature, so it is
					// wrapped.
					throw new SAXException(exception.getMessage(), exception);
				}
				break;
			case TAG_ID_TABLE: endTable(); break;
			case TAG_ID_TABLE_ROW: endTableRow(); break;
			case TAG_ID_VALUE: endValue(); break;
		}
	}

	public void error(SAXParseException exception) throws SAXException {
		// Only logs. Nothing is rethrown here, so reporting a problem does not itself abort
		// parsing.
		LogUtil.logError(getLogger(), toString(exception));
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		LogUtil.logFatalError(getLogger(), toString(exception));
	}

	public void warning(SAXParseException exception) throws SAXException {
		LogUtil.logWarning(getLogger(), toString(exception));
	}

	Logger getLogger() {
		return dataSource.getLogger();
	}

	String toString(SAXParseException exception) {
		return exception.toString()+" [line "+exception.getLineNumber()+" col "+exception.getColumnNumber()+"]";
	}

	String getCurrentLocation() {
		return "line "+documentLocator.getLineNumber()+" col "+documentLocator.getColumnNumber();
	}

	private int getIdOfTag(String tag) { // TODO Namespace support
		// Matching is case-insensitive on the qualified name, so "Report-Data" is also recognised.
		tag = tag.toLowerCase();

		if (tag.equals(TAG_DATA)) return TAG_ID_DATA;
		else if (tag.equals(TAG_DATA_SET)) return TAG_ID_DATA_SET;
		else if (tag.equals(TAG_VALUE)) return TAG_ID_VALUE;
		else if (tag.equals(TAG_TABLE)) return TAG_ID_TABLE;
		else if (tag.equals(TAG_TABLE_ROW)) return TAG_ID_TABLE_ROW;

		return -1;
	}

	private int getCurrentTag() {
		return ((Integer)openElements.peek()).intValue();
	}

	private void push(int tagID) {
		openElements.push(new Integer(tagID));
	}

	private void startDataSet(Attributes attribs) {
		push(TAG_ID_DATA_SET);
	}

	private void endDataSet() {

	}

	private void startData(Attributes attribs) {
		currentData = new ReportData();
		currentData.setId(attribs.getValue(ATTR_ID));
		push(TAG_ID_DATA);
	}

	private void endData() throws ReportException{
		dataSource.deliver(currentData);
		// Resets the current record so values after this point do not reach the record already
		// delivered.
		currentData = new ReportData();
	}

	private void startTable(Attributes attribs) {
		currentTableModel = new MapTableModel();
		push(TAG_ID_TABLE);
	}

	private void endTable() {
		// The finished table is attached to the enclosing report-data record.
		currentData.add(currentTableModel);
	}

	private void startTableRow(Attributes attribs) {
		currentTableCells = new ArrayList(8);
		push(TAG_ID_TABLE_ROW);
	}

	private void endTableRow() {
		// Cells set by endValue since the row opened are committed as one row.
		currentTableModel.commitRow();
	}

	private void startValue(Attributes atts) {
		currentValueName = atts.getValue(ATTR_NAME);
		// May be null. Content from characters() can still supply the value before the element
		// ends.
		currentValue = atts.getValue(ATTR_VALUE);

		if (currentValueName == null)
			LogUtil.logError(getLogger(), "Missing attribute '"+ ATTR_NAME +"' for element '"+TAG_VALUE+"' ["+ getCurrentLocation()+"]");
		push(TAG_ID_VALUE);
	}

	private void endValue() {
		if (currentValue == null)
			LogUtil.logError(getLogger(), "Missing attribute '"+ATTR_VALUE+"' or content for/in element '"+TAG_VALUE+"' ["+ getCurrentLocation()+"]");

		if (currentValue != null && currentValueName != null)
			switch (getCurrentTag()) {
				case TAG_ID_DATA: currentData.setValue(currentValueName, currentValue); break;
				case TAG_ID_TABLE_ROW: currentTableModel.setCell(currentValueName, currentValue); break;
			}
	}
}
