package de.telberia.jfo.rtf;

import de.telberia.jfo.Document;
import de.telberia.jfo.env.Environment;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.env.RTF2FOConfig;
import de.telberia.jfo.importer.ImportParameters;
import de.telberia.jfo.importer.Importer;
import de.telberia.jfo.tools.ImageDescriptor;
import de.telberia.log.LogUtil;
import de.telberia.util.rtf.CharResolvingTokenInput;
import de.telberia.util.rtf.DefinitionHandler;
import de.telberia.util.rtf.DestinationControlFilter;
import de.telberia.util.rtf.DocumentHandler;
import de.telberia.util.rtf.ParserState;
import de.telberia.util.rtf.PropertyHandler;
import de.telberia.util.rtf.RepeatedControlTokenFilter;
import de.telberia.util.rtf.Scanner;
import de.telberia.util.rtf.Token;
import de.telberia.util.rtf.TokenInput;
import de.telberia.util.rtf.TokenInputUtilities;

import java.io.IOException;
import java.io.InputStream;

public class RTFImporter extends Importer{

    private TokenInput tokenInput;

    private ImporterContext context = new ImporterContext();
    

    /**
     * Defaults to the global RTF2FO configuration at construction; setConfiguration can replace it
     * but rejects null.
     */
    RTF2FOConfig configuration = JFOConfig.instance().getRTF2FOConfig();

    
    /**
     * Create an instance of the RTF importer.
     * 
     */
    public RTFImporter() {
    	
    }

	
    public RTFImporter(ImportParameters params) {
    	super();
    	setParameters(params);
    }
    
	/**
	 * @see Importer#supportsFontMapping()
	 */
	public final boolean supportsFontMapping() {
		return true;
	}


    /**
     * @see Importer#getType()
     */
    public final String getType() {
        return "rtf";
    }


    /**
     * Sets the configuration for this importer instance.
     * 
     * @param configuration RTF2FO configuration
     * @throws NullPointerException if configuration is null
     */
    public final void setConfiguration(RTF2FOConfig configuration){
    	if(configuration==null) throw new NullPointerException("Configuration must not be null");
    	this.configuration = configuration;
    }
    
	/**
	 * Imports RTF from an input stream and returns the generated document.
	 * 
	 * @see Document
	 * @param stream Input stream with RTF content.
	 * @throws IOException if an I/O error occured during import.
	 */
    protected Document doImport(InputStream stream, String host ) throws IOException{
    	if( stream==null ) {
    		throw new NullPointerException("Stream must not be null");
    	}
           
    	try {
    		return run( stream, host );
    	}catch (IOException e) {
            // I/O failures are rethrown unlogged; only runtime exceptions and errors are logged as
            // fatal, with the version text, before being rethrown.
            throw e;
        }catch(RuntimeException e){
        	LogUtil.logFatalError(JFOConfig.instance().getLogger(), "RuntimeException while importing RTF stream ["+Environment.instance().getFullVersionText()+"]: " + e.toString(), e);
        	throw e;
        }catch(Error e){
        	LogUtil.logFatalError(JFOConfig.instance().getLogger(), "Error while importing RTF stream ["+Environment.instance().getFullVersionText()+"]: " + e.toString(), e);
        	throw e;
        }
    }

    
	/**
	 * Registers a listener for fields.
	 * The listener gets fired every time a field is detected in the RTF text.
	 * @param listener FieldListener to add.
	 * @throws NullPointerException if listener is null.
	 */
    public void addFieldListener(FieldListener listener){
    	if(listener==null) throw new NullPointerException("Listener not specified.");
    	context.fieldListeners.add(listener);
    }

    
	/**
	 * Removes a previously registered field listener.
	 * @param listener FieldListener to remove.
	 * @throws NullPointerException if listener is null.
	 */
    public void removeFieldListener(FieldListener listener){
    	if(listener==null) throw new NullPointerException("Listener not specified.");
    	context.fieldListeners.remove(listener);
    }
    

	/**
	 * Removes all  previously registered field listeners.
	 */
    public void removeAllFieldListeners(){
    	context.fieldListeners.clear();
    }

    
	/**
	 * Returns an array with all registered FieldListener.
	 * @return FieldListener[]
	 */
    public FieldListener[] listFieldListeners(){
    	// Returns a snapshot array, so later registrations do not change it.
    	return (FieldListener[]) context.fieldListeners.toArray(new FieldListener[context.fieldListeners.size()]);
    }

    
    /**
     * Adds an ImportListener to the list of listeners.
     */
    public void addImportListener(ImportListener listener){
    	context.importListeners.add(listener);
    }

    
    /**
     * Removes an ImportListener from the list of listeners.
     */
    public void removeImportListener(ImportListener listener){
    	context.importListeners.remove(listener);
    }


