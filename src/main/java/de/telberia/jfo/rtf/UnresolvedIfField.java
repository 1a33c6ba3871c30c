/*
 * Resolves an IF field by analysing its instructions, evaluating them, and replacing this node
 * with the result.
 */
package de.telberia.jfo.rtf;

class UnresolvedIfField extends UnresolvedField
{
    public UnresolvedIfField(FieldInfo fieldInfo)
    {
        super(fieldInfo);
    }

    public void resolve()
    {
        super.getFieldInfo().analyseInstructions();
        replaceWith(FieldUtilities.evaluateIfField(getFieldInfo()));
        return;
    }
}
