package de.telberia.jfo.rtf;

import de.telberia.jfo.Document;
import de.telberia.xml.Node;
import de.telberia.xml.NodeElement;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A {@link de.telberia.jfo.rtf.FieldListener FieldListener} that resolves FILLIN and MERGEFIELD fields
 * by looking up a key-value pair in a HashMap. If no value for the given keyword is available,
 * a short message will be written into the document.
 *
 *
 */
public class DataMergeFieldListener extends AbstractDataMergeFieldListener
{

    /**
     * Maps each normalized keyword to its ValueDescriptor. A later set call for the same key
     * replaces both the value and its type.
     */
    private HashMap values = new HashMap();
    /**
     * Maps each normalized keyword to a list of ActionDescriptors, which run in the order they
     * were added.
     */
    private HashMap actions = new HashMap();
    /**
     * When this is on, each use of a value after the first receives a clone of its node elements,
     * so repeated fields do not share one node.
     */
    private boolean cloneIfNeccessary = true;

    /**
     * Create a new DataMergeFieldListener.
     */
    public DataMergeFieldListener()
    {
    }


    /**
     * Create a new DataMergeFieldListener.
     *
     * @param caseSensitiveKeywords Indicates whether keywords should be regarded
     * in a case sensitive manner
     */
    public DataMergeFieldListener(boolean caseSensitiveKeywords)
    {
        super(caseSensitiveKeywords);
    }

    public void setValue(String keyword, Object value)
    {
        values.put(normalizeKey(keyword), new ValueDescriptor(ValueDescriptor.SIMPLE, value));
    }

    public void setEmptyValue(String keyword)
    {
        // The key is stored with a null value, so hasValue and isEmptyValue are both true.
        // MERGEFIELD then inserts an empty result instead of a highlight.
        values.put(normalizeKey(keyword), new ValueDescriptor(ValueDescriptor.SIMPLE, null));
    }


    public void setTableColumn(String keyword, Object[] items)
    {
        // The array is kept by reference and is not copied here.
        values.put(normalizeKey(keyword), new ValueDescriptor(ValueDescriptor.TABLE_COLUMN, items));
    }

    public void setListItems(String keyword, Object[] items)
    {
        values.put(normalizeKey(keyword), new ValueDescriptor(ValueDescriptor.LIST_ITEMS, items));
    }

    public boolean hasValue(String key)
    {
        return values.containsKey(normalizeKey(key));
    }

    public boolean isEmptyValue(String key)
    {
        ValueDescriptor descr = getValue(key);
        // An Object[] never counts as empty here, even with length 0, because its toString is
        // never blank.
        return descr == null || descr.getValue() == null ||
                (descr.getValue().toString().trim().length() == 0);
    }


    /**
     * Set, whether object instances within this DataMergeFieldListener
     * should be cloned, if necessary.
     *
     * @param setting
     */
    public void setCloneIfNeccessary(boolean setting)
    {
        this.cloneIfNeccessary = setting;
    }

    public boolean isCloneIfNeccessary()
    {
        return this.cloneIfNeccessary;
    }


    /**
     * Specify the value of the given field by submitting a whole Document object as value.
     * 
     * @param key
     * @param doc
     * @param restartPageNumbering
     */
    public void setDocument(String key, Document doc, boolean restartPageNumbering)
    {
        values.put(normalizeKey(key), new ValueDescriptor(restartPageNumbering ? ValueDescriptor.DOCUMENT_RESTART : ValueDescriptor.DOCUMENT, doc));
    }

    /**
     * Specify the value of the given field by submitting a whole Document object as value.
     * 
     * @param key
     * @param doc
     */
    public void setDocumentContent(String key, Document doc)
    {
        values.put(normalizeKey(key), new ValueDescriptor(ValueDescriptor.DOCUMENT_CONTENT, doc));
    }


// ------------------------------------------------------------------------------------------
//                                    making MERGEFIELDS as tables
// ------------------------------------------------------------------------------------------

    /**
     * Add a new ActionDescriptor that executes a <code>FieldContext.wrapTableRow</code> on the given wrapper node.
     * This action will be executed every time, if the value of the MERGEFIELD field given by <code>key</code> is read.
     * <br/><br/>
     * <b>NOTE:</b> Wrapper must be a root node.
     *
     * @param key
     * @param wrapper
     * @see de.telberia.jfo.rtf.FieldContext#wrapTableRow
     */
    public void addActionWrapTableRow(String key, Node wrapper)
    {
        if (wrapper == null)
            throw new NullPointerException("Wrapper must not be null");
        // The root check is made only once, here. Each use then wraps with the result of
        // cloneResult, which is a copy when the wrapper is a NodeElement.
        if (wrapper.getParent() != null)
            throw new IllegalArgumentException("Wrapper must be a root node");
        addAction(key, new ActionDescriptor(ActionDescriptor.WRAP_TABLE_ROW, wrapper));
    }