    /**
     * Removes all ImportListener from the list of listeners.
     */
    public void removeAllImportListeners(){
    	context.importListeners.clear();
    }

    
    /**
     * Removes all registered field listeners.
     */
    public void unregisterAllFieldProcessors() {
        removeAllFieldListeners();
    }
    
    
    /**
     * Creates a copy of this importer sharing its listeners and configuration.
     */
    RTFImporter copy(){
        RTFImporter importer = new RTFImporter(getParameters());
        // The copy shares the listener lists rather than duplicating them, so adding or removing a
        // listener on either importer affects both.
        importer.context.fieldListeners = context.fieldListeners;
        importer.context.importListeners = context.importListeners;
        importer.configuration = this.configuration;
        return importer;
    }
    

    
    /**
     * Processes RTF from a stream.
     */
    synchronized Document run( InputStream stream, String host ) throws IOException {
        setUp( stream, host );
        try {
            /* First, process leading tokens until the rtf control word */
            Token token;
            do {
                token = tokenInput.readToken();
                // Before the rtf control word, only type 1 and type 2 tokens are accepted and
                // handled; a type 4 token named "rtf" is handled and ends this phase, and any
                // other token means the input is rejected.
                if( token.type != Token.TYPE_BRACE_OPEN && token.type != Token.TYPE_BRACE_CLOSED ) {
                    if( token.type == Token.TYPE_CONTROL && token.control.equalsIgnoreCase( "rtf" ) ) {
                        handleToken( token );
                        break;
                    } else {
                        throw new IOException( "This is not a RTF stream." );
                    }
                } else {
                    handleToken( token );
                }
            } while( token.type != Token.TYPE_NULL );
            
            /* Handle remaining tokens */
            do {
                token = tokenInput.readToken();
                // The token after a type 10 token is passed to the handlers; if none accepts it,
                // its whole destination is consumed so that its content never reaches the
                // document.
                if( token.type == Token.TYPE_NEXT_CONTROL_OPTIONAL ) {
                    token = tokenInput.readToken();
                    if( !handleToken( token ) ) {
                        /* If the following token is not handled, skip the whole destination */
                        new TokenInputUtilities( tokenInput ).skipCurrentDestination();
                    }
                } else {
                    handleToken( token );
                }
            } while( token.type != Token.TYPE_NULL );
    
            stream.close();
            // An unbalanced group count is only logged; the document built so far is still
            // returned.
            if( token.state.level != 0 ) {
                LogUtil.logError( JFOConfig.instance().getLogger(), "Level after parsing RTF stream was not 0 but " + token.state.level );
            }
        } finally {
            tearDown();
        }
        return context.documentBuilder.getDocument();
    }
    

    
    /**
     * Handles a token.
     *
     * @return boolean true if token was handled, false otherwise.
     * @throws IOException if method failed.
     */
    boolean handleToken(Token token) throws IOException {
        // Handlers are tried in a fixed order, and the first one that returns true wins: the
        // current state's handler, then properties, then definitions.
        return ( ((ParserState) token.state).handler.handleToken( token )
            || context.propertyHandler.handleToken( token )
            || context.definitionHandler.handleToken( token ) );
    }
    
    
    /**
     * Writes embedded pictures to an external image file.
     *
     * @return filename of the external image.
     */
    String writeExternalPicture( Integer nr, byte[] imageData, String type, ImageDescriptor imageDescr ) {
        if( nr == null ) {
        	return super.writeExternalPictureCRC(type, imageData, imageDescr);
        } else {
        	// Numbered pictures get a fixed name, e.g. nr 3 and type "png" give "pic3.png";
        	// without a number, the name comes from the CRC-based variant.
        	return super.writeExternalPicture("pic"+nr.intValue()+"."+type,imageData,true,imageDescr);
        }
    }

    
    /**
     * Prepare importer.
     */
    private void setUp(InputStream stream, String host) throws IOException{
        context.setUp( this, getParameters(), host );
        
        /* Create a scanner and add filters */
        tokenInput = new Scanner(stream, new ParserState(null));
        tokenInput = new DestinationControlFilter(tokenInput, context.getLogger());
        ( (DestinationControlFilter) tokenInput ).addFilteredControl("listtext");
        ( (DestinationControlFilter) tokenInput ).addFilteredControl("pntext");
        ( (DestinationControlFilter) tokenInput ).addFilteredControl("nonshppict");
        tokenInput = new RepeatedControlTokenFilter(tokenInput, context.getLogger());
        ( (RepeatedControlTokenFilter) tokenInput ).addDefaultFilters();
        tokenInput = new CharResolvingTokenInput(tokenInput);
        
        /* Initialize handlers */
        context.tokenInput = tokenInput;
        context.definitionHandler = new DefinitionHandler(context.definitions, tokenInput);
        // The stylesheet table is disabled on the definition handler for every import.
        context.definitionHandler.setDisableStylesheetTable( true );
        context.propertyHandler = new PropertyHandler(context.definitions, tokenInput);
        context.propertyMapper = new PropertyMapper(context.definitions, getParameters().getFontMapper(), configuration);
        context.tokenInput = tokenInput;
        DocumentHandler documentHandler = new DocumentHandler(context.definitions, tokenInput, context.getLogger());
        context.documentHandler = documentHandler;
        ( (ParserState) tokenInput.getState() ).handler = documentHandler;
        DocumentBuilder documentBuilder = new DocumentBuilder();
        documentHandler.setDocumentBuilder(documentBuilder);
        context.documentBuilder = documentBuilder;
    }

    
    /**
     * Cleanup
     */
    private void tearDown() {
        context.tearDown();
    }
    
}
