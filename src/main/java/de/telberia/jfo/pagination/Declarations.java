/*
 * Holds fo:declarations content; add stores a ColorProfile through addElement, which makes this
 * container its parent.
 */
package de.telberia.jfo.pagination;

public class Declarations extends ContentHolder {

    public Declarations() {
        super("fo:declarations");
    }

    public void add(ColorProfile colorProfile) {
        super.addElement(colorProfile);
    } 
}
