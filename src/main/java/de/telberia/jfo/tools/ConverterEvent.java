/*
 * Carries the progress of a Converter run to listeners. The converter is the event source, and the
 * package-private setters let only this package update the file count, current index, source and
 * target files, elapsed time and state. The STATE_ constants name the current stage.
 */
package de.telberia.jfo.tools;

import java.io.File;
import java.util.EventObject;

public final class ConverterEvent extends EventObject {
	private int totalFileCount;
	private int currentFileIndex;
	private File sourceFile;
	private File targetFile;
	/**
	 * Milliseconds spent in the stage that just finished; Converter sets it to 0 in the PRE_
	 * states.
	 */
	private long usedTime;
	private int state;
	
	/**
	 * preconversion state
	 */
	public static final int STATE_PRE_CONVERSION = 0;	

	/**
	 * postconversion state
	 */	
	public static final int STATE_POST_CONVERSION = 1;
	
	/**
	 * state before importing file
	 */
	public static final int STATE_PRE_IMPORT= 2;
	
	/**
	 * state after importing was finished
	 */
	public static final int STATE_POST_IMPORT = 3;
	
	/**
	 * state before rendering
	 */
	public static final int STATE_PRE_RENDERING = 4;	
	
	/**
	 * state after rendering was finished
	 */
	public static final int STATE_POST_RENDERING = 5;
	
	/**
	 * Package-private, so only classes in this package create events.
	 */
	ConverterEvent(Converter converter) {
		super(converter);
	}

	/**
	 * Sets the total count right away, whereas the one-argument form leaves it at 0 until
	 * setTotalFileCount is called.
	 */
	ConverterEvent(Converter converter, int totalFileCount) {
		super(converter);
		setTotalFileCount(totalFileCount);
	}

	public int getCurrentFileIndex() {
		return currentFileIndex;
	}
	public File getSourceFile() {
		return sourceFile;
	}
	public File getTargetFile() {
		return targetFile;
	}	

	public int getTotalFileCount() {
		return totalFileCount;
	}
	
	public long getUsedTime() {
		return usedTime;
	}	
	
	public int getState() {
		return state;
	}

	void setSourceFile(File sourceFile) {
		this.sourceFile = sourceFile;
	}
	
	void setTargetFile(File targetFile) {
		this.targetFile = targetFile;
	}	

	void setTotalFileCount(int totalFileCount) {
		this.totalFileCount = totalFileCount;
	}
	
	void setCurrentFileIndex(int index) {
		currentFileIndex = index;
	}
	
	void setUsedTime(long usedTime) {
		this.usedTime = usedTime;
	}



	void setState(int state) {
		this.state = state;
	}


}
