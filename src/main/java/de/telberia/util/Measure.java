package de.telberia.util;

/**
 * This class implements a Measure object. Measures created by the
 * sharing factory are immutable; functions like <code>added</code> return a new
 * object.
 */
public class Measure implements Cloneable, Comparable {
	// value in points
	private double							valueInPoints;
	private int								properties				= 0;

	private Unit							preferredUnit			= POINTS;

	private static final int				FLAG_RELATIVE			= 0x100;
	private static final int				FLAG_IMMUTABLE			= 0x200;

	/**
	 * One cm is 72 / 2.54 ≈ 28.35 pt; MM is a tenth of that.
	 */
	public static final Unit				CM						= new Unit(72 / 2.54d, "cm");
	public static final Unit				MM						= new Unit(2.834645669291339d, "mm");
	public static final Unit				POINTS					= new Unit(1.0d, "pt", new String[] { "points", "pts", "punkte" });
	public final static Unit				TWIPS					= new Unit(1 / 20d, "twips", new String[] { "twip" });
	public final static Unit				INCH					= new Unit(72d, "inch", new String[] { "\"", "zoll" });
	public static final Unit				PERCENTAGE				= new Unit(1.0d, "%", true);
	/**
	 * 1 pt equals 12700 EMU. setValuesFromString does not check this unit.
	 */
	public static final Unit 				EMU						= new Unit(7.874015748031496e-05d, "EMU", new String[] {"EMU"});

	/**
	 * This class represents a predefined unit for a Measure object.
	 */
	public static class Unit {
		double	pointsPerUnit	= 1;
		double	unitsPerPoint	= 1;
		String	defaultSuffix;
		String[] suffixes;
		boolean relative		= false;

		/**
		 * Constructor, that creates a non relative Unit.
		 * 
		 * @param pointsInMultiple
		 *            how many points fit into one of this units. F. e. INCH is declared as (72,"inch")
		 * @param defaultSuffix
		 *            the default suffix that is written after the value.
		 */
		private Unit(double pointsInMultiple, String defaultSuffix) {
			this(pointsInMultiple, defaultSuffix, null);
		}

		/**
		 * Constructor, that creates a relative Unit.
		 * 
		 * @param pointsInMultiple
		 *            how many points fit into one of this units. F. e. INCH is declared as (72,"inch")
		 * @param defaultSuffix
		 *            the default suffix that is written after the value.
		 */
		private Unit(double pointsInMultiple, String defaultSuffix, boolean isRelative) {
			// relative is set to true whatever isRelative holds.
			this(pointsInMultiple, defaultSuffix, null);
			relative = true;
		}

		/**
		 * Constructor, that creates a non relative Unit with additional suffixes.
		 * 
		 * @param pointsInMultiple
		 *            how many points fit into one of this units. F. e. INCH is declared as (72,"inch")
		 * @param defaultSuffix
		 *            the default suffix that is written after the value.
		 * @param additionalSuffixes
		 *            the alternate suffixes
		 */
		private Unit(double pointsInMultiple, String defaultSuffix, String[] additionalSuffixes) {
			this.pointsPerUnit = pointsInMultiple;
			this.unitsPerPoint = 1d / this.pointsPerUnit;
			this.defaultSuffix = defaultSuffix;
			this.suffixes = additionalSuffixes;
		}

		private boolean isSuffixMatching(String suffix) {
			// Endings are compared case-sensitively, so setValuesFromString lowercases its input
			// before calling this.
			if (suffix.endsWith(defaultSuffix))
				return true;

			if (suffixes != null) {
				for (int i = 0; i < suffixes.length; i++) {
					if (suffix.endsWith(suffixes[i]))
						return true;
				}
			}
			return false;
		}
	}

	/**
	 * Creates a measure by parsing a string like "2.5cm".
	 */
	public Measure(String measureString) {
		Factory.setValuesFromString(this, measureString);
	}

