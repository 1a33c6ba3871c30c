/*
 * Shows log output in a read-only styled text pane inside a scroll pane. Loggers from createLogger
 * append each message and any stack trace to the panel's shared document. The colour and weight
 * are picked by level, and the view then scrolls to the end on the Swing event thread. Writing and
 * clearing both synchronize on the document object, and main opens the panel alone in a frame.
 */
package de.telberia.log.avalon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.avalon.framework.logger.Logger;

public class LoggingPanel extends JPanel {

	DefaultStyledDocument document = new DefaultStyledDocument();
	JTextPane textPane = new JTextPane(document);
	JScrollPane scrollPane = new JScrollPane();
	BorderLayout mainLayout = new BorderLayout();

	/**
	 * There is one attribute set per level, and error and fatal error are also bold.
	 */
	private SimpleAttributeSet debugStyle = createStyle(new Color(64,128,64),false);
	private SimpleAttributeSet infoStyle = createStyle(new Color(64,64,128),false);
	private SimpleAttributeSet warnStyle = createStyle(new Color(128,64,64),false);
	private SimpleAttributeSet errorStyle = createStyle(new Color(128,0,0),true);
	private SimpleAttributeSet fatalErrorStyle = createStyle(new Color(255,0,0),true);

	public static void main( String[] args ) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		LoggingPanel panel = new LoggingPanel();
		panel.setPreferredSize(new Dimension(400,300));
		frame.getContentPane().add(panel);
		frame.pack();
		frame.show();
	}

	private static SimpleAttributeSet createStyle( Color color, boolean bold ) {
		SimpleAttributeSet style = new SimpleAttributeSet();
		style.addAttribute( StyleConstants.Foreground, color );
		if (bold)
			style.addAttribute( StyleConstants.FontConstants.Bold, new Boolean(true) );
		return style;
	}

	/**
	 * Setup failures are printed, and the panel is still constructed.
	 */
	public LoggingPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AbstractLogger createLogger() {
		return new MyLogger(this, null);
	}

	public AbstractLogger createLogger( String name ) {
		return new MyLogger(this, name);
	}

	
	public void scrollToEnd() {
		Point p = scrollPane.getViewport().getViewPosition();
		// Moves the view so its bottom edge meets the bottom of the content, keeping the
		// horizontal position; content 1000 high in a 300-high view gives y = 700.
		int endPos = scrollPane.getViewport().getViewSize().height - scrollPane.getViewport().getViewRect().height;
		scrollPane.getViewport().setViewPosition(new Point(p.x, endPos));
	}

	public void clear() {
		// Locks the same object as doLogMessage, so a clear cannot interleave with an insert.
		synchronized( document ) {
			if (!isEmpty()) {
				try {
					document.remove(0, document.getLength());
				} catch (BadLocationException e) {}	
			}
		}
	}

	public boolean isEmpty() {
		return document.getLength() == 0;
	}
	
	private void jbInit() throws Exception {
		setLayout(mainLayout);
		add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(textPane);
		textPane.setEditable(false);
	}

	static class MyLogger extends AbstractLogger implements Cloneable {

		String name;
		final LoggingPanel loggingPanel;

		MyLogger( LoggingPanel panel, String name ) {
			this.loggingPanel = panel;
			this.name = name;
		}

		public Logger getChildLogger( String name ) {
			MyLogger result = null;
			try {
				// This is a shallow copy, so the child shares the panel and starts with this
				// logger's threshold, with only the name changed.
				result = (MyLogger) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new InternalError(); // should never happen
			}
			result.name = name;
			return result;
		}

		protected void doLogMessage( int priority, String msg, Throwable t ) {
			AttributeSet style = getStyle(priority);

			try {
				String priorityName = "???";
				// Levels outside the five constants keep the label "???".
				switch (priority) {
				case PRIORITY_DEBUG:
					priorityName = "Debug";
					break;
				case PRIORITY_INFO:
					priorityName = "Info";
					break;
				case PRIORITY_WARN:
					priorityName = "Warning";
					break;
				case PRIORITY_ERROR:
					priorityName = "Error";
					break;
				case PRIORITY_FATAL_ERROR:
					priorityName = "Fatal Error";
					break;
				}
				// For name "db", level INFO and text "ready", the final text becomes "db: [Info]
				// ready\n".
				msg = new StringBuffer().append('[').append(priorityName).append("] ").append(msg).append('\n').toString();
				if( name != null ){
					msg = new StringBuffer().append( name ).append( ": " ).append(msg).toString();
				}	
				// The message and its stack trace are inserted under one lock, so they stay
				// adjacent when several loggers write to the same panel.
				synchronized(loggingPanel.document){
					loggingPanel.document.insertString( loggingPanel.document.getLength(), msg, style );
					if (t != null) {
						CharArrayWriter writer = new CharArrayWriter();
						t.printStackTrace(new PrintWriter(writer));
						loggingPanel.document.insertString( loggingPanel.document.getLength(), new StringBuffer().append( writer.toString() ).append('\n').toString(), style );
					}
					// The scroll is queued on the event thread, and this call returns without
					// waiting for it.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							loggingPanel.scrollToEnd();
						}
					});
				}
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}

		private AttributeSet getStyle( int priority ) {
			// The ranges also cover values between the constants; for example, 350 uses the
			// warning style and anything below 200 uses the debug style.
			if (priority >= AbstractLogger.PRIORITY_FATAL_ERROR)
				return loggingPanel.fatalErrorStyle;
			else if (priority >= AbstractLogger.PRIORITY_ERROR)
				return loggingPanel.errorStyle;
			else if (priority >= AbstractLogger.PRIORITY_WARN)
				return loggingPanel.warnStyle;
			else if (priority >= AbstractLogger.PRIORITY_INFO)
				return loggingPanel.infoStyle;
			else
				return loggingPanel.debugStyle;
		}
	}
}
