/*
 * Builds the about box: a logo with version and release date drawn onto it, an "Evaluation Mode"
 * label when the environment is not licensed, and a read-only text area below. Each text is drawn
 * twice, first in black one pixel right and down, then in a light colour on top, which gives the
 * light text a dark shadow.
 */
package de.telberia.jfo.gui;

import de.telberia.jfo.env.Environment;
import de.telberia.swing.ImageComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class AboutPanel extends JPanel
{
    BorderLayout borderLayout1 = new BorderLayout();
    JTextArea textArea = new JTextArea();
    /**
     * The logo is resolved relative to this class's package. Because this is a field initializer
     * that runs before the constructor body, a failed lookup here is not caught by the try around
     * jbInit.
     */
    ImageComponent image = new ImageComponent((aboutPanelClass == null
        ? aboutPanelClass = classForName("de.telberia.jfo.gui.AboutPanel")
        : aboutPanelClass)
        .getResource("icons/logo_about.gif"));
            
    /**
     * Standalone preview that shows the panel in a fixed-size dialog.
     */
    public static void main(String[] args)
    {
        JDialog frame = new JDialog();
        frame.setResizable(false);
        frame.getContentPane().add(new AboutPanel());
        frame.pack();
        frame.show();
    }
    
    /**Construct the panel*/
    public AboutPanel()   
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**Component initialization*/
    void jbInit() throws Exception
    {
        Font font = Font.decode("Arial").deriveFont(14.0f).deriveFont(Font.BOLD);     
        Color color = Color.black;
        image.addTextRight(font, color, new Point(-11, 21),
            "Version " + Environment.instance().getVersion()
            );
        color = Color.white;
        image.addTextRight(font, color, new Point(-12, 20),
            "Version " + Environment.instance().getVersion()
            );
        
        Font font2 = font.deriveFont(10.0f).deriveFont(Font.BOLD);     
        color = Color.black;
        image.addTextRight(font2, color, new Point(-11, 33), 
            Environment.instance().getReleaseDateAsString()
            );
        color = Color.white;
        image.addTextRight(font2, color, new Point(-12, 32),
            Environment.instance().getReleaseDateAsString() 
            );
        
        if (!Environment.instance().isLicensed()) {
        	// font2 is reassigned here, so the text area below gets a plain font in evaluation
        	// mode and a bold one otherwise, both at 10 points.
        	font2 = font2.deriveFont(14.0f).deriveFont(Font.PLAIN);
        	color = Color.black;
        	image.addText(font2, color, new Point(3, 21), "Evaluation Mode");
        	color = new Color(255,240,240);
        	image.addText(font2, color, new Point(2, 20), "Evaluation Mode");
        }
        
        
        textArea.setEditable(false);
        textArea.setFont(font2.deriveFont(10.0f));
        textArea.setText(Resources.getResource("about"));
        textArea.setBackground(new Color(50,85,120));
        textArea.setForeground(new Color(216,236,255));
        textArea.setMargin(new Insets(2,2,2,2));
        setLayout(borderLayout1);
        // With BorderLayout the text area keeps its preferred height at the bottom and the image
        // takes all remaining space.
        add(textArea,BorderLayout.SOUTH);
        add(image,BorderLayout.CENTER);
    }
    static private Class aboutPanelClass;
    static private Class classForName(String clazz)
    {
        try {
            return Class.forName(clazz);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
