/*
 * Read-only table model showing the configured image transcoders, one row per transcoder, with its
 * kind, input formats, output format and details. Rows are read from the held list on every call,
 * so setTranscoders changes what the table shows. That method fires no change event itself.
 */
package de.telberia.jfo.gui;

import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.tools.ImageTranscoder;
import de.telberia.jfo.tools.InternalImageTranscoder;
import de.telberia.jfo.tools.NativeCmdImageTranscode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ImageTranscoderTM extends AbstractTableModel
{
	/* ======================================================================
	 * Members
	 * ====================================================================== */
    private List picConverters = new ArrayList(4);

    private final String[] columnNames = {
		"Type",
		"Input-Formats",
		"Output-Format",
		"Details"};

	/* ======================================================================
	 * Constructor
	 * ====================================================================== */
    public ImageTranscoderTM()
    {
		super();
		
		// Replaces the initial empty list with the transcoders from the configuration.
		picConverters = JFOConfig.instance().listImageTranscoders();
	}

	/* ======================================================================
	 * setTranscoders(List)
	 * ====================================================================== */
    public void setTranscoders(List transcoders)
	{
        this.picConverters = transcoders;
    }

	/* ======================================================================
	 * AbstractTableModel
	 * ====================================================================== */
    public boolean isCellEditable(int rowIndex, int colIndex)
	{
        return false;
    }

    public String getColumnName(int columnIndex)
	{
        return columnNames[columnIndex];
    }

    public int getRowCount()
	{
        return picConverters.size();
    }

    public int getColumnCount()
	{
        return columnNames.length;
    }

    public Object getValueAt(int rowIndex, int colIndex)
	{
		// A row outside the list yields an empty string instead of an exception.
		if (rowIndex < 0 || rowIndex >= picConverters.size())
            return "";

        ImageTranscoder transcoder
			= (ImageTranscoder) picConverters.get(rowIndex);

        switch (colIndex)
		{
	        case 0: return getType(transcoder);
			// Input formats are joined and uppercased, so {"gif","png"} becomes "GIF,PNG".
			case 1: return format(transcoder.getInputFormats()).toUpperCase();
			case 2: return transcoder.getOutputFormat().toUpperCase();
			case 3: return getDetails(transcoder);
		}

        return "";
    }

	/* ======================================================================
	 * Helper
	 * ====================================================================== */
	private String getType(ImageTranscoder transcoder)
	{
		// Transcoders of any other class show "unknown" here and an empty details cell.
		if (transcoder instanceof NativeCmdImageTranscode)
			return "Native Cmd";

		if (transcoder instanceof InternalImageTranscoder)
			return "Internal";

		return "unknown";
	}

	private String getDetails(ImageTranscoder transcoder)
	{
		if (transcoder instanceof NativeCmdImageTranscode)
		{
			NativeCmdImageTranscode t = (NativeCmdImageTranscode) transcoder;
			// Native transcoders show their command string; internal ones show their
			// implementation class name.
			return t.getCommand();
		}

		if (transcoder instanceof InternalImageTranscoder)
		{
			return transcoder.getClass().getName();
		}

		return "";
	}

	/**
	 * Joins with a comma and no space; an empty array gives "".
	 */
	private String format(String[] s)
	{
		StringBuffer ret = new StringBuffer();

		for (int i = 0; i < s.length; i++)
		{
			if (i > 0)
				ret.append(',');

			ret.append(s[i]);
		}
		return ret.toString();
	}

}
