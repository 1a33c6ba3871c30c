/*
 * Provides tree nodes that wrap either a formatting object, which may have children, or a keyword
 * string, which is a leaf, each tied to a StylesheetWizard. Keyword nodes supply field values and
 * FO nodes supply context actions, both fetched from the wizard on first use and cached in the
 * node. An FO node takes its keyword from its first keyword descendant, found depth-first.
 * getOrCreateChild builds the tree by matching formatting objects by identity.
 */
package de.telberia.jfo.gui.xsl;

import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.rtf.StylesheetWizard;
import de.telberia.jfo.rtf.StylesheetWizard.FieldContextAction;
import de.telberia.jfo.rtf.StylesheetWizard.FieldValue;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

class FoTreeNode extends DefaultMutableTreeNode {
  public static final int TYPE_KEYWORD = 0;
  public static final int TYPE_FO_NODE = 1;

  private int type;
  /**
   * Tells "not searched yet" apart from "searched and found nothing", because both leave
   * keywordNode null.
   */
  private boolean keywordNodeLookup = false;
  private FoTreeNode keywordNode;
  private StylesheetWizard stylesheetWizard;
  private FieldContextAction contextAction;
  private FieldValue fieldValue;

  FoTreeNode(StylesheetWizard stylesheetWizard, FormattingObject fo) {
    super(fo, true);
    this.stylesheetWizard = stylesheetWizard;
    this.type = TYPE_FO_NODE;
  }

  FoTreeNode(StylesheetWizard stylesheetWizard, String keyword) {
    super(keyword, false);
    this.stylesheetWizard = stylesheetWizard;
    this.type = TYPE_KEYWORD;
  }

  public int getType() {
    return this.type;
  }
  
  /**
   * Example: an FO node with children [FO A holding keyword X, keyword Y] returns X, because A is
   * searched first and the loop stops once a result is found.
   */
  public FoTreeNode getFirstKeywordNode() {
    if (type == TYPE_KEYWORD) {
      return this;
    } else if (keywordNodeLookup) {
      return keywordNode;
    }

    Enumeration e = this.children();
    FoTreeNode n;

    while (e.hasMoreElements() && keywordNode == null) {
      n = (FoTreeNode)e.nextElement();
      keywordNode = n.getFirstKeywordNode();
    }

    // The result is cached, so children added after the first call are not searched.
    keywordNodeLookup = true;
    return keywordNode;
  }

  public String getKeyword() {
    if (type == TYPE_KEYWORD) {
      return (String)getUserObject();
    } else if (type == TYPE_FO_NODE) {
      // Needs a keyword somewhere below this node; otherwise the lookup yields null and the call
      // throws NullPointerException.
      return getFirstKeywordNode().getKeyword();
    } else {
      throw new InternalError("getKeyword not supported for type " + type);
    }
  }
  
  public FormattingObject getFormattingObject() {
    if (this.type != TYPE_FO_NODE) {
      throw new InternalError("Node is not a formatting object node");
    } else {
      return (FormattingObject)getUserObject();
    }
  }
  
  public boolean hasAssignedData() {
    FieldValue fv;
    FieldContextAction act;
    
    switch (type) {
      case TYPE_KEYWORD:
        fv = stylesheetWizard.getFieldValue(getKeyword(), false);
        // A stored value of the default-result type counts as no assigned data.
        return fv != null && fv.getType() != FieldValue.TYPE_DEFAULT_RESULT;

      case TYPE_FO_NODE:
        act = getContextAction();
        return act != null && act.getAction() != FieldContextAction.NO_ACTION;

      default:
        return false;
    }
  }

  public FieldContextAction getContextAction() {
    if (this.type != TYPE_FO_NODE) {
      return null;
    }

    // Only a non-null result is cached; a null from the wizard is asked for again on each call.
    if (this.contextAction == null) {
      this.contextAction = this.stylesheetWizard.getContextAction(this.getKeyword(),
          this.getFormattingObject().getClass());
    }

    return this.contextAction;
  }

  public FieldValue getFieldValue() {
    if (this.type != TYPE_KEYWORD) {
      return null;
    }

    if (this.fieldValue == null) {
      this.fieldValue = this.stylesheetWizard.getFieldValue(
          getKeyword(), true);
    }

    return this.fieldValue;
  }

  FoTreeNode getOrCreateChild(FormattingObject fo) {
    FoTreeNode n;

    for (int i = 0; i < this.getChildCount(); i++) {
      n = (FoTreeNode)this.getChildAt(i);

      // Matching is by identity, so an equal but distinct formatting object gets its own child.
      if (n.getUserObject() == fo) {
        return n;
      }
    }

    n = new FoTreeNode(this.stylesheetWizard, fo);
    this.add(n);
    return n;
  }
}
