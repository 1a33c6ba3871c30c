package de.telberia.xml;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rebuilds references stored as attributes in a Node tree.<BR>
 * To find collisions between node-attributes which are referencing another one
 * a list of reservedValues has to be created. This list describes all values
 * (ids) which have been used already by others.<br>
 * The list has to be filled manually by calling
 * @link addReserved() or @link addReserved().
 *
 */
public class ReferenceRebuilder {

	/**
	 * Every id value known to be taken. findCollisions adds each id it generates, so two
	 * collisions never get the same replacement.
	 */
	private Set reservedValues = new HashSet();
	/**
	 * Attribute keys whose values are rewritten through the collision map. rebuild adds the id
	 * attribute itself.
	 */
	private Set referencingAttributes = new HashSet();
	private String referenceAttribute;

	/**
	 * Creates a rebuilder with an attribut "id" as referencing attribute.
	 */
	public ReferenceRebuilder(){
		referenceAttribute = "id";
	}

	/**
	 * Creates a rebuilder with the passed attribute-key as referencing
	 * attribut.
	 */
	public ReferenceRebuilder(String referenceAttribute){
		this.referenceAttribute = referenceAttribute;
	}

	/**
	 * Adds a reference to a Node which is already used. The references are
	 * stored as attribute and will be found using the attribute-key passed
	 * to the constructor. Everey value set to the this attribute will be marked
	 * as reserved.
	 *
	 * As as convenience the reserved values of all node-attributes (and
	 * childnodes) will be added.
	 */
	public void addReserved(Node referencing) {
		// Recurses into all descendant Nodes. Values are stored via String.valueOf, so lookups
		// must use the string form.
		if (referencing == null) return;
		final Object v = referencing.getAttribute(this.referenceAttribute);
		if (v != null) {
			reservedValues.add(String.valueOf(v));
		}
		final List ce = referencing.getElements();
		if (ce == null) return;
		// add all referenced values:
		for (final Object o: ce){
			if (o instanceof Node)
				addReserved((Node) o);
		}
	}

	/**
	 * Marks the passed value as reserved (used).
	 */
	public void addReserved (String v){
		if (v != null) reservedValues.add(v);
	}

	public boolean isReserved(String v) {
		return (reservedValues.contains(v));
	}

	/**
	 * Adds your own attribute to the set of referencing attributes, which will
	 * be proceeded while rebuilding. The default referencing attribute is
	 * added while rebuilding.
	 */
	public void addReferencingAttribute (String key) {
		referencingAttributes.add(key);
	}

	/**
	 * Rebuilds the references in the Node tree.<BR>
	 */
	public void rebuild(Node root){
		// find the collisions:
		final HashMap collisionToFix =
			new HashMap();
		// All collisions must be known before any rewrite, because a reference may sit in a node
		// visited before the node whose id changes.
		findCollisions (root, collisionToFix);

		// Adds the referenceAttribute to the set of referencing attributes
		referencingAttributes.add(this.referenceAttribute);

		reassignIDs (root, collisionToFix);
	}

	public void rebuild (final Node[] roots){
		// Wrapping lets one pass make ids unique across all the passed trees together.
		final DefaultNode dummyRoot = new DefaultNode("dummy");
		for (int i=0;i< roots.length; i++){
			dummyRoot.addElement(roots[i]);
		}
		rebuild(dummyRoot);
	}

	/**
	 * Finds all accesses to an old id while rebuilding and replaces it by the
	 * new one.
	 */
	private void reassignIDs(Node n, Map collisionIDs){
		for (final Iterator iter = this.referencingAttributes.iterator();
			iter.hasNext();){
			final String referencingAttr = (String) iter.next();
			final String referencingValue = toString(n.getAttribute(referencingAttr, false));
			if (referencingValue == null) continue;

			// Referencing value points to a collision?
			final String mappedValue = (String) collisionIDs.get(referencingValue);
			// Every node holding an old colliding value gets the new one, the colliding node's own
			// id attribute included.
			if (mappedValue != null)
				n.setAttribute(referencingAttr, mappedValue);
		}
		final List ce = n.getElements();
		if (ce == null) return;
		for (final Object o : ce){
			if (o instanceof Node)
				reassignIDs ((Node) o, collisionIDs);
		}
	}

	/**
	 * Browses the tree and finds collisions in
	 * - the IDs node.<referenceAttribute>
	 *
	 * @param n		The node to fix
	 */
	private void findCollisions (Node n, Map collisionToFix){

		// Fix the referenceAttribute
		String v = getReferenced(n);

		// Only reserved values count as collisions. Ids found in the tree are not reserved by this
		// pass, only generated ones are.
		if (v != null && this.reservedValues.contains(v)){
			// collision! change it to generate unique referenceAttribute
			final String oldV = v;
			int suffix = 0;
			final int cIndex = oldV.lastIndexOf('-');
			// A trailing "-<number>" is taken as an existing suffix and counting continues from
			// it: reserved "item-3" becomes "item-4" if free. "item" or "item-x" keeps the whole
			// value as the base, giving "item-0" or "item-x-0".
			if (cIndex > 0){
				try {
					suffix = Integer.parseInt(oldV.substring(cIndex+1));
					v = v.substring(0, cIndex);
				// v = v without old suffix (if there is one)
				} catch (NumberFormatException e){}
			}
			// Find the nearest available suffix
			while (this.reservedValues.contains(v +"-"+ suffix)){ suffix ++;}

			final String newV = v +"-"+ suffix;
			collisionToFix.put(oldV, newV);
			// Reserving the new value keeps a later collision from receiving the same replacement.
			this.reservedValues.add(newV);
		}

		final List ce = n.getElements();
		if (ce == null) return;
		for (final Object o : ce){
			if (o instanceof Node)
				findCollisions ((Node) o, collisionToFix);
		}
	}

	private String getReferenced (Node n){
		return toString(n.getAttribute(this.referenceAttribute));
	}

	private String toString(Object o) { return (o == null?null:o.toString());}
}