	/**
	 * Constructor for a measure that uses a predefined unit.
	 * 
	 * @param unit
	 *            the unit.
	 * @param value
	 *            the value of this object
	 */
	public Measure(Unit unit, double value) {
		this.valueInPoints = value * unit.pointsPerUnit;
		setBooleanProperty(FLAG_RELATIVE, unit.relative);
		// Twips are stored and shown as points: 40 twips becomes 2.0 pt and prints as "2pt". Unit
		// does not override equals, so this compares identity.
		if (unit.equals(TWIPS)) {
			unit = POINTS;
		}
		this.preferredUnit = unit;
	}

	/**
	 * Constructor for a measure that uses a predefined unit.
	 * 
	 * @param unitOfValue
	 *            the unit of the parameter <code>value</code>
	 * @param value
	 *            the value of this object
	 * @param preferredUnit
	 *            the preferred unit of this instance
	 */
	public Measure(Unit unitOfValue, double value, Unit preferredUnit) {
		this.valueInPoints = value * unitOfValue.pointsPerUnit;
		setBooleanProperty(FLAG_RELATIVE, unitOfValue.relative);
		if (unitOfValue.equals(TWIPS)) {
			unitOfValue = POINTS;
		}
		this.preferredUnit = preferredUnit;
	}

	/**
	 * Helper Constructor for the Factory.
	 */
	private Measure() {
		properties = 0;
	}

	/**
	 * Returns a String representation of this instance.
	 */
	public String toString() {
		return toString(isRelativ() == preferredUnit.relative ? preferredUnit : (isRelativ() ? PERCENTAGE : POINTS));
	}

	/**
	 * Test for equality.
	 */
	public boolean equals(Object o) {
		// The preferred unit is ignored, so 1 inch equals 72 pt. Relativity counts, so 50% and 50
		// pt differ.
		return o != null && (o.getClass().equals(getClass())) && (((Measure) o).valueInPoints == valueInPoints) && (((Measure) o).isRelativ() == isRelativ());
	}

	/**
	 * Test for greater.
	 */
	public boolean isGreater(Measure o) {
		return valueInPoints > o.valueInPoints;
	}

	/**
	 * Test for less.
	 */
	public boolean isLess(Measure o) {
		return valueInPoints < o.valueInPoints;
	}

	/**
	 * Test for equality.
	 */
	public boolean isEqual(Measure o) {
		return o.valueInPoints == this.valueInPoints;
	}

	/**
	 * Returns the mutability of this object.
	 */
	public boolean isMutable() {
		return (properties & FLAG_IMMUTABLE) == 0;
	}

	/**
	 * Sets the mutability of this object to immutable. Immutable objects can not be changed in a manner, that changes the internal state of the measure object. This is intended for
	 * objects that are part of the flyweight factory
	 */
	public void makeImmutable() {
		properties |= FLAG_IMMUTABLE;
	}

	/**
	 * Returns the value in a certain unit. Rounding errors might occur.
	 * 
	 * @param unit
	 *            the unit to return the value for
	 */
	public double getValue(Unit unit) {
		return valueInPoints * unit.unitsPerPoint;
	}

	/**
	 * Returns the value in a certain unit, and rounds it to a precision of several decimal places.
	 * 
	 * @param unit
	 *            the unit to return the value for
	 * @param decimalPlaces
	 *            the precision
	 */
	public double getValue(Unit unit, int decimalPlaces) {
		long multi = (long) Math.pow(10, decimalPlaces);
		// Example: 1 cm in INCH with 2 places is 0.3937..., times 100 is 39.37, rounded to 39,
		// giving 0.39.
		double scaled = valueInPoints * unit.unitsPerPoint * multi;
		// Math.round saturates at Long.MAX_VALUE; a double that large holds no fraction to round.
		return (Math.abs(scaled) >= Long.MAX_VALUE ? scaled : Math.round(scaled)) / multi;
	}

