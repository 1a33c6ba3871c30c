package de.telberia.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * JDialog which can be used to display short information.
 * Supports buttons Ok, Cancel (Abbrechen), Yes (Ja) and No (Nein). The last two
 * allow to select and ask questions.
 */
public class TextDialog
  extends JDialog
  implements ActionListener
{
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel panelButtons = new JPanel();
  JPanel panelContent = new JPanel();
  JButton buttonCancel = new JButton();
  JButton buttonNo = new JButton();
  JButton buttonYes = new JButton();
  JButton buttonOK = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel icon = new JLabel();
  JLabel header = new JLabel();
  JSeparator separator = new JSeparator();
  JSeparator separator2 = new JSeparator();
  JTextArea text = new JTextArea();
  JPanel panelRoot = new JPanel();

  /**
   * Holds 0 until a button is pressed, and 0 matches no BUTTON_ constant.
   */
  private int selectedButton;

  /**
   * Button-Konstanten.
   */
  public static final int BUTTON_OK               = 1; /* OK */
  public static final int BUTTON_CANCEL           = 2; /* Abbrechen */
  public static final int BUTTON_YES              = 4; /* Ja */
  public static final int BUTTON_NO               = 8; /* Nein */
  /**
   * The single-button constants are distinct bits, so they combine with OR into masks, e.g.
   * BUTTON_YES_NO_CANCEL = 4 | 8 | 2 = 14.
   */
  public static final int BUTTON_YES_NO           = BUTTON_YES | BUTTON_NO;       /* Ja / Nein */
  public static final int BUTTON_YES_NO_CANCEL    = BUTTON_YES_NO | BUTTON_CANCEL;
  public static final int BUTTON_OK_CANCEL        = BUTTON_OK | BUTTON_CANCEL;
  Border border1;

  /**
   * Create modal TextDialog.
   * @param owner parent frame
   */
  public TextDialog(Frame owner)
  {
    // Modal, so show() blocks until actionPerformed hides the dialog. That is why showCentered can
    // read the selection right after show().
    super(owner, true);

    try
    {
      // Defaults are only OK visible and no header. These calls only toggle visibility of
      // components created by the field initializers, so they work before jbInit.
      setVisibleButtons(BUTTON_OK);
      setHeaderVisible(false);
      jbInit();
    }
    catch (Exception ex)
    {
      // Setup errors, such as a missing resource bundle, are only printed. The dialog is still
      // built, possibly without labels or layout.
      ex.printStackTrace();
    }
  }

  /**
   * Modal TextDialog with given text and only a single OK button.
   * @param owner frame parent frame
   * @param text message which will be shown in the dialog
   */
  public TextDialog(Frame owner, String text)
  {
    // Chaining through this(owner) runs jbInit first, so the settings below override the defaults.
    this(owner);
    setText(text);
  }

  /**
   * Modal {@link TextDialog} with given text. Visible buttons are defined by
   * the use of BUTTON_-Constants, e.g. yes and no:
   * <code>TextDialog.BUTTON_YES | TextDialog.BUTTON_NO</code>.
   *
   * @param owner parent frame.
   * @param buttons bit-mask of buttons which should be shown. Use BUTTON_-Constants
   * @param text message which will be shown in the dialog.
   */
  public TextDialog(Frame owner, int buttons, String text)
  {
    this(owner);
    setText(text);
    setVisibleButtons(buttons);
  }

  /**
   * Modal {@link TextDialog} with given text, header text and buttons. Visible
   * buttons are defined by the use of BUTTON_-Constants, e.g.
   * <code>TextDialog.BUTTON_YES | TextDialog.BUTTON_NO</code>.
   *
   * @param owner
   * @param buttons
   * @param text
   * @param header
   */
  public TextDialog(Frame owner, int buttons, String text, String header)
  {
    this(owner);
    setText(text);
    setVisibleButtons(buttons);
    setHeader(header);
    // Only this constructor shows the header; the others leave it hidden.
    setHeaderVisible(true);
  }

  /**
   * Show the modal {@link TextDialog} centered.
   * @param width
   * @param height
   * @return button-ID that was pressed.
   */
  public int showCentered(int width, int height)
  {
    setSize(width, height);
    SwingToolKit.center(this);
    // Returns only after a button hid the dialog, because the dialog is modal.
    super.show();
    return getSelectedButton();
  }

  /**
   * Show the modal {@link TextDialog} centered, size 250x100
   */
  public int showCentered()
  {
    // Fixed 250x100 and not resizable, so longer text wraps and may be cut off.
    return showCentered(250, 100);
  }

  /**
   * Text to be shown in the dialog.
   */
  public void setText(String text)
  {
    this.text.setText(text);
  }

  /**
   * Header text which should be shown above the text. Leave empty or {@code null}
   * and hide header to not display header at all.
   *
   * @param header header text.
   * @see #setHeaderVisible(boolean) to show/hide header text.
   */
  public void setHeader(String header)
  {
    this.header.setText(header);
  }

  /**
   * Decide which button should be visible This method uses bit-mask of BUTTON_
   * constants.
   *
   * @param visibleButtons bit mask formed from the BUTTON_-Constants.
   */
  public void setVisibleButtons(int visibleButtons)
  {
    // Each bit is tested on its own; unknown bits are ignored. A mask of 0 hides every button, and
    // the undecorated dialog then has no way to be closed by the user.
    buttonNo.setVisible((visibleButtons & BUTTON_NO) != 0);
    buttonYes.setVisible((visibleButtons & BUTTON_YES) != 0);
    buttonOK.setVisible((visibleButtons & BUTTON_OK) != 0);
    buttonCancel.setVisible((visibleButtons & BUTTON_CANCEL) != 0);
  }

  /**
   * Set visibility of header text and line.
   *
   * @param headerVisible {@code true} to show header, {@code false} to hide.
   */
  public void setHeaderVisible(boolean headerVisible)
  {
    header.setVisible(headerVisible);
    separator.setVisible(headerVisible);
  }

  public void actionPerformed(ActionEvent e)
  {
    // At most one source matches, so selectedButton becomes the constant of the pressed button.
    if(e.getSource() == buttonCancel) selectedButton = BUTTON_CANCEL;
    if(e.getSource() == buttonNo) selectedButton = BUTTON_NO;
    if(e.getSource() == buttonYes) selectedButton = BUTTON_YES;
    if(e.getSource() == buttonOK) selectedButton = BUTTON_OK;

    // Hiding the modal dialog ends the blocking show() call in showCentered.
    super.setVisible(false);
  }

  /**
   * After showing this dialog by using {@link #show()} you can check which button
   * was pressed by using the BUTTON_-constants.
   *
   * @return BUTTON_-constant which show selected button.
   */
  public int getSelectedButton()
  {
    return selectedButton;
  }

  private void jbInit()
    throws Exception
  {
	// Throws MissingResourceException if the bundle or a key below is absent; the constructor
	// catches it.
	ResourceBundle resb = ResourceBundle.getBundle("de.telberia.swing.resources", Locale.getDefault());
		
	border1 = BorderFactory.createLineBorder(Color.black,1);
    setResizable(false);
    try
    {
      // setUndecorated throws if the dialog is already displayable; the error is ignored so setup
      // continues. Without a title bar, the line border on panelRoot draws the frame.
      setUndecorated(true);
    }
    catch (Exception ex)
    {}

    buttonCancel.setText(resb.getString("general.cancel"));
    buttonNo.setText(resb.getString("general.no"));
    buttonYes.setText(resb.getString("general.yes"));
    buttonOK.setText(resb.getString("general.ok"));
    buttonCancel.addActionListener(this);
    buttonNo.addActionListener(this);
    buttonYes.addActionListener(this);
    buttonOK.addActionListener(this);
    icon.setVisible(false);
    header.setFont(header.getFont().deriveFont(14f));
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setAlignmentX(0.5f);
    text.setAlignmentY(.5f);
    text.setBorder(BorderFactory.createEmptyBorder());
    text.setEditable(false);
    text.setBackground(Color.white);
    panelRoot.setBorder(border1);
    // Add order is the on-screen order: Yes, No, OK, Cancel.
    panelButtons.add(buttonYes, null);
    panelButtons.add(buttonNo, null);
    panelButtons.add(buttonOK, null);
    panelButtons.add(buttonCancel, null);
    panelContent.setLayout(gridBagLayout1);

    // Grid: row 0 is icon and header, row 1 the header separator, row 2 the text, row 3 the bottom
    // separator. Only the text cell has weight, so it takes all extra space.
    panelContent.add(
      icon,
      new GridBagConstraints(
        0,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0),
        0,
        0));

    panelContent.add(
      header,
      new GridBagConstraints(
        1,
        0,
        1,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0),
        0,
        0));

    panelContent.add(
      separator,
      new GridBagConstraints(
        0,
        1,
        2,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2),
        0,
        0));

    panelContent.add(
      text,
      new GridBagConstraints(
        0,
        2,
        2,
        1,
        1.0,
        1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.BOTH,
        new Insets(4, 4, 4, 4),
        0,
        0));

    panelContent.add(
      separator2,
      new GridBagConstraints(
        0,
        3,
        2,
        1,
        0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(2, 2, 2, 2),
        0,
        0));
    panelContent.setBackground(Color.white);
    // Buttons share the white content background.
    panelButtons.setBackground(panelContent.getBackground());
    panelRoot.setLayout(borderLayout1);
    panelRoot.add(panelButtons, BorderLayout.SOUTH);
    panelRoot.add(panelContent, BorderLayout.CENTER);
    this.getContentPane().add(panelRoot, BorderLayout.CENTER);
  }
}
