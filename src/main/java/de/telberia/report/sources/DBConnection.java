/*
 * Holds JDBC connection settings, taken from constructors, setters or a configuration element
 * named "connection", and opens one Connection through DriverManager when first needed. connect
 * opens a connection only when none is open, and it passes user and password only if a user is
 * set. getOpenConnection connects on demand, and disconnect closes the connection.
 */
package de.telberia.report.sources;

import de.telberia.config.InvalidConfigurationException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class DBConnection implements Configurable {

	private String url;
	private String user;
	private String password;

	private Connection connection;

	public DBConnection(String url) {
		this.url = url;
	}

	public DBConnection(String url, String user, String password) {
		this(url);
		this.user = user;
		this.password = password;
	}
	
	/**
	 * A null configuration leaves url, user and password null.
	 */
	DBConnection(Configuration config) throws ConfigurationException {
		if (config != null) { configure(config); }
	}



	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
	
	public void configure(Configuration config) throws ConfigurationException {
		if (!config.getName().equals(XML_TAG)) { throw new InvalidConfigurationException(XML_TAG, config); }
		
		// With Avalon's single-argument getAttribute, a missing url throws ConfigurationException.
		// user and password fall back to null.
		url = config.getAttribute(XML_ATTR_URL);
		
		this.user = config.getAttribute(XML_ATTR_USER, null);
		this.password = config.getAttribute(XML_ATTR_PASSWORD, null);
	}
	

	

	protected Connection getOpenConnection() throws SQLException {
		if (isConnected()) { return connection; }
		connect();
		return connection;
	}
	
	protected synchronized boolean connect() throws SQLException {
		if (isConnected()) { return true; }
		if (user != null) {
			connection = DriverManager.getConnection(url, user, password);
		} else {
			connection = DriverManager.getConnection(url);
		}
		
		if (connection == null) { return false; }
		return true;
	}
	
	protected synchronized void disconnect() throws SQLException {
		// The field keeps the closed connection, so isConnected turns false through isClosed and
		// the next connect opens a new one.
		if (connection != null) {connection.close(); }
	}
	
	protected boolean isConnected() throws SQLException {
		return (connection != null && !connection.isClosed());
	}


	
	
	
// constants
	public static final String XML_TAG = "connection";
	
	public static final String XML_ATTR_URL = "url";
	public static final String XML_ATTR_USER = "user";
	public static final String XML_ATTR_PASSWORD = "password";

	
}