	/**
	 * Returns a String representation of this measure in a certain unit. The precision by default is 15 digits after the comma. If the unit does not match the measure type (i.e. a relative
	 * measure is converted to an absolute unit), the instance shall return the default string representation with the original unit as suffix.
	 * 
	 * @param unit
	 *            the unit to return the value for
	 */
	public String toString(Unit unit) {
		// A relative measure asked for an absolute unit, or the reverse, is printed as toString()
		// prints it instead.
		if (isRelativ() != unit.relative) {
			return toString();
		}
		return toString(unit, 15);
	}

	/**
	 * Returns a String representation of this measure in a certain unit and a certain precision.
	 * 
	 * @param unit
	 *            the unit to return the value for
	 * @param decimalPlaces
	 *            the precision
	 */
	public String toString(Unit unit, int decimalPlaces) {
		if (isRelativ() != unit.relative) {
			return toString();
		}
		String value = Double.toString(getValue(unit, decimalPlaces));
		// This strips a whole-number tail: "2.0" plus "cm" prints as "2cm".
		if (value.endsWith(".0")) {
			value = value.substring(0, value.length() - 2);
		}
		return value + unit.defaultSuffix;
	}

	/**
	 * Returns a new measure that is multiplied with a certain factor.
	 * 
	 * @param factor
	 *            the scaling factor
	 */
	public Measure scaled(double factor) {
		if (isRelativ()) {
			// The result is a fresh mutable measure. Its preferred unit is reset to POINTS or
			// PERCENTAGE, and it is not taken from the shared cache.
			return new Measure(Measure.PERCENTAGE, this.valueInPoints * factor);
		} else {
			return new Measure(Measure.POINTS, this.valueInPoints * factor);
		}
	}

	/**
	 * Scales this measure with a certain factor. This throws an exception, if the instance is flagged as immutable.
	 * 
	 * @param factor
	 *            the scaling factor
	 */
	public void scale(double factor) {
		this.checkMutable();
		this.valueInPoints *= factor;
	}

	/**
	 * Returns true, if the measure instance represents a relative value (%).
	 */
	public boolean isRelativ() {
		return readBooleanProperty(FLAG_RELATIVE);
	}

	/**
	 * Adds another measure to this instance. If the relativity of this instance and the relativity of the added instance does not match, this instance is not modified. This throws an
	 * exception, if the instance is flagged as immutable.
	 */
	public void add(Measure other) {
		this.checkMutable();
		// The mutability check runs first, so an immutable measure throws even when other is null.
		// A null or a mismatched relativity leaves the value unchanged.
		if (other == null || isRelativ() != other.isRelativ()) {
			return;
		}
		this.valueInPoints = this.valueInPoints + other.valueInPoints;
	}

	public void add(String valueString) {
		this.checkMutable();
		add(new Measure(valueString));
	}

	public Measure added(Measure other) {
		Measure result = cloned();
		// This works on a clone, so it is usable on immutable shared instances.
		if (other == null || result.isRelativ() != other.isRelativ()) {
			return result;
		}
		result.valueInPoints = result.valueInPoints + other.valueInPoints;
		return result;
	}

	public Measure added(String valueString) {
		return added(new Measure(valueString));
	}

	public void subtract(Measure other) {
		this.checkMutable();
		if (other == null || isRelativ() != other.isRelativ()) {
			return;
		}
		this.valueInPoints = this.valueInPoints - other.valueInPoints;

	}

	public void subtract(String valueString) {
		this.checkMutable();
		subtract(new Measure(valueString));
	}

	public Measure subtracted(Measure other) {
		Measure result = cloned();
		if (other == null || result.isRelativ() != other.isRelativ()) {
			return result;
		}
		result.valueInPoints = result.valueInPoints - other.valueInPoints;
		return result;
	}

	public Measure subtracted(String valueString) {
		return subtracted(new Measure(valueString));
	}

