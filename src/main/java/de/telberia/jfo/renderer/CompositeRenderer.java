package de.telberia.jfo.renderer;

import de.telberia.jfo.Document;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A Composite Renderer binds some {@link Renderer}s where every is
 * limited in supported output formats together.
 * <p>
 * The renderers are queried for the requested format and the one with the
 * highest priority will be used.
 */
public class CompositeRenderer extends Renderer {

	/**
	 * Registration order matters: findRenderer keeps the earlier renderer when priorities tie.
	 */
	private List renderers = new ArrayList(8);
	/**
	 * Rebuilt by updateFormats on every registration; stays empty until a renderer is added.
	 */
	private OutputFormat[] supportedFormats = new OutputFormat[0];
	private String displayName = "Composite (empty)";

	/**
	 *Create a new CompositeRenderer.
	 */
	public CompositeRenderer() {
		// nop
	}

	/**
	 * Create a new CompositeRenderer.
	 *
	 * @param renderers
	 */
	public CompositeRenderer(Renderer[] renderers) {
		register(renderers);
	}

	/**
	 * Null or empty arrays are ignored, so the cached formats and name are only rebuilt when
	 * something was added.
	 */
	public void register(Renderer[] toRegister) {
		if (toRegister != null && toRegister.length > 0) {
			for (int i = 0; i < toRegister.length; i++) {
				renderers.add(toRegister[i]);
			}

			updateFormats();
		}
	}

	/**
	 * Register a new renderer to use for rendering.
	 *
	 */
	public void register(Renderer toRegister) {
		if (toRegister != null) {
			renderers.add(toRegister);
			updateFormats();
		}
	}

	/**
	 * @see Renderer#doRender(InputStream, OutputStream, OutputFormat)
	 */
	protected void doRender(
		InputStream is,
		OutputStream os,
		OutputFormat format)
		throws Exception {
		// Both doRender variants route through findRenderer; with no capable renderer the format
		// is only logged and nothing is written.
		Renderer renderer = findRenderer(format);
		if (renderer != null) {
			renderer.render(is, os, format);
		} else {
			super.logUnsupportedFormat(format);
		}

	}

	/**
	 * @see Renderer#doRender(Document, OutputStream, OutputFormat)
	 */
	protected void doRender(
		Document doc,
		OutputStream os,
		OutputFormat format)
		throws Exception {

		Renderer renderer = findRenderer(format);
		if (renderer != null) {
			renderer.render(doc, os, format);
		} else {
			super.logUnsupportedFormat(format);
		}
	}

	/**
	 * @see Renderer#getSupportedOutputFormats()
	 */
	public OutputFormat[] getSupportedOutputFormats() {
		return supportedFormats;
	}

	/**
	 * @see Renderer#getDisplayName()
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return an unmodifiable view of the registered renderers.
	 */
	public List getRegisteredRenderers() {
		return Collections.unmodifiableList(renderers);
	}

	/**
	 * Picks the capable renderer with the highest priority. The comparison is strict, so on equal
	 * priority the first registered one wins. Returns null when none can render the format.
	 */
	protected Renderer findRenderer(OutputFormat format) {
		Renderer bestRenderer = null;
		Renderer curRenderer;

		Iterator it = renderers.iterator();
		while (it.hasNext()) {
			curRenderer = (Renderer) it.next();
			if (curRenderer.canRender(format)
				&& (bestRenderer == null
					|| bestRenderer.priority < curRenderer.priority)) {
				bestRenderer = curRenderer;
			}
		}

		return bestRenderer;
	}

	protected void register(Collection toRegister) {
		if (toRegister != null && toRegister.size() > 0) {
			renderers.addAll(toRegister);
			updateFormats();
		}
	}

	private void updateFormats() {
		// Sets drop duplicates, so a format or display name offered by several renderers appears
		// once. Iteration order is the hash order, not the registration order.
		Set oFormats = new HashSet();
		Set names = new HashSet();

		// collect formats
		synchronized (renderers) {
			Renderer renderer;
			for (Iterator it = renderers.iterator(); it.hasNext();) {
				renderer = (Renderer) it.next();
				oFormats.addAll(
					Arrays.asList(renderer.getSupportedOutputFormats()));

				names.add(renderer.getDisplayName());
			}
		}

		// build supported formats
		synchronized (supportedFormats) {
			// With no formats this leaves a zero-length array, never null.
			supportedFormats = new OutputFormat[oFormats.size()];
			if (oFormats.isEmpty()) {
				return;
			}

			Iterator it = oFormats.iterator();
			int i = 0;
			while (it.hasNext()) {
				supportedFormats[i++] = (OutputFormat) it.next();
			}
		}

		// build name
		synchronized (displayName) {
			Iterator it = names.iterator();
			StringBuffer name = new StringBuffer();
			name.append("Composite (");
			// Yields "Composite (empty)" for no names, otherwise e.g. "Composite (A,B)" with no
			// space after the comma.
			if (!it.hasNext()) {
				name.append("empty");
			}

			while (it.hasNext()) {
				name.append(it.next().toString());
				if (it.hasNext()) {
					name.append(",");
				}
			}

			name.append(")");
			this.displayName = name.toString();
		}
	}

}
