package de.telberia.jfo.util;

import de.telberia.util.Measure;
import de.telberia.xml.Node;

public class Util {

	public static Measure nonNull(Measure m) {
		return m == null? new Measure(Measure.POINTS, 0.0) : m;
	}

	/**
	 * Set/Removes an enum based attribute.
	 * The value must be unique in terms of all XML enum values.
	 * @param value the attributes value to manipulate
	 * @param addToken enum token to add/remove
	 * @param set if <code>true</code> sets the token, if <code>false</code>
	 * removes it
	 * @return the resulting value, returns <code>null</code> if
	 * all tokens has been removed.
	 */
	public static String setEnumAttribute(String value, String addToken, boolean set) {
		if (set) {
			if (value == null) {
				return addToken;
			}
			// Matching is by substring, which is why a token must be unique among all enum values.
			int i = value.indexOf(addToken);
			if (i >= 0) {
				return value;
			}
			return (value + " " + addToken).trim();
		}

		// Removing token
		if (value == null) {
			return null;
		}
		int i = value.indexOf(addToken);
		if (i < 0) {
			return value;
		}
		// Removing "b" from "a b c" joins the trimmed sides with one space: "a c".
		String l = value.substring(0, i).trim();
		String r = value.substring(i + addToken.length(), value.length()).trim();
		String v =  (l + " " + r).trim();
		// An attribute left without tokens becomes null.
		if (v.length() == 0) {
			return null;
		}
		return v;
	}

	public static String toHexString(int i, int digits) {
		// Pads with leading zeros but never truncates: (255, 4) gives "00ff", (0x12345, 2) gives
		// "12345".
		String s = Integer.toHexString(i);
		while(s.length() < digits) {
			s = "0" + s;
		}
		return s;
	}

	public static boolean equals(Object o1, Object o2) {
		// Two nulls are equal; null never equals a non-null.
		return (o1 == null && o2 == null) || (o1 != null && o2 != null && o1.equals(o2));
	}

	/**
	 * A deep search traversing recursively through all children of a node
	 * searching the first occurrence of a <code>lookfor</code> instance.
	 * @param n Node to search in
	 * @param lookfor type to look for
	 * @return the first occurrence of <code>lookfor</code> or <code>null</code> if none is found.
	 */
	public static Node deepSearchNode(Node n, Class lookfor) {
		// A null node yields null. The node itself is tested before its children, depth first, and
		// non-Node elements are skipped.
		if (n != null && !lookfor.isInstance(n)) {
			if (n.isEmpty()) {
				return null;
			}
			for (Object o : n.getElements()) {
				if (o instanceof Node) {
					Node s = deepSearchNode((Node)o, lookfor);
					if (s != null) {
						return s;
					}
				}
			}
			return null;
		}
		return n;
	}
}
