package de.telberia.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * This class represents a JTextField with a maximal size and with a restricted
 * alphabet.
 */
public class RestrictedJTextField
extends	JTextField
{
	/**
	 * Any value of 0 or less means no length limit, because only maxSize > 0 is enforced.
	 */
	private int maxSize = -1;
	/**
	 * Null allows every character.
	 */
	private String allowedChars = null;
	
	public final static String NUMBERS_ONLY = "0123456789";
	public final static String CHARS_A_Z = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public final static String CHARS_a_z = "abcdefghijklmnopqrstuvwxyz";
	public final static String NUMBERS_AND_DOTS = "0123456789."; 
	
	/**
	 * Creates a new RestrictedJTextField which can hold any size
	 * of text and all characters. 
	 */
	public RestrictedJTextField()
	{
		this(-1, null);
	}
	
	/**
	 * Creates a new RestrictedJTextField which can hold any size
	 * of text but only characters defined by allowedChars.
	 */
	public RestrictedJTextField(String allowedChars)
	{
		this(-1, allowedChars);
	}
	
	/**
	 * Creates a new RestrictedJTextField which can hold maxSize
	 * characters but all kind of characters. 
	 */
	public RestrictedJTextField(int maxSize)
	{
		this(maxSize, null);
	}
	
	/**
	 * Creates a new RestrictedJTextField which can hold up to maxSize
	 * characters and characters of the specified alphabet. 
	 * 
	 * @param maxSize maximal length of the string or -1 if the length is not restricted.
	 * @param allowedChars a string containing allowed characters.
	 */
	public RestrictedJTextField(int maxSize, String allowedChars)
	{
		super();
		this.maxSize = maxSize;
		this.allowedChars = allowedChars;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.JTextComponent#createDefaultModel()
	 */
	protected Document createDefaultModel()
	{
		// JTextField's constructor calls this before the fields here are assigned. The document
		// reads them only at insert time, so it sees the final values.
		return new MyDocument(this);
	}

	/**
	 * Characters outside the alphabet are dropped instead of rejecting the whole text. For
	 * example, "12a3" with NUMBERS_ONLY becomes "123".
	 */
	private String replace(String text)
	{
		if ((allowedChars == null) || (text.length() == 0)) // unrestricted
			return text;
			
		StringBuffer result = new StringBuffer(text.length());
		
		for (int i=0; i < text.length(); i++) {
			if (allowedChars.indexOf(text.charAt(i)) >= 0)
				result.append(text.charAt(i));
		}
		
		return result.toString();
	}

	static class MyDocument extends PlainDocument
	{
		private final RestrictedJTextField textField;

		MyDocument(RestrictedJTextField textField)
		{
			super();
			this.textField = textField;
		}

		/* (non-Javadoc)
		 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		public void insertString(int offs, String str, AttributeSet a)
		throws BadLocationException
		{
			// A null insert is ignored.
			if (str == null)
				return;
			str = textField.replace(str);
			
			if (textField.maxSize > 0) {
				if (str.length() + super.getLength() > textField.maxSize) {
					// The text is cut to the free space. For example, with maxSize 5 and 3
					// characters present, pasting "abcd" inserts "ab". A full field inserts
					// nothing.
					int freeAmount = textField.maxSize - getLength();
					if (freeAmount < 1)
						return;
					str = str.substring(0, freeAmount);
				}
			}
		
			super.insertString(offs, textField.replace(str), a);
		}
	}
}