    /**
     * Add a new ActionDescriptor that executes a <code>FieldContext.wrapListItem</code> on the given wrapper node.
     * This action will be executed every time, if the value of the MERGEFIELD field given by <code>key</code> is read.
     * <br/><br/>
     * <b>NOTE:</b> Wrapper must be a root node.
     *
     * @param key
     * @param wrapper
     * @see de.telberia.jfo.rtf.FieldContext#wrapListItem
     */
    public void addActionWrapListItem(String key, Node wrapper)
    {
        if (wrapper == null)
            throw new NullPointerException("Wrapper must not be null");
        if (wrapper.getParent() != null)
            throw new IllegalArgumentException("Wrapper must be a root node");
        addAction(key, new ActionDescriptor(ActionDescriptor.WRAP_LIST_ITEM, wrapper));
    }


    public void removeActions(String key)
    {
        this.actions.remove(normalizeKey(key));
    }

    public List listActions(String key)
    {
        // This is an unmodifiable view. For a key with no actions it is an empty list that is not
        // stored.
        return Collections.unmodifiableList(getActions(key));
    }



    public ValueDescriptor getValue(String keyword)
    {
        return (ValueDescriptor)values.get(normalizeKey(keyword));
    }

    public void removeValue(String keyword)
    {
        values.remove(normalizeKey(keyword));
    }


    /**
     * Actions run before the value lookup, so they also run when no value is stored for the key.
     */
    protected boolean insertResult(FieldContext context, String key)
    {
        // execute actions, if any exist
        executeActions(context, key);
        // get the value descriptor
        ValueDescriptor valueDescr = getValue(key);
        if (valueDescr == null)
            return false; // should not happen
        else {
            Object nextValue = valueDescr.nextValue();
            
            // A null stored value, as set by setEmptyValue, inserts an empty result whatever its
            // type.
            if (nextValue == null) {
                context.insertEmptyResult();
                return true;
            }

            // The casts hold because each type is set only by its own setter, whose parameter has
            // the matching class.
            switch(valueDescr.type)
            {
                case ValueDescriptor.TABLE_COLUMN:
                    context.insertTableColumn((Object[])nextValue);
                    break;
                case ValueDescriptor.LIST_ITEMS:
                    context.insertListItems((Object[])nextValue);
                    break;
                case ValueDescriptor.DOCUMENT_RESTART:
                case ValueDescriptor.DOCUMENT:
                    context.insertDocument((Document)nextValue, valueDescr.type == ValueDescriptor.DOCUMENT_RESTART);
                    break;
                case ValueDescriptor.DOCUMENT_CONTENT:
                    context.insertDocumentContent((Document)nextValue);
                    break;
                default:
                    context.insert(nextValue);
                    break;
            }
        }
        return true;
    }

    private void executeActions(FieldContext context, String key)
    {
        ActionDescriptor actDescr;
        for (Iterator it = getActions(key).iterator(); it.hasNext(); ) {
            actDescr = (ActionDescriptor)it.next();
            actDescr.executeAction(context);
        }
    }

    private void addAction(String key, ActionDescriptor action)
    {
        key = normalizeKey(key);
        List list = (List)this.actions.get(key);
        if (list == null){
            list = new ArrayList(4);
            this.actions.put(key, list);
        }
        list.add(action);
    }


    private List getActions(String key)
    {
        key = normalizeKey(key);
        List list = (List)this.actions.get(key);
        if (list == null){
            // Unknown keys get a fresh empty list that is not stored, so reading never adds
            // entries to the map.
            list = new ArrayList(0);
        }
        return list;
    }




    /**
     * Clones recursively. Lists always get a new ArrayList, and arrays are copied only when their
     * component type is NodeElement or a subtype. A NodeElement is copied with clone(). Anything
     * else, and any node that refuses cloning, is shared as it is.
     */
    private Object cloneResult(Object obj)
    {
        if (obj == null) return null;

        if (obj instanceof List) {
            ArrayList clone = new ArrayList(((List)obj).size());
            Object act;
            for (Iterator it = ((List) obj).iterator(); it.hasNext(); ) {
                act = it.next();
                clone.add(cloneResult(act));
            }
            return clone;
        }
        else if (obj instanceof Object[]) {
            Object[] array = (Object[])obj;
            Class componentType = array.getClass().getComponentType();   // array of what type?
            // The NodeElement class is loaded once and cached. An Object[] holding nodes is
            // returned as it is, because only the declared component type is checked.
            if (!((nodeElementClass==null?(nodeElementClass=loadClass("de.telberia.xml.NodeElement")):nodeElementClass)).isAssignableFrom(componentType))
                return array;  // not instance of NodeElement[], just return the object.

            // Array.newInstance keeps the original component type, so a NodeElement[] stays a
            // NodeElement[].
            Object[] clone = (Object[]) Array.newInstance(componentType, array.length);
            for (int i=0; i<array.length; i++) {
                clone[i] = cloneResult(array[i]);
            }

            return clone;
        }
        else if (obj instanceof NodeElement) {
            try {
                return ((NodeElement) obj).clone();
            }
            catch (CloneNotSupportedException cnse){
                return obj;
            }
        }
        else
            return obj;
    }

