package de.telberia.jfo.attributes;

import de.telberia.util.Measure;

/**
 * Represents a fo:start-indent and fo:end-indent property definition.
 * Can contain fixed measures or expressions.
 */
public class MeasureFunction {

	/**
	 * At most one of measure and function is set. When both are null, isDefined() is false.
	 */
	private Measure measure;
	private String  function;

	/**
	 * Constructor MeasureFunction
	 *
	 * @param value String
	 */
	public MeasureFunction(String value) {
		super();
		if(value != null) {
			// Values that cannot be parsed as a measure are kept as function
			measure = parseMeasure(value);
			if(measure == null) {
				function = value;
			}
		}
	}

	/**
	 * Constructor MeasureFunction
	 *
	 * @param measure Measure
	 */
	public MeasureFunction(Measure measure) {
		super();
		this.measure = measure;
	}

	/**
	 * Method isDefined
	 *
	 * @return boolean
	 */
	public boolean isDefined() {
		return isMeasure() | isFunction();
	}

	/**
	 * Method isMeasure
	 *
	 * @return boolean
	 */
	public boolean isMeasure() {
		return this.measure != null;
	}

	/**
	 * Method getMeasure
	 *
	 * @return Measure
	 */
	public Measure getMeasure() {
		return this.measure;
	}

	/**
	 * Method getFunction
	 *
	 * @return String
	 */
	public String getFunction() {
		return this.function;
	}

	/**
	 * Method isFunction
	 *
	 * @return boolean
	 */
	public boolean isFunction() {
		return this.function != null;
	}

	/**
	 * Method toString
	 *
	 * @return String
	 */
	public String toString () {
		return (this.isMeasure() || this.isFunction() ?
			(this.isMeasure() ? this.measure.toString() : this.function) :
			super.toString());
	}

	/**
	 * A trailing ")" is taken as an expression without trying Measure. Any other text that Measure
	 * rejects with IllegalArgumentException also ends up as function text. The untrimmed string is
	 * what gets parsed or stored.
	 */
	private static Measure parseMeasure(String strValue) {
		if(strValue.trim().endsWith(")")) {
		// Must be function
			return null;
		} else {
			try {
				return new Measure(strValue);
			} catch(IllegalArgumentException e) {
				return null;
			}
		}
	}
}
