package de.telberia.jfo.rtf;

import de.telberia.jfo.Document;
import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.BlockGroupMember;
import de.telberia.jfo.flow.Inline;
import de.telberia.jfo.flow.InlineGroupMember;
import de.telberia.jfo.flow.ListBlock;
import de.telberia.jfo.flow.ListItem;
import de.telberia.jfo.flow.ListItemBody;
import de.telberia.jfo.flow.ListItemLabel;
import de.telberia.jfo.flow.TableCell;
import de.telberia.jfo.flow.TableColumn;
import de.telberia.jfo.flow.TableContent;
import de.telberia.jfo.flow.Wrapper;
import de.telberia.jfo.pagination.PageSequence;
import de.telberia.log.LogUtil;
import de.telberia.util.rtf.ContainerContext;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.RTFUtil;
import de.telberia.xml.Node;
import de.telberia.xml.NodeElement;
import de.telberia.xml.ReferenceRebuilder;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.logger.Logger;

/**
 *  Helper class that merges individual data with the styles of one row of a 
 *  RTFElement.
 *
 */
class DataMerger  {

    // -------------------------------------------------------------------------
    // Givens
    // -------------------------------------------------------------------------
    
    
    /**
     *  The RTFProperties of the RTFElement.
     */
    private RTFProperties properties;
    
   
    /**
     *  A short info about the source location.
     */
    private String contextInfo;
    
    
    /**
     *  True if formatting of RTFProperties should be merged into Flow objects
     *  or false if not.
     */
    private boolean mergeFormat = true;
    
    
    /**
     *  The type of the {@linkplain #textFormattingPattern}. 
     *  See TEXT_FORMATTING_* constants.
     */
    private int textFormatting = TEXT_FORMATTING_NONE;
    
    
    /**
     *  The text formatting pattern according to type {@linkplain #textFormatting}.
     */
    private String textFormattingPattern;
    
    
    /**
     *  Constant for text that is merged using the object's plain string
     *  representation.
     *  @see #setTextFormatting
     */
    static final int TEXT_FORMATTING_NONE = 0;

    
    /**
     *  Constant for date formatting. See RTFUtil.formatDate() for more infos.
     *  @see #setTextFormatting
     */
    static final int TEXT_FORMATTING_DATE = 1;
    
    
    /**
     *  Constant for number formatting. See RTFUtil.formatNumber() for more infos.
     *  @see #setTextFormatting
     */
    static final int TEXT_FORMATTING_NUMBER = 2;

    
    
    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------
    
    
    /**
     *  Constructor that gets the RTFProperties for the current RTFElement.
     */
    public DataMerger(RTFProperties props, String cntx) {
        properties = props;
        contextInfo = cntx;
    }
    

    // -------------------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------------------
    
    
    /**
     *  Expands the current list item to the number of specified list items. List 
     *  labels will be cycled automatically. Every list item label and body may be 
     *  an array of different objects. List labels and bodies of other data sets 
     *  will be merged with the RTFProperties passed in the constructor.
     */
    public void insertListItems(Object[] data) {
        ListBlock list = (ListBlock) 
            getDocumentBuilder().getParagraph().getParentOrThis(
                    listBlockClass != null ? listBlockClass : (listBlockClass = classForName("de.telberia.jfo.flow.ListBlock")) );
        
        if (list == null) {
            LogUtil.logError(JFOConfig.instance().getLogger(), 
                "Cannot insert list items. Context is " + contextInfo);
            return;
        }
        
        if (data.length == 0) {
            list.removeLast();
            return;
        }
        
        // Check if first object in array is a ListItem instead of a list item body
        ListItem item = (ListItem) list.lastElement();
        if (data[0] != null && data[0] instanceof ListItem) {
            list.removeLast();
            item = (ListItem) data[0];
            list.add(item);
        } else {
            item.setBody(makeListItemBody(data[0]));
        }
        
        // Apply properties to pre-linked ListItem
        getPropertyMapper().apply(properties, item);
        item.getBody().setStartIndentIsBodyStart(true);
        item.getLabel().setEndIndentAsBodyStart();
        
        if (mergeFormat) {
            applyFormat(item.getBody());
        }
        
        for (int i = 1; i < data.length; ++i) {
            
            // Create new ListItemLabel with next available list label
            ListItemLabel label = new ListItemLabel(
                    getDocumentBuilder().createNextListLabel(properties)
            );
            
            // Create new ListItemBody from object, unless the object is a ListItem itself
            ListItem newItem = data[i] instanceof ListItem ? (ListItem) data[i]
                    : new ListItem(label, makeListItemBody(data[i]));
            
            // Formatting is applied to the newly created ListItem before adding it
            if (mergeFormat) {
                getPropertyMapper().apply(properties, newItem);
                applyFormat(newItem.getBody());
            }

            list.add(newItem);
        }
    }
    

