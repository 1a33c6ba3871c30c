/*
 * Table model listing the renderer classes known to RendererFactory, one row per class, with
 * columns for display name, supported output formats and priority. The class-name array is taken
 * once when the model is built, so the row count does not follow later changes in the factory.
 * Only the priority column can be edited, and edits go straight into that renderer's configuration
 * object.
 */
package de.telberia.jfo.gui;

import de.telberia.jfo.renderer.OutputFormat;
import de.telberia.jfo.renderer.Renderer;
import de.telberia.jfo.renderer.RendererFactory;

import javax.swing.table.AbstractTableModel;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfiguration;

class AvailableRenderersTM extends AbstractTableModel
{
    /* ======================================================================
     * Member
     * ====================================================================== */
    private final String[] columnNames = {
        "Renderer",
        "Supported formats",
        "Priority"
    };
    
    private String[] rendererClassNames
        = RendererFactory.instance().getRendererClasses();
    
    
    /* ======================================================================
     * abstract table model implementation
     * ====================================================================== */        
    public boolean isCellEditable(int rowIndex, int colIndex)
    {
        // Column 2 is the priority column.
        return (colIndex == 2);
    }
    
    public String getColumnName(int columnIndex)
    {
        return columnNames[columnIndex];
    }

    public int getRowCount()
    {
        return getRendererClassNames().length;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        String classnames[] = getRendererClassNames();
        
        if (rowIndex < 0 || rowIndex >= classnames.length)
            return "";
            
        String classname = classnames[rowIndex];
        Configuration config
            = RendererFactory.instance().getConfiguration(classname);
        Renderer renderer = RendererFactory.instance().getRenderer(classname);
        
        switch (columnIndex) {
        // Without a renderer instance the raw class name is shown, and the formats column reads
        // "not available".
        case 0: return (renderer != null)
            ? renderer.getDisplayName()
            : classname;
            
        case 1: return (renderer != null)
            ? OutputFormat.shortNames(renderer.getSupportedOutputFormats())
            : "not available";
            
        // A configuration with no priority attribute shows "1".
        case 2: return config.getAttribute("priority", "1");
        }
        
        return "";
    }
    
    public void setValueAt(Object value, int rowIndex, int columnIndex)
    {
        String classnames[] = getRendererClassNames();
        
        if (rowIndex < 0 || rowIndex >= classnames.length)
            return;
            
        String classname = classnames[rowIndex];
        // The cast requires the factory to return a DefaultConfiguration, the type that offers
        // setAttribute here. Any other Configuration type raises ClassCastException.
        DefaultConfiguration config = (DefaultConfiguration)
            RendererFactory.instance().getConfiguration(classname);
    
        switch (columnIndex) {
        case 2: 
            // An emptied cell stores "1", the same value getValueAt shows when the attribute is
            // absent.
            config.setAttribute("priority", 
                value.equals("") ? "1" : value.toString());
            return;
        }
    }

	public AvailableRenderersTM()
	{ 
	}
	private String[] getRendererClassNames()
    {
        return rendererClassNames;
    }
    
}
