package de.telberia.jfo.attributes;

import de.telberia.util.Measure;
import de.telberia.util.ValueFactory;

import java.awt.Color;
import java.util.Map;
import java.util.Set;

public abstract class AttributeSubSet implements Cloneable {
	private boolean mutable = true;

	/**
	 * Shallow copy: the clone shares the referenced attribute values and copies the mutable flag,
	 * so cloning an immutable set yields an immutable one.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * No method here sets the flag back, so this is one-way.
	 */
	public void makeImmutable() {
		this.mutable = false;
	}

	public boolean isMutable() {
		return this.mutable;
	}


	/**
	 * Copies only non-null attributes, keyed by XML attribute name. Map entries for unset
	 * attributes are left as they were.
	 */
	public void applyAttributes(final Map map) {
		final String[] keySet = keySet();

		for (int i = 0; i < keySet.length; i++) {
			final Object attrValue = getAttribute(i);
			if (attrValue != null) {
				map.put(keySet[i], attrValue);
			}
		}
	}

	public void addDefinedAttributes(final Set set) {
		final String[] keySet = keySet();

		for (int i = 0; i < keySet.length; i++) {
			final Object attrValue = getAttribute(i);
			if (attrValue != null) {
				set.add(keySet[i]);
			}
		}
	}

	// -------------------------------------------------------
	// attribute setting by index

	/** Sets the attribute value of the given index. */
	public final void setAttribute(final int index, final Object value) {
		// Throws before any change once makeImmutable has been called.
		checkMutable();
		doSetAttribute(index, value);
	}

	/** Does the real work in setting the attributes. */
	abstract void doSetAttribute(int index, Object value);

	/**
	 * Needs to be implemented in sub classes in order to map the
	 * attribute index numbers to their XML attribute keys.
	 * @return A String array with attribute keys.
	 */
	abstract String[] keySet();

	// -------------------------------------------------------
	// attribute getting by index

	/** Gets the attribute value of the given index. */
	public abstract Object getAttribute(int index);

	// ------------------------------------------------------
	// helper

	final void checkMutable() {
		if (mutable == false) {
			throw new RuntimeException("Attribute sub set is not mutable.");
		}
	}

	Color getColor(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Color) {
			return (Color)o;
		} else {
			return (Color) ValueFactory.instance()
				.createValue(colorClass == null
					? colorClass = classForName("java.awt.Color")
					: colorClass, String.valueOf(o));
		}
	}

	/*package*/ static Class colorClass = null;

	Measure getMeasure(Object o) {
		if (o == null) {
			return null;
		}

		if (o instanceof Measure) {
			return (Measure)o;
		} else {
			return (Measure) ValueFactory.instance()
				.createValue(measureClass == null
					? measureClass = classForName("de.telberia.util.Measure")
					: measureClass, String.valueOf(o));
		}
	}
	/*package*/ static Class measureClass = null;

	/**
	 * measure must not be null. A zero in points maps to null, so 0pt is treated as unset by
	 * applyAttributes while 1pt is returned unchanged.
	 */
	Measure getNullIfZero(Measure measure) {
		if (measure.getValue(Measure.POINTS) == 0.0) {
			return null;
		}
		return measure;
	}

	/**
	 * A MeasureFunction passes through, a Measure is wrapped, and anything else is built from its
	 * toString text.
	 */
	MeasureFunction getMeasureFunction(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof MeasureFunction) {
			return (MeasureFunction)o;
		} else if (o instanceof Measure) {
			return new MeasureFunction((Measure)o);
		} else {
			return new MeasureFunction(o.toString());
		}
	}

	String getString(Object o) {
		return o == null
			? null
			: String.valueOf(o);

	}

	/*package*/ static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
