/*
 * Accepts file names that match a StringPattern and serves both as a java.io FilenameFilter for
 * directory listings and as a Swing FileFilter for file choosers. When no description is given,
 * the pattern text is used as the description. Both accept methods apply the same pattern test to
 * the bare file name.
 */
package de.telberia.io;

import de.telberia.util.StringPattern;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Filename Filter with pattern support
 */
public class PatternFilenameFilter extends FileFilter implements FilenameFilter {
  private StringPattern pattern;
  private String description;

  public PatternFilenameFilter(final String pattern) {
    this(pattern, pattern);
  }

  public PatternFilenameFilter(final String pattern, final String description) {
    this(new StringPattern(pattern), description);
  }

  public PatternFilenameFilter(final StringPattern pattern) {
    this(pattern, pattern.toString());
  }

  public PatternFilenameFilter(final StringPattern pattern, final String description) {
    this.pattern = pattern;
    this.description = description;
  }

  public boolean accept(final File dir, final String name) {
    return (name != null && pattern.isMatching(name));
  }

  public boolean accept(File file) {
    // Directories are always accepted so a file chooser can still navigate into them; only plain
    // files are tested against the pattern.
    return file != null && (file.isDirectory() || accept(file.getParentFile(), file.getName()));
  }

  public String getDescription() {
    return description;
  }
}
