/*
 * Passes each token read, skip and state query straight through to a wrapped TokenInput, so
 * subclasses override only the calls they alter.
 */
package de.telberia.util.rtf;

import java.io.IOException;

public class FilterTokenInput implements TokenInput {
	protected TokenInput in;
	public FilterTokenInput(TokenInput in) {
		this.in = in;
	}
	public Token readToken() throws IOException {
		return in.readToken();
	}
	public void skipCharacters(int chars) throws IOException {
		in.skipCharacters(chars);
	}
	public void skipBytes(long bytes) throws IOException {
		in.skipBytes(bytes);
	}
	public ScannerState getState() {
		return in.getState();
	}
}
