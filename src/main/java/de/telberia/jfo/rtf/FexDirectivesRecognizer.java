/*
 * Turns RTF field instructions into FEX form elements and registers each one with its form.
 * fieldEncountered dispatches on the instruction tokens. Word form fields (FORMTEXT, FORMCHECKBOX,
 * FORMDROPDOWN) are built from the context's FormFieldDescriptor. FILLIN and MERGEFIELD fields
 * read attributes from their second token, either as a fex:edit, fex:checkbox, fex:combobox,
 * fex:submit or fex:reset directive or, for any other text, as a plain edit field. Each handler
 * builds a DefaultNode, inserts it into the FieldContext and then adds a matching declaration to
 * the FexForm chosen by the form attribute; Word fields use the form for a null id. The ID counter
 * and the default width are static and shared by every instance.
 */
package de.telberia.jfo.rtf;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.flow.Inline;
import de.telberia.jfo.pagination.FexForm;
import de.telberia.jfo.util.AreaEstimator;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;
import de.telberia.util.Strings;
import de.telberia.xml.DefaultNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.avalon.framework.logger.Logger;

/**
 * Listener to encountering fields. Looks up recognized
 * &quot;fex:...&quot; directives and Word form fields.
 */
public class FexDirectivesRecognizer implements FieldListener {

    /**
     * Counts generated IDs across all instances. It is only incremented inside createFormElementID
     * under the class lock, so IDs run id1, id2 and so on without repeats.
     */
    private static volatile int formElementCounter = 0;
    private static volatile int groupCounter = 0;

    // Default: 5cm
    private static Measure DEFAULT_FIELD_WIDTH =  new Measure("5cm");

    /**
     * Sets the default field width used for all fields that not explicitly
     * declared a width. 
     */
    public static void setDefaultFieldWidth(Measure width) {
        // A null default is refused here because assignWidth and the fallback edit field read
        // DEFAULT_FIELD_WIDTH without a null check.
        if (width == null) {
            throw new NullPointerException("Default field width is null.");
        }
        // The width is static, so the new value applies to every recognizer and to all fields
        // handled afterwards, but not to nodes already built.
        DEFAULT_FIELD_WIDTH = width;
    }

    /**
     * Returns the default width for all fields that not explicitly
     * declared a width.
     */
    public static Measure getDefaultFieldWidth() {
        return DEFAULT_FIELD_WIDTH;
    }

    /**
     * Dispatch order matters. The three Word form-field keywords are checked first,
     * case-insensitively, on the first token alone. Only after that must other fields be FILLIN or
     * MERGEFIELD with a second token.
     */
    public void fieldEncountered(FieldContext ctx){

        String[] tokens = ctx.getInstructionTextTokens();

        if (tokens[0].equalsIgnoreCase("FORMTEXT")) {
            insertFormText(ctx);
            return;
        }

        if (tokens[0].equalsIgnoreCase("FORMCHECKBOX")) {
            insertFormCheckbox(ctx);
            return;
        }

        if (tokens[0].equalsIgnoreCase("FORMDROPDOWN")) {
            insertFormDropDown(ctx);
            return;
        }

        // Any other field type, or a FILLIN or MERGEFIELD without a directive token, is left
        // untouched and nothing is inserted.
        if ( tokens.length < 2 || !(tokens[0].equalsIgnoreCase("FILLIN") || tokens[0].equalsIgnoreCase("MERGEFIELD")) ) {
            return;
        }

        // The directive prefixes below are matched case-sensitively with startsWith. So fex:Edit
        // falls through to the plain edit field at the end, while any text beginning with fex:edit
        // is treated as that directive.
        String directiveText  = tokens[1].trim();

        if ( directiveText.startsWith("fex:edit") ) {
            fexEdit(ctx, directiveText);
            return;
        }

        if (directiveText.startsWith("fex:checkbox") ) {
            fexCheckbox(ctx, directiveText);
            return;
        }

        if (directiveText.startsWith("fex:combobox") ) {
            fexCombobox(ctx, directiveText);
            return;
        }

        if (directiveText.startsWith("fex:submit") ) {
            fexSubmit(ctx, directiveText);
            return;
        }

        if (directiveText.startsWith("fex:reset") ) {
            fexReset(ctx, directiveText);
            return;
        }

        // Any other field text becomes a text field referring to that text
        DefaultNode dummyNode = new DefaultNode("fex:edit");
        // In this fallback the whole directive text serves as both the field reference and the
        // hint. The width is the shared default Measure rather than a cm string.
        dummyNode.setAttribute("ref",directiveText);
        dummyNode.setAttribute("hint", directiveText);
        dummyNode.setAttribute("width", DEFAULT_FIELD_WIDTH);

        Inline inline = new Inline();
        inline.addElement(dummyNode);

        ctx.insert(inline);

        // The text is still parsed for attributes, only to find an optional form id; without one
        // the field goes to the form for a null id.
        Map attributes = Strings.parseAttributes(directiveText,true);
        FexForm form =  ctx.getDocument().fexForms().getForm(getFormId(attributes));
        // The field is declared under the full directive text, which matches the ref set above,
        // with no default value.
        form.addEditDeclaration(directiveText,null);
    }


