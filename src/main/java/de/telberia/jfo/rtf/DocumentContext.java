package de.telberia.jfo.rtf;

import de.telberia.jfo.Document;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.flow.ListItem;
import de.telberia.jfo.flow.TableRow;
import de.telberia.jfo.flow.Wrapper;
import de.telberia.jfo.pagination.PageSequence;
import de.telberia.log.LogUtil;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.xml.Node;
import de.telberia.xml.ReferenceRebuilder;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * {@link DocumentContext} provides access methods for users who want to influence the
 * importing process.
 * <P>
 */
public class DocumentContext {

	/**
	 * Named constants for {@link #insertAutoValue(int)}.
	 * These constants allow you to place data into your RTF document at the
	 * iteration point.
	 * <P>
	 * Example:
	 * If you want to insert data into a table column. To do so you can repeat
	 * specific values of the array. The {@link #AUTO_VALUE_DATA_ROW_INDEX}
	 * allows you to place the index of the current row into your document.
	 * The result is a simple sequence insert each value of the array into a 
	 * new table cell of the table column.
	 * <P>
	 * Before each entry you can place the {@link #AUTO_VALUE_DATA_ROW_INDEX} value.
	 * That way the value of the current index will be inserted before each entry
	 * of the array.
	 */
	public static final int AUTO_VALUE_DATA_ROW_INDEX = 0x0000;
	
	/** the properties that map RTF properties to XSL-FO properties*/
	private RTFProperties properties;

	/** the data merger object, which performs mail merge on request of the user */
	private DataMerger dataMerger;

	/**
	 * Creates a new {@link DocumentContext} object.
	 * @param properties
	 * @param contextInfo
	 */
	DocumentContext(RTFProperties properties, String contextInfo) {
		this.properties = properties;
		this.dataMerger = new DataMerger(properties, contextInfo);
	}

	
	/**
	 * @return the {@link Document} that is build during 
	 * 		this importing process
	 */
	public Document getDocument() {
		return getImporterContext().documentBuilder.document;
	}


	/**
	 * Initializes the document merging process with the 
	 * specified set of objects.
	 * The objects are mapped against the pre-defined fields
	 * in the RTF document.
	 * <P>
	 * The mapping is done by parsing the field's arguments.
	 * {@link de.telberia.jfo.rtf.datamerger.BeanMapper BeanMapper} does the mapping
	 * based on the names of the class members.
	 * If a list of individual objects should be inserted, 
	 * you can use an array of these objects.
	 * <P>
	 * If you want to insert data into a table column. To do so you can repeat
	 * specific values of the array. The {@link #AUTO_VALUE_DATA_ROW_INDEX}
	 * allows you to place the index of the current row into your document.
	 * The result is a simple sequence insert each value of the array into a 
	 * new table cell of the table column.
	 * <P>
	 * Before each entry you can place the {@link #AUTO_VALUE_DATA_ROW_INDEX} value.
	 * That way the value of the current index will be inserted before each entry
	 * of the array.
	 * 
	 * @param data array of values to insert. One value for each merge field
	 *     that contains this value.
	 */
	public void insert(Object data)
	{
		this.insert(data, null);
	}
	
	/**
	 * Inserts the data into an explicit group value container.
	 * 
	 * @param data
	 */
	void insertInContainer(Object data) {
		this.dataMerger.insertIntoContainer(data);
	}

