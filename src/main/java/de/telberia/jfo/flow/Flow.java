package de.telberia.jfo.flow;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.SwappingFObj;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.pagination.PageSequence;

import java.awt.Color;

/**
 * The flow serves as a container for flow formatting objects.
 */
public class Flow extends SwappingFObj {

    /**
     * When true, every element added or replaced from then on gets span="all". Elements already in
     * the flow are only changed by spanAllElements.
     */
    private boolean autoSpanAll = false;

    /**
     * Constructs a fo:flow formatting object.
     * @param parent The page sequence where you want to add this flow.
     */
    public Flow(PageSequence parent) {
        super("fo:flow", parent);
    }

    // prevent instancating for public
    Flow() {
        // Package-private, so only this package can build a flow with a null parent;
        // getPageSequence then returns null.
        this(null);
    }

    /**
     * Adds a child object.
     * @param element An object to add.
     */
    public void add(BlockGroupMember element) {
        addElement(element);
    }

    /**
     * Adds a page break.
     * If the last element is a block, the break is set as its break-after;
     * otherwise a new block carrying the break is added.
     */
    public void addPageBreak() {
        addBreak(Values.BREAK_PAGE);
    }

    /**
     * Adds an element to the flow.
     * The element will be wrapped into Block.
     */
    public void add(InlineGroupMember e) {
        add(new Block(e));
    }

    /**
     * Adds a string to the flow.
     * The string will be wrapped into Block.
     */
    public void add(String e) {
        add(new Block(e));
    }

    /**
     * Adds a break object.
     * If the last element is a block, the break is set as its break-after;
     * otherwise a new block carrying the break is added.
     * @param breakValue The break value, typically "page".
     */
    public void addBreak(Values.Break breakValue) {
        // A null break is ignored instead of adding an empty block.
        if (breakValue == null) {
            return;
        }
        // Putting the break on the last block avoids an extra element. An empty flow, or one
        // ending in a non-block, gets a new block whose only job is to carry break-after.
        Object lastVisibleObject = lastElement();
        if (lastVisibleObject != null && lastVisibleObject instanceof Block) {
            ((Block) lastVisibleObject).setBreakAfter(breakValue);
        } else {
            Block b = new Block();
            b.setBreakAfter(breakValue);
            add(b);
        }
    }

    /**
     * @return Gets the parent page sequence.
     */
    public PageSequence getPageSequence() {
        // The public constructor only takes a PageSequence, so the cast holds for parents set
        // there.
        return (PageSequence) getParent();
    }


    /**
     * if set to true, all added element's wil be auto span all.
     */
    public void setAutoSpanAll(boolean b) {
        autoSpanAll = b;
    }

    /**
     * Sets the attribute span=all for each block-level element in this Flow.
     */
    public void spanAllElements() {
        // Only BlockGroupMember children are marked. Other content is left alone here, unlike
        // getSpannedObject, which wraps it in a new Block.
        for (Object current : getElements()) {
            if (isSpannableObject(current)) {
                ((FormattingObject) current).setAttribute("span", "all");
            }
        }
    }

    /**
     * indexOf compares with equals, so only the first equal child is replaced. The replacement
     * goes through setElement, so autoSpanAll still applies to it.
     */
    public boolean replaceElement(Object oldElement, Object newElement) {
        if (super.isEmpty()) {
            return false;
        }
        int pos = getElements().indexOf(oldElement);
        if (pos < 0) {
            return false;
        }
        setElement(pos, newElement);
        return true;
    }

    public void addElement(Object e) {
        if (autoSpanAll) {
            // The stored child may be a new wrapping Block rather than e itself.
            e = getSpannedObject(e);
        }
        super.addElement(e);
    }

    public void addElement(int pos, Object e) {
        if (autoSpanAll) {
            e = getSpannedObject(e);
        }
        super.addElement(pos, e);        
    }

    public Object setElement(int pos, Object e) {
        if (autoSpanAll) {
            e = getSpannedObject(e);
        }
        return super.setElement(pos, e);
    }

    /**
     * Null passes through unchanged. A block-level object is marked in place; anything else, e.g.
     * a String or an inline, is wrapped in a new Block carrying span="all".
     */
    private FormattingObject getSpannedObject(Object e) {
        if (e == null) {
            return null;
        }
        if (isSpannableObject(e)) {
            ((FormattingObject)e).setAttribute("span", "all");
            return (FormattingObject) e;
        }
        // else we have to wrap the element in new block
        Block block = new Block();
        block.addElement(e);
        block.setAttribute("span", "all");
        return block;
    }


    private boolean isSpannableObject(Object e) {
        return (e != null && e instanceof BlockGroupMember);
    }


    /**
     * Each call builds a new notice block: red 9pt Helvetica text with a blue link inline in the
     * middle.
     */
    static final Block evalBlock() {
        Inline link = new Inline(new BasicLink("www.vendor.example", "url('http://www.vendor.example')"));
        link.setColor(Color.blue);
        Inline il = new Inline("[Evaluation version of JFO. Get your license key @ ");
        il.add(link);
        il.add(" ]");
        il.setColor(Color.red);
        il.getFont().setFamily("Helvetica");
        il.getFont().setSize(9.0D);
        final Block block = new Block(il);
        return block;
    }

}