    private void insertFormText(FieldContext ctx) {
        FormFieldDescriptor ffd = ctx.getFormFieldDescriptor();

        // Without a descriptor the field is logged as an error and nothing is inserted.
        if (ffd == null) {
            LogUtil.logError(getLogger(),"No form-field-descriptor available for field " + ctx.getInstructionText());
            return;
        }

        // The hint is the help text, or the status-line text when the help text is null or blank.
        // A missing field name is replaced by a generated ID.
        String text = ffd.getHelpText();
        if (text == null || text.trim().length() == 0 ) {
            text = ffd.getStatusLineText();
        }
        String fieldId = ffd.getName();
        if (fieldId == null) {
            fieldId = createFormElementID();
        }

        DefaultNode dummyNode = new DefaultNode("fex:edit");
        dummyNode.setAttribute("width", DEFAULT_FIELD_WIDTH);
        dummyNode.setAttribute("ref",fieldId);
        if (text != null) {
            dummyNode.setAttribute("hint", text);
        }

        Inline inline = new Inline();
        inline.addElement(dummyNode);

        ctx.insert(inline);

        // Word form fields carry no form attribute, so they always go to the form for a null id,
        // with the field's default text as the initial value.
        FexForm form =  ctx.getDocument().fexForms().getForm(null);
        form.addEditDeclaration(fieldId,ffd.getDefaultText());

    }

    private void insertFormCheckbox(FieldContext ctx) {
        FormFieldDescriptor ffd = ctx.getFormFieldDescriptor();
        if (ffd == null) {
            LogUtil.logError(getLogger(),"No form-field-descriptor available for field " + ctx.getInstructionText());
            return;
        }

        String text = ffd.getHelpText();
        if (text == null || text.trim().length() == 0 ) {
            text = ffd.getStatusLineText();
        }
        String fieldId = ffd.getName();
        if (fieldId == null) {
            fieldId = createFormElementID();
        }

        // Hint and ID are looked up as in insertFormText, but the checkbox node is inserted
        // directly rather than wrapped in an Inline and is declared as a select-n field.
        DefaultNode dummyNode = new DefaultNode("fex:checkbox");
        dummyNode.setAttribute("ref",fieldId);
        if (text != null) {
            dummyNode.setAttribute("hint", text);
        }
        ctx.insert(dummyNode);

        FexForm form =  ctx.getDocument().fexForms().getForm(null);
        form.addSelectNDeclaration(fieldId,ffd.getDefaultText());

    }

    // Handle DROPDOWN Fields
    private void insertFormDropDown(FieldContext ctx) {
        FormFieldDescriptor ffd = ctx.getFormFieldDescriptor();
        if (ffd == null) {
            LogUtil.logError(getLogger(),"No form-field-descriptor available for field " + ctx.getInstructionText());
            return;
        }

        String text = ffd.getHelpText();
        if (text == null || text.trim().length() == 0 ) {
            text = ffd.getStatusLineText();
        }
        String fieldId = ffd.getName();
        if (fieldId == null) {
            fieldId = createFormElementID();
        }

        // The options come from the descriptor's entries, each used as both name and value. The
        // width is estimated from the longest entry in the current font, and the descriptor's
        // default entry becomes the preselected value.
        DefaultNode node = new DefaultNode("fex:combobox");

        addOptionEntries(node, ffd.getEntries());

        node.setAttribute("ref",fieldId);
        node.setAttribute("hint", text);
        node.setAttribute("width",calcAutoWidthCombobox(ctx,ffd.getEntries()));

        ctx.insert(node);

        FexForm form =  ctx.getDocument().fexForms().getForm(null);
        form.addSelect1Declaration(fieldId,ffd.getDefaultEntry());

    }

