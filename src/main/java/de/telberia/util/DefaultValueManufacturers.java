/*
 * Converts strings into String, Integer, Long, Boolean, Float and Double values and back through
 * ValueManufacturer implementations, each caching its Class in a shared static field on first
 * request. The number and Boolean parsers return null for a null or unparseable string instead of
 * throwing, while createString calls toString and so needs a non-null value.
 */
package de.telberia.util;

class DefaultValueManufacturers {

	static Class stringClass;

	static Class integerClass;

	static Class longClass;

	static Class booleanClass;

	static Class floatClass;

	static Class doubleClass;

	/**
	 * Keeps an optional leading minus and the run of digits after it, ignoring the rest: "  -42px"
	 * gives "-42", "7.9" gives "7". Returns null when no digit follows, as for "abc" or "-".
	 */
	static private String getIntegerString(String value) {
		value = value.trim();
		StringBuffer b = new StringBuffer();
		int index = 0;
		if (value.startsWith("-")) {
			b.append("-");
			index = 1;
		}

		while (index < value.length() && (Character.isDigit(value.charAt(index)))) {
			b.append(value.charAt(index++));
		}
		String val = b.toString();
		if (val.equals("-") || val.length() == 0) {
			val = null;
		}
		return val;
	}

	// convenience method to replace class.forName("x.y.z.Class")
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked lookup failure into an unchecked error so the getters need no
			// throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static class StringMF implements ValueManufacturer {
		public Class getCreatingClass() {
			return (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
		}

		public Object createObject(String value) {
			return value;
		}

		public String createString(Object value) {
			return (value.toString());
		}
	}

	static class IntegerMF implements ValueManufacturer {
		public Class getCreatingClass() {
			return (integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass);

		}

		public Object createObject(String value) {
			if (value == null) {
				return (null);
			}
			try {
				// A null from getIntegerString or a value beyond int range, such as "3000000000",
				// makes the constructor throw; the catch turns that into null.
				return (new Integer(getIntegerString(value)));
			} catch (Exception e) { // NumberFormatException and NullPointerException
				return (null);
			}
		}

		public String createString(Object value) {
			return (value.toString());
		}
	}

	static class LongMF implements ValueManufacturer {
		public Class getCreatingClass() {
			return (longClass == null ? (longClass = classForName("java.lang.Long")) : longClass);

		}

		public Object createObject(String value) {
			if (value == null) {
				return (null);
			}
			try {
				// Anything after the first non-digit is ignored here too, so "12.9" gives 12L.
				return (new Long(getIntegerString(value)));
			} catch (Exception e) { // NumberFormatException and NullPointerException
				return (null);
			}
		}

		public String createString(Object value) {
			return (value.toString());
		}
	}

	static class BooleanMF implements ValueManufacturer {
		public Class getCreatingClass() {
			return (booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
		}

		public Object createObject(String value) {
			if (value == null) {
				return (null);
			}
			value = value.toLowerCase();
			try {
				// Any string starting with "true" after lowercasing is true, e.g. "TRUE!"; every
				// other string, including "yes" or "1", is false.
				return (new Boolean(value.startsWith("true")));
			} catch (Exception e) {
				return (null);
			}
		}

		public String createString(Object value) {
			return (value.toString());
		}
	}

	static class FloatMF implements ValueManufacturer {
		public Class getCreatingClass() {
			return (floatClass == null ? (floatClass = classForName("java.lang.Float")) : floatClass);

		}

		public Object createObject(String value) {
			if (value == null) {
				return (null);
			}
			try {
				// Unlike the integer types, the whole string must parse as a number, so "2.5cm"
				// yields null.
				return (new Float(value));
			} catch (Exception e) { // NumberFormatException
				return (null);
			}
		}

		public String createString(Object value) {
			return (value.toString());
		}
	}

	static class DoubleMF implements ValueManufacturer {
		public Class getCreatingClass() {
			return (doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass);
		}

		public Object createObject(String value) {
			if (value == null) {
				return (null);
			}
			try {
				return (new Double(value));
			} catch (Exception e) { // NumberFormatException
				return (null);
			}
		}

		public String createString(Object value) {
			return (value.toString());
		}
	}
}