	/**
	 * Initializes the document merging process with the 
	 * specified set of objects.
	 * The objects are mapped against the pre-defined fields
	 * in the RTF document.
	 * <P>
	 * The mapping is done by parsing the field's arguments.
	 * {@link de.telberia.jfo.rtf.datamerger.BeanMapper BeanMapper} does the mapping
	 * based on the names of the class members.
	 * If a list of individual objects should be inserted, 
	 * you can use an array of these objects.
	 * <P>
	 * If you want to insert data into a table column. To do so you can repeat
	 * specific values of the array. The {@link #AUTO_VALUE_DATA_ROW_INDEX}
	 * allows you to place the index of the current row into your document.
	 * The result is a simple sequence insert each value of the array into a 
	 * new table cell of the table column.
	 * <P>
	 * Before each entry you can place the {@link #AUTO_VALUE_DATA_ROW_INDEX} value.
	 * That way the value of the current index will be inserted before each entry
	 * of the array.
	 * 
	 * @param data array of values to insert. One value for each merge field
	 *     that contains this value.
	 * @param mergeAttributes @see {@link #insert(Object,Map)}
	 * @param mergeFormat regard formatting information of merge fields
	 */
	public void insert(Object data, Map mergeAttributes, boolean mergeFormat) {
		boolean oldMergeFormat = dataMerger.isMergeFormat();
		dataMerger.setMergeFormat(mergeFormat);
		insert(data, mergeAttributes);
		dataMerger.setMergeFormat(oldMergeFormat);
	}
	
	/**
	 * Initializes the document merging process with the 
	 * specified set of objects.
	 * The objects are mapped against the pre-defined fields
	 * in the RTF document.
	 * <P>
	 * The mapping is done by parsing the field's arguments.
	 * {@link de.telberia.jfo.rtf.datamerger.BeanMapper BeanMapper} does the mapping
	 * based on the names of the class members.
	 * If a list of individual objects should be inserted, 
	 * you can use an array of these objects.
	 * <P>
	 * If you want to insert data into a table column. To do so you can repeat
	 * specific values of the array. The {@link #AUTO_VALUE_DATA_ROW_INDEX}
	 * allows you to place the index of the current row into your document.
	 * The result is a simple sequence insert each value of the array into a 
	 * new table cell of the table column.
	 * <P>
	 * Before each entry you can place the {@link #AUTO_VALUE_DATA_ROW_INDEX} value.
	 * That way the value of the current index will be inserted before each entry
	 * of the array.
	 * 
	 * @param data array of values to insert. One value for each merge field
	 *     that contains this value.
	 * @param mergeAttributes optional map to transport additional information
	 *     to all merge fields
	 */
	public void insert(Object data, Map mergeAttributes) 
	{
		if (data instanceof Object[])
			dataMerger.insertObjects((Object[]) data, mergeAttributes);
		else if (data instanceof Collection)
			dataMerger.insertObjects(((Collection) data).toArray(), mergeAttributes);
		else
			dataMerger.insertObjects(new Object[] {data}, mergeAttributes);
	}
	
	/**
	 * Inserts the specified object while the given merge format setting
	 * is in effect. The previous setting is restored afterwards.
	 * 
	 * @param data
	 * @param mergeFormat
	 */
	public void insert(Object data, boolean mergeFormat) {
		boolean oldMergeFormat = dataMerger.isMergeFormat();
		dataMerger.setMergeFormat(mergeFormat);
		insert(data);
		dataMerger.setMergeFormat(oldMergeFormat);
	}
	
	/**
	 * Insert an RTF document completely.
	 * The specified doc is inserted into the current
	 * document position, replacing the current RTF field.
	 * The element replaces the field's position in the
	 * RTF input document.
	 *
	 * The insertion of a full document will introduce
	 * a pagesequence that contains all page
	 * size and orientation directives that also exist in
	 * the inserted document. If you don't want this, then
	 * just use {@link #insertDocumentContent(Document)}.
	 *
	 * @param doc
	 */
	public void insertDocument(Document doc) {
		this.dataMerger.insertFullDocument(doc, false);
	}

	/**
	 * This is the same as {@link #insertDocument(Document)} except
	 * that <samp>true</samp> restarts the page numbering at 1 with
	 * the first page sequence of <em>doc</em> (unless that sequence
	 * sets its own initial page number).
	 * 
	 * @param doc
	 * @param restartPageNumbering
	 */
	public void insertDocument(Document doc, boolean restartPageNumbering)
	{
		this.dataMerger.insertFullDocument(doc, restartPageNumbering);
	}
	