    /**
     * Adds one fex:option child per entry, using the entry string as both the displayed name and
     * the submitted value. Entries must be Strings, and an empty list adds no children.
     */
    private void addOptionEntries(DefaultNode dummyNode, List entries) {

        Iterator i = entries.iterator();
        while (i.hasNext()) {
            String entry = (String)i.next();
            DefaultNode node = new DefaultNode("fex:option");
            node.setAttribute("name",entry);
            node.setAttribute("value",entry);
            dummyNode.addElement(node);
        }

    }

    /*
     * Width of the widest item, enlarged by 5% plus 0.8cm.
     */
    private Measure calcAutoWidthCombobox(final FieldContext ctx, List items) {
        // Starting at 1cm makes that the lower bound: with no items, or only short ones, the
        // result is 1cm * 1.05 + 0.8cm = 1.85cm.
        Measure maxWidth = new Measure("1cm");
        Iterator i = items.iterator();
        while (i.hasNext()) {
            String item  = (String)i.next();
            // Each item is measured with the font size in points, the mapped font name and the
            // bold and italic flags of the field's current RTF text properties; a flag counts only
            // when it equals 1.
            Measure width =
             AreaEstimator.estimateTextWidth(
                item,
                new Measure (
                    Measure.POINTS, 
                    ctx.getRTFProperties().text.fontSize),
                    ctx.getMappedFont(ctx.getRTFProperties().text.fontName),
                    ctx.getRTFProperties().text.bold == 1,
                    ctx.getRTFProperties().text.italic == 1   
            );
            if (width.isGreater(maxWidth)) {
                maxWidth = width;
            }
        }    
        // Example: a widest item of 4cm gives 4.2cm + 0.8cm = 5cm.
        return maxWidth.scaled(1.05d).added("0.8cm");
    }

    // Estimated text width, enlarged by 5%
    private Measure calcAutoWidth(final FieldContext ctx, String text) {
        // Uses the same font properties as calcAutoWidthCombobox but has no lower bound; the
        // caller adds any padding.
        Measure width = AreaEstimator.estimateTextWidth(
        text,
        new Measure (
            Measure.POINTS, 
            ctx.getRTFProperties().text.fontSize),
            ctx.getMappedFont(ctx.getRTFProperties().text.fontName),
            ctx.getRTFProperties().text.bold == 1,
            ctx.getRTFProperties().text.italic == 1   
        );
        // Example: an estimate of 2cm becomes 2.1cm.
        return width.scaled(1.05d);
    }

    // Handle FEX form textfield
    private void fexEdit(FieldContext ctx, String directiveText) {

        if (getLogger().isDebugEnabled()) {
            LogUtil.logDebug(getLogger(),"fex:edit recognized :" + directiveText );
        }

        // In the directive's attributes, id names the field, with a warning and a generated ID if
        // it is absent. Hint and width are copied onto the node, form picks the FexForm and
        // default is the initial value.
        Map attributes = Strings.parseAttributes(directiveText,true);

        DefaultNode node = new DefaultNode("fex:edit");

        String fieldId = assignId(node, directiveText, attributes, true);

        String hint = assignHint(node, attributes);

        // A null fallback means DEFAULT_FIELD_WIDTH. A given width, including auto, is passed
        // through unchanged rather than computed.
        assignWidth(node, attributes, null);

        Inline inline = new Inline();
        inline.addElement(node);
        // The edit node is wrapped in an Inline before insertion, unlike checkboxes.
        ctx.insert(inline);

        String formId = getFormId(attributes);

        FexForm form =  ctx.getDocument().fexForms().getForm(formId);
        form.addEditDeclaration(fieldId,getDefault(attributes));

    }


    //------------ fex:checkbox -------------------------

    private void fexCheckbox(FieldContext ctx, String directiveText) {

        if (getLogger().isDebugEnabled()) {
            LogUtil.logDebug(getLogger(),"fex:checkbox recognized :" + directiveText );
        }

        Map attributes = Strings.parseAttributes(directiveText,true);

        DefaultNode node = new DefaultNode("fex:checkbox");

        // Checkboxes take their reference from group-id, not id, so several checkboxes with the
        // same group-id point at one select-n field, each carrying its own value attribute. A
        // missing group-id gets a generated ID without a warning.
        String fieldId = assignGroupId(node, attributes);

        assignHint(node, attributes);

        assignValue(node,attributes);

        // Inserted without an Inline wrapper, like Word checkboxes.
        ctx.insert(node);

        String formId = getFormId(attributes);
        FexForm fex =  ctx.getDocument().fexForms().getForm(formId);
        fex.addSelectNDeclaration(fieldId,getDefault(attributes));

    }

    //------------ fex:combobox -------------------------

