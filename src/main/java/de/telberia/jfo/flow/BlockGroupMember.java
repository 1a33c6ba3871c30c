package de.telberia.jfo.flow;

import de.telberia.xml.Node;

/**
 * Interface that indicates a XML object may be member of FO block container. 
 */
public interface BlockGroupMember extends Node {

}
