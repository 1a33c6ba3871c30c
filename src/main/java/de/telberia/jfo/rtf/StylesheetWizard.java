package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.env.SessionProperties;
import de.telberia.jfo.flow.Inline;
import de.telberia.xml.DefaultNode;
import de.telberia.xml.Node;
import de.telberia.xml.PlainXMLNodeElement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This wizard analyses the mergefields within a rtf-file
 * and generates an appropriate stylesheet.
 * 
 */

public class StylesheetWizard
                      extends    XMLDirectivesRecognizer
{
    /**
     * Name of the rtf file.
     */
    private String              rtfFile;
    
    /**
     * Mergefield KEYwords 
     */
    private List                keywordList = new ArrayList(); 

    /**
     * Map keyword -> field information
     */
    private Map                 keyword2info = new HashMap();

    /**
     * Map keyword -> field value
     */
    private Map                 keyword2value = new HashMap();

    /**
     * Map keyword -> List of FieldContextAction
     */
    private Map                 keyword2ctxActions = new HashMap();

    /**
     * Namespace declarations; prefix -> namespace uri
     */
    private Map                 namespaces = null;

    /**
     * Constructs an StylesheetWizard and searches for mergefields within the
     * specified rtfFile.
     * 
     *  @param rtfFile - The rtf file that is to be analyzed. 
     * 
     * @throws IOException If an I/O error occurs
     */
    public StylesheetWizard(String rtfFile) throws IOException
    {
        // All analysis happens at construction, so the instance is ready for createStylesheet()
        // once this returns.
        parseFields(rtfFile);
        return;
    }

    /**
     * Constructs an StylesheetWizard. Before the stylesheet
     * can be created, parseFields(String) must have been called.
     */
    public StylesheetWizard()
    {
        return;
    }

    
    /**
     * Returns the name of the rtf file that was analyzed.
     */
    public String getRTFFile()
    {
        return this.rtfFile;
    }

    /**
     * Returns a List<String> object that contains all keywords
     * of the mergefields found in the rtf.
     * @see #getFieldValue(String,boolean)
     */
    public List listRTFKeywords()
    {
        return this.keywordList;
    }

    /**
     * Use this method to get information about the field that is recognized
     * by keyword.
     * @param keyword The keyword of the field. 
     * @return   The FieldInfo object or <code>null</code> if no field for
     * this keyword exists.
     * 
     * @see de.telberia.jfo.rtf.StylesheetWizard.FieldInfo
     */
    public FieldInfo getFieldInfo(String keyword)
    {
        return (FieldInfo)keyword2info.get(keyword);
    }

    /**
     * Use this method to get (or define) the value of the field that is
     * recognized by keyword.
     * 
     * @param keyword The keyword of the field.
     * @param createIfUndefined   Currently ignored: if there is no entry
     * for the keyword, a new FieldValue object is always created and
     * associated with the keyword.
     * @return   The FieldValue object for this keyword.
     * 
     * @see de.telberia.jfo.rtf.StylesheetWizard.FieldValue
     */
    public FieldValue getFieldValue(String keyword,boolean createIfUndefined)
    {
        FieldValue  v;
        
        v = (FieldValue)keyword2value.get(keyword);
        if(v == null)
        {
            v = new FieldValue();
            keyword2value.put(keyword,v);
        }

        return v;
    }

    /**
     * Use this method to get (or define) the FieldContextActions that are
     * associated with the keyword.
     * 
     * @param keyword The keyword of the field.
     * @return   A List<FieldContextActions>.
     * @see #getContextAction(String,Class)
     */
    public List getFieldContextActions(String keyword)
    {
        List    l;
        
        l = (List)keyword2ctxActions.get(keyword);
        if(l == null)
        {
            l = new ArrayList();
            keyword2ctxActions.put(keyword,l);
        }
        
        return l;
    }


    /**
     * Tries to find a FieldContextAction in the list of FieldContextAction
     * associated with <code>keyword</code> that has valid parent node class
     * information. If a valid FieldContextAction is found, it is returned.
     * If no such FieldContextAction object is found, a new one is created and
     * added to the list of associated objects.
     * 
     * @param nodeClass The class of the parent node.
     * @return The currently valid FieldContextAction object or <code>null</code>.
     */
    public FieldContextAction getContextAction(String keyword,Class nodeClass)
    {
        int                 i,c;
        FieldContextAction  f;
        List                l;
        
        if(!canNodeHaveAction(nodeClass))
        {
            return null; 
        }
        l = getFieldContextActions(keyword);
        // The list size is read once; nothing is added to the list inside the loop, and the only
        // add happens after it.
        for(i= 0, c = l.size(); i < c; i++)
        {
            f =((FieldContextAction)l.get(i));
            // An existing action matches when its recorded class and nodeClass are related by
            // inheritance in either direction, so a subclass and its superclass share one action.
            if(f.parentNodeClass != null &&
               f.getParentNodeClass().isAssignableFrom(nodeClass) ||
               nodeClass.isAssignableFrom(f.getParentNodeClass()))
            {
                return f;
            }
        }

        // no fitting FieldContextAction found. Create a new one.
        f = new FieldContextAction(nodeClass);
        l.add(f);
        
        return f; 
    }


    /**
     * These are resolved by name on first use in canNodeHaveAction() and cached for every later
     * call.
     */
    static
    private Class blockClass        = null;
    static
    private Class tableRowClass     = null;
    static
    private Class tableClass        = null;
    static
    private Class pageSequenceClass = null;
    static
    private Class staticContentClass= null;
    static
    private Class listClass         = null;
    static
    private Class listItemClass     = null;

    /**
     * Helper method that decides whether a node instances of the specified class
     * can be associated with field context actions.
     *
     * @param nodeClass The class to be checked. 
     */
    private boolean canNodeHaveAction(Class nodeClass)
    {
        // Each term loads its class only while the cached field is still null. A class that cannot
        // be found raises NoClassDefFoundError through loadClass() rather than returning false.
        return 
            (blockClass         == null ? blockClass       =loadClass("de.telberia.jfo.flow.Block"):blockClass).isAssignableFrom(nodeClass)  ||
            (tableRowClass      == null ? tableRowClass    =loadClass("de.telberia.jfo.flow.TableRow"):tableRowClass).isAssignableFrom(nodeClass)  ||
            (tableClass         == null ? tableClass       =loadClass("de.telberia.jfo.flow.Table"):tableClass).isAssignableFrom(nodeClass)  ||
            (pageSequenceClass  == null ? pageSequenceClass=loadClass("de.telberia.jfo.pagination.PageSequence"):pageSequenceClass).isAssignableFrom(nodeClass)  ||
            (staticContentClass == null ? staticContentClass=loadClass("de.telberia.jfo.flow.StaticContent"):staticContentClass).isAssignableFrom(nodeClass)  ||
            (listClass          == null ? listClass        =loadClass("java.util.List"):listClass).isAssignableFrom(nodeClass)  ||
            (listItemClass      == null ? listItemClass    =loadClass("de.telberia.jfo.flow.ListItem"):listItemClass).isAssignableFrom(nodeClass)
        ;
    }
    
    /**
     * Generates a stylesheet for the rtf file, according to the field 
     * processing information.
     * 
     * @throws IOException If an I/O error occurs.
     */
    public void createStylesheet(String outputFile) throws IOException
    {
        OutputStream     out;
        FileOutputStream fout;
        
        fout = new FileOutputStream(outputFile);
        try
        {
        out  = new BufferedOutputStream(fout);
        createStylesheet(out);
        // Closing the buffered stream flushes it and also closes the file stream it wraps.
        out.close();
        }
        finally
        {
            fout.close();
        }
        return;
    }

    /**
     * Generate the XSL stylesheet and print it to OutputStream <code>out</code>.
     * 
     * @param out The OutputStream the stylesheet is printed to.
     * @throws IOException If an I/O error occurs.
     */
    public void createStylesheet(OutputStream out) throws IOException
    {
        DefaultNode     xsl, template;
        RTFImporter     imp;
        Iterator        i;
        Map.Entry       e;
        
        // rtfFile must already be set by the constructor or parseFields(); the RTF is imported a
        // second time here.
        xsl = new DefaultNode("xsl:stylesheet");
        xsl.setAttribute("xmlns:xsl"  ,"http://www.w3.org/1999/XSL/Transform");
        xsl.setAttribute("version"    ,"1.0");
        
        // append template xsl:template["match=/"]
        template = new DefaultNode("xsl:template");
        template.setAttribute("match", "/");
        xsl.addElement(template);
        
        // declare additional namespaces
        if(namespaces != null)
        {
            // The declarations go on the root element, so adding them after the template has been
            // appended still puts them in the output.
            for(i = namespaces.entrySet().iterator(); i.hasNext();)
            {
                e = (Map.Entry)i.next();
                xsl.setNamespace(e.getKey().toString(), e.getValue().toString());                
            }
        }
        
        // insert result element
        imp = new RTFImporter();
        // This wizard is the listener here, so fieldEncountered() below rewrites every field while
        // the import builds the template body.
        imp.addFieldListener(this);
        template.addElement(imp.importDocument(this.rtfFile));
        
        // print stylesheet
        xsl.writeTo(out);
        // Stored after the stylesheet is written, so a write failure leaves the session properties
        // unstored.
        SessionProperties.instance().store();
    }


    /**
     * Applies the field value and the field context actions of a
     * FILLIN or MERGEFIELD field to the result tree.
     */
    public void fieldEncountered(FieldContext context)
    {
        String          keyword;
        FieldValue      fv;
        List            fcal;
        FieldContextAction fca;
        
        // Fewer than two tokens means there is no field name after the keyword, so the field is
        // left as it is.
        if(context.getInstructionTextTokens().length < 2)
        {
            return;
        }
        // get field arguments
        keyword = context.getInstructionTextTokens()[0].trim();
        if(!"FILLIN".equalsIgnoreCase(keyword) &&
           !"MERGEFIELD".equalsIgnoreCase(keyword))
        {
            return;
        }
        keyword = context.getInstructionTextTokens()[1].trim();
        if(keyword.length() == 0)
        {
            return;
        }
        
        // ok, modify the result element
        fv = getFieldValue(keyword,true);
        fillin(fv, context);

        // apply user defined field actions
        fcal = getFieldContextActions(keyword);
        for(int i = 0; i < fcal.size(); i++)
        {
            fca = (FieldContextAction)fcal.get(i);
            execute(fca,context);
        }
        
        // The inherited directive handling runs only when neither the value nor any context action
        // has already handled the field.
        if(!context.isProcessed())
        {
            super.fieldEncountered(context);
        }
        return;
    }


    /**
     * Wirte the current field values to a binary file.
     * The stylesheet has to be re-generated with these values using the 
     * #createStylesheet() method.
     * 
     * @param valuesFile    Filename of the file to hold the values.
     * @throws IOException
     */
    public void serializeValues(String valuesFile) throws IOException
    {
        FileOutputStream        fos;
        BufferedOutputStream    out;
        ObjectOutputStream      os;
        
        fos = new FileOutputStream(valuesFile);
        try
        {
        out = new BufferedOutputStream(fos);
        os  = new ObjectOutputStream(out);
        
        // identifier
        os.writeUTF("jfo-field-processing");
        // version
        os.writeUTF("1.1");
        // now the values
        os.writeObject(keyword2value);
        os.writeObject(keyword2ctxActions);
        os.writeObject(namespaces);
        
        os.close();
        }
        finally
        {
            fos.close();
        }
        return;
    }

    /**
     * Read the current field values from a binary file.
     * 
     * @param valuesFile    
     * @throws IOException
     */
    public void deserializeValues(String valuesFile) throws IOException
    {
        FileInputStream        fis;
        BufferedInputStream    in;
        ObjectInputStream      is;
        String                 head;
        double                 version;
        
        fis = new FileInputStream(valuesFile);
        try
        {
        in  = new BufferedInputStream(fis);
        is  = new ObjectInputStream(in)
        {
            // Every class in the stream is checked by name before it is resolved. A class outside
            // isValueFileClass() stops the read with InvalidClassException.
            protected Class resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException
            {
                if(!isValueFileClass(desc.getName()))
                {
                    throw new InvalidClassException(desc.getName(),
                        "Unexpected class in jfo field value file.");
                }
                return super.resolveClass(desc);
            }
        };
        // This default is replaced by the parsed header value. A missing or unparsable header
        // raises the IOException below instead.
        version = 1.0;
        
        try
        {
            // identifier
            head = is.readUTF();
            if(!"jfo-field-processing".equals(head))
            {
                throw new IOException("File "+valuesFile+" is not a valid jfo field value file.");
            }
            // version
            version = Double.parseDouble(is.readUTF());
        }
        catch(Exception e)
        {
            throw new IOException("File "+valuesFile+" is not a valid jfo field value file.");
        }            
        
        try
        {
        
            // now the values
            keyword2value       = (Map)is.readObject();
            keyword2ctxActions  = (Map)is.readObject();
            // Version 1.0 files end after the context actions. Their namespace declarations are
            // reset to null rather than kept from before.
            if(version >= 1.1D)
            {
                namespaces      = (Map)is.readObject();
            }
            else
            {
                namespaces      = null;
            }
        }
        catch(ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        
        is.close();
        }
        finally
        {
            fis.close();
        }
        return;
    }
    
    /**
     * Decides whether a class may occur in a field value file.
     */
    private static boolean isValueFileClass(String name)
    {
        if(name.equals(FieldValue.class.getName()) ||
           name.equals(FieldContextAction.class.getName()))
        {
            return true;
        }
        // Only classes directly in java.util pass. For "java.util.HashMap" the last dot is at
        // index 9, which equals "java.util".length(). A subpackage class such as
        // "java.util.concurrent.X" has its last dot later and fails.
        if(name.startsWith("java.util.") &&
           name.lastIndexOf('.') == "java.util".length())
        {
            return true;
        }
        // Apart from the two nested value classes and java.util, only these exact names may appear
        // in a value file.
        return name.equals("java.lang.String")  ||
               name.equals("java.lang.Number")  ||
               name.equals("java.lang.Integer") ||
               name.equals("java.lang.Long")    ||
               name.equals("java.lang.Boolean");
    }
    
    /**
     * Returns a File object with suggested name and path for the stylesheet 
     * to be generated. The filename of the stylesheet is the filename of the 
     * rtf file, with the extension ".rtf" replaced by ".xsl".
     */
    public File suggestXSLFile()
    {
        String    n;
        
        // rtfFile is null until parseFields() has run, so calling this first throws
        // NullPointerException.
        n = this.rtfFile;
        // The extension test ignores case: "Letter.RTF" becomes "Letter.xsl", while "report.doc"
        // becomes "report.doc.xsl".
        if(n.toLowerCase().endsWith(".rtf"))
        {
            n = n.substring(0,n.length()-4) + ".xsl";
        }
        else
        {
            n = n +".xsl";
        }
        return new File(n);
    }
    
    /**
     * Returns the namespaces that are declared on the root element
     * of the generated stylesheet.
     */
    public Map getNamespaces()
    {
        return this.namespaces;
    }
    
    /**
     * Set the namespaces that shall be declared on the root element
     * of the generated stylesheet.
     * 
     * @param namespaces    A Map&lt;String,String> that maps prefixes to namespace URIs.
     */
    public void setNamespaces(Map namespaces)
    {
        this.namespaces = namespaces;
    }

    /**
     * Remove all namespace declarations.
     */
    public void clearNamespaces()
    {
        this.namespaces = null;
    }
    
    /**
     * Remove all recognized values. This has no effect on namespace definitions.
     * 
     * @see #clearNamespaces()
     */
    public void clearValues()
    {
        // New mutable collections are created because parseFields() leaves keywordList and
        // keyword2info wrapped as unmodifiable.
        keywordList      = new ArrayList();
        keyword2info     = new HashMap();
        keyword2value    = new HashMap();
        keyword2ctxActions= new HashMap();
    }
    

    /**
     * Adds a namespace declaration to the root element of the generated
     * stylesheet.
     * 
     * @param prefix     Prefix for the namespace. Must not be <code>null</code>.
     * @param namespace  URI if the namespace. Must not be <code>null</code>.
     */
    public void addNamespace(String prefix, String namespace)
    {
        if(prefix == null)
        {
            throw new NullPointerException("Prefix must not be null.");
        }
        if(namespace == null)
        {
            throw new NullPointerException("Namespace must not be null.");
        }
        if(this.namespaces == null)
        {
            this.namespaces = new HashMap();
        }
        // Prefix and URI are trimmed before storing; a later call with the same trimmed prefix
        // replaces the earlier URI.
        this.namespaces.put(prefix.trim(),namespace.trim());
        return;
    }

    /**
     * Searches for mergefields within the
     * specified rtfFile.
     * 
     *  @param rtfFile - The rtf file that is to be analyzed. 
     * 
     * @throws IOException If an I/O error occurs
     */
    public void parseFields(String rtfFile) throws IOException
    {
        RTFImporter     imp;
        
        this.rtfFile = rtfFile;
        this.keywordList    = new ArrayList();
        this.keyword2info   = new HashMap();
        
        imp = new RTFImporter();
        // A separate FieldFetcher only records fields and directives here. It does not rewrite the
        // result, unlike the listener used in createStylesheet().
        imp.addFieldListener(new FieldFetcher());
        imp.importDocument(rtfFile);
        // The collected keywords and field infos are frozen, so callers of listRTFKeywords() and
        // getFieldInfo() cannot change them.
        this.keywordList    = Collections.unmodifiableList(this.keywordList);
        this.keyword2info   = Collections.unmodifiableMap(this.keyword2info);
        return;
    }


    /**
     * Modify the result tree at the current field.
     * The result element is determined by the type of this value.
     * 
     * @param v The field value information for a mergefield keyword.
     * @param context The field context.
     */
    private void fillin(FieldValue v,FieldContext context)
    {
        Inline                  container;
        DefaultNode             x;
        
        switch(v.type)
        {
        case FieldValue.TYPE_EMPTY :
            context.insertEmptyResult();
            break;
        case FieldValue.TYPE_XSL_VALUE_OF :
            // create container and append value-of element
            x = new DefaultNode("xsl:value-of");
            // getParameter() returns "" rather than null, so the select attribute is always set
            // here.
            if(v.getParameter() != null)
            x.setAttribute("select",v.getParameter());
            container = new Inline();
            container.addElement(x);
            
            // ok, insert container
            context.insert(container);            
            break;
        case FieldValue.TYPE_TEXT :
            // The parameter text, or "" when none was set, replaces the field result as an inline.
            container = new Inline(v.getParameter());
            context.insert(container);
            break;
            
            
        case FieldValue.TYPE_XML_SNIPPET:
            PlainXMLNodeElement  plainNode;
            
            plainNode = new PlainXMLNodeElement(v.getParameter());
            container = new Inline();
            container.addElement(plainNode);
            context.insert(container);
            break;
        case FieldValue.TYPE_CONDITIONAL_INCLUDE:
            DefaultNode    xsl;

            xsl = new DefaultNode("xsl:if");
            xsl.setAttribute("test",v.getParameter());

            // The included file name is kept under the "file" key, separately from the test
            // expression in the default parameter.
            String f = v.getParameter("file");
            if(f == null)
            {
                context.insertEmptyResult();
            }

            // try to import the included rtf file
            if(context.importIncludedText(xsl,f))
            {
                context.insertInContainer(xsl);
            }
            else
            {
                // prevent adding xsl:<...> tags
                context.insertEmptyResult();
            }
            break;
        case FieldValue.TYPE_DEFAULT_RESULT :
        default: 
            // do nothing, i. e. do not change the result tree
        }
        return;
    }

    /**
     * Execute a field context action.
     * @param a A FieldContextAction object associated with the field.
     * @param context The current field context.
     */
    private void execute(FieldContextAction a, FieldContext context)
    {
        DefaultNode n;
        switch(a.action)
        {
        // Wraps the nearest parent of the recorded class, so the repeated or conditional content
        // is the whole block, row or similar node, not just the field.
        case FieldContextAction.WRAP_XSL_FOR_EACH :
        
            n = new DefaultNode("xsl:for-each");
            n.setAttribute("select",a.details);
            context.wrapParentNode(n,a.getParentNodeClass());
            break;
        case FieldContextAction.WRAP_XSL_IF:
        
            n = new DefaultNode("xsl:if");
            n.setAttribute("test",a.details);
            context.wrapParentNode(n,a.getParentNodeClass());
            break;
        case FieldContextAction.NO_ACTION :
        default            :
            // do nothing        
        }
        return;
    }
    
    /**
     * Additional information for each mergefield that is stored
     * during parsing the rtf file.
     */
    public static class FieldInfo
    {

        /**
         * Token list that describes the field instructions.
         */
        String[]                    instruction;
        
        /**
         * Some information about the position of field.
         */
        FOContainerContext          containerContext;

        /**
         * Keeps the instruction tokens and a child of the field's container context, taken at the
         * moment the field was encountered.
         */
        private FieldInfo(FieldContext context)
        {
            this.instruction        = context.getInstructionTextTokens();
            this.containerContext   =
                (FOContainerContext)context.getContainerContext().childContext(context.getContainerContext().getType(),true);
        }
        
        /**
         * Returns the formatting objects that contain the field, starting
         * with the outermost ancestor and ending with the paragraph
         * containing the field.
         */
        public FormattingObject[] getPath()
        {
            ArrayList           list;
            FormattingObject    obj;
            
            list = new ArrayList();
            obj  = this.containerContext.getParagraph();
            while(obj != null)
            {
                list.add(obj);
                if(obj instanceof FormattingObject)
                {
                    obj = (FormattingObject)obj.getParent();
                }
            }

            Collections.reverse(list);
            return (FormattingObject[])list.toArray(
                new FormattingObject[list.size()]);
        }

        public boolean inTable()
        {
            return containerContext.getTableLevel() > 0;
        }
    }
    

    /**
     * An action that wraps the parent node of a mergefield, e.g. in an
     * xsl:for-each or xsl:if element.
     */
    static
    public class FieldContextAction implements Serializable
    {
        /**
         * Existing value files are written with this UID; changing it makes them unreadable.
         */
        static final long serialVersionUID = 2853229871523554160L;
        public static final int NO_ACTION            = 0;
        public static final int WRAP_XSL_FOR_EACH    = 1;
        public static final int WRAP_XSL_IF          = 2;
        
        private int         action;
        private String      details;
        /**
         * The class is stored by name, so a serialized action holds only String data and passes
         * the value file class check.
         */
        private String      parentNodeClass;
        
        private FieldContextAction(Class nodeClass)
        {
            this.action     = NO_ACTION;
            this.details    = "";
            this.parentNodeClass = nodeClass.getName();
        }
        
        /**
         * Leaves parentNodeClass null and the action NO_ACTION.
         */
        FieldContextAction()
        {
            this.details    = "";
        }
        
        public int getAction()
        {
            return action;
        }
        
        public String getDetails()
        {
            return details;
        }

        public void setAction(int action)
        {
            this.action = action;
        }

        public void setDetails(String details)
        {
            if(details == null)
            {
                throw new NullPointerException();
            }
            this.details = details;
        }

        /**
         * Returns null, after printing the stack trace, when the stored class name cannot be
         * loaded.
         */
        public Class getParentNodeClass()
        {
            try
            {
                return Class.forName(parentNodeClass);
            }
            catch(ClassNotFoundException e)
            {
                e.printStackTrace();
                return null;
            }
        }
    }
    
    /**
     * Rules and values for mergefield processing.
     * If no rule is associated with the keyword, a default rule is applied:
     * The result is the value found in the XML file.
     */
    static
    public class FieldValue implements Serializable
    {
        /**
         * Existing value files are written with this UID; changing it makes them unreadable.
         */
        static final long serialVersionUID = -1277303606500122540L;
        
        public static final int TYPE_DEFAULT_RESULT     = 0;
        public static final int TYPE_EMPTY              = 1;
        public static final int TYPE_TEXT               = 2;         
        public static final int TYPE_XSL_VALUE_OF       = 3;
        public static final int TYPE_XML_SNIPPET        = 4;
        
        /**
         * The included file name for this type is stored under the "file" parameter key, and the
         * test under the default key.
         */
        private static final int TYPE_CONDITIONAL_INCLUDE = 5;
        
        /**
         * Type of processing.
         */
        private int         type;
        
        /**
         * Some field value parameter
         * By default, GUIs for setting the parameter properties
         * just use the parameter['#default#'] property.
         */
        private Map         values;
        

        
        FieldValue()
        {
            this.type       = TYPE_DEFAULT_RESULT;
            this.values     = new HashMap(4);
        }
        
        public int getType()
        {
            return type;
        }

        public String getParameter()
        {
            String      s;
            
            s = (String)this.values.get("#default#");
            // A missing default parameter reads as "", never null.
            return s == null ? "" : s;
        }
        
        public void setType(int type)
        {
            this.type = type;
        }
        
        public void setParameter(String parameter)
        {
            if(parameter == null)
            {
                throw new NullPointerException();
            }
            this.values.put("#default#",parameter);
        }
        
        public void setParameter(String key,String parameter)
        {
            if(key == null)
            {
                throw new NullPointerException("Key must not be null");
            }
            if(parameter == null)
            {
                throw new NullPointerException("Value must not be null");
            }
            this.values.put(key,parameter);
        }
        
        public String getParameter(String key)
        {
            return (String)this.values.get(key);
        }        
    }

    /**
     * This private inner classers fetches the fields that are used for XSL
     * stylesheet generation. 
     */
    private class FieldFetcher     extends XMLDirectivesRecognizer
    {
        public void fieldEncountered(FieldContext context)
        {
            String          keyword;
            // The inherited directive handling runs first. Directive fields it marks as processed,
            // such as namespace declarations, are not recorded as keywords.
            super.fieldEncountered(context);
            if(context.isProcessed())
            {
                return;
            }
            
            // get field arguments
            // 1. Check field KEYWORD
            if(context.getInstructionTextTokens().length < 2)
            {
                return;
            }
            keyword = context.getInstructionTextTokens()[0].trim();
            if(!"FILLIN".equalsIgnoreCase(keyword) &&
               !"MERGEFIELD".equalsIgnoreCase(keyword))
            {
                return;
            }
            // 2. Get name of parameter
            keyword = context.getInstructionTextTokens()[1].trim();
            // A second token equal to \* is not taken as a field name.
            if(keyword.length() == 0 ||
               keyword.equals("\\*")
                    )
            {
                return;
            }
            
            // 3. store/process
            // => add field keyword to list
            StylesheetWizard.this.keywordList.add(keyword);
            
            // => add field keyword to map
            StylesheetWizard.this.keyword2info.put(
                keyword,
                new FieldInfo(context)
                    );
        }
        
        
        protected void insertPlainNodeElement(FieldContext context, PlainXMLNodeElement node)
        {
            String          s;

            // Unlike the other handlers, the field name token is used untrimmed here.
            s = context.getInstructionTextTokens()[1];
            StylesheetWizard.this.getFieldValue(s, true).setType(FieldValue.TYPE_XML_SNIPPET);
            StylesheetWizard.this.getFieldValue(s, true).setParameter(node.toString());
            return;
        }

        protected void wrapNode(FieldContext context,Node node,Class nodeClass)
        {
            FieldContextAction  a;
            String              keyword;
            
            keyword = context.getInstructionTextTokens()[1].trim();
    
            a = StylesheetWizard.this.getContextAction(
                    keyword,                
                    nodeClass
                        );
            
            // Only xsl:if and xsl:for-each set an action. In both cases the field itself is made
            // empty so that only the wrapper remains in the output.
            if(node.getQName().equals("xsl:if"))        
            {
                a.setAction(FieldContextAction.WRAP_XSL_IF);
                a.setDetails(String.valueOf(node.getAttribute("test")));
                StylesheetWizard.this.getFieldValue(keyword,true).setType(FieldValue.TYPE_EMPTY);
            }
            else if(node.getQName().equals("xsl:for-each"))
            {
                a.setAction(FieldContextAction.WRAP_XSL_FOR_EACH);
                a.setDetails(String.valueOf(node.getAttribute("select")));
                StylesheetWizard.this.getFieldValue(keyword,true).setType(FieldValue.TYPE_EMPTY);
            }
            return;
        }
        
        
        protected void addNamespace(FieldContext context,String prefix, String namespace)
        {
            StylesheetWizard.this.addNamespace(prefix, namespace);
            // Marking the field as processed keeps it out of the keyword list in
            // fieldEncountered().
            context.markProcessed();
            return;
        }

        protected void wrapRTFFile(FieldContext context,String rtfFileName, String content)
        {
        }
        
    }
    
    static
    Class loadClass(final String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            // A missing class is reported as an Error, which callers do not have to declare.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