    //Handle COMBOBOX Fields
    private void fexCombobox(FieldContext ctx, String directiveText) {

        if (getLogger().isDebugEnabled()) {
            LogUtil.logDebug(getLogger(),"fex:combobox recognized :" + directiveText );
        }

        final Map attributes = Strings.parseAttributes(directiveText,true);

        final DefaultNode node = new DefaultNode("fex:combobox");

        // The ID is assigned, and a warning logged if none was given, before the values are
        // checked. A combobox without values therefore still consumes a generated ID.
        String fieldId = assignId(node, directiveText, attributes,true);

        final List values = assignValues(node, directiveText);

        // Without any values the combobox is dropped: nothing is inserted and nothing is declared.
        if ( values.isEmpty() ) {
            return;
        }

        assignHint(node, attributes);

        // The width is taken from the width attribute unless it is missing or auto, in which case
        // it is derived from the longest value.
        assignAutoWidth(node, attributes, values,ctx);

        final Inline inline = new Inline();
        inline.addElement(node);
        ctx.insert(inline);

        final FexForm form =  ctx.getDocument().fexForms().getForm(getFormId(attributes));
        // The first listed value is declared as the default selection; a default attribute is not
        // read here.
        form.addSelect1Declaration(fieldId,(String) values.get(0));

    }

    //Handle SUBMIT buttons
    private void fexSubmit(FieldContext ctx, String directiveText) {

        if (getLogger().isDebugEnabled()) {
            LogUtil.logDebug(getLogger(),"fex:submit recognized :" + directiveText );
        }

        final Map attributes = Strings.parseAttributes(directiveText,true);

        final DefaultNode node = new DefaultNode("fex:button");

        assignHint(node, attributes);

        // The label defaults to Submit when no text attribute is given, and the auto width is the
        // estimated label width plus 1cm of padding.
        String text = assignText(node, attributes, "Submit");

        assignAutoWidth(node, attributes, text,ctx, new Measure("1cm"));

        // Buttons get an ID silently when none is given, because warnIfNoId is false.
        final String fieldId = assignId(node, directiveText, attributes,false);

        final Inline inline = new Inline();
        inline.addElement(node);
        ctx.insert(inline);

        final FexForm form =  ctx.getDocument().fexForms().getForm(getFormId(attributes));
        form.addButtonDeclaration(fieldId,"SUBMIT");

        // target is optional. When it is absent, the form's target and method are left as they
        // are.
        String target = (String)attributes.get("target");
        if (target == null) {
            return;
        }

        String oldTarget;
        // A different earlier target, compared ignoring case, is overwritten with a warning, so
        // the last submit button with a target wins for the whole form.
        if ( (oldTarget = form.getTarget()) != null && !oldTarget.equalsIgnoreCase(target) ) {
            LogUtil.logWarning(getLogger(),new StringBuffer()
             .append("Replacing old target ")
             .append(oldTarget)
             .append("of form ")
             .append(form.getId())
             .append(" width ")
             .append(target).toString()
            );
        }

        form.setTarget(target);

        // The method is only set together with a target and defaults to GET.
        String method = (String)attributes.get("method");
        if (method == null) {
            method = "GET";
        }
        form.setMethod(method);

    }

    //Handle RESET buttons
    private void fexReset(final FieldContext ctx, final String directiveText) {

        if (getLogger().isDebugEnabled()) {
            LogUtil.logDebug(getLogger(),"fex:reset recognized :" + directiveText );
        }

        final Map attributes = Strings.parseAttributes(directiveText,true);

        final DefaultNode node = new DefaultNode("fex:button");

        assignHint(node, attributes);

        // Follows the same flow as fexSubmit with the label Reset, but reset buttons never change
        // the form's target or method.
        String text = assignText(node, attributes, "Reset");

        assignAutoWidth(node, attributes, text,ctx, new Measure("1cm"));

        final String fieldId = assignId(node, directiveText, attributes,false);

        final Inline inline = new Inline();
        inline.addElement(node);
        ctx.insert(inline);

        final FexForm form =  ctx.getDocument().fexForms().getForm(getFormId(attributes));
        form.addButtonDeclaration(fieldId,"RESET");

    }




