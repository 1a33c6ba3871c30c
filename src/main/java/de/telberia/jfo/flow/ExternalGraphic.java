package de.telberia.jfo.flow;

import de.telberia.io.Base64OutputStream;
import de.telberia.jfo.attributes.Accessibility;
import de.telberia.jfo.attributes.Background;
import de.telberia.jfo.attributes.Border;
import de.telberia.jfo.attributes.Margin;
import de.telberia.jfo.attributes.Padding;
import de.telberia.jfo.attributes.RelativePosition;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.log.LogUtil;
import de.telberia.util.Measure;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.List;

/**
 * A fo:external-graphic refers to an image, SVG graphic, or comparable object outside the XML document.
 */
public class ExternalGraphic extends FlowObject implements InlineGroupMember {

    public byte[] data;

    /**
     * Constructs a fo:external-graphic.
     */
    public ExternalGraphic() {
        super("fo:external-graphic");
    }

    /**
     * Constructs a fo:external-graphic.
     * @param src     The source attribute refers to the external graphic's location.
     */
    public ExternalGraphic(String src) {
        this();
        setSource(src);
    }

    // do nothing!
    public List getElements() {
        // An external graphic has no children, so this returns null rather than an empty list;
        // callers walking children must check for null.
        return null;
    }

    // main properties

    /**
     * @return The margin properties specify the size of the margins around the external graphic.
     */
    public Margin getMargin() {
        return super.getMargin();
    }

    /**
     * @param margin The margin properties specify the size of the margins around the external graphic.
     */
    public void setMargin(final Margin margin) {
        super.setMargin(margin);
    }

    /**
     * The padding properties specify the size of any padding between the image and the surrounding borders, if any.
     */
    public Padding getPadding() {
        return super.getPadding();
    }

    /**
     * The padding properties specify the size of any padding between the image and the surrounding borders, if any.
     * @param padding   The padding.
     */
    public void setPadding(final Padding padding) {
        super.setPadding(padding);
    }

    /**
     *Does this object has a border or not. 
     */
    public boolean hasBorder() {
        return super.hasBorder();
    }

    /**
     *The border properties specify a box around the external graphic. 
     */
    public Border getBorder() {
        return super.getBorder();
    }

    /**
     * The border properties specify a box around the external graphic.
     * @param border The border.
     */
    public void setBorder(final Border border) {
        super.setBorder(border);
    }

    /**
     *The background properties specify the background of the area inside the border of the external graphic. 
     */
    public Background getBackground() {
        return super.getBackground();
    }

    /**
     * The background properties specify the background of the area inside the border of the external graphic. 
     * @param bg    The background properties of this object.
     */
    public void setBackground(final Background bg) {
        super.setBackground(bg);
    }

    /**
     *The accessibility properties provide accessible text which can be provided in addition to the image.
     */
    public Accessibility getAccessibility() {
        return super.getAccessibility();
    }
    
    /**
     * The accessibility properties provide accessible text which can be provided in addition to the image.
     * @param a The accessibility properties of this object.
     */
    public void setAccessibility(final Accessibility a) {
        super.setAccessibility(a);
    }

    /**
     * The relative-position property specifies whether a box should be shifted from its normal position. 
     */
    public RelativePosition getRelativePosition() {
        return super.getRelativePosition();
    }

    /**
     * The relative-position property specifies whether a box should be shifted from its normal position. 
     * @param pos   The relative position values to be applied on this formatting object.
     */
    public void setRelativePosition(final RelativePosition pos) {
        super.setRelativePosition(pos);
    }

    
    /**
     * @param alignment The align property is specified on one or more objects inside a line. 
     */
    public void setTextAlignment(final Values.Alignment alignment) {
        setAttribute("text-align", alignment);
    }
    /**
     * Shared by all instances and filled on the first getTextAlignment call. Two threads racing on
     * that first call only repeat the same Class.forName lookup.
     */
    private static Class alignmentClass;

    /**
     * @return The align property is specified on one or more objects inside a line. 
     */
    public Values.Alignment getTextAlignment() {
        // Values.ALIGNMENT_LEFT is passed as the default for a missing text-align. The Class is
        // looked up by name once and then reused from the static field.
        return (Values.Alignment) getObjectValue(
            "text-align", 
            (alignmentClass == null) ?
            alignmentClass = loadClass("de.telberia.jfo.attributes.Values$Alignment") :
              alignmentClass,
              Values.ALIGNMENT_LEFT);
    }

    /**
     * @return Returns the source.
     */
    public String getSource() {
        return getAttrAsString("src");
    }

    /**
     * @param s The source attribute specifies the external graphic's location.
     */
    public void setSource(String s) {
        setAttribute("src", s);
    }

    /**
     * Sets the URL Source of the graphic.
     * @param url The URL Source of the graphic.
     */
    public void setSourceAsUrl(String url) {
        // The location is wrapped as given, with no quotes or escaping added, e.g. "img/logo.png"
        // becomes "url(img/logo.png)".
        setSource("url(" + url + ")");
    }