    /**
     *  Expands the table horizontally by inserting the table cells at the 
     *  appropriate positions.
     */
	public void insertTableColumn(Object[] data) {

	    FOContainerContext context = getDocumentBuilder().getContainerContext(
	            tableRowClass != null ? tableRowClass : (tableRowClass = classForName("de.telberia.jfo.rtf.RTFTableRow")) );
	    if (context == null) {
            LogUtil.logError(JFOConfig.instance().getLogger(), 
                    "Cannot insert a table column outside tables. Context is " + contextInfo);
            return;
	    }
	    
        data = formatUserObjects(data);
	    
	    // Create RepeatedValuePlaceholder and ...
        Block p = getDocumentBuilder().getParagraph();
        RepeatedUserValuePlaceholder valuePlaceholder = new RepeatedUserValuePlaceholder();
        valuePlaceholder.setRepeatedValues(data);
        p.addElement(valuePlaceholder);
        
        // ... add it to the container context
        context.addRepeatedValuePlaceholder(valuePlaceholder);
	}


    /**
     *  Creates a RepeatedValuePlaceholder which inserts a 1 based data row index.
     */
	void insertDataRowIndex() {
        FOContainerContext context = getDocumentBuilder().getContainerContext(
                tableRowClass != null ? tableRowClass : (tableRowClass = classForName("de.telberia.jfo.rtf.RTFTableRow")) );
        
        if (context == null) {
            LogUtil.logError(JFOConfig.instance().getLogger(), 
                    "Cannot insert a row index outside tables. Context is " + contextInfo);
            return;
        }
        
        // Add a RepeatedValuePlaceholder which returns the current data index plus 1
        RepeatedValuePlaceholder rowIndex = new RepeatedValuePlaceholder() {
            public Object getValue(int dataIndex) {
                return String.valueOf(dataIndex + 1);
            }
            public int getMinValueCount() {
                return 0;
            }
        };

        getDocumentBuilder().getParagraph().addElement(rowIndex);
        context.addRepeatedValuePlaceholder(rowIndex);
	}
	
	
	/**
	 *  Adds a full Document to document that is also created from RTFProperties.
	 */
	public void insertFullDocument(Document pDoc, boolean asSection) {
        DocumentBuilder builder = getDocumentBuilder();
        
        // Close all open elements above section container
        builder.finishLastContainerElement(true);
        builder.endSection();
        
        // Current section stack context is now at top level - same position el was inserted.
        builder.popContext(); 
        
        // Add external document in top level context after last element an start a new section
        builder.document.append(pDoc, asSection);
        builder.pushContext(ContainerContext.TYPE_FLOW, false);
        builder.startSection();
	}
    
    
	/**
	 *  Adds all content from Document into current context container.
	 */
	public void insertDocumentContent(Document document) {
        DocumentBuilder builder = getDocumentBuilder();
	    
        // Rebuild the references of the external document so its ids don't
        // clash with ids already used in the current document
        ReferenceRebuilder ref = new ReferenceRebuilder("id");
        ref.addReferencingAttribute("internal-destination");
        ref.addReferencingAttribute("ref-id");
        ref.addReserved(builder.document);
        ref.rebuild(document);
        
	    FormattingObject el = getDocumentBuilder().getContainerContext().getContainer();
	    Iterator it = document.getPageSequences().iterator();
	    while (it.hasNext()) {
            PageSequence sequence = (PageSequence) it.next();
            List subEl = sequence.getFlow().getElements();
            Iterator subElIt = subEl.iterator();
            
            // add elements one by one, skipping Wrapper objects
            while (subElIt.hasNext()) {
                Object obj = subElIt.next();
                if (!(obj instanceof Wrapper)) {
                    el.addElement(obj);
                }
            }
        }
        getDocumentBuilder().getContainerContext().clearParagraph();
	}
	
	
	/**
	 *  Inserts data objects either in the current paragraph or starts new
	 *  list items or table columns if a cell or list information has been
	 *  passed.
	 *  <p>The RTFProperties are an additional source for properties of
	 *  the inserted objects. It's a copy of the current RTFProperties of the
	 *  RTFElement.</p>
     *  <p>The optional inlineProp Map contains properties that will be set 
     *  DIRECTLY to the current paragraph without any calculation - opposed 
     *  to the RTFProperties.</p>
	 */
	public void insertObjects(Object[] insert, Map inlineProp) {
	    
        // Make the RTFProperties the current properties while inserting,
        // the previous ones are restored afterwards
        RTFProperties oldProps = ImporterContext.instance().getCurrentProperties();
        ImporterContext.instance().setCurrentProperties(properties);
	    
		if (insert instanceof TableCell[]) {
		    insertTableColumn((TableCell[]) insert);
		} else if (insert instanceof ListItem[]) {
		    insertListItems((ListItem[]) insert);
		} else if (insert instanceof ListItemBody[]) {
		    insertListItems((ListItemBody[]) insert);
		} else {
	        insertIntoParagraph(insert, inlineProp);
		}
	    
        ImporterContext.instance().setCurrentProperties(oldProps);
	}

	
	/**
	 *  Adds the objects to the current DocumentBuilder paragraph/flow context.
     *  <p>The optional inlineProp Map contains properties that will be set 
     *  DIRECTLY to the current paragraph without any calculation - opposed 
     *  to the RTFProperties.</p>
	 */
    public void insertIntoParagraph(Object[] paragraphContent, Map inlineProp) {
	    if (paragraphContent.length == 0) {
	        return;
	    }
	    
	    Block p = getDocumentBuilder().getParagraph();
	    if (inlineProp != null) {
            p.setAttributes(inlineProp);
        }
	    
	    for (int i = 0; i < paragraphContent.length; i++) {
	        if (paragraphContent[i] == null) { // Ignore empty columns
	            continue;
	        }
	        if (paragraphContent[i] instanceof Document) {
	            insertDocumentContent(((Document) paragraphContent[i]));
                
	        } else if (paragraphContent[i] instanceof BlockGroupMember) { // Block element is added to the container
	            FormattingObject obj = (FormattingObject) paragraphContent[i];
                
	            // Insert Frame properties
                if (mergeFormat) {
                    getPropertyMapper().applyRecursive(properties, obj, getDocumentBuilder().getContext().getFrameInitializeProperties());
                }
	            getDocumentBuilder().addToContainer(obj);
	            Block block = null;
                
	            if (paragraphContent[i] instanceof Block) {
	                block = (Block) paragraphContent[i];
	            } else if (paragraphContent[i] instanceof ListBlock) {
	                try {
	                    Object o = ((ListItem) ((ListBlock) paragraphContent[i]).lastElement()).getBody().lastElement();
	                    if (o instanceof Block) {
	                        block = (Block) o;
	                    }
	                } catch (NullPointerException e) {
	                }
	            }
	            getDocumentBuilder().getContainerContext().setParagraph(block);
                
	        } else if (paragraphContent[i] instanceof InlineGroupMember) {
                // Merge inline formatting with current paragraph
                if (mergeFormat) {
                    getPropertyMapper().applyToInlineObject(properties, paragraphContent[i], p);
                }

                // Adapt line height of current paragraph to the inline's font size
                if (paragraphContent[i] instanceof Inline) {
                    getPropertyMapper().adaptLineHeight(p, ((Inline) paragraphContent[i]).getFont().getSize());
                }
                p.addElement(paragraphContent[i]);
                
            } else if (paragraphContent[i] instanceof NodeElement) {
                if (isValidBlockElement(paragraphContent[i])) {
                    p.addElement(paragraphContent[i]);
                } else {
                    LogUtil.logError(JFOConfig.instance().getLogger(), "Not allowed to insert "
                            + paragraphContent[i] + " into current paragraph.");
                }
                
	        } else { // other, object

	            String s = textFormattingString(paragraphContent[i]);
	            if (s.length() == 0) {
	                continue;
	            }
	            if (mergeFormat) {
	                Inline in = new Inline(s);
	                if (getPropertyMapper().apply(properties, in, p)) {
	                    p.add(in);
	                } else {
	                    p.add(s);
	                }
	            } else {
	                p.add(s);
	            }
	        }
	    }
	}

	
	/**
	 *  Inserts the passed element into the current container (flow,
	 *  sequence, wrapper, block, ...) and closes any paragraph.
	 */
    public void insertIntoContainer(Object container) {
        getDocumentBuilder().finishLastContainerElement(true);
        getDocumentBuilder().getContainerContext().clearParagraph();
        getDocumentBuilder().getContainerContext().getContainer().addElement(container);
    }
    
    
    /**
     *  Set's the mergeFomat flag. See isMergeFormat() for more infos on this behavior.
     *  @see #isMergeFormat
     */
    public void setMergeFormat(boolean value) {
        mergeFormat = value;
    }

    
    /**
     *  Returns true if the inserted data objects are merged with the RTFProperties 
     *  passed by the RTFElement or false if the inserted objects are added unformatted.
	 *  @return the mergeFormat
	 */
	public boolean isMergeFormat() {
	    return mergeFormat;
	}


