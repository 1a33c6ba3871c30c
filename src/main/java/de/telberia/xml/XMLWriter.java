/*
 * Streams XML text straight to a Writer. The constructor writes the XML declaration at once.
 * Callers then pair openTag with closeTag, or use openAndCloseTag, writePCData and comment, to
 * emit markup. A stack of open tag names lets closeTag write the matching end tag, and lets
 * close() end every open element before closing the Writer. With formatting on, each opening tag,
 * and each closing tag that follows a nested tag, starts a new line indented one space per open
 * ancestor. Tags passed to excludeFromFormat turn formatting off for their subtree. IOExceptions
 * are printed and swallowed, so writing carries on after a failure.
 */
package de.telberia.xml;

import de.telberia.util.ValueFactory;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class XMLWriter {

	/**
	 * Spaces for indentation: the first openTags.size() characters are written, and the array is
	 * replaced by a larger one when nesting gets deeper than its length.
	 */
	private char[] identBuffer = "           ".toCharArray();
    private boolean formatOutput=false;
    /**
     * Checked only in the openTag methods, and only while formatting is on.
     */
    private Set excludeFormat = new HashSet();
    /**
     * Counts the nesting inside an excluded tag. When it drops to zero in closeTag, formatting is
     * switched back on.
     */
    private int unformattedDepth=0;
    Writer output;

	/**
	 * Names of open elements, innermost on top; its size is the indent width.
	 */
	private Stack openTags = new Stack();
	/**
	 * Set by openTag and cleared by closeTag or openAndCloseTag; writing text leaves it unchanged.
	 * While it is true, closeTag writes no newline, so an element without nested tags closes on
	 * its own line.
	 */
	private boolean currentTagChildless = false;

	public XMLWriter(Writer out) {
	    this(out,"1.0");
	}

    public XMLWriter(Writer out, String version) {
        this(out,false,version);
    }

    public XMLWriter(Writer out, boolean formatOutput, String version) {
        this.output = out;
        // The declaration is written before formatOutput is assigned, so it never gets a leading
        // newline or indent.
        writeDirectly( "<?xml version=\""+version+"\" encoding=\"UTF-8\" ?>\n");
        this.formatOutput = formatOutput;
    }

    public XMLWriter(Writer out, boolean formatOutput) {
        this(out);
        this.formatOutput = formatOutput;
    }

    public void write(NodeElement nodeElement) {
        if( nodeElement == null ) return;

        nodeElement.writeTo(this);
    }

    // =========================================================================
    /**
     * Die uebergebene Liste, darf nur PCData oder NodeElements enthalten!.
     */
    public void write( List nodes ) {
        if( nodes == null ) return;
        Iterator it = nodes.iterator();
        while( it.hasNext() ) {
            Object node = it.next();
            // Null entries are skipped; any other non-NodeElement object is written as escaped
            // text from its toString().
            if( node == null ) continue;
            if( node instanceof NodeElement ) {
                write( (NodeElement) node );
            }
            else {
                writePCData( node.toString() );
            }
        }
    }

    // =========================================================================
    public void write( NodeElement[] nodeElements ) {
        if(nodeElements==null || nodeElements.length==0) return;
        write( Arrays.asList(nodeElements) );
    }

    // =========================================================================
	public void openTag( String tagName ) {

        // The newline and indent come before the exclusion check, so an excluded tag still starts
        // its own line; only its content is unformatted.
        if( formatOutput ) {
            writeNewLineAndIndent();
            if(excludeFormat.contains(tagName)) {
                formatOutput = false;
                unformattedDepth = 1;
            }
        }
        else if(unformattedDepth>0) unformattedDepth++;

		try {
            output.write("<");
            output.write( tagName );
            output.write(">");
		} catch (IOException e) {
			e.printStackTrace();
		}
        // Pushed only after the indent was written, so the indent counts only the ancestors.
        openTags.push( tagName );
		currentTagChildless = true;
	}

    // =========================================================================
	public void openTag( String tagName, Map attributes ) {

		if( formatOutput ) {
            writeNewLineAndIndent();
            if(excludeFormat.contains(tagName)) {
                formatOutput = false;
                unformattedDepth = 1;
            }
        }
        else if(unformattedDepth>0) unformattedDepth++;

        try {
			output.write("<");
			output.write( tagName );
			writeAttributes( attributes );
			output.write(">");
        } catch (IOException e) {
            e.printStackTrace();
        }
		openTags.push( tagName );
		currentTagChildless = true;
	}

    // =========================================================================
	public void closeTag() {
        // Pops the innermost name; Stack.pop throws EmptyStackException when no tag is open.
        String tagName = openTags.pop().toString();

		if( formatOutput ) {
			// Runs after the pop, so the end tag is indented like its start tag.
			if(!currentTagChildless) writeNewLineAndIndent();
		}
        else {
            if(unformattedDepth>0) {
                unformattedDepth--;
                // Formatting resumes only after the check above, so the excluded tag's own end tag
                // is written without a newline.
                if(unformattedDepth==0) formatOutput = true;
            }
        }

        try {
			output.write("</");
			output.write( tagName );
			output.write(">");
        } catch (IOException e) {
			e.printStackTrace();
		}
		currentTagChildless = false;
	}

    // =========================================================================
    public void openAndCloseTag( String tagName ) {
        // Touches neither the stack nor unformattedDepth, so no closeTag call is needed.
        if( formatOutput ) {
            writeNewLineAndIndent();
        }
        try {
            output.write("<");
            output.write( tagName );
            output.write("/>");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Makes the enclosing element's end tag start on a new line.
        currentTagChildless = false;
    }

    // =========================================================================
    public void openAndCloseTag( String tagName, Map attributes ) {
        if( formatOutput ) {
            writeNewLineAndIndent();
        }
        try {
            output.write("<");
            output.write( tagName );
            writeAttributes( attributes );
            output.write("/>");
        } catch (IOException e) {
            e.printStackTrace();
        }
        currentTagChildless = false;
    }

    // =========================================================================
    public void comment( String comment ) {
        // Written unescaped and without indent; the trailing newline is written even when
        // formatting is off.
        writeDirectly( "<!-- "+comment+" -->\n" );
    }

	/**
	 * Schliesst den Writer, schliesst vorher noch alle offenen Tags.
	 *
	 */
	public void close() {
		while( !openTags.isEmpty() ) closeTag();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// =========================================================================
    public void newLine() {
        writeDirectly( "\n" );
    }

	// =========================================================================
	/**
	 * Schreibt einen String nach Escapen in die XML-Datei.
	 */
	public void writePCData( String pcData ) {
		try {
			// Does not change currentTagChildless, so an element holding only text closes on the
			// same line.
			PCData.writeEscaped(pcData, output);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// =========================================================================
	/**
	 * Gibt an, ob Strukturen in der Ausgabe durch Leerzeichen formatiert werden sollen.
	 */
	public void setFormatOutput(boolean b) {
		formatOutput = b;
		// Resetting the depth keeps a later closeTag inside an excluded subtree from switching
		// formatting back on.
		unformattedDepth = 0;
	}

	// =========================================================================
	public boolean isFormatOutput() {
		return formatOutput;
	}
    
    // =========================================================================
    public void excludeFromFormat(String tagName) {
        this.excludeFormat.add(tagName);
    }

	// =========================================================================
    void writePCDataDirectly( PCData pcData ) {
        try {
            // Writes the element's content field through the same escaping as writePCData.
            PCData.writeEscaped( pcData.content, output );
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    Writer getOutputWriter() {
        return this.output;
    }

    // =========================================================================
	private void writeAttributes( Map attributes ) throws IOException {
        // A null or empty map writes nothing.
        if( attributes==null || attributes.isEmpty() ) return;

        Iterator it = attributes.entrySet().iterator();
		while( it.hasNext() ) {
			Map.Entry entry = (Map.Entry) it.next();
			Object key   = entry.getKey();
			Object value = entry.getValue();

            // Skipping these entries keeps "null" out of the output; the warning goes to standard
            // out.
            if( key==null || value==null ) {
                System.out.println("XML-Writer: WARNING key and value shouldn't be null: Key:"+key+" Value:"+value);
                continue;
            }

			output.write(" ");
			// The key is written as-is, while the value is escaped.
			output.write( String.valueOf( key ) );
			output.write("=\"");
            PCData.writeEscaped( toString(value), output );
			output.write("\"");
		}
	}

    private static String toString( Object o ) {
		return ValueFactory.instance().createStringForced(o);
    }

    private void writeDirectly( String text ) {
        try {
            output.write( text );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeNewLineAndIndent() {
        // One space per open tag: with two open tags this writes a newline and two spaces.
        int offset = openTags.size();
        writeDirectly( "\n" );

        // The buffer starts with 11 spaces; at depth 12 it is replaced by 20 spaces.
        if( identBuffer.length < offset ) {
            identBuffer = new char[ offset+8 ];
            Arrays.fill( identBuffer, ' ' );
        }
        try {
            output.write( identBuffer, 0, offset );
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
