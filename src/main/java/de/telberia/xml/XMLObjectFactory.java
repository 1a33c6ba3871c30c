package de.telberia.xml;

import java.util.Map;

/**
 * A null result from create passes the element on to the next registered factory.
 * XML2ObjectTransformer ignores the boolean results of addChild and addPCData.
 */
public abstract class XMLObjectFactory {
	/**
	 * Creates any object for the specific qualified node.
	 * @param name				Name of the node to create
	 * @param attMap			Map of attribute<string, string>
	 * @param conteinerObject	Try to add this object to the containerObject if
	 * 							necessary...(e.g. put it in a Map)
	 */
	public abstract Object create (String name, Map attMap, Object conteinerObject);
	public abstract boolean addChild (Object container, Object newChild);
	public abstract boolean addPCData (Object nodeObj, String pcData);
}
