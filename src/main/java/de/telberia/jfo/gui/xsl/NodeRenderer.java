/*
 * Draws FoTreeNodes in the stylesheet tree. Keyword nodes show their keyword with a field icon. FO
 * nodes show their qualified name, a kind label and a short content excerpt. The icon is blue when
 * the node has assigned data and gray otherwise, and selected text is drawn blue.
 */
package de.telberia.jfo.gui.xsl;

import de.telberia.jfo.Document;
import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.flow.Block;
import de.telberia.jfo.flow.StaticContent;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class NodeRenderer extends DefaultTreeCellRenderer {
  static final ImageIcon FIELD_ICON_GRAY =
    new ImageIcon(de.telberia.jfo.gui.Wizard.class.getResource("icons/FieldNodeGray.gif"));
  static final ImageIcon FO_ICON_GRAY =
    new ImageIcon(de.telberia.jfo.gui.Wizard.class.getResource("icons/FoNodeGray.gif"));
  static final ImageIcon FIELD_ICON_BLUE =
    new ImageIcon(de.telberia.jfo.gui.Wizard.class.getResource("icons/FieldNodeBlue.gif"));
  static final ImageIcon FO_ICON_BLUE =
    new ImageIcon(de.telberia.jfo.gui.Wizard.class.getResource("icons/FoNodeBlue.gif"));
  static final ImageIcon FIELD_ICON_GREEN =
    new ImageIcon(de.telberia.jfo.gui.Wizard.class.getResource("icons/FieldNodeGreen.gif"));
  static final ImageIcon FO_ICON_GREEN =
    new ImageIcon(de.telberia.jfo.gui.Wizard.class.getResource("icons/FoNodeGreen.gif"));

  /**
   * The cast requires every node in the tree to be an FoTreeNode. Because super is not called,
   * selection state and colours are set here directly.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row,
      boolean hasFocus) {
    FoTreeNode n = (FoTreeNode) value;
    this.selected = sel;
    this.setForeground(sel ? Color.blue : Color.black);
    
    switch (n.getType()) {
      case FoTreeNode.TYPE_KEYWORD:
        setIcon(n.hasAssignedData() ? FIELD_ICON_BLUE : FIELD_ICON_GRAY);
        setText(n.getKeyword());
        break;

      case FoTreeNode.TYPE_FO_NODE:
        setIcon(n.hasAssignedData() ? FO_ICON_BLUE : FO_ICON_GRAY);
        FormattingObject fo = n.getFormattingObject();
        // Only StaticContent and Block get a kind label. A Block shows as its QName + "
        // (Paragraph) [" + excerpt + "...]", where the excerpt comes from getContentText(true,
        // 20).
        String nodeKind = "";
        
        if (fo instanceof StaticContent) {
          nodeKind = " (Header/Footer)";
        }
        
        String summary;

        if (fo instanceof Document) {
          // The document root shows no excerpt, only its name and " (Document)".
          summary = " (Document)";
        } else {
          if (fo instanceof Block) {
            nodeKind = " (Paragraph)";
          }

          summary = nodeKind + " [" + fo.getContentText(true, 20) + "...]";
        }
        
        setText(fo.getQName() + summary);
        break;
    }

    // The single renderer instance is reused for every cell, so each call must set icon, text and
    // colours again.
    return this;
  }
}
