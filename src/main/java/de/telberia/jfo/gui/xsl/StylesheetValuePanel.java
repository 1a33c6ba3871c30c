/*
 * Provides a split pane that shows the wizard's field and formatting-object tree on the left and,
 * on the right, a CardLayout switching between a placeholder, the field value editor and the node
 * action editor. When the tree selection changes, edits for the previous node are first written
 * into its cached FieldValue or FieldContextAction and then the new node is loaded. Edits
 * therefore reach the wizard only when the selection moves or getStylesheetWizard is called. The
 * same wizard instance is given to the tree panel.
 */
package de.telberia.jfo.gui.xsl;

import de.telberia.jfo.gui.Resources;
import de.telberia.jfo.rtf.StylesheetWizard;
import de.telberia.swing.ComponentDirtyListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/** Just a split pane for field info, field value and formatting object actions.
 *
 */
 public class StylesheetValuePanel extends JSplitPane
 implements TreeSelectionListener {
  /**
   * Names under which the three right-hand panels are added to the card layout.
   */
  private static final String CARD_NO_ACTION   = "no-action";
  private static final String CARD_FIELD_VALUE = "field-value";
  private static final String CARD_NODE_ACTION = "node-action";

  FieldInfoPanel      fieldInfos           = new FieldInfoPanel();
  FieldValueEditor    valueEditor          = new FieldValueEditor();
  FieldActionEditor   actionEditor         = new FieldActionEditor();
  GridBagLayout       gridBagLayout1       = new GridBagLayout();
  JPanel              noActionPanel        = new JPanel();
  JPanel              actionCards          = new JPanel();
  CardLayout          cardLayout           = new CardLayout();
  Border              etchedBorder;
  TitledBorder        cardsPanelTitle;
  public TitledBorder fieldPanelTitle;

  /**
   * Replaced by the constructor's setStylesheetWizard call and later by any caller's wizard.
   */
  StylesheetWizard    stylesheetWizard     = new StylesheetWizard();

  /**
   * Runs the panel alone in a frame, loading an RTF file into the wizard.
   */
  public static void main(String[] argv) throws IOException {
    StylesheetWizard wiz = new StylesheetWizard(
        "e:/dev-java/jfo_examples/docs-in/rtf2fo/Invoice.rtf");
    StylesheetValuePanel panel = new StylesheetValuePanel();
    panel.setStylesheetWizard(wiz);

    JFrame f = new javax.swing.JFrame();
    f.getContentPane().add(panel);
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    f.pack();
    f.show();
  }

  public StylesheetValuePanel() {
    super(JSplitPane.HORIZONTAL_SPLIT);
    // Gives the tree an empty wizard before layout, so the panel works before a caller supplies
    // one.
    setStylesheetWizard(new StylesheetWizard());

    try {
      this.jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Sets the given StylesheetWizard as data model for the internal tree.
   *
   * @param sw The template wizard to use. If you have changed its contents
   * the tree will not update automatically.
   */
  public void setStylesheetWizard(StylesheetWizard sw) {
    // fieldInfos.setStylesheetWizard rebuilds and expands the tree at once.
    this.fieldInfos.setStylesheetWizard(sw);
    this.stylesheetWizard = sw;
  }

  /** Returns the internally used stylesheet wizard including all changes.
   * Use this method to get the complete template.
   *
   * @return The wizard.
   */
  public StylesheetWizard getStylesheetWizard() {
    // Writes back pending edits for the selected node, so the returned wizard includes them.
    this.updateFieldValue(fieldInfos.getTree().getSelectionPath());
    return stylesheetWizard;
  }

  // tree listener
  public void valueChanged(TreeSelectionEvent tse) {
    // Saving must come first; loading the new node first would copy its values into the old node's
    // data.
    this.updateFieldValue(tse.getOldLeadSelectionPath());
    this.updateCards(tse.getNewLeadSelectionPath());
  }

  public void registerAt(ComponentDirtyListener componentDirtyListener) {
    valueEditor.registerAt(componentDirtyListener);
    actionEditor.registerAt(componentDirtyListener);
  }

  /** Notifies the StylesheetValuePanel that its wrapped StylesheetWizard
   * has changed and the internal tree must be rebuilt.
   */
  public void onWizardChanged() {
    fieldInfos.updateTreeModel();
  }

  void jbInit() throws Exception {
    // One etched border is shared by both titled borders, and their titles are filled in later by
    // the card methods.
    etchedBorder = new EtchedBorder(
      EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
    cardsPanelTitle = new TitledBorder(etchedBorder, "");
    fieldPanelTitle = new TitledBorder(etchedBorder, "");

    fieldInfos.setBorder(fieldPanelTitle);
    this.add( fieldInfos, JSplitPane.LEFT );
    this.add(actionCards, JSplitPane.RIGHT );
    actionCards.setLayout( this.cardLayout );
    actionCards.setBorder( this.cardsPanelTitle );
    actionCards.add(this.noActionPanel, CARD_NO_ACTION);
    actionCards.add(this.valueEditor, CARD_FIELD_VALUE);
    actionCards.add(this.actionEditor, CARD_NODE_ACTION);

    this.noActionPanel.setLayout( new BorderLayout() );
    this.noActionPanel.add(
      new JLabel( Resources.getResource("sw.caption.notApplicable"),
                  JLabel.CENTER ), BorderLayout.CENTER);

    this.fieldInfos.getTree().addTreeSelectionListener(this);
    // Gives the tree 250 pixels at first; the one-touch arrows let the user collapse either side.
    this.setDividerLocation(250);
    setOneTouchExpandable(true);
  }

  private void updateFieldValue(TreePath tpath) {
    FoTreeNode node = this.fieldInfos.getNode(tpath);

    // A null path or a node without a user object has nothing to save.
    if ( node == null || node.getUserObject() == null) {
      return;
    }

    switch (node.getType()) {
      case FoTreeNode.TYPE_KEYWORD:
        // The node's cached FieldValue is changed in place, so the wizard sees the edit without a
        // setter.
        this.valueEditor.updateFieldValue( node.getFieldValue() );
        break;

      case FoTreeNode.TYPE_FO_NODE:
        this.actionEditor.updateFieldContextAction(node.getContextAction());
        break;
    }
  }

  /**
   * Keyword nodes always get the value card; FO nodes get the action card only when the wizard has
   * a context action for them, otherwise the placeholder.
   */
  private void updateCards(TreePath tpath) {
    FoTreeNode node = this.fieldInfos.getNode(tpath);

    if ( node == null ) {
      this.showNoActionCard();
      return;
    }

    switch (node.getType()) {
      case FoTreeNode.TYPE_KEYWORD:
        this.showKeywordCard( node );
        break;

      case FoTreeNode.TYPE_FO_NODE:
        if ( node == null || node.getContextAction() == null ) {
          this.showNoActionCard();
        } else {
          this.showNodeCard( node );
        }

        break;

      default:
        this.showNoActionCard();
        break;
    }
  }

  private void showKeywordCard(FoTreeNode node) {
    // The editor is filled before the card is shown, so the old node's values are never visible
    // under the new title.
    this.valueEditor.updateUI( node.getFieldValue() );
    this.cardLayout.show(this.actionCards, CARD_FIELD_VALUE);
    this.cardsPanelTitle.setTitle(
        Resources.getResource("sw.caption.field") + " " + node.getKeyword());

    // Refreshes the card panel so the changed border title is drawn.
    this.actionCards.updateUI();
  }

  private void showNodeCard(FoTreeNode node) {
    this.cardLayout.show(this.actionCards, CARD_NODE_ACTION);
    this.actionEditor.updateUI( node.getContextAction() );
    this.cardsPanelTitle.setTitle(
        Resources.getResource("sw.caption.node") + " " +
        node.getFormattingObject().getQName() );

    this.actionCards.updateUI();
  }

  private void showNoActionCard() {
    this.cardLayout.show(this.actionCards, CARD_NO_ACTION);
    this.cardsPanelTitle.setTitle("");
    this.actionCards.updateUI();
  }
}
