package de.telberia.jfo.flow;

import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;

import java.util.List;

/**
 * A fo:character represents a specific character, which is commonly rendered as exactly that character.
 * There are, however, cases where the rendering is different, so that the rendering becomes a combination of 
 * the character itself and other information as well.
 */
public class FOCharacter extends FlowObject implements InlineGroupMember {
    /**
     * Constructs a fo:character.
     */
    public FOCharacter() {
        super("fo:character");
    }

    /**
     * @return The padding of this object.
     */
    public Padding getPadding() {
        return super.getPadding();
    }

    /**
     * @param p The padding of this object.
     */
    public void setPadding(Padding p) {
        super.setPadding(p);
    }

    /**
     * @return if this object has a border.
     */
    public boolean hasBorder() {
        // Delegates to the base class, like the other property accessors here.
        return super.hasBorder();
    }

    /**
     * @return The border of this object.
     */
    public Border getBorder() {
        return super.getBorder();
    }

    /**
     * @param b The border of this object.
     */
    public void setBorder(Border b) {
        super.setBorder(b);
    }

    /**
     * @return Gets the background of this object.
     */
    public Background getBackground() {
        return super.getBackground();
    }

    /**
     * @param b Sets the background of this object.
     */
    public void setBackground(Background b) {
        super.setBackground(b);
    }

    /**
     * @return The relative position of this object.
     */
    public RelativePosition getRelativePosition() {
        return super.getRelativePosition();
    }

    /**
     * @param pos The relative position of this object.
     */
    public void setRelativePosition(RelativePosition pos) {
        super.setRelativePosition(pos);
    }

    /**
     * A character holds no children, so every add is refused with false.
     */
    public boolean addUnsafe(Object element) {
        return false;
    }

    /**
     * Returns null rather than an empty list; callers walking children must check for null.
     */
    public List getElements() {
        return null;
    }
}
