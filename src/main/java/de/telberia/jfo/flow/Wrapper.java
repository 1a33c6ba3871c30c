/*
 * Collects mixed inline content, block content and plain text for an fo:wrapper element. Each
 * overload admits one of these three kinds and passes it to addElement, either appended or
 * inserted at a given position.
 */
package de.telberia.jfo.flow;

public class Wrapper extends ContentHolder
{
    public Wrapper()
    {
        super("fo:wrapper");
    }

    public void add(InlineGroupMember inline)
    {
        super.addElement(inline);
    }

    public void add(BlockGroupMember block)
    {
        super.addElement(block);
    }

    public void add(String text)
    {
        super.addElement(text);
    }

    public void add(int pos, InlineGroupMember inline)
    {
        super.addElement(pos, inline);
    }

    public void add(int pos, BlockGroupMember block)
    {
        super.addElement(pos, block);
    }

    public void add(int pos, String text)
    {
        super.addElement(pos, text);
    }
}
