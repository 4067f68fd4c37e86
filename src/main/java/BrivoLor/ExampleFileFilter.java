/*
 * Accepts directories, and files whose text after the last dot matches an added extension,
 * ignoring case.
 */
package BrivoLor;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/** shows the folders and the files with one of the given extensions. */
public class ExampleFileFilter extends FileFilter {

	protected Vector extensions = new Vector();
	protected String description = "";

	public void addExtension(String extension) {
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		String name = f.getName();
		// A name with no dot is compared whole, so "README" matches an added "readme".
		return f.isDirectory() || extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
	}
}
