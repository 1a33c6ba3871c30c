/*
 * Singleton file filter that accepts only directories; when FileChooser gets this filter, it also
 * limits selection to directories.
 */
package de.telberia.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class DirectoryFileFilter extends FileFilter {

  	public static DirectoryFileFilter instance = new DirectoryFileFilter();
	public static DirectoryFileFilter instance() { return instance;	}

	private DirectoryFileFilter() {	}

	public boolean accept(File pathname) {
		return pathname.isDirectory();
	}

	public String getDescription() {
		return "Only directories";
	}
}
