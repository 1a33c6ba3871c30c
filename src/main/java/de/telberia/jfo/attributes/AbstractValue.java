/*
 * Base for named constants that convert to and from their XML property strings. On construction
 * each instance is filed by its string in a Mapper kept per concrete class in class2Mapper, and
 * that Mapper is registered with ValueFactory, so a string can be turned back into the same
 * instance and an instance into its string.
 */
package de.telberia.jfo.attributes;

import de.telberia.util.ValueFactory;
import de.telberia.util.ValueManufacturer;

import java.util.HashMap;
import java.util.Map;

class AbstractValue {
	private String xmlProp;
	
	public AbstractValue(String xmlProp) {
		this.xmlProp = xmlProp;
		// getClass() yields the concrete subclass, so each subclass gets its own table; a second
		// constant with the same string in one subclass replaces the first in that table.
		Mapper mapper = getMapper(getClass());
		mapper.getRegisteredValues().put(xmlProp, this);
		ValueFactory.instance().register(mapper);
		
	}
	
	public String getXMLProperty() {
		return xmlProp;
	}
	public String toString() {
		return xmlProp;
	}
	
	public boolean equals(Object o) {
		// Equal only when the classes match exactly and the strings are equal, which keeps
		// hashCode on xmlProp consistent.
		return o == this || (o != null && o.getClass().equals(getClass()) && ((AbstractValue)o).xmlProp.equals(xmlProp));
	}
	
	public int hashCode() {
		return xmlProp.hashCode();
	}
	
	private static Map class2Mapper = new HashMap();
	
	private Mapper getMapper(Class forClass) {
		Mapper mapper = (Mapper)class2Mapper.get(forClass);
		if (mapper == null) {
			mapper = new Mapper(forClass);
			class2Mapper.put(forClass, mapper);
		}
		return mapper;
	}
	
	static class Mapper implements ValueManufacturer {
		private Class clazz;
		private Map	registeredValues;
		
		public Mapper(Class clazz) {
			this.clazz = clazz;
		}
		
		public Object createObject(String xmlPropertyString) {
			return getRegisteredValues().get(xmlPropertyString);
		}


		public String createString(Object object) {
			return ((AbstractValue)object).getXMLProperty();
		}


		public Class getCreatingClass() {
			return clazz;
		}
		
		Map getRegisteredValues() {
			if (registeredValues == null) {
				registeredValues = new HashMap();
			}
			return registeredValues;
		}
		
	}
}
