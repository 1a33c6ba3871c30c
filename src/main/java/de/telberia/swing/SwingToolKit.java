package de.telberia.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This class is a helper class for Swing-specific tasks.
 */
public class SwingToolKit
{
	/**
	 * Centers a window on the screen.
	 */
	public static final void center(Window window)
	{
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;

		// For example, a 1920 pixel wide screen and a 400 pixel wide window give x = 760. A window
		// larger than the screen gets a negative coordinate.
		window.setLocation((screenWidth - window.getWidth()) / 2
			, ((screenHeight - window.getHeight()) / 2));
	}

	/**
	 * Places a window on the top/right of the screen.
	 */
	public static final void topRight(Window window)
	{
		int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
		int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;

		window.setLocation((screenWidth - window.getWidth()), 0);
	}

	/**
	 * Returns the frame of a component. The methods starts with the
	 * specified component going up the hierarchy until a <code>Frame</code>
	 * instance is found. If no such instance exists the returned value is
	 * null otherwise the next higher level frame.
	 */
	public static final Frame getFrame(Component comp)
	{
		// The component itself is returned if it is a Frame. Null input returns null.
		while ((comp != null) && (!(comp instanceof Frame)))
			comp = comp.getParent();

		return (Frame) comp;
	}

	/**
	 * Returns the first appearance of a frame or a dialog window. The
	 * method tests all hierachical levels of the specified component beginning
	 * from the bottom. If no such frame or dialog is found then <code>null</code>
	 * is returned.
	 */
	public static final Window getFrameOrDialog(Component comp)
	{
		// JFrame and JDialog are subclasses of Frame and Dialog, so they match too.
		while ((comp != null) && (!(comp instanceof Frame)) && (!(comp instanceof Dialog)))
			comp = comp.getParent();

		return (Window) comp;
	}

	/**
	 * Expand or collapse tree.
	 */
	public static void expandOrCollapseTree(JTree tree, boolean expand)
	{
		// The root must be a TreeNode, otherwise the cast throws ClassCastException.
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		expandAll(tree, new TreePath(root), expand);
	}

	/**
	 * Expands or collapses the specified path and all paths below it,
	 * the deepest paths first.
	 * @param expand true for expansion or false for collapse
	 */
	private static void expandAll(JTree tree, TreePath path, boolean expand)
	{
		// Children are handled before their parent, so collapsing works from the deepest paths
		// upward.
		TreeNode element = (TreeNode) path.getLastPathComponent();
		if (element.getChildCount() >= 0) {
			for (Enumeration e = element.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath newPath = path.pathByAddingChild(n);
				expandAll(tree, newPath, expand);
			}
		}
		if (expand)
			tree.expandPath(path);
		else
			tree.collapsePath(path);
	}
}