	/**
	 * Inserts a doc into the current document so that
	 * only the content of the document is inserted. The formatting
	 * properties from the inserted document are ignored.
	 *
	 * @param doc
	 */
	public void insertDocumentContent(Document doc) {
		this.dataMerger.insertDocumentContent(doc);
	}

	/**
	 * Fills the table column with the specified data.
	 * 
	 * @param content
	 */
	public void insertTableColumn(Object[] content) {
		this.dataMerger.insertTableColumn(content);
	}

	/**
	 * Intern special handling of values at the iteration point.
	 * Currently only {@link #AUTO_VALUE_DATA_ROW_INDEX} is supported.
	 * @param valueId
	 */
	public void insertAutoValue(int valueId) {
		switch (valueId) {
		case AUTO_VALUE_DATA_ROW_INDEX:
			this.dataMerger.insertDataRowIndex();
			break;
		default:
			throw new IllegalArgumentException("Unsupported auto value: " + valueId);
		}
		
	}

	/**
	 * Creates a list out of the inserted text.
	 * <ul>
	 * 	<li>Each row will be a new list entry</li>
	 * 	<li>Lists can be nested</li>
	 * 	<li><samp>0-5</samp> will place 5 entries into the list starting 
	 * 		with list label '0'. This is mostly useful for nested lists.<br/>
	 * 		Input like this is nested into the previous list entries. If no
	 * 		lists have occurred, a list containing the following elements
	 * 		will be produces:<br/>
	 * 		<pre>
	 * 		0 - 1 - 2 - 3 - 4 - 5
	 * 		</pre>
	 * 	</li>
	 * 	<li><samp>a-5</samp> will place 5 entries into the list starting 
	 * 		with list label 'a'.</li>
	 * 	<li><samp>A-B</samp> will place 2 entries into the list starting 
	 * 		with list label 'A'.</li>
	 * </ul>
	 * 
	 * @param listData array of values to insert. One value for each list entry
	 *     that contains this value.
	 **/
	public void insertListItems(Object[] listData) {
		this.dataMerger.insertListItems(listData);		
	}
	
	/**
	 * @param mergeFormat <samp>true</samp> if you want to merge formatting
	 *     information of the data that has been specified via the {@link #insert(java.lang.Object)}
	 *     method.
	 */
	public void setMergeFormat(boolean mergeFormat) {
		this.dataMerger.setMergeFormat(mergeFormat);
	}

	/**
	 * @return <samp>true</samp> if the inserted formatting information will be merged
	 */
	public boolean isMergeFormat() {
		return this.dataMerger.isMergeFormat();
	}

	/**
	 * @return <samp>true</samp> if the current point of execution
	 *     is inside a table-cell. 
	 */
	public boolean isInTable() {
		return getContainerContext().getTableLevel() > 0;
	}
	
	public String getMappedFont(String fontName) {
		if (getImporterContext().parameters != null &&
			getImporterContext().parameters.getFontMapper() != null)
		{
			return getImporterContext().parameters.getFontMapper()
											.getMappedFont(fontName);
		} else {
			return fontName;
		}
	}
	
	/**
	 * Wraps the current row into the specified "rowSub" node.
	 * This introduces a repeater into the document.
	 * <P>
	 * The row is wrapped into the <em>rowSub</em> node directly after
	 * the text is inserted. If you want to complete whole rows and then
	 * wrap them all at a single time, you will have to introduce a wrapper
	 * element that is even outer to the rows. This <code>rows</code> node
	 * can then be filled and wrapped into <em>rowSub</em> after its contents
	 * has been completed.
	 * 
	 * @param rowSub this is an inner element of a <code>rows</code> node.
	 *               The row that contains the current execution point
	 *               will be placed into that rowSub.
	 */
	public void wrapTableRow(Node rowSub) {
		if (!this.doWrap(rtfTableRowClass != null ? rtfTableRowClass : (rtfTableRowClass = loadClass("de.telberia.jfo.rtf.RTFTableRow")), rowSub)) {
			LogUtil.logError(JFOConfig.instance().getLogger(), "Tried to wrap a <fo:table-row> into <"+rowSub.getQName()+"> outside of a table");
		}
	}
	