    /**
     *  Returns a string representation of the passed object formated using 
     *  a text format pattern.
     */
    private String textFormattingString(Object o) {
        switch (textFormatting) {

        case TEXT_FORMATTING_DATE :
            if (getLogger().isDebugEnabled()) {
                getLogger().debug("Formatting date for object " + o + " with pattern " + 
                        textFormattingPattern + ". Context is " + contextInfo);
            }
            try {
                return RTFUtil.formatDate(o, textFormattingPattern, null);
            } catch (ParseException e) {
                LogUtil.logError(getLogger(), "Unable to parse date from object " + o + ". Context is " + contextInfo);
            }
            break;
            
        case TEXT_FORMATTING_NUMBER :
            if (getLogger().isDebugEnabled()) {
                getLogger().debug("Formatting number for object " + o + " with pattern " + 
                        textFormattingPattern + ". Context is " + contextInfo);
            }
            try {
                return RTFUtil.formatNumber(o, textFormattingPattern, null);
            } catch (NumberFormatException e) {
                LogUtil.logError(getLogger(), "Unable to parse number from object " + o + ". Context is " + contextInfo);
            }
            break;
            
        case TEXT_FORMATTING_NONE :
        default :
            return String.valueOf(o);
        }
        return String.valueOf(o);
    }

    
    /**
     *  Changes the RTFProperties used for merging the next data objects into the
     *  FOs hierarchy.
     */
    void setRTFProperties(RTFProperties props) {
        this.properties = props;
    }

    
    /**
     *  Sets the text formatting mode. Any object that has no toString() representation 
     *  applicable may be pre-formated using the specified text formatting pattern
     *  before the object is added to the Flow.
     */
    void setTextFormatting(int textFormattingMode, String pattern) {
        if (pattern == null) {
            textFormatting = TEXT_FORMATTING_NONE;
        } else {
            textFormatting = textFormattingMode;
            textFormattingPattern = pattern;
        }
    }

    
    /**
     *  Returns the mode of text formatting performed on any object prior to merging it.
     *  See setTextFormatting(int, String) for more details.
     */
    int getTextFormatting() {
        return textFormatting;
    }
    
    
    /**
     *  Returns a Map containing the break-before and break-after properties of
     *  the first element of the list if it is a Block and these properties are
     *  not auto. The list may contain null objects.
     *  @param elements a list of FormattingObjects
     *  @return a Map with the break properties or null if there are none
     */
    static final Map getFirstParagraphBreakProperties(List elements) {
        if (elements == null || elements.size() == 0) {
            return null;
        }
        
        Object o = elements.get(0);
        if (o != null && o instanceof Block) {
            Block fo = (Block) o;
            HashMap props = new HashMap();
            if (!fo.getBreakBefore().equals(Values.BREAK_AUTO)) {
                props.put("break-before", fo.getBreakBefore());
            }
            if (!fo.getBreakAfter().equals(Values.BREAK_AUTO)) {
                props.put("break-after", fo.getBreakAfter());
            }
            if (props.size() > 0) {
                return props;
            }
        }
        
        return null;
    }
	

