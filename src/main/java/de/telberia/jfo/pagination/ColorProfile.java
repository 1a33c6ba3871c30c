/*
 * Models the fo:color-profile formatting object as a leaf: getElements returns null and addUnsafe
 * refuses every object by returning false.
 */
package de.telberia.jfo.pagination;

import de.telberia.jfo.FormattingObject;

import java.util.List;

/**
 * A color-profile formatting-object. It holds no child-elements.
 */
public class ColorProfile extends FormattingObject {

    public ColorProfile() {
        super("fo:color-profile");
    }

    public List getElements() {
        return null;
    }

    public boolean addUnsafe(Object o) {
        return false;
    }
}