	/**
	 * Wraps the current row into the specified "wrappingSub" node.
	 * This introduces a repeater into the document.
	 * <P>
	 * The row is wrapped into the <em>wrappingSub</em> node directly after
	 * the text is inserted. If you want to complete whole rows and then
	 * wrap them all at a single time, you will have to introduce a wrapper
	 * element that is even outer to the rows. This <code>rows</code> node
	 * can then be filled and wrapped into <em>wrappingSub</em> after its contents
	 * has been completed.
	 * 
	 * @param wrappingSub this node will now contain the block into which the
	 * 	          cursor is placed 
	 * 
	 * @see #wrapTableRow(Node)
	 * @see #wrapPageSequence(Node)
	 * @see #wrapListItem(Node)
	 */	
	public void wrapBlock(Node wrappingSub) {
		this.doWrap(blockClass != null ? blockClass : (blockClass = loadClass("de.telberia.jfo.flow.Block")), wrappingSub);
	}
	
	/**
	 * Wraps the current {@link de.telberia.jfo.pagination.PageSequence} into 
	 * the specified "wrappingSub" node.
	 * This introduces a repeater into the document.
	 * <P>
	 * The row is wrapped into the <em>wrappingSub</em> node directly after
	 * the text is inserted. If you want to complete several pageSequences 
	 * and then wrap them all at a single time, you will have to introduce 
	 * a wrapper element that is even outer to the pageSequences. 
	 * This <code>pageSequences</code> node is then filled and wrapped 
	 * into <em>wrappingSub</em> after its contents has been completed.
	 * 
	 * @param wrappingSub this node will now contain the block into which the
	 * 	          cursor is placed 
	 * 
	 * @see #wrapTableRow(Node)
	 * @see #wrapBlock(Node)
	 * @see #wrapListItem(Node)
	 */
	public void wrapPageSequence(Node wrappingSub) {
		this.doWrap(pageSequenceClass != null ? pageSequenceClass : (pageSequenceClass = loadClass("de.telberia.jfo.pagination.PageSequence")), wrappingSub);
	}

	/**
	 * Wraps the current {@link de.telberia.jfo.flow.ListItem} into 
	 * the specified "wrappingSub" node.
	 * This introduces a repeater into the document.
	 * <P>
	 * The ListItem is wrapped into the <em>wrappingSub</em> node directly after
	 * the text is inserted. If you want to iterate over several pageSequences 
	 * and then wrap them all at a single time, you will have to introduce 
	 * a wrapper element that is even outer to the pageSequences. 
	 * This <code>pageSequences</code> node is then filled and wrapped 
	 * into <em>wrappingSub</em> after its contents has been completed.
	 * 
	 * @param wrappingSub this node will now contain the block into which the
	 * 	          cursor is placed 
	 * 
	 * @see #wrapTableRow(Node)
	 * @see #wrapBlock(Node)
	 */
	public void wrapListItem(Node wrappingSub) {
		if (!this.doWrap(listItemClass != null ? listItemClass : (listItemClass = loadClass("de.telberia.jfo.flow.ListItem")), wrappingSub)) {
			LogUtil.logError(JFOConfig.instance().getLogger(), "Tried to wrap a <fo:list-item> into <"+wrappingSub.getQName()+"> outside of a list.");
		}
	}
	
