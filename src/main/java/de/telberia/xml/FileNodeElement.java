package de.telberia.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Writer;

/**
 * Wraps the content of a file to a NodeElement. This class allows to include
 * a (marked up) text file in a node tree.
 *
 */
public class FileNodeElement implements NodeElement {

	private File file;
	private Node parent;

	/**
	 * Existence is checked only here. The file is reopened on every writeTo, so it must still
	 * exist then.
	 */
	public FileNodeElement (File file) throws FileNotFoundException{
		if (!file.exists())
			throw new FileNotFoundException("File " + file.getAbsolutePath() + " not found.");
		this.file = file;
	}

	public void writeTo (XMLWriter w){
		BufferedReader in = null;
		Writer out = w.getOutputWriter();
		try {
			in = new BufferedReader (new FileReader(file));
			String line;
			while ((line = in.readLine()) != null){
				// Lines are copied without XML escaping, each ended with "\n" whatever line
				// separator the file uses.
				out.write(line + "\n");
			}
		} catch (IOException e){
			throw new RuntimeException("Could not write file " + file.getAbsolutePath(), e);
		} finally { try { in.close();} catch (Exception e){}}
	}
	public void setParent (Node parent) { this.parent = parent; }
	public Node getParent () { return parent; }
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
