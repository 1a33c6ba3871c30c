package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Border;
import de.telberia.util.Measure;

import java.awt.Color;

/**
 * A table header whose array constructors put all given entries into one row.
 */
public class TableHeader extends TableContent
{
    public TableHeader()
    {
        super("fo:table-header");
    }

    /**
     * Constructor with header as an object array.
     * @param header Table header entries.
     */
    public TableHeader(Object[] header)
    {
        this();
        super.add(new TableRow(header));
    }

    /**
     * Constructor with header as an object array and
     * a border on all sides with the given width.
     * @param header Table header entries.
     * @param borderWidth border with in points.
     */
    public TableHeader(Object[] header, int borderWidth)
    {
        // Defaults to a solid black border.
        this(header, borderWidth, Color.black);
    }

    /**
     * Constructor with header as an object array and
     * a border on all sides with the given width and color.
     * @param header Table header entries.
     * @param borderWidth border with in points.
     * @param color the border color.
     */
    public TableHeader(Object[] header, int borderWidth, Color color)
    {
        // The row is added first, then the cell borders are set. A width of 2 gives a 2 point
        // solid border on every side.
        this();
        super.add(new TableRow(header));
        setCellBorders(
            Measure.Factory.create(Measure.POINTS, borderWidth),
            color,
            Border.STYLE_SOLID);
    }
}