	/**
	 * Wraps the nearest (parent-)node of the given class into
	 * <em>wrappingNode</em>. Logs an error if there is no such node.
	 * 
	 * @param wrappingNode
	 * @param parentNodeClass
	 */
	public void wrapParentNode(Node wrappingNode, Class parentNodeClass) {
		if (!this.doWrap(parentNodeClass, wrappingNode)) {
			LogUtil.logError(JFOConfig.instance().getLogger(), "Tried to wrap a "+parentNodeClass.getName()+" into <"+wrappingNode.getQName()+">, but there is no (parent-)node of that type");
		}
	}

	/**
	 * @return the current TableRow
	 */
	public TableRow getCurrentTableRow() 
	{
		if (!this.isInTable()) return null;
		return (TableRow) getImporterContext().getCurrentContainer()
										.getParent(tableRowClass != null ? tableRowClass : (tableRowClass = loadClass("de.telberia.jfo.flow.TableRow")));
	}

	/**
	 * @return the current ListItem or <samp>null</samp> if there is
	 *         currently no ListItem active.
	 */
	public ListItem getCurrentListItem() 
	{
		return (ListItem) getImporterContext().getCurrentContainer()
										.getParent(listItemClass != null ? listItemClass : (listItemClass = loadClass("de.telberia.jfo.flow.ListItem")));
	}
	
	/**
	 * Record that declares another namespace.
	 * This must be called prior to adding of any elements with a prefix that
	 * binds to this namespace.
	 * 
	 * Example:
	 * <p>
	 * After executing 
	 * <code>documentContext.addNamespace("foo", "http://foo.example/bar");</code> 
	 * you can invoke 
	 * <p>
	 * <code>
	 * Node node = documentContext.getDocument().createElementNS("http://foo.example/bar", "opaqueNode" )
	 * </code>
	 * <p>
	 * and the namespace usage will be registered in the document.
	 *  
	 * @param prefix xml prefix that binds to this namespace. E.g. 
     * "xmlns:foo" is a namespace with prefix "foo"
	 * @param value URI to which the prefix is bound to.
	 */
	public void addNamespace(String prefix, String value) 
	{
		this.getDocument().setNamespace(prefix, value);
	}
	
	/**
	 * Tries to find a file with the specified filename.
	 * The filename can be a relative path name or absolute path. 
	 * If the file doesn't exists in either of these places,
	 * there might be a chance to find it in the base directory of the
	 * current document.
	 *
	 * @param filename The filename
	 * @return the file if it could be found, otherwise <samp>null</samp>.
	 */
	public final File findFile(String filename)
	{
		File file = new File(filename = filename.trim());
		if (file.exists()) return file;

		// maybe the file can be found relative to the RTF base dir
		file = new File(this.getImporterContext().baseDir, filename);
		if (file.exists()) return file;

		return null;
	} 

