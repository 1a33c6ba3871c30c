/*
 * Token handler for one list definition inside a list table, where each ctrl_ method takes one
 * control word's token and stores its value on this list. \listid also registers the list in the
 * owning ListTable under that id. Each \listlevel appends a new ListLevel and makes it the
 * parser's current handler, so the tokens that follow go to that level.
 */
package de.telberia.util.rtf;

import java.util.ArrayList;

public class RTFList extends DefaultTokenHandler
{
	public int id;
	public int templateId;
	public boolean isSimple;
	public boolean restartEachSection;
	public String name;
	public ArrayList levels = new ArrayList(8);

	private ListTable listTable;

	public RTFList (ListTable listTable)
	{
		super(listTable.getDefinitions(), listTable.getTokenInput());
		this.listTable = listTable;
	}

	public int countLevels()
	{
		return levels.size();
	}

	public ListLevel getLevel (int index)
	{
		// An index out of range gives null rather than an exception.
		if (index < 0 || index >= levels.size())
			return null;
		return (ListLevel) levels.get(index);
	}

	private void ctrl_listid (Token token)
	{
		listTable.put(token.controlNr, this);
		this.id = token.controlNr;
	}

	private void ctrl_listtemplateid (Token token)
	{
		this.templateId = token.controlNr;
	}

	private void ctrl_listsimple (Token token)
	{
		this.isSimple = token.controlBool;
	}

	private void ctrl_listrestarthdn (Token token)
	{
		this.restartEachSection = token.controlBool;
	}

	private void ctrl_listname (Token token)
	{
		try
		{
			// The name text is read in the default encoding. On failure the stack trace is printed
			// and name keeps its previous value.
			this.name = new String (readTextOnly(false, getDefaultEncoding()));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void ctrl_listlevel (Token token)
	{
		ListLevel level = new ListLevel(getDefinitions(), getTokenInput());
		levels.add(level);
		getParserState().handler = level;
	}
}
