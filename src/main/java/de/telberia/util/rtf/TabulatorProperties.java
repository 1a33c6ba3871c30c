package de.telberia.util.rtf;

/**
 * The properties of one tabulator stop of a paragraph.
 */
public class TabulatorProperties {

    /** Position from the left in twips. */
    public int position = 0;

    /** Kind: 0 left, 1 right, 2 centre, 3 decimal. */
    public int kind = 0;

    /** Leader: 0 none, 1 dots, 2 hyphens, 3 underline, 4 thick line, 5 equals. */
    public int leader = 0;
}
