package de.telberia.jfo.rtf;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.Inline;
import de.telberia.jfo.flow.ListBlock;
import de.telberia.jfo.flow.ListItem;
import de.telberia.jfo.flow.Table;
import de.telberia.jfo.flow.TableRow;
import de.telberia.log.LogUtil;
import de.telberia.util.Strings;
import de.telberia.xml.DefaultNode;
import de.telberia.xml.Node;
import de.telberia.xml.PlainXMLNodeElement;
import de.telberia.xml.XMLSyntaxVerifier;

import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

/**
 * Adds special behavior to FILLIN and MERGEFIELD fields containing XML directives: 
 * <ul>
 *  <li>If field contains valid XML without any other text, the whole content 
 *      replaces the field.</li>
 *  <li>If field contains wrap="...", content of field is used to wrap existing
 *      node elements depending on parameter.</li>
 *  <li>If parameter wrap="rtf-file xyz.rtf" is given, the content of the rtf 
 *      file is included, wrapped in the field's node.</li>
 * </ul>
 * Additional XML elements can be included in the RTF with following syntax:
 * 
 *   {FILLIN "<ns:for-each select="xyz/item"/>" \* MERGEFORMAT }
 * 
 */
public class XMLDirectivesRecognizer implements FieldListener {

    /** Parameter name used to indicate wrapping of field. */
    private static final String PARAM_WRAP = "wrap";
    /** Parameter value wrapping a table. */
    private static final String VALUE_WRAP_TABLE = "table";
    /** Parameter value wrapping a table row. */
    private static final String VALUE_WRAP_TABLE_ROW = "table-row";
    /** Parameter value wrapping a paragraph. */
    private static final String VALUE_WRAP_PARAGRAPH = "paragraph";
    /** Parameter value wrapping a list item. */
    private static final String VALUE_WRAP_LIST_ITEM = "list-item";
    /** Parameter value wrapping a list block. */
    private static final String VALUE_WRAP_LIST_BLOCK = "list-block";
    /** Parameter value referencing an rtf file. */
    private static final String VALUE_WRAP_RTF_FILE = "rtf-file";
    /** XML Namespace command. */
    private static final String CMD_NAMESPACE = "namespace";
    
    private boolean verifyXMLSyntax = true;


    
    
    /**
     * Constructor.
     */
    public XMLDirectivesRecognizer() {
    }
    
    
    
    
    /**
     * Specifies if XML should be verified to be well formed syntax or not.
     */
    public void setVerifyXMLSyntax(boolean verifyXMLSyntax) {
        
        this.verifyXMLSyntax = verifyXMLSyntax;
    }
    
    
    public boolean isVerifyXMLSyntax() {
        
        return verifyXMLSyntax;
    }

    
    
    /**
     * @see FieldListener#fieldEncountered(FieldContext).
     */
    public void fieldEncountered(FieldContext context) {

        // Fields with fewer than two instruction tokens have no directive text after the field
        // type, so they are left untouched.
        if (context.getInstructionTextTokens().length < 2)
            return; // nothing we are interested in
        
        // Only FILLIN and MERGEFIELD fields carry directives. The field type is compared
        // case-insensitively.
        if (!context.getInstructionTextTokens()[0].equalsIgnoreCase("FILLIN") &&
            !context.getInstructionTextTokens()[0].equalsIgnoreCase("MERGEFIELD"))
            return; // nothing we are interested in

        // The second token holds the directive, for example the quoted XML of a FILLIN field.
        String content = context.getInstructionTextTokens()[1].trim();

        // A namespace command consumes the field, so it is never treated as XML or wrapping
        // content.
        if (checkNamespaceCommand(content, context))
            return;
        
        String wrapValue = null;

        // The first "wrap" after the snippet's last '>' is taken as the parameter, so a "wrap"
        // inside the snippet, as in select='wrapper', stays part of it.
        int wrapIndex = content.indexOf(PARAM_WRAP, content.lastIndexOf('>') + 1);
        
        // An index of 0 means the content starts with "wrap", so it is not split off as a
        // parameter.
        if (wrapIndex > 0) {

            wrapValue = Strings.parseAttribute(content, PARAM_WRAP, false);
            // The parameter is cut off so only the snippet remains. For example, '<xsl:if
            // test="a"> wrap="table"' becomes '<xsl:if test="a">'.
            content = content.substring(0, wrapIndex).trim();
        }

        // Content that is not XML leaves the field unchanged for any other handling.
        if (!isXmlContent(content))
            return;

        if (wrapValue != null) {
            
            handleWrapping(context, content, wrapValue);
            
        /* no wrapping needed: simply add plain xml node element */
        } else {

            insertPlainNodeElement(
                context, 
                new PlainXMLNodeElement(content));
        }
    }

    
    
