/*
 * Holds the state of one RTF import and is reached through the static instance(). Contexts form a
 * stack per thread: setUp pushes, tearDown pops and instance() returns the top. A nested import on
 * the same thread therefore sees its own context, and the outer one is visible again after
 * tearDown, so setUp and tearDown must be called in pairs.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.env.RTF2FOConfig;
import de.telberia.jfo.importer.ImportParameters;
import de.telberia.util.rtf.DefinitionHandler;
import de.telberia.util.rtf.Definitions;
import de.telberia.util.rtf.DocumentHandler;
import de.telberia.util.rtf.ParserState;
import de.telberia.util.rtf.PropertyHandler;
import de.telberia.util.rtf.RTFProperties;
import de.telberia.util.rtf.TokenInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

import org.apache.avalon.framework.logger.Logger;

class ImporterContext {

    /**
     * Keys are Thread objects held weakly, so an entry can be dropped once its thread is no longer
     * reachable. The map is synchronized because any thread may add its own stack.
     */
    private static Map thread2instanceStack = Collections.synchronizedMap(new WeakHashMap());

    Definitions definitions;

    DefinitionHandler definitionHandler;

    PropertyHandler propertyHandler;

    TokenInput tokenInput;

    DocumentBuilder documentBuilder;

    DocumentHandler documentHandler;

    PropertyMapper propertyMapper;

    RTFImporter importer;

    ImportParameters parameters;

    /** hosting RTF2FOConfig instance */
    RTF2FOConfig configuration;

    /**
     * root directory to reference other files relatively to the current RTF that is being importerd
     */
    String baseDir;

    /** Map of text marks: Bookmarks, Annotation-Marks */
    Map textmarks = new HashMap();

    /** List of {@link FieldListener}s. */
    List fieldListeners = new ArrayList(8);

    /** List of {@link ImportListener}s. */
    List importListeners = new ArrayList(8);

    /**
     * Fallback listener that processField calls when no user listener has processed the field.
     */
    FieldListener internalFieldListener = new InternalFieldListener();

    /**
     * Counts the fields processed by user listeners. Without a license, processField stops calling
     * them once this reaches 10, and setUp resets it.
     */
    int numberUserHandledFields = 0;

    boolean warningDisplayedTabulator = false;

    boolean infoHiddenText = false;

    public static ImporterContext instance() {
        // With no setUp active on this thread the stack is empty, and peek then throws
        // EmptyStackException.
        ImporterContext ctx = (ImporterContext) instanceStack().peek();

        if (ctx == null) {
            throw new RuntimeException();
        }

        return ctx;
    }
    
    private static Stack instanceStack() {
        // Each thread looks up only its own key, so only the calling thread creates and stores its
        // stack.
        Stack stack = (Stack) thread2instanceStack.get(Thread.currentThread());
        if (stack == null) {
            stack = new Stack();
            thread2instanceStack.put(Thread.currentThread(), stack);
        }

        return stack;
        
    }

    public ParserState getParserState() {
        // Needs tokenInput to be assigned after setUp. Until then this accessor and the two
        // property accessors throw NullPointerException.
        return (ParserState) tokenInput.getState();
    }

    public RTFProperties getCurrentProperties() {
        return getParserState().props;
    }

    public void setCurrentProperties(RTFProperties props) {
        // Replaces the properties of the current parser state. processField uses this and restores
        // the old value afterwards.
        getParserState().props = props;
    }

    public FormattingObject getCurrentContainer() {
        return documentBuilder.getContainerContext().getContainer();
    }

    public Logger getLogger() {
       return JFOConfig.instance().getLogger();
    }

    /**
     * @param importer present object
     */
    void setUp(RTFImporter importer, ImportParameters params, String baseDir) {
        definitions = new Definitions();
        this.importer = importer;
        this.parameters = params;
        this.configuration = importer.configuration;
        this.baseDir = baseDir;

        // The collaborators are cleared and must be assigned again for this import. The listener
        // lists, text marks and flags keep their contents.
        definitionHandler = null;
        propertyHandler = null;
        tokenInput = null;
        documentBuilder = null;
        documentHandler = null;
        propertyMapper = null;
        numberUserHandledFields = 0;

        // Pushing last makes this context the one instance() returns on this thread until
        // tearDown.
        instanceStack().push(this);
    }

    void tearDown() {
        instanceStack().pop();
    }
}