	/**
	 * Returns a clone of this measure. Since immutability is used to protect objects from changes, immutability is cleared for the cloned object.
	 */
	public Measure cloned() {
		try {
			Measure clone = (Measure) super.clone();
			// Results derived from a shared immutable instance can then be changed without
			// touching the cached object.
			clone.properties &= (~FLAG_IMMUTABLE);
			return clone;
		} catch (CloneNotSupportedException cnse) {
			// Measure implements Cloneable, so super.clone() does not throw here.
			cnse.printStackTrace();
			return this;
		}
	}

	/**
	 * Returns the maximum of two given measure objects. If only one is non-null, that one is returned.
	 * 
	 * @param a
	 * @param b
	 */
	public static Measure max(Measure a, Measure b) {
		if (a == null && b == null)
			return null;
		if (a != null && b == null)
			return a;
		if (a == null && b != null)
			return b;
		// On a tie, b is returned.
		return a.valueInPoints > b.valueInPoints ? a : b;
	}

	/**
	 * Checks two measures for equality.
	 * 
	 * @param a
	 * @param b
	 */
	public static boolean equals(Measure a, Measure b) {
		if (a == null && b == null)
			return true;
		if (a == null || b == null)
			return false;

		return a.equals(b);
	}

	public static double convert(Unit unitSource, double valueSource, Unit unitTarget) {
		return valueSource * unitSource.pointsPerUnit * unitTarget.unitsPerPoint;
	}

	public Unit getPreferredUnit() {
		return preferredUnit;
	}

	public void setPreferredUnit(Unit preferredUnit) {
		this.preferredUnit = preferredUnit;
	}

	public void negate() {
		this.checkMutable();
		this.valueInPoints = -this.valueInPoints;
	}

	public Measure negated() {
		Measure result = cloned();
		result.negate();
		return result;
	}

	/**
	 * Returns a hash code for this class, based on the current point value.
	 */
	public int hashCode() {
		// Truncation keeps this consistent with equals, since equal doubles give equal ints. 72.0
		// and 72.9 both hash to 72.
		return (int)valueInPoints;
	}

	/**
	 * Returns the signum value. based on the current internal point value.
	 */
	public int signum() {
		if (valueInPoints < 0d)
			return -1;
		if (valueInPoints > 0d)
			return 1;
		return 0;
	}

	/**
	 * Returns the compare value. based on the current internal point value.
	 */
	public int compareTo(Object other) {
		try {
			double pt1 = valueInPoints;
			double pt2 = ((Measure) other).valueInPoints;
			// This ignores relativity, unlike equals: 50% and 50 pt compare as 0 yet are not
			// equal. A null or non-Measure argument gives -1.
			return pt1 < pt2 ? -1 : pt1 == pt2 ? 0 : 1;
		} catch (NullPointerException npe) {
		} catch (ClassCastException cce) {
		}
		return -1;
	}

	private void setBooleanProperty(int flag, boolean value) {
		properties = value ? (properties | flag) : (properties & ~flag);
	}

	private boolean readBooleanProperty(int flag) {
		return (properties & flag) > 0;
	}

	private void checkMutable() {
		if (!this.isMutable()) {
			throw new IllegalArgumentException("Measure is immutable.");
		}
	}

	/**
	 * A Factory class for Measure instances.
	 */
	public static class Factory {
		private static FlyweightFactory	FLYWEIGHT_FACTORY	= new FlyweightFactory();
		private static boolean			shareValues			= false;
		/**
		 * These fields are reused across calls; create is synchronized so that two threads never
		 * fill the same one.
		 */
		private static Measure			temp1;					// reuse temp object
		private static Measure			temp2;					// reuse temp object

		private Factory() {
		}

