/*
 * Lays out a wizard panel: a header label and a separator on top, a card area in the middle, then
 * a second separator and a row with back and forward buttons. Each card added through addCard is
 * named after a running counter, so select(n) shows the card added n-th, counting from zero. The
 * select methods only delegate to the CardLayout of the middle panel. The main method opens a
 * frame with an empty wizard as a demo.
 */
package de.telberia.swing;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * JPanel which displays a wizard. Wizard consists of multiple cards.
 */
public class WizardPanel extends JPanel {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel header = new JLabel();
  JSeparator separator1 = new JSeparator();
  JSeparator separator2 = new JSeparator();
  JPanel contentPane = new JPanel();
  /**
   * Shared by contentPane and every select method; the cards are switched only through this
   * layout.
   */
  CardLayout cardLayout = new CardLayout();
  JPanel buttons = new JPanel();
  JButton previousButton = new JButton();
  JButton nextButton = new JButton();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  /**
   * The next free card name; it grows by one for each added card and is never reset.
   */
  private int cards = 0;
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    frame.getContentPane().setLayout( new BorderLayout());
    frame.getContentPane().add( new WizardPanel());
    frame.pack();
    frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE);
    frame.show();
  }

  public WizardPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds a new card. The first card will show first.
   * @param card Component to add as a card.
   */
  public void addCard( Component card) {
    // The post-increment names the first card "0", the second "1", and so on, which is the naming
    // that select(int) relies on.
    contentPane.add( String.valueOf(cards++), card);
  }

  /**
   * Selects the first card.
   */
  public void selectFirst() {
    cardLayout.first( contentPane);
  }

  /**
   * Selects the last card.
   */
  public void selectLast() {
    cardLayout.last( contentPane);
  }

  public void selectNext() {
    // CardLayout wraps around, so calling this on the last card shows the first card again.
    cardLayout.next( contentPane);
  }

  public void selectPrevious() {
    // This wraps too: from the first card it shows the last one.
    cardLayout.previous( contentPane);
  }

  public void select( int cardnumber) {
    // If no card has this number, for example 5 when only three were added, CardLayout.show leaves
    // the current card showing.
    cardLayout.show( contentPane, String.valueOf( cardnumber));
  }
  
  private void jbInit() throws Exception {
  	header.setText( "Header");
    previousButton.setText( "Zurück");
    nextButton.setText( "Weiter");
    contentPane.setLayout( cardLayout);
    header.setFont( header.getFont().deriveFont( 16f));
    this.setLayout(gridBagLayout1);
    this.add(header, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 8, 2, 8), 0, 0));
    this.add(separator1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
    this.add(contentPane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
    // Rows follow gridy, not the order of the add calls, so the buttons in row 4 still end up
    // below separator2 in row 3.
    this.add(buttons, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(separator2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 4), 0, 0));
    buttons.setLayout(gridBagLayout2);
    buttons.add(previousButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 8, 2, 8), 0, 0));
    // Only this button has a horizontal weight, so it takes up the spare width and is pushed to
    // the right edge, while the back button stays on the left.
    buttons.add(nextButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 8, 2, 8), 0, 0));
  }
}