    static Class nodeElementClass;
    static Class loadClass(String name)
    {
        try{
            return Class.forName(name);
        }
        catch (ClassNotFoundException cnf){
            // A missing class is turned into an Error rather than a checked exception.
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }


// ------------------------------------------------------------------------------------------
// ------------------------------------------------------------------------------------------
//
//                                             inner classes
//
// ------------------------------------------------------------------------------------------
// ------------------------------------------------------------------------------------------


    /**
     * Encapsulates typical information items for a MERGEFIELD field,
     * that can be used in order to display collections of information.
     */
    protected class ValueDescriptor {

        /**
         * Values of this type, and of any unlisted type, are inserted with FieldContext.insert.
         */
        public static final int SIMPLE = 0;

        /**
         * Descriptor for type of type <code>Object[]</code>.
         */
        public static final int TABLE_COLUMN = 1;

        /**
         * Descriptor for type of type <code>Object[]</code>.
         */
        public static final int LIST_ITEMS = 2;


        /**
         * Descriptor for type of type <code>Document</code>.
         */
        public static final int DOCUMENT = 3;

        /**
         * Descriptor for type of type <code>Document</code>.
         * The Document must be with section patterns, so 
         * that page numbering can be restarted, if a new
         * Document will be inserted.
         */
        public static final int DOCUMENT_RESTART = 4;

        /**
         * Descriptor for type of type <code>Document</code>,
         * of which only the content is inserted.
         */
        public static final int DOCUMENT_CONTENT = 5;

        private int type;
        private Object value;
        private int instanceCounter;

        private ValueDescriptor(int type, Object value)
        {
            this.type = type;
            this.value = value;
            this.instanceCounter = 0;
        }

        public Object getValue()
        {
            return this.value;
        }

        public int getType()
        {
            return this.type;
        }

        public int getInstances()
        {
            return this.instanceCounter;
        }

        /**
         * Return the next value to use.
         * @return
         */
        private Object nextValue()
        {
            instanceCounter++;
            // The first use returns the stored value itself. Later uses clone it, and the clone
            // replaces the stored value, so each use clones the previous copy.
            if (value != null && cloneIfNeccessary && instanceCounter != 1) {
                value = cloneResult(value);
                return this.value;
            }
            else {
                return this.value;
            }

        }

    }


    /**
     * An ActionDescriptor is executed each time, if a MERGEFIELD with
     * the given keyword is read. Currently, the following "Actions"
     * are valid:
     * <br/><br/>
     * <li> WRAP_TABLE_ROW - Wrap the current paragraph in a table with the given wrapper node
     * <li> WRAP_LIST_ITEM - Wrap the current paragraph as list item with the given wrapper node
     *
     * <br/><br/>
     * <b>NOTE:</b> Wrapper must be a root node.
     *
     */
    protected class ActionDescriptor {

        public static final int WRAP_TABLE_ROW = 1000;
        public static final int WRAP_LIST_ITEM = 1000 + 1;


        private int type;
        private Object actionObject;

        private ActionDescriptor(int type, Object actionObject)
        {
            this.type = type;
            this.actionObject = actionObject;
        }


        public Object getActionObject()
        {
            return actionObject;
        }

        public int getAction()
        {
            return type;
        }

        private Object getClonedActionObject() {
            return cloneResult(this.actionObject);
        }


        private void executeAction(FieldContext context)
        {
            // An unrecognized action type does nothing.
            switch(this.type) {

                case WRAP_TABLE_ROW:
                    // Each execution fetches the wrapper again through cloneResult, so a
                    // NodeElement wrapper stays an unattached root and every row gets its own
                    // copy.
                    context.wrapTableRow((Node)getClonedActionObject());
                    break;
                case WRAP_LIST_ITEM:
                    context.wrapListItem((Node)getClonedActionObject());
                    break;
            }
        }

    }
}
