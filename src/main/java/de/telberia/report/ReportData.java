/*
 * Holds one record's values for a report in a map keyed by lower-cased, trimmed names, together
 * with the table models that supply its tabular rows.
 */
package de.telberia.report;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ReportData {

	private Map dataMap = new HashMap();
	private Set tableModels = new HashSet();
	private String id;
	
	public void setValue(String key, Object value) {
		dataMap.put(key.toLowerCase().trim(), value);
	}

	/**
	 * Keys are stored as given, without lower-casing or trimming, so a key such as "Name" put in
	 * here is never found by getValue or hasValue.
	 */
	public void setValues(Map values) {
		dataMap.putAll(values);
	}

	public void add(ReportTableModel model) {
		tableModels.add(model);
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
	
	
	
	public Object getValue(String key) {
		return dataMap.get(key.toLowerCase().trim());
	}

	public boolean hasValue(String key) {
		return dataMap.containsKey(key.toLowerCase().trim());
	}

	/**
	 * Returns the first model, in the HashSet's unspecified iteration order, that defines a column
	 * equal to colName ignoring case. Models without columns are skipped, and null is returned
	 * when nothing matches.
	 */
	public ReportTableModel getTableModelByColName(String colName) {
		if (colName == null) { return null; }
		
		for (Iterator iterator = tableModels.iterator(); iterator.hasNext();) {
			ReportTableModel model = (ReportTableModel) iterator.next();
			String colNames[] = model.definedColumns();
			if (colNames == null || colNames.length < 1) { continue; }
			
			for (int i=0; i<colNames.length; i++) {
				if (colName.equalsIgnoreCase(colNames[i])) { return model; }
			}
			
		}
		return null;
	}

	public Set getTableModels() {
		return Collections.unmodifiableSet(tableModels);
	}

	/**
	 * Returns the live map, so changes made through it change this data.
	 */
	public Map getValueMap() {
		return dataMap;
	}

	
	
	
}