	/**
	 *  Create a FormattingObject[] consisting of objects contained in list.
	 *  If the first object is a Block, its content is used instead of the
	 *  Block itself. Other objects are wrapped in Inline objects.
	 */
	static final FormattingObject[] makeResultArray(List elements) {
	    if (elements == null || elements.size() == 0) {
	        return new FormattingObject[0];
	    }
	    ArrayList list = new ArrayList(elements.size() + (elements.size() >> 1));
	    Iterator it = elements.iterator();
        Object o = it.next();

        if (o != null && o instanceof Block) { // add getElements of first item only if the first object is a Block instance
            Block p = (Block) o;
            if (!p.isEmpty()) {
                Iterator blockIt = p.getElements().iterator();
                while (blockIt.hasNext()) {
                    list.add(getFormattingObjectOf(blockIt.next()));
                }
            }
        } else { // add first object
            list.add(getFormattingObjectOf(o));
        }
        
        while (it.hasNext()) {
            o = it.next();
            list.add(getFormattingObjectOf(o));
        }
	    
	    return (FormattingObject[]) list.toArray(new FormattingObject[list.size()]);
	}


    /**
     *  Create a cloned copy for the array of inserted objects. Only Node objects
     *  get returned as a clone.
     *  @return an array of cloned objects
     */
    private Object[] cloneObjectArray(Object[] elements) {
        if (elements == null || elements.length == 0) {
	        return elements;
	    }
	    Object[] objects = new Object[elements.length];
	    
	    for (int i = 0; i < elements.length; i++) {
	        objects[i] = clonedObject(elements[i]);
	    }
	    return objects;
    }
    
    
    /**
     *  Creates a cloned object for the passed object if it implements Node.class
     *  otherwise the untouched data object is returned.
     */
    private Object clonedObject (Object nodeOrOther) {
        try {
            if (!(nodeOrOther instanceof Node)) {
            	return nodeOrOther;
            }
            return ((Node) nodeOrOther).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return nodeOrOther;
        }
    
    }
    
    
    /**
     *  Returns the used PropertyMapper of current ImporterContext.
     */
    private PropertyMapper getPropertyMapper() {
        return ImporterContext.instance().propertyMapper;
    }
    
    
    /**
     *  Returns the used DocumentBuilder of current ImporterContext.
     */
    private DocumentBuilder getDocumentBuilder() {
        return ImporterContext.instance().documentBuilder;
    }
    
    
    /**
     *  Returns the used Logger of current ImporterContext.
     */
    private Logger getLogger() {
        return ImporterContext.instance().getLogger();
    }

    
	/**
	 *  Returns the passed object as FormattingObject if it's an instance of FormattingObject
	 *  class or creates an Inline using String.valueOf() if it's another object.
	 *  @return a non-null FormattingObject
	 */
	private static final FormattingObject getFormattingObjectOf(Object o) {
	    if (o instanceof FormattingObject) {
	        return (FormattingObject) o;
	    }
	    return new Inline(String.valueOf(o), false);
	}