	/**
	 * This method wraps the element of the given class into which the
	 * cursor is placed into the wrapping sub element specified
	 * as the <em>wrappingSub</em> parameter.
	 * <P>
	 * The <em>doWrap</em> method first searches the current paragraph
	 * (or its ancestors) for a node of <em>wrappingClass</em>, and if there
	 * is none, the current container (or its ancestors).
	 * <P>
	 * Next the found "ancestor" is moved into <em>wrappingSub</em>.
	 * 
	 * @param wrappingClass the class of the node that is to be wrapped
	 * @param wrappingSub the node that receives the found node
	 * @return <samp>true</samp> if the move was successful; 
	 *         <samp>false</samp> if no node of <em>wrappingClass</em>
	 *         could be found at the cursor position.
	 * @see Node
	 */
	protected boolean doWrap(Class wrappingClass, Node wrappingSub) 
	{
		Node anchestor = null; // node that is to be wrapped into wrappingSub
		Node desiredParentParagraph = 
				getImporterContext().documentBuilder.getContainerContext().getParagraph() != null ?
				getImporterContext().documentBuilder.getContainerContext().getParagraph().getParentOrThis(wrappingClass) :
				null;
				
		if (desiredParentParagraph != null)
		{
			// we have found an anchestor element that resides within
			// the cursor position.
			anchestor = desiredParentParagraph;
		} else {
			// try to find the desired anchestor by climbing up the document node 
			// tree
			anchestor = getImporterContext().getCurrentContainer().getParentOrThis(wrappingClass);
		}

		if (anchestor == null)
		{
			return false;
		} else {
			doWrap(anchestor, wrappingSub);
			return true;
		}
	}
	/**
	 * This method wraps the wrappedNode into wrappingSub.
	 * Wrapping means that wrappedNode is replaced in its current parent
	 * by the root of wrappingSub, and wrappedNode is then added to
	 * wrappingSub as a child.
	 * <p>
	 * <h4>Result</h4>
	 * <pre>
	 * BEFORE: currentParent( wrappedNode )
	 * <br />AFTER : currentParent( root( .. wrappingSub ( wrappedNode ) ) )
	 * </pre>
	 *
	 * @param wrappedNode the child node that must be wrapped into
	 *     wrappingSub.
	 * @param wrappingSub the node that receives wrappedNode as a child.
	 * @see Node
	 */
	protected void doWrap(Node wrappedNode, Node wrappingSub)
	{
		wrappedNode.getParent().replaceElement(wrappedNode, wrappingSub.getRoot());
		wrappingSub.addElement(wrappedNode);
	}

	boolean isInRepeatedContainer() {
		return this.getImporterContext().documentBuilder.getContainerContext().isInRepeatedContainer();
	}

	// cached reference to the respective classes
	private static Class rtfTableRowClass;
	private static Class blockClass;
	private static Class pageSequenceClass;
	private static Class listItemClass;
	private static Class tableRowClass;
	
	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	DataMerger getDataMerger() {
		return dataMerger;
	}

	ImporterContext getImporterContext() {
		return ImporterContext.instance();
	}
	
	FOContainerContext getContainerContext() {
		return ImporterContext.instance().documentBuilder.getContainerContext();
	}
	
	RTFProperties getRTFProperties() {return this.properties;}

	/**
	 * imports the document specified by the given filename and adds
	 * the flow content of its page sequences to <em>doc</em>.
	 *
	 * @param doc the node that receives the imported content
	 * @param filename
	 * @return <samp>true</samp> if the document could be imported
	 */
	boolean importIncludedText(Node doc, String filename) 
	{
		File file = this.findFile(filename);
		if (file == null)
		{
			LogUtil.logError(JFOConfig.instance().getLogger(), "Cannot include RTF file "+filename+" because file was not found.");
			return false;
		}
		/// read and parse document

		// importer is a copy of the current importer
		final RTFImporter importer = this.getImporterContext().importer.copy();
		try {
			Document rtfDoc = importer.importDocument(file.getAbsolutePath());

			// from here we have to find all IDs and references in the Included
			// document and reset their refs
			ReferenceRebuilder refBuilder = new ReferenceRebuilder("id");
			refBuilder.addReferencingAttribute("internal-destination");
			refBuilder.addReferencingAttribute("ref-id");
			refBuilder.addReserved(this.getImporterContext().documentBuilder.document);

			refBuilder.rebuild(rtfDoc);

			Iterator iter = rtfDoc.getPageSequences().iterator();
			PageSequence pageSeq;
			
			while(iter.hasNext()) {
				pageSeq = (PageSequence) iter.next();
				
				Iterator eIter = pageSeq.getFlow().getElements().iterator(); 
				Object node;
				while (eIter.hasNext()) {
					node = eIter.next();
					if (!(node instanceof Wrapper)) 
					{
						doc.addElement(node);
					}
				}
			}

			return true;
		} catch (Exception e) {
			LogUtil.logError(JFOConfig.instance().getLogger(), "Exception while importing included document "+filename, e);
			return false;
		}
	}
}