    /**
     * Wraps the context output with elements given as wrapValue.
     */
    private void handleWrapping(FieldContext context, String content, String wrapValue) {

        // A space must follow "rtf-file". A bare "rtf-file" goes to the node class lookup and is
        // logged as an invalid wrap value.
        if (wrapValue.startsWith(VALUE_WRAP_RTF_FILE + " ")) {

            /* handle "rtf-file xxx.rtf" wrap type */
            
            String rtfFileName = wrapValue.substring(VALUE_WRAP_RTF_FILE.length()).trim();

            // With an empty file name the error is only logged. The field is neither replaced nor
            // marked processed.
            if (rtfFileName.length() == 0) {

                LogUtil.logError(
                    JFOConfig.instance().getLogger(),
                    "Missing rtf-file in wrap attribute of " +
                        " field " + context.getInstructionText());

            } else {
                
                wrapRTFFile(context, rtfFileName, content);
            }
            
        } else {
        
            /* handle "table", "list-item", "table-row" wrap type */
            
            Class wrappedNodeClass = getWrappedNodeClass(wrapValue);
    
            // An unknown wrap value is logged and the field is left as it is.
            if (wrappedNodeClass != null) {
    
                Node node = createWrapper(content);
    
                // A snippet that yields no wrapper node still removes the field from the output.
                if (node != null)
                    wrapNode(context, node, wrappedNodeClass);
                else // no wrapper, just remove field (ignore)
                    context.insertEmptyResult();
    
            } else {
    
                LogUtil.logError(
                    JFOConfig.instance().getLogger(),
                    "Invalid wrap value in field " + context.getInstructionText());
            }
        }

    }

    
    /**
     * Inserts plain XML element. Need to be sub-classed to be reused for every
     * type of context. This method is called when directly XML in field is 
     * recognized.
     * @param context Context to insert element into.
     * @param element Element to be inserted.
     */
    protected void insertPlainNodeElement(
            FieldContext context, 
            PlainXMLNodeElement element) {
        
        // The plain element is inserted inside an Inline, not directly into the context.
        Inline inline = new Inline();
        
        inline.addElement(element);

        context.insert(inline);
    }

    
    /**
     * Simply wraps node as ancestor. Need to be sub-classed to work for different
     * type of contexts.
     * @param context Context to wrap.
     * @param node Action to wrap out object in.
     * @param wrappedClass Class of object to wrap node around.
     */
    protected void wrapNode(FieldContext context, Node node, Class wrappedClass) {
        
        context.wrapParentNode(node, wrappedClass);
        // The field is marked processed only after its parent node has been wrapped.
        context.markProcessed();
    }
    
    

    /**
     * Need to be sub-classed to work for different type of contect.  This method
     * is called when a \namespace command is encountered. The command is 
     * called with attribute <name> set <expression>. 
     */
    protected void addNamespace(FieldContext context, String name, String expression) {
        
        context.addNamespace(name, expression);
    }
    
    
    /**
     * Imports RTF file, converts it and wrappes it into given node. Therefore
     * the node must be a container itself.
     */
    protected void wrapRTFFile(
            FieldContext context, 
            String rtfFileName, 
            String content) {

        // Without a wrapper node the field is removed and the file is not imported.
        Node node = createWrapper(content);

        if (node == null) {
            
            context.insertEmptyResult();
            
        } else {

            // The wrapper node is inserted only if importing the file succeeded. Otherwise the
            // field is removed.
            if (context.importIncludedText(node, rtfFileName))
                context.insertInContainer(node);
            else
                context.insertEmptyResult();
        }
    }
   

    
    
    
    /**
     * Checks if given string points to a namespace command. If yes the 
     * context is notified by using addNamespace method.
     * @return Returns true if command was consumed, otherwise false. 
     */
    private boolean checkNamespaceCommand(String string, FieldContext context) {
        
        // The prefix match ignores case, so "Namespace" and "NAMESPACE" both qualify.
        if (!string.toLowerCase().startsWith(CMD_NAMESPACE))
            return false;
        
        String rest = string.substring(CMD_NAMESPACE.length()).trim();

        int eq = rest.indexOf('=');
        
        // A name is required before '='. Otherwise the field is not consumed and goes on to XML
        // handling.
        if (eq <= 0)
            return false;
        
        // The name is everything before '=', taken as is. For 'namespace ns="v"', rest is 'ns="v"'
        // and the name is "ns". A space before '=' stays part of the name.
        String name = rest.substring(0, eq);

        // The name doubles as the attribute key for reading the value.
        String value = Strings.parseAttribute(rest, name, true);
        
        addNamespace(context, name, value);
        return true;
    }

    
    
