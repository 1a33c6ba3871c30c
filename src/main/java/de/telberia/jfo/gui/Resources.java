/*
 * Looks up GUI strings by key in the resource bundle for the default locale, loading the bundle on
 * first use and reusing it afterwards.
 */
package de.telberia.jfo.gui;

import java.util.Locale;
import java.util.ResourceBundle;

public class Resources
{
	private static ResourceBundle resources;

    //----------------------------
    public static String getResource(String key)
    {
        return getResources().getString(key);
    }
    
    
    //----------------------------
    static ResourceBundle getResources() 
    {
        // The locale is fixed at the first load, so later changes of the default locale are not
        // picked up.
        if (resources == null)
            resources = ResourceBundle.getBundle("de.telberia.jfo.gui.resources", Locale.getDefault());
        
        return resources;
    }
}
