package de.telberia.jfo.rtf;

import de.telberia.jfo.flow.Inline;
import de.telberia.xml.DefaultNode;

//==============================================================================

/**
* Special DataMergeFieldListener for embedding XSLT stylesheets in RTF templates.
*/
public class StylesheetFieldListener extends DataMergeFieldListener {

//-----------------------------------------------------------------------------

/**
* Inserts value-of tag with {}
* @param aMatch the XPath expression without leading slash
*/
public void setSelection(String aField, String aMatch) {

  // By default the value-of is wrapped in an Inline.
  setSelection(aField, aMatch, true);
}

//-----------------------------------------------------------------------------

/**
* Inserts value-of tag with {}
* @param aMatch the XPath expression without leading slash
*/
public void setSelection(String aField, String aMatch, boolean aInInline) {

  // The match goes in unchanged as the select expression; with no leading slash it is evaluated
  // relative to the current context node.
  DefaultNode node = new DefaultNode("xsl:value-of");
              node.setAttribute("select", aMatch);

  // When the flag is false the bare value-of node becomes the field value, with no Inline around
  // it.
  if (aInInline) {

    Inline inline = new Inline();
           inline.addElement(node);
    super.setValue(aField, inline);

  } else {

    super.setValue(aField, node);
  }
  
}


//-----------------------------------------------------------------------------

/**
* Inserts a for-each tag surrounding table row.
* @param aMatch the XPath expression without leading slash
*/
public void wrapTableRowInForEach(String aField, String aMatch) {

  // The for-each selects the XPath match, so the wrapped table row repeats once for each node it
  // matches.
  DefaultNode node = new DefaultNode("xsl:for-each");
  node.setAttribute("select", aMatch);

  super.addActionWrapTableRow(aField, node);
}

//-----------------------------------------------------------------------------

/**
* Inserts a for-each tag surrounding list item.
* @param aMatch the XPath expression without leading slash
*/
public void wrapListItemInForEach(String aField, String aMatch) {

  // The for-each wraps the list item, so the item repeats for each node the match selects.
  DefaultNode node = new DefaultNode("xsl:for-each");
  node.setAttribute("select", aMatch);

  super.addActionWrapListItem(aField, node);
}

//-----------------------------------------------------------------------------
}
//==============================================================================
