/*
 * A lightweight AWT component that paints one image at its natural size, then draws text labels
 * over it in the order they were added. The constructor blocks on a MediaTracker until the image
 * has loaded, so its width and height are known. That size is then fixed as the minimum, preferred
 * and maximum size.
 */
package de.telberia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.net.URL;
import java.util.ArrayList;

public class ImageComponent extends Component {

	private class TextElement {
		private Font font;
		private Point position;
		private String text;
		private Color color;
		
		TextElement(Font font, Color color, Point position, String text) {
			this.position = position;
			this.font = font;
			this.text = text;
			this.color = color;
		}
	}
	
	private java.awt.Image image;
	private Dimension size;
	/**
	 * Holds TextElement entries; they are painted in insertion order, so later text overlaps
	 * earlier text.
	 */
	private ArrayList textElements = new ArrayList(0);
	
	public ImageComponent(java.awt.Image image) {
		this.image = image;
		MediaTracker m = new MediaTracker(this);
		m.addImage(image, 0);
		try { m.waitForID(0); } catch (InterruptedException x) { x.printStackTrace(); }
		size = new Dimension(
			image.getWidth(this), image.getHeight(this));
		setSize(size);
	}
	
	public ImageComponent(URL imageLocation) {
		this(Toolkit.getDefaultToolkit().createImage(imageLocation));
	}

	public ImageComponent(String imageLocation) {
		this(Toolkit.getDefaultToolkit().createImage(imageLocation));
	}

	public void addText(Font font, Color color, Point position, String text) {
		textElements.add(new TextElement(font, color, position, text));
	}
	
	public void addTextRight(Font font, Color color, Point position, String text) {
		// Right-aligns the text: x becomes the component width minus the text width plus
		// position.x, so a negative offset moves it in from the right edge. For example, width
		// 300, text width 80 and x -10 give 210. The text is measured with a default
		// FontRenderContext.
		int textLength = (int)font.getStringBounds(text, new FontRenderContext() {}).getWidth();
		addText(font, color, new Point(getWidth() - textLength + position.x, position.y), text);		
	}
	
	public void paint(Graphics g) {
		g.drawImage(image, 0, 0, this);
		for (int i = 0; i < textElements.size(); i++) {
			TextElement t = (TextElement)textElements.get(i);
			g.setColor(t.color);
			g.setFont(t.font);
			// position.y is the text baseline, as drawString expects.
			g.drawString(t.text, t.position.x, t.position.y);
		}
	}
	
	public Dimension getMinimumSize() {
		return size;
	}

	public Dimension getPreferredSize() {
		return size;
	}

	public Dimension getMaximumSize() {
		return size;
	}
}