    /**
     * Parses the directive again for its values attribute and splits it on commas. StringTokenizer
     * skips empty pieces and each piece is trimmed, so a, b,,c yields the options a, b and c. A
     * missing attribute logs an error and returns an empty list, which makes fexCombobox skip the
     * field.
     */
    private List assignValues(DefaultNode node, String directiveText) {
        final List values = new ArrayList();

        Map attributes = Strings.parseAttributes(directiveText,true);
        String r = (String)attributes.get("values");
        if (r == null) {
            LogUtil.logError(getLogger(),"No values defined for FEX field " + directiveText );
            return values;
        }

        StringTokenizer st = new StringTokenizer(r,",");

        while (st.hasMoreTokens()) {
            String v = st.nextToken().trim();
            DefaultNode option = new DefaultNode("fex:option");
            option.setAttribute("name",v);
            option.setAttribute("value",v);
            node.addElement(option);
            values.add(v);
        }

        return values;
    }


    /**
     * Synchronizing on the class makes the increment and the read atomic across instances, so two
     * calls never get the same number.
     */
    private String createFormElementID() {
        synchronized (FexDirectivesRecognizer.class) {
            return new StringBuffer().append("id").append(++formElementCounter).toString();
        }
    }


    /**
     * Fetched from JFOConfig on every call rather than cached.
     */
    private Logger getLogger() {
        return JFOConfig.instance().getLogger();
    }


    /**
     * Uses the id attribute as the node's ref, or a generated ID otherwise. The warning is only
     * logged when warnIfNoId is set, which edit and combobox directives do and buttons do not.
     */
    private String assignId(DefaultNode node, String directiveText, Map attributes, boolean warnIfNoId) {
        String id = (String)attributes.get("id");
        if (id == null) {
            if (warnIfNoId) {
                LogUtil.logWarning(getLogger(),new StringBuffer().append("No ID defined for ")
                .append(directiveText).append("; using generated ID").toString());
            }
            id = createFormElementID();
        }
        node.setAttribute("ref",id);
        return id;
    }


    private String assignGroupId(DefaultNode node, Map attributes) {
        String id = (String)attributes.get("group-id");
        if (id == null) {
            id = createFormElementID();
        }
        node.setAttribute("ref",id);
        return id;
    }

    private String assignWidth(DefaultNode node, Map attributes, Measure fallback) {
        String width = (String)attributes.get("width");
        if (width == null) {
            // The default is rendered as a cm string, so the node holds the same kind of value as
            // an explicit width attribute.
            width = fallback == null ? DEFAULT_FIELD_WIDTH.toString(Measure.CM) : fallback.toString(Measure.CM);
        }
        node.setAttribute("width",width);
        return width;
    }

    private String assignAutoWidth(DefaultNode dummyNode, Map attributes, List values, FieldContext ctx) {
        String width = (String)attributes.get("width");
        if (width == null || width.trim().equalsIgnoreCase("auto")) {
            width = calcAutoWidthCombobox(ctx,values).toString(Measure.CM, 3);
        }
        dummyNode.setAttribute("width",width);
        return width;
    }

    /**
     * A non-null fallback is added to the estimate as padding. fexSubmit and fexReset pass 1cm, so
     * a label estimated at 2cm yields 2.1cm + 1cm = 3.1cm.
     */
    private String assignAutoWidth(DefaultNode dummyNode, Map attributes, String text, FieldContext ctx, Measure fallback) {
        String width = (String)attributes.get("width");
        if (width == null || width.trim().equalsIgnoreCase("auto")) {
            Measure w = calcAutoWidth(ctx,text);
            if (fallback != null) {
                w.add(fallback);
            }
            width = w.toString(Measure.CM, 3);
        }
        dummyNode.setAttribute("width",width);
        return width;
    }

    /**
     * Returns the hint or null; the node only gets a hint attribute when one was given.
     */
    private String assignHint(DefaultNode node, Map attributes) {
        String hint = (String)attributes.get("hint");
        if (hint != null) {
            node.setAttribute("hint",hint);
        }
        return hint;
    }

    /**
     * The fallback is used when no text attribute is given. If it is also null, no text attribute
     * is set and null is returned.
     */
    private String assignText(DefaultNode node, Map attributes, String fallback) {
        String text = (String)attributes.get("text");
        if (text == null) {
            text = fallback;
        }
        if (text != null) {
            node.setAttribute("text",text);
        }
        return text;
    }

    private String assignValue(DefaultNode node, final Map attributes) {
        String v = (String)attributes.get("value");
        if (v != null) {
            node.setAttribute("value",v);
        }
        return v;
    }

    /**
     * Returns null when no default attribute is given, and that null is passed on to the form
     * declaration.
     */
    private String getDefault(final Map attributes) {
        return (String)attributes.get("default");
    }

    private String getFormId(final Map attributes) {
        return (String)attributes.get("form");
    }
}
