/*
 * A text field with a browse button for entering a file path. The field is the only store of the
 * path: getFile and getFilePath read and trim its text, and setFile writes it. browse opens a
 * JFileChooser in the parent directory of the current path and copies an approved selection back
 * into the field. The chooser type picks an open or a save dialog, and an optional filter is
 * passed on.
 */
package de.telberia.swing;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

public class FileChooser extends JPanel {
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JTextField filePath = new JTextField();
	private JButton browse = new JButton();
    /**
     * Must be CHOOSER_TYPE_OPEN or CHOOSER_TYPE_SAVE for browse to show a dialog.
     */
    private int chooserType = CHOOSER_TYPE_OPEN;
    private FileFilter fileFilter;
    
    public static final int CHOOSER_TYPE_OPEN = 0;
    public static final int CHOOSER_TYPE_SAVE = 1;
    
	public FileChooser() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public FileChooser(int type) {
		this();
		setChooserType(type);
	}
	
	public File getFile() {
		// Empty or whitespace-only text gives null instead of a File.
		if (getFilePath().length() == 0) return null;
		return new File(getFilePath());
	}
	
	public String getFilePath() {
		return filePath.getText().trim();
	}

	public void setFile(File file) {
		// A null file clears the field.
		filePath.setText(file == null ? "" : file.getPath());
	}

	public void setChooserType(int type) {
		this.chooserType = type;
	}

	public void addFileNameListener(DocumentListener l) {
	    filePath.getDocument().addDocumentListener(l);
	}
	
	public void removeFileNameListener(DocumentListener l) {
	    filePath.getDocument().removeDocumentListener(l);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The panel's enabled state does not reach its children, so the field and the button are
		// switched here by hand.
		filePath.setEditable(enabled);
		browse.setEnabled(enabled);
	}

	public void setEditable(boolean editable) {
		filePath.setEditable(editable);
	}
	
	public boolean isEditable() {
		return filePath.isEditable();
	}
	
	protected void browse() {
		JFileChooser fc = new JFileChooser();
		// For example, the text C:\data\a.txt starts the chooser in C:\data. With an empty field,
		// getParentFile is null and JFileChooser falls back to its default directory.
		fc.setCurrentDirectory(new File(filePath.getText()).getParentFile());
        if (fileFilter != null) fc.setFileFilter(fileFilter);
        // Checked on its own so that only this filter changes the selection mode; other filters
        // leave files selectable.
        if (fileFilter instanceof DirectoryFileFilter) fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int result = 0;
		switch (chooserType) {
			// Needs the panel to sit in a root pane; the dialog is parented to its top-level
			// window.
			case CHOOSER_TYPE_OPEN: result = fc.showOpenDialog(getRootPane().getTopLevelAncestor()); break;
			case CHOOSER_TYPE_SAVE: result = fc.showSaveDialog(getRootPane().getTopLevelAncestor()); break;
		}
		switch (result) {
			// Only approval changes the field; a cancel or any other result leaves the old path in
			// place.
			case JFileChooser.APPROVE_OPTION: setFile(fc.getSelectedFile()); break;
			case JFileChooser.CANCEL_OPTION: break;
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		filePath.setColumns(20);
		browse.setMargin(new Insets(0, 2, 0, 2));
		browse.setText("...");
		this.add(filePath, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(browse, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				browse();
			}
		});
	}

    public FileFilter getFileFilter() {
        return fileFilter;
    }

    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }
}
