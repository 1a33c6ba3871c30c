/*
 * Models one table row as a list of cell elements that can be filled from ready cells or from
 * plain values wrapped into cells. Every value-based path ends in add(Object), which picks a
 * wrapping by runtime type and hands a TableCell to add(TableCell) and so to addElement. Height
 * and break settings are stored as named attributes. The break getters and the parent lookups
 * share lazily filled static Class fields resolved through classForName.
 */
package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;
import de.telberia.util.Measure;

public class TableRow extends ContentHolder
{
    public TableRow()
    {
        super("fo:table-row");
    }

    public TableRow(TableCell[] cells)
    {
        super("fo:table-row");
        // TableCell[] is an Object[], so this call goes to add(Object[]); each cell then reaches
        // add(Object), whose instanceof TableCell branch adds it unchanged.
        add(cells);
    }

    public TableRow(Object[] data)
    {
        super("fo:table-row");
        add(data);
    }

    public Padding getPadding()
    {
        return super.getPadding();
    }

    public void setPadding(Padding padding)
    {
        super.setPadding(padding);
    }

    public boolean hasBorder()
    {
        return super.hasBorder();
    }

    public Border getBorder()
    {
        return super.getBorder();
    }

    public void setBorder(Border border)
    {
        super.setBorder(border);
    }

    public Background getBackground()
    {
        return super.getBackground();
    }

    public void setBackground(Background background)
    {
        super.setBackground(background);
    }

    public Accessibility getAccessibility()
    {
        return super.getAccessibility();
    }

    public void setAccessibility(Accessibility accessibility)
    {
        super.setAccessibility(accessibility);
    }
    public RelativePosition getRelativePosition()
    {
        return super.getRelativePosition();
    }

    public void setRelativePosition(RelativePosition position)
    {
        super.setRelativePosition(position);
    }

    public void add(TableCell cell)
    {
        super.addElement(cell);
    }

    public void add(int idx, TableCell cell)
    {
        super.addElement(idx, cell);
    }

    public TableCell getCell(int idx)
    {
        return (TableCell) super.get(idx);
    }

    public void add(Object data[])
    {
        // A null or empty array adds nothing and leaves the row as it was.
        if (data == null || data.length < 1)
            return;

        for (int i = 0; i < data.length; i++)
            add(data[i]);
    }

    /**
     * Add a single row entry.
     * @param data either a TableCell or an Object.
     * In the case of an Object we wrap this object into
     * a simple block and create a new TableCell.
     */
    public void add(Object data)
    {
        // The order of the tests decides the wrapping. A String becomes a Block inside a new cell,
        // and an object that is both an InlineGroupMember and a BlockGroupMember takes the inline
        // branch. Null still adds an empty cell, so {"a", null, "b"} gives three cells and later
        // columns stay aligned. Any other type throws IllegalArgumentException naming its class.
        if (data == null)
            add(new TableCell());
        else if (data instanceof String)
            add(new TableCell(new Block((String) data)));
        else if (data instanceof InlineGroupMember)
            add(new TableCell(new Block((InlineGroupMember) data)));
        else if (data instanceof BlockGroupMember)
            add(new TableCell((BlockGroupMember) data));
        else if (data instanceof TableCell)
            add((TableCell) data);
        else
            throw new IllegalArgumentException(
                "Adding " + data.getClass()
                + " to TableRow is not supported.");
    }

    /**
     * Returns the number of cells
     */
    public int getNumberOfCells()
    {
        return super.elementCount();
    }


    /* ======================================================================
     *  Single Attributes.
     * ====================================================================== */

    public void setHeight(Measure height)
    {
        super.setAttribute("height", height);
    }

    public Measure getHeight()
    {
        return getMeasureValue("height");
    }

    public void setBreakBefore(Values.Break breakValue)
    {
        setAttribute("break-before", breakValue);
    }

    public Values.Break getBreakBefore()
    {
        // The Values$Break class is looked up on the first call and kept in breakClass;
        // getObjectValue also receives Values.BREAK_AUTO, and its result is cast to Values.Break.
        return (Values.Break) getObjectValue(
            "break-before",
            false,
            breakClass == null
            ? breakClass = classForName("de.telberia.jfo.attributes.Values$Break")
            : breakClass,
            Values.BREAK_AUTO);
    }

    public void setBreakAfter(Values.Break breakValue)
    {
        setAttribute("break-after", breakValue);
    }

    public Values.Break getBreakAfter()
    {
        return (Values.Break) getObjectValue(
            "break-after",
            false,
            breakClass == null
            ? breakClass = classForName("de.telberia.jfo.attributes.Values$Break")
            : breakClass,
            Values.BREAK_AUTO);
    }

    /**
     * Returns the TableBody this table row is part of.
     * @return the parent table body.
     */
    public TableBody getTableBody()
    {
        // Asks getParent for the enclosing element of class TableBody; the Class is resolved once
        // and kept in tableBodyClass.
        return (TableBody) getParent((tableBodyClass == null)
                       ? tableBodyClass = classForName("de.telberia.jfo.flow.TableBody")
                       : tableBodyClass);
    }

    /**
     * Returns the Table this table row is part of.
     * @return the parent table.
     */
    public Table getTable()
    {
        return (Table) getParent((tableClass == null)
                       ? tableClass = classForName("de.telberia.jfo.flow.Table")
                       : tableClass);
    }

    static private Class breakClass;
    static private Class tableBodyClass;
    static private Class tableClass;
    static private Class classForName(String clazz)
    {
        try {
            return Class.forName(clazz);
        }
        catch(ClassNotFoundException e) {
            // Turning the checked exception into an Error lets these lookups sit inside the
            // conditional expressions above with no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