    /**
     * Returns Node class to be created given a value of PARAM_WRAP parameter.
     */
    private Class getWrappedNodeClass(String wrapValue) {

        if (wrapValue.equalsIgnoreCase(VALUE_WRAP_LIST_ITEM))
            return ListItem.class;

        if (wrapValue.equalsIgnoreCase(VALUE_WRAP_TABLE))
            return Table.class;

        if (wrapValue.equalsIgnoreCase(VALUE_WRAP_PARAGRAPH))
            return Block.class;
        
        if (wrapValue.equalsIgnoreCase(VALUE_WRAP_TABLE_ROW))
            return TableRow.class;
        
        if (wrapValue.equalsIgnoreCase(VALUE_WRAP_LIST_BLOCK))
            return ListBlock.class;
        
        return null;
    }

    
    
    /**
     * Given an XML snippet containing one opening tag, this method creates
     * an instance of correspondent Node. For now only xsl:for-each and xsl:if
     * statements are supported.
     */
    private Node createWrapper(String xmlSnippet) {

        // The snippet must contain exactly one '<', that is a single opening tag. A snippet with a
        // closing tag has two and is rejected.
        if (Strings.countCharacter(xmlSnippet, '<', true) != 1)
            return null;
        
        // The tag is the first token between blanks and angle brackets. For example,
        // '<xsl:for-each select="x">' gives "xsl:for-each", prefix kept.
        String tag = new StringTokenizer(xmlSnippet, " <>").nextToken();

        // Matching on the suffix accepts any namespace prefix.
        if (tag.endsWith("for-each")) {
            
            DefaultNode node = new DefaultNode(tag);
            String select = Strings.parseAttribute(xmlSnippet, "select", false);

            // A missing select only logs a warning. The node is still returned, without the
            // attribute.
            if (select == null)
                LogUtil.logWarning(
                    JFOConfig.instance().getLogger(),
                    "Missing select attribute in XML snippet '" + xmlSnippet + "'");
            else
                node.setAttribute("select", select);
            
            return node;
        }
        
        // Any tag name ending in "if" is matched here.
        if (tag.endsWith("if")) {
            
            DefaultNode node = new DefaultNode(tag);
            String test = Strings.parseAttribute(xmlSnippet, "test", false);

            if (test == null)
                LogUtil.logWarning(
                    JFOConfig.instance().getLogger(),
                    "Missing test attribute in XML snippet '" + xmlSnippet + "'");
            else
                node.setAttribute("test", test);
            
            return node;
        }
        
        LogUtil.logError(
            JFOConfig.instance().getLogger(),
            "Wrap parameter not supported for " + xmlSnippet);
        
        return null;
    }

    
    
    /**
     * Returns true if string starts with '<' and, if verification is enabled,
     * is well-formed XML.
     */
    private boolean isXmlContent(String content) {

        // This cheap prefix test runs before any parser is created.
        if (!content.startsWith("<")) {
            
            return false;
        }
        
        try {
            
            // With verification off, any string starting with '<' counts as XML.
            if (verifyXMLSyntax)
                new XMLSyntaxVerifier().verify(content);
            
            return true;
            
        } catch (ParserConfigurationException ex) {

            // A parser that cannot be set up rejects every snippet, so fields stay untouched.
            LogUtil.logFatalError(
                JFOConfig.instance().getLogger(),
                "Could not create parser for XML verification due to " + ex.toString());
            
            return false;
            
        } catch (Exception ex) {
            
            // Any other exception from verification is treated as not well-formed content.
            LogUtil.logWarning(
                JFOConfig.instance().getLogger(),
                "Not well-formed XML snippet '" + content + "' :" + ex.toString());
            
            return false;
        }
    }
}
