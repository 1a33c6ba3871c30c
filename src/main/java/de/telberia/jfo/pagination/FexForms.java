/*
 * Keeps the fex:forms container and hands out forms by id, creating and appending a form on first
 * request so later calls with that id get it.
 */
package de.telberia.jfo.pagination;

import de.telberia.xml.DefaultNode;

/**
 * fex-extension. Container which contains all input-forms.
 * @see FexForm
 */
public class FexForms extends DefaultNode {
	
	private static final String DEFAULT_FORM = "default";
	
	public FexForms() {
		super("fex:forms");
	}
	
	public FexForm getForm (String formID) {
		// A null id maps to the "default" form, so id-less callers share one form.
		if (formID == null)
			formID = DEFAULT_FORM;
		
		FexForm form = (FexForm)findNode("fex:form", "id", formID);
		if (form == null) {		
			form = new FexForm (formID);
			addElement (form);
		}
		
		return form;
	}

}