    /**
     * Sets the graphics data, embedded as a base64 data URL.
     * @param data The byte data of the graphics to be embedded.
     * @param mimeType The mime type of the graphics to be embedded.
     */
    public void setSourceAsBase64Data(byte[] data, String mimeType) {
        // Builds the whole src value in memory in the form url(data:<mime>;base64,<encoded
        // bytes>), e.g. "image/png" gives "url(data:image/png;base64,...)".
        CharArrayWriter writer = new CharArrayWriter();
        try {
            writer.write("url(data:");
            // A null mime type writes nothing here, giving "url(data:;base64,...)"; a given type
            // has surrounding whitespace trimmed first.
            if (mimeType != null) {
                writer.write(mimeType.trim());
            }
            writer.write(";base64,");
            Base64OutputStream b64out = new Base64OutputStream(writer);
            b64out.write(data);
            // The Base64 stream is closed before ")" is written, so everything it emits lands
            // ahead of the closing parenthesis.
            b64out.close();
            writer.write(")");
            writer.close();
        }
        catch (IOException ioEx) {
            // On an I/O failure the error is logged and the method returns early, so src keeps its
            // previous value and checkUrlDataScheme is not called.
            LogUtil.logError(JFOConfig.instance().getLogger(), ioEx.toString(), ioEx);
            return;
        }
        setSource(writer.toString());
        // Reached only after encoding succeeded and the new src has been set.
        JFOConfig.instance().checkUrlDataScheme();
    }

    /**
     *  Display-align is used to control vertical alignment among the children of a reference area. 
     */
    public void setDisplayAlign(Values.DisplayAlignment align) {
        setAttribute("display-align", align);
    }
    private static Class displayAlignmentClass;

    /**
     * @return  Display-align is used to control vertical alignment among the children of a reference area.
     */
    public Values.DisplayAlignment getDisplayAlign() {
        // Values.DISPLAY_ALIGN_BEFORE is passed as the default for a missing display-align.
        return (Values.DisplayAlignment) getObjectValue(
            "display-align", 
            (displayAlignmentClass == null) ?
             displayAlignmentClass = loadClass("de.telberia.jfo.attributes.Values$DisplayAlignment") :
              displayAlignmentClass,
              Values.DISPLAY_ALIGN_BEFORE);
    }

    /**
     * The height attribute specifies the desired height of the external graphic.
     */
    public Measure getHeight() {
        return getMeasureValue("height");
    }

    /**
     * The content-height attribute specifies the desired height of the image content.
     */
    public Measure getContentHeight() {
        return getMeasureValue("content-height");
    }

    /**
     * The width attribute specifies the desired width of the external graphic.
     */
    public Measure getWidth() {
        return getMeasureValue("width");
    }

    /**
     * The content-width attribute specifies the desired width of the image content.
     */
    public Measure getContentWidth() {
        return getMeasureValue("content-width");
    }

    /**
     * The scaling property specifies the scaling of the image. 
     */
    public Values.Scaling getScaling() {
        // Unlike getTextAlignment and getDisplayAlign, no default value is passed here.
        return (Values.Scaling) getObjectValue(
            "scaling",
            (scalingClass == null) ?
            scalingClass = loadClass("de.telberia.jfo.attributes.Values$Scaling") :
              scalingClass);
    }

    /**
     * Sets the width attribute specifies the desired width of the external graphic.
     * @param dimension The desired width.
     */
    public void setWidth(final Measure dimension) {
        setAttribute("width", dimension);
    }

    /**
     * Sets the height attribute specifies the desired height of the external graphic.
     * @param dimension The desired height.
     */
    public void setHeight(final Measure dimension) {
        setAttribute("height", dimension);
    }

    /**
     * Sets the width and height for this graphic.
     * @param mWidth The width for this graphic
     * @param mHeight The height for this graphic.
     */
    public void setSize(Measure mWidth, Measure mHeight) {
        setWidth(mWidth);
        setHeight(mHeight);
    }

    /**
     * Sets the content-height attribute specifies the desired height of the image content.
     * @param dimension The desired height.
     */
    public void setContentHeight(final Measure dimension) {
        setAttribute("content-height", dimension);
    }

    /**
     * Sets the content-width attribute specifies the desired width of the image content.
     * @param dimension The desired width.
     */
    public void setContentWidth(final Measure dimension) {
        setAttribute("content-width", dimension);
    }

    /**
     * Sets the content-width and content-height of this graphic.
     * @param mWidth The width for this graphic
     * @param mHeight The height for this graphic.
     */
    public void setContentSize(Measure mWidth, Measure mHeight) {
        setContentWidth(mWidth);
        setContentHeight(mHeight);
    }

    /**
     * Filled on the first getScaling call and shared by all instances.
     */
    private static Class scalingClass;
    /**
     * Sets the scaling of the image.
     * @param sca Specifies the scaling of the image.
     */
    public void setScaling(final Values.Scaling sca) {
        setAttribute("scaling", sca);
    }


    /* generic stuff */
    public boolean addUnsafe(Object element) {
        // An external graphic takes no child elements, so every add is refused.
        return false;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the getters that
     * use it need no throws clause.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