		/**
		 * Creates a measure object from a String.
		 */
		public static synchronized Measure create(String measureString) {
			if (!shareValues)
				return new Measure(measureString);
			if (temp1 == null)
				temp1 = new Measure();
			setValuesFromString(temp1, measureString);

			// On a hit, the cached equal instance is returned and temp1 stays free for the next
			// call.
			Measure cached = (Measure) FLYWEIGHT_FACTORY.sharedObject(temp1);
			// On a miss, temp1 itself is now the cache key. It is made immutable so callers cannot
			// change the key, and the field is cleared so the next call does not overwrite it.
			if (temp1 == cached) {
				// value was not in cache and temp1 is being used
				cached.makeImmutable();
				temp1 = null;
			}
			// equals ignores the preferred unit, so a hit may carry another one: after
			// create("1inch"), create("72pt") returns the instance that prints as inches.
			return cached;
		}

		/**
		 * Creates a measure object from a unit and a value.
		 */
		public static synchronized Measure create(Unit u, double value) {
			if (!shareValues)
				return new Measure(u, value);

			if (temp2 == null)
				temp2 = new Measure();
			temp2.valueInPoints = value * u.pointsPerUnit;
			temp2.setBooleanProperty(FLAG_RELATIVE, u.relative);
			if (u.equals(TWIPS)) {
				u = POINTS;
			}
			temp2.preferredUnit = u;

			Measure cached = (Measure) FLYWEIGHT_FACTORY.sharedObject(temp2);
			if (temp2 == cached) {
				// value was not in cache and temp2 is being used
				cached.makeImmutable();
				temp2 = null;
			}
			return cached;
		}

		/**
		 * Modifies the flag for sharing created values. The default of this flag is false.
		 * 
		 * @param flag
		 *            the flag
		 */
		public static void setShareValues(boolean flag) {
			shareValues = flag;
		}

		/**
		 * Returns the current flag for sharing created values. The default of this flag is false.
		 */
		public static boolean isShareValues() {
			return shareValues;
		}

		/**
		 * Returns a new null value.
		 */
		public static Measure nullValue() {
			// With sharing on, this may be a shared immutable instance.
			return Factory.nullValue(CM);
		}

		/**
		 * Returns a new null value.
		 */
		public static Measure nullValue(Unit u) {
			return Factory.create(u, 0);
		}

		/**
		 * Internal use only. Parses the data from a string.
		 * 
		 * @param instance
		 *            the measure to fill
		 * @param measureString
		 *            the string to decode
		 */
		private static void setValuesFromString(Measure instance, String measureString) {
			// The first matching unit in this order wins.
			String cleanString = measureString.trim().toLowerCase();
			Unit unit = POINTS;
			if (CM.isSuffixMatching(cleanString)) {
				unit = CM;
			} else if (MM.isSuffixMatching(cleanString)) {
				unit = MM;
			} else if (INCH.isSuffixMatching(cleanString)) {
				unit = INCH;
			} else if (POINTS.isSuffixMatching(cleanString)) {
				unit = POINTS;
			} else if (TWIPS.isSuffixMatching(cleanString)) {
				unit = TWIPS;
			} else if (PERCENTAGE.isSuffixMatching(cleanString)) {
				unit = PERCENTAGE;
			} else {
				// no suffix recognized
				if (!Character.isDigit(cleanString.charAt(cleanString.length() - 1))) {
					throw new IllegalArgumentException(cleanString);
				}
				unit = POINTS;
			}
			try {
				int i = cleanString.length() - 1;

				// Steps back to the last digit, so "2.5 cm" parses "2.5" and "3\"" parses "3".
				while (!Character.isDigit(cleanString.charAt(i))) {
					i--;
				}

				// define new value
				instance.valueInPoints = (Double.parseDouble(cleanString.substring(0, i + 1)) * unit.pointsPerUnit);
				instance.setBooleanProperty(FLAG_RELATIVE, unit.relative);
				if (unit.equals(TWIPS)) {
					unit = POINTS;
				}
				instance.preferredUnit = unit;

			} catch (Exception ex) {
				// Any parse failure surfaces as an IllegalArgumentException with no message.
				throw new IllegalArgumentException();
			}

		}
	}

}
