/*
 * Delivers report data from a database. The main DBSelection runs once, and each of its rows
 * becomes one ReportData, filled with the parameters and global values and given every
 * DBTableModel, initialised for that row. Settings come from an XML root "report-data-set" that
 * holds a connection, a selection, report-table elements and global-values blocks of further
 * selections.
 */
package de.telberia.report.sources;

import de.telberia.config.InvalidConfigurationException;
import de.telberia.log.LogUtil;
import de.telberia.report.DataSource;
import de.telberia.report.ReportData;
import de.telberia.report.ReportException;
import de.telberia.report.env.Environment;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.xml.sax.SAXException;

public class DBDataSource extends DataSource implements Configurable  {

	private DBConnection connection;
	private DBSelection selection;
	private List globalSelections = new ArrayList();
	private List tables = new ArrayList();
	
	private Map parameters = new HashMap();
	private Map globalValues;

	
	public DBDataSource(String filename) throws IOException {
		this(new BufferedInputStream(new FileInputStream(filename)));
	}

	/**
	 * Turns any configuration, I/O or SAX failure while parsing into an IllegalArgumentException
	 * that carries the cause.
	 */
	public DBDataSource(InputStream xmlDescriptionStream) {
		super();
		
		DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
		try {
			configure( builder.build(xmlDescriptionStream));
		} catch (ConfigurationException e) {
			throw new IllegalArgumentException("Invalid XML description: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new IllegalArgumentException("Unreadable XML description: " + e.getMessage(), e);
		} catch (SAXException e) {
			throw new IllegalArgumentException("Invalid XML description: " + e.getMessage(), e);
		}
	}
	
	
	public DBDataSource(DBConnection connection) {
		super();
		this.connection = connection;
		this.setSelection( new DBSelection() );
	}

	
	/**
	 * A null configuration leaves connection and selection null, so setConnection and setSelection
	 * must be called before delivery.
	 */
	public DBDataSource(Configuration config) throws ConfigurationException {
		if (config != null) { configure(config); }
		
	}
	
	
	public void setConnection(DBConnection connection) {
		this.connection = connection;
	}

	
	
	public DBSelection getSelection() {
		return selection;
	}

	
	public void setSelection(DBSelection selection) {
		this.selection = selection;
	}

	
	/**
	 * Keys are lower-cased but not trimmed, while ReportData.getValue trims its lookup key, so a
	 * key with surrounding spaces is never found.
	 */
	public void setParameter(String key, String value) {
		parameters.put(key.toLowerCase(), value);
	}

	
	public Map getParameterMap() {
		return parameters;
	}

	
	
	public void addTableModel(DBTableModel tableModel) {
		tables.add(tableModel);
	}

	
	
	/**
	 * Parameters go in first and the global values are put over them, so a global column with the
	 * same key wins. The global query sees this data while it holds only the parameters.
	 */
	protected ReportData newReportData() throws ReportException {
		ReportData result = new ReportData();
		result.setValues( getParameterMap() );
		try {
			result.setValues( getGlobalValues(connection.getOpenConnection(), result) );
		} catch (SQLException e) {
			throw new ReportException(e.getMessage(), e);
		}
		return result;
	}
	
	
	/**
	 * Clearing the cache makes the global selections run again on each delivery, once, for the
	 * first ReportData. The later rows reuse the cached map.
	 */
	protected final void deliverData() throws ReportException {
		globalValues = null;
		try {
			connection.connect();
			ReportData data = newReportData();
			selection.execute( connection.getOpenConnection(), data);
			while (selection.selectNextRow()) {
				ReportData rowData = newReportData();
				selection.fillReportData(rowData);			

				// The same model instances are initialised again and attached for each row, so a
				// model holds the state of the row being delivered.
				for (Iterator iterator = tables.iterator(); iterator.hasNext();) {
					DBTableModel dbTable = (DBTableModel) iterator.next();
					dbTable.init(connection, rowData);
					rowData.add(dbTable);
				}
				
				super.deliver(rowData);
			}
			
			
		} catch (SQLException e) {
			throw new ReportException(e.getMessage(), e);
		} finally {
			// Errors while closing are dropped, so they don't hide an exception from delivery. The
			// connection is closed after every run.
			try {
				selection.closeSelection();
				connection.disconnect();
			} catch (Exception e2){ }
		}
		
	}
	
	
	
	
	//----------------------------------------------------------------------------
	// XML CONFIGURATION	
	//
	
	
	
	public void configure(Configuration config) throws ConfigurationException {
		
		if (!config.getName().equals(XML_TAG)) { throw new InvalidConfigurationException(XML_TAG, config); }
		
		// Each call replaces the connection and selection, while table models and global
		// selections are appended to those already present.
		connection = new DBConnection(config.getChild(DBConnection.XML_TAG));
		
		selection = new DBSelection(config.getChild("selection"));

		Configuration[] tableTags = config.getChildren("report-table");
		for (int i=0; i<tableTags.length; i++) {
			addTableModel(new DBTableModel(tableTags[i]));
		}
		
		
		// global values
		Configuration[] gvTags = config.getChildren(XML_TAG_GLOBAL_VALUES);
		if (gvTags != null && gvTags.length > 0) {
			for (int i=0; i<gvTags.length; i++) {
				
				Configuration[] selTags = gvTags[i].getChildren("selection");
				if (selTags != null && selTags.length > 0) {
				
					for (int j=0; j<selTags.length; j++) {
						globalSelections.add(new DBSelection(selTags[j]));
					}
				
				}
			}
		}
		
	}
	
	
	
	DBConnection getConnection() {
		return connection;
	}
	
	
	
	/**
	 * Runs each global selection with the base data and copies only its first row into one shared
	 * ReportData, so a later selection overwrites keys from an earlier one. Each selection is
	 * closed even when it fails. A failure is logged and rethrown and leaves the cache unset.
	 */
	private Map getGlobalValues(Connection conn, ReportData base) throws SQLException {
		if (globalValues != null) { return globalValues; }

		try {
			ReportData result = new ReportData();
			for (Iterator iterator = globalSelections.iterator(); iterator.hasNext();) {
				DBSelection selection = (DBSelection) iterator.next();
				try {
					selection.execute(conn, base);
					if (selection.selectNextRow()) {
						selection.fillReportData(result);
					}
				} finally {
					selection.closeSelection();
				}
			}
			globalValues = result.getValueMap();
			
		} catch (SQLException e) {
			LogUtil.logError(Environment.instance().getLogger(),
					"Exception while selecting global values.", e);
			throw e;
		}
		
		return globalValues;
	}
	
	
	
		
	// Constants
	public static final String XML_TAG = "report-data-set";
	public static final String XML_TAG_GLOBAL_VALUES = "global-values";
	
}
