package de.telberia.report.sources;

import de.telberia.config.InvalidConfigurationException;
import de.telberia.report.ReportData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * One SQL query, given as the text of a selection element. Each ${name} in it is replaced by a
 * parameter that execute binds to the value "name" of the given ReportData.
 */
public class DBSelection implements Configurable {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");
	
	private String sql;
	private List parameterNames = new ArrayList();
	
	private PreparedStatement statement;
	private ResultSet resultSet;

	
	public DBSelection() {
		super();
	}
	
	public DBSelection(Configuration config) throws ConfigurationException {
		configure(config);
	}
	
	
	/**
	 * The element must have text; its absence throws ConfigurationException.
	 */
	public void configure(Configuration config) throws ConfigurationException {
		if (!config.getName().equals(XML_TAG)) { throw new InvalidConfigurationException(XML_TAG, config); }
		
		Matcher matcher = PLACEHOLDER.matcher(config.getValue());
		StringBuffer buffer = new StringBuffer();
		parameterNames.clear();
		while (matcher.find()) {
			parameterNames.add(matcher.group(1));
			matcher.appendReplacement(buffer, "?");
		}
		matcher.appendTail(buffer);
		sql = buffer.toString();
	}
	
	
	
	/**
	 * Closes an earlier result first. A name the data has no value for is bound as null.
	 */
	public void execute(Connection connection, ReportData data) throws SQLException {
		closeSelection();
		statement = connection.prepareStatement(sql);
		for (int i=0; i<parameterNames.size(); i++) {
			statement.setObject(i + 1, data.getValue((String) parameterNames.get(i)));
		}
		resultSet = statement.executeQuery();
	}
	
	
	public boolean selectNextRow() throws SQLException {
		return resultSet.next();
	}
	
	
	/**
	 * Sets each column of the current row under its label.
	 */
	public void fillReportData(ReportData data) throws SQLException {
		String[] labels = getColumnLabels();
		for (int i=0; i<labels.length; i++) {
			data.setValue(labels[i], resultSet.getObject(i + 1));
		}
	}
	
	
	public void closeSelection() throws SQLException {
		if (resultSet != null) { resultSet.close(); }
		if (statement != null) { statement.close(); }
		resultSet = null;
		statement = null;
	}
	
	
	String[] getColumnLabels() throws SQLException {
		ResultSetMetaData meta = resultSet.getMetaData();
		String[] labels = new String[meta.getColumnCount()];
		for (int i=0; i<labels.length; i++) {
			labels[i] = meta.getColumnLabel(i + 1);
		}
		return labels;
	}
	
	
	
// constants
	public static final String XML_TAG = "selection";
	
}
