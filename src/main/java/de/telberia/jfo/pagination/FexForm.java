package de.telberia.jfo.pagination;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;
import de.telberia.xml.DefaultNode;

/**
 * fex-extension. A input form with declarations. The form has a id.
 */
public class FexForm extends DefaultNode {

	/**
	 * Element names of the declaration children created below.
	 */
	private static final String FEX_DECL_EDIT = "fex:decl-edit"; 
	private static final String FEX_DECL_SELECT_N = "fex:decl-selectn";
	private static final String FEX_DECL_SELECT_1 = "fex:decl-select1";
	private static final String FEX_DECL_BUTTON = "fex:decl-button";

	/** Value of action-attribute, displays submit button */
    public static final String ACTION_SUBMIT = "SUBMIT";
    /** Value of action-attribute, displays reset button */
	public static final String ACTION_RESET = "RESET";
	
	/** Value of method-attribute */
    public static final String METHOD_POST = "POST";
    /** Value of method attribute */
	public static final String METHOD_GET = "GET";
	

    /**
     * FexForms.getForm finds a form by this id attribute.
     */
    public FexForm(String id) {
        super("fex:form");
        setAttribute("id", id);
    }

    /**
     * Declaration of a single-line text-field
     * @param id
     * @return True on success; false if there is a problem with the ID
     */
    public boolean addEditDeclaration(String id) {
        // Same as passing null, so no default-value attribute is written.
        return addEditDeclaration(id, null);
    }

    /**
     * Declaration of a single-line text-field
     * @param id
     * @param defaultValue
     * @return True on success; false if there is a problem with the ID
     */
    public boolean addEditDeclaration(String id, String defaultValue) {
        // A null id is logged and reported as false; nothing is thrown and nothing is added.
        if (id == null) {
            LogUtil.logError(
                JFOConfig.instance().getLogger(),
                "ID " + id + " of edit-declaration is null");
        	return false;
        }
        else if (!isFreeID(id)) {
            LogUtil.logError(
                JFOConfig.instance().getLogger(),
                "ID " + id + " of edit-declaration is already assigned to another node");            
            return false;
        }
        
        DefaultNode decl = new DefaultNode (FEX_DECL_EDIT);
        addElement(decl);
        decl.setAttribute("id", id);
        // The default-value attribute is omitted entirely when no default is given.
        if (defaultValue != null)
            decl.setAttribute("default-value", defaultValue);
        
        return true;
    }

    /**
     * Declaration of a single-line text-field with a list of selectable items.
     * @param id
     * @param formValue Default value of the declaration
     * @return True on success; false if there is a problem with the ID
     */
    public boolean addSelectNDeclaration(String id, String formValue) {
        if (id == null) {
            LogUtil.logError(
                JFOConfig.instance().getLogger(),
                "ID " + id + " of select-n-declaration is null"); 
        	return false;
        }
        else if (!isFreeID(id)) {
            LogUtil.logError(
                JFOConfig.instance().getLogger(),
                "ID " + id + " of select-n-declaration is already assigned to another node");
            return false;
        }
        
        DefaultNode decl = new DefaultNode(FEX_DECL_SELECT_N);
        addElement(decl);
        decl.setAttribute("id", id);
        if (formValue != null)
            decl.setAttribute("default-value", formValue);
        
        return true;    	
    }

    /**
     * Declaration of a single-line text-field with a list of selectable items.
     * @param id
     * @param formValue Default and current value of the declaration
     * @return True on success; false if there is a problem with the ID
     */
    public boolean addSelect1Declaration(String id, String formValue) {
        if (id == null) {
            LogUtil.logError(
                JFOConfig.instance().getLogger(),
                "ID " + id + " of select-1-declaration is null");
        	return false;
        }
        else if (!isFreeID(id)) {
            LogUtil.logError(
                JFOConfig.instance().getLogger(),
                "ID " + id + " of select-1-declaration is already assigned to another node");
            return false;
        }
        
        DefaultNode decl = new DefaultNode(FEX_DECL_SELECT_1);
        addElement(decl);
        decl.setAttribute("id", id);
        // A select-1 declaration stores the given value both as default and as current value.
        if (formValue != null) {
            decl.setAttribute("default-value", formValue);
            decl.setAttribute("value", formValue);
        }
        
        return true;
    }
    
    /**
     * Declaration of a button.
     * @param id
     * @param action Type of the button. Possible values are <code>FexForm.ACTION_SUBMIT</code> and
     *               <code>FexForm.ACTION_RESET</code>; null means <code>FexForm.ACTION_SUBMIT</code>.
     * @return True on success; false if there is a problem with the ID
     */
    public boolean addButtonDeclaration(String id, String action) {
        if (id == null) {
            LogUtil.logError(
                JFOConfig.instance().getLogger(),
                "ID " + id + " of button-declaration is null");
        	return false;
        }
        else if (!isFreeID(id)) {
            LogUtil.logError(
                JFOConfig.instance().getLogger(),
                "ID " + id + " of button-declaration is already assigned to another node");
            return false;
        }
        
        DefaultNode decl = new DefaultNode(FEX_DECL_BUTTON);
        addElement(decl);
        decl.setAttribute("id", id);
        // A null action becomes ACTION_SUBMIT; any other string is stored without checking.
        if (action == null)
        	action = ACTION_SUBMIT;
        decl.setAttribute("action", action);
        
        return true;
    }

    /**
     * Returns the submit-target used by the submit-function
     */
    public String getTarget () {
    	// Returns whatever is stored in the target attribute; nothing is set by the constructor.
    	return getAttrAsString("target");
    }
    public void setTarget (String target) {
    	setAttribute("target", target);
    }

    public String getId() {
    	return getAttrAsString("id");
    }
    public String getMethod() {
    	return getAttrAsString("method");
    }
    /**
     * METHOD_POST and METHOD_GET are the intended values; the argument is stored unchecked.
     */
    public void setMethod(String method) {
    	setAttribute("method", method);
    }
    
    // Checkboxes of one group each declare the group's select-n id, so select-n ids are not
    // counted here.
    private boolean isFreeID(String id) {
        return findNode(FEX_DECL_EDIT, "id", id) == null
            && findNode(FEX_DECL_SELECT_1, "id", id) == null
            && findNode(FEX_DECL_BUTTON, "id", id) == null;
    }
}