    /**
     *  Returns true if the passed object is valid for current paragraph or
     *  false if it's not.
     *  @return false if object is a TableCell, TableContent or TableColumn
     */
    private static boolean isValidBlockElement(Object object) {
        if (object == null) {
	        return true;
	        
	    } else if (
	            object instanceof TableContent
	            || object instanceof TableCell
	            || object instanceof TableColumn) {
	        
	        return false;
	    }
	    return true;
    }

    /**
     *  Formats the passed user objects according to RTFProperties, passes
     *  formerly untouched Nodes, applies text formatting a new inline objects
     */
    private Object[] formatUserObjects(Object[] data) {
        if (data == null || data.length == 0) {
	        return data;
	    }
        // Apply RTFProperties to cloned objects
        data = cloneObjectArray(data);
        for (int i = 0; i < data.length; ++i) {
            if (data[i] == null) {
                continue;
            }

            // Preparing data object
            if (!(data[i] instanceof NodeElement)) {
                data[i] = new Inline(textFormattingString(data[i]), false);
            }
            
            // Applying formatting before inserting object 
            if (mergeFormat) {
                if (data[i] instanceof FormattingObject) {
                    getPropertyMapper().applyRecursive(properties, (FormattingObject) data[i],
                            getDocumentBuilder().getContext().getFrameInitializeProperties());
                }
            } 
        }
        return data;
    }
    
    
    /**
     *  Creates a ListItemBody based on data object. A body containing a single
     *  space is returned if the passed data are null.
     */
    private ListItemBody makeListItemBody(Object data) {
        if (data == null) {
            return new ListItemBody(" "); // Insert a space character in every case
        } if (data instanceof ListItemBody) {
            return (ListItemBody) data;
            
        } if (data instanceof InlineGroupMember) {
            return new ListItemBody( (InlineGroupMember) data);
            
        } if (data instanceof BlockGroupMember) {
            return new ListItemBody( (BlockGroupMember) data);
        }
        return new ListItemBody(new Inline(textFormattingString(data), false));
    }


    /**
     *  Merges the current RTFProperties into the passed ListItemBody.
     */
    private void applyFormat(ListItemBody listItemBody) {
        if (listItemBody.isEmpty()) {
	        return;
	    }
        
	    Iterator it = listItemBody.getElements().iterator();
	    while (it.hasNext()) {
	        Object o = it.next();
            if (o instanceof Block) {
                getPropertyMapper().applyToListBody(properties, (Block) o);
            }
            if (o instanceof BlockGroupMember) {
                // Insert Frame properties
                getPropertyMapper().applyRecursive(properties,
                        ((FormattingObject) o).getElements(),
                        getDocumentBuilder().getContext().getFrameInitializeProperties());
            }
	    }
        
    }
    


    // -------------------------------------------------------------------------
    // class lookup helper
    // -------------------------------------------------------------------------

    /**
     *  Wrapper for Class.forName().
     *  Throws NoClassDefFoundError if class not found.
     */
    static Class classForName(String name) {
        try {
            return Class.forName (name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }

    }
    

    static Class listBlockClass;
    static Class tableRowClass;

}
