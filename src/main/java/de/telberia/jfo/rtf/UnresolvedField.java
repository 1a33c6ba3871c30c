/*
 * Holds a field's instruction tokens as child elements of a "jfo:unresolved-field" node until a
 * subclass's resolve() swaps the node for the evaluated result. The constructor and clone both
 * build the content from the field info, and replaceWith puts the result in this node's place in
 * its parent.
 */
package de.telberia.jfo.rtf;

import de.telberia.xml.DefaultNode;
import de.telberia.xml.Node;

abstract class UnresolvedField  extends DefaultNode
{
    private FieldInfo fieldInfo;
    
    public UnresolvedField(FieldInfo fieldInfo)
    {
        super("jfo:unresolved-field");
        this.fieldInfo = fieldInfo;
        addInstructionsToContent();
        return;
    }

    public abstract void resolve();
    
    public FieldInfo getFieldInfo()
    {
        return this.fieldInfo;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        UnresolvedField f = (UnresolvedField)super.clone();
        f.fieldInfo = (FieldInfo)fieldInfo.clone();
        // Rebuilds the copy's content from its own cloned field info rather than keeping the
        // children copied from this node.
        f.getElements().clear();
        f.addInstructionsToContent();
        return f;
    }
    
    protected void replaceWith(FieldInstructionToken t)
    {
        Node    parent;
        int     index;
        
        // The index is taken before removal so the result lands in the same slot: a field at index
        // 2 gives results starting at index 2.
        index = getIndex();
        if(index < 0)
        {
            // This field is not part of an object tree.
            throw new IllegalStateException();
        }
        
        // remove current field from parent
        parent = getParent();
        parent.removeElement(index);
        
        // With no token or no result, the field is just removed.
        if(t == null || t.getObjectTreeAsResult() == null)
        {
            return;
        }
        
        // insert field result
        new ResultInserter(parent,index).autoInsertElements(
                t.
                getObjectTreeAsResult()
                 );
        return;
    }    
    
    private void addInstructionsToContent()
    {
        for(int i = 0; i < fieldInfo.getInstructionTokens().length;i++)
        {
            this.addElement(this.fieldInfo.getInstructionTokens()[i].getObjectTree());
        }
        return;
    }    
}
