package de.telberia.jfo.flow;

import de.telberia.xml.Node;

/**
 * An InlineGroupMember is an object of a set of Inline-Level elements.
 */
public interface InlineGroupMember extends Node {
}
