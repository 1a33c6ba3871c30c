/*
 * Static shortcut to the dot inline from Inline.Factory; not instantiable.
 */
package de.telberia.jfo.util;

import de.telberia.jfo.flow.Inline;

public class Symbols {
	private Symbols() {}


	public static final Inline dot() {
		return Inline.Factory.dot();
	}

}
