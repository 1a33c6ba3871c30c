package de.telberia.jfo.rtf;

import de.telberia.io.Base64OutputStream;
import de.telberia.io.ByteArrayBuffer;
import de.telberia.jfo.FormattingObject;
import de.telberia.jfo.attributes.Values;
import de.telberia.jfo.env.JFOConfig;
import de.telberia.jfo.env.RTF2FOConfig;
import de.telberia.jfo.flow.ExternalGraphic;
import de.telberia.jfo.flow.InstreamForeignObject;
import de.telberia.jfo.tools.ImageDescriptor;
import de.telberia.jfo.tools.ImageTranscoder;
import de.telberia.util.Measure;
import de.telberia.util.rtf.DefaultTokenHandler;
import de.telberia.util.rtf.ParserState;
import de.telberia.util.rtf.StateLeavedListener;
import de.telberia.util.rtf.Token;
import de.telberia.xml.DefaultNode;

import java.awt.Dimension;
import java.io.CharArrayWriter;
import java.io.IOException;

/**
 * Collects the control words and hex data of one picture group and, when that group closes, adds
 * the matching graphic to the current paragraph.
 */
class PicHandler extends DefaultTokenHandler implements StateLeavedListener{

	// Picture types
	public static final int TYPE_UNKNOWN = -1;
	/**
	 * The cases in getSuffix and getImageMimeFormat depend on these values. TYPE_UNKNOWN has no
	 * MIME format.
	 */
	public static final int TYPE_JPG = 0;
	public static final int TYPE_WINDOWS_METAFILE = 1;
	public static final int TYPE_PNG = 2;
	public static final int TYPE_ENHANCED_METAFILE = 3;
	
	
	// SIZE
	
	/** \picscalex<n> Horizontal scaling factor as a percentage.	
		Default value is equivalent to a scaling factor of 100 percent. 
	*/
	double scaleX = 1.0;

	/** \picscaley<n> \picscaley<n> Vertical scaling factor as a percentage.	
		Default value is equivalent to a scaling factor of 100 percent. 
	*/	
	double scaleY = 1.0;
	
	/** \picwgoal<n> The original desired width of the picture as saved by the application to be converted, as a twip measurement. 
 	   Default value represents an image of no specified width.
	*/
	int desiredWidth = 0;
	
	/** \pichgoal<n> The original desired height of the picture as saved by the application to be converted, as a twip measurement. 
		Default value represents an image of no specified height. 
	*/
	int desiredHeight = 0;
	
	// CROPPING
	/** \piccropt<n> Amount to crop from top of image. */
	int cropTop = 0;
	/** \piccropb<n> Amount to crop from bottom of image. */
	int cropBottom = 0;
	/** \piccropl<n> Amount to crop from left of image. */
	int cropLeft = 0;
	/** \piccropr<n> Amount to crop from right of image. */
	int cropRight = 0;
	
	// TYPE
	
	/***	Bitmap (RTF only)
	\result      \\dibitmap<n>     Device-dependent bitmap object, where n indicates the bitmap type. 
	\result      \\wbitmap<n>      Device-independent bitmap object, where n indicates the bitmap type. 
	\dibitmap0   \\wbmbitspixel<n> Number of adjacent color bits on each plane needed to define a pixel. 
	\wbitmap0    \\wbmplanes<n>    Number of bitmap color planes. 
	             \\wbmwidthbytes<n> Number of bytes in each raster line; must be an even number. 
	             \\pict\\bmp       Bitmap
     */

	/***	Windows metafile
	\result      \\wmetafile<n>    Windows metafile object, where n indicates the image mode. 
	             \\picw<n>         Width of metafile in .01 millimeters.
	      	     \\pich<n>         Height of metafile in .01 millimeters. 
	      	     \\pict\\wmetafile Windows or OS/2 metafile. It may be limited to 255 bytes on 16-bit systems. Do not use this control with
		 the nested pngblip control word (pngblip appears as a subgroup of a pict destination).
		     \\pict\\wmf Windows metafile (same usage as the wmetafile control words).
	*/ 
	
	/***
	 * Device-independent Bitmap (.dib)
       DIB files use the .dib file extension. This file format saves images according to the size of the image and the image resolution. 
		DIBs can be 1-bit, 4-bit, 8-bit, or 24-bit. 
		 
	<result>      \\pict\\dibitmap\\<n>     Image description beginning and corresponding file type.
	<n>	File type<br>
			0        Device-independent bitmap
	 */
	
	/***	Enhanced metafile
	\result      \\emfblip         Specifies Enhanced Metafile destination. 
	             \\pict\\emfblip    Enhanced metafile object: OS/2 and Windows 32-bit platforms only. [RTF]
	Enhanced metafile (ControlWord: \\emfblip \\pict\\emfblip)
       This format is still not properly supported by rich text format applications. 
	 */
	
	/** Portable Network Graphics (PNG)(RTF only)
	 *  \pngblip |<br>
	\result      \\pngblip         Raw bitmap file: Same usage as the jpegblip control words. 
	             \\pict\\pngblip    \\<bliptag> Optional 128-bit unique identification value assigned to the PNG file.  
	 */
	
	/**Joint Photographic Experts Group (JPEG)(RTF only)	<br>
	\result      \\jpegblip        JPEG file: Same usage as the pngblip control words. 
	             \\pict\\jpegblip   \\<bliptag> Optional 128-bit unique identification value assigned to the JPEG file.  
	 */
	
	/** Macintosh PICT (RTF only)	
			pmmetafile * \\pict\\pmmetafile0   Truncated version of Macintosh PICT. 
		   	 _		         \\pict\\macpict<n> Resident copy of Macintosh PICT, where n indicates the picture type. 
	*/
	
	/** OS/2 Bitmap (RTF only)	
	\result      \\wbitmap<n>      Device-independent bitmap object, where n indicates the bitmap type. 
	             \\wbmbitspixel<n> Number of adjacent color bits on each plane needed to define a pixel. 
	             \\wbmplanes<n>    Number of bitmap color planes. 
	             \\wbmwidthbytes<n> Number of bytes in each raster line; must be an even number. 
	             \\pict\\bmp       Bitmap 
	*/
	
	/** OS/2 Metafile (RTF only)	
	\result      \\emfblip         Specifies Enhanced Metafile destination.  Windows Compatable,
	 If destination is not known, ignore the rest of the group.
	             \\pict\\emfblip    Enhanced metafile object: OS/2 and Windows 32-bit platforms only. 
	*/
	
	/** Reserved Bit (RTF only)	
	\result     \\macprint         Type of Macintosh PrintRecord data object, where n indicates the type of record. 
	             \\pict\\macprint   Type of Macintosh PrintRecord data object, where n indicates the type of record. 
	*/

	

	int type = TYPE_UNKNOWN;

	// META
	/** Optional 128-bit unique identification value assigned to the image file. */
	int uniqueIdentifier = 0;		
	
	// DATA
	private boolean isBinary = false; // TODO: externalize 
	/**
	 * Holds the whole decoded image and grows as data arrives. It is cleared by reset.
	 */
	private ByteArrayBuffer bytes = new ByteArrayBuffer(8192);
	/**
	 * Staging area for decoded bytes, flushed to the image data in blocks of 8192.
	 */
	private byte [] primaryBuffer = new byte[8192];	
	
	//----------------------------------------------------------------------------------------------------
	// CONSTRUCTOR
	//----------------------------------------------------------------------------------------------------	
	PicHandler(){
		// Registers this handler as the parser state's handler and as its state-leaved listener,
		// so that stateClosed runs when the picture group ends.
		super(ImporterContext.instance().definitions, ImporterContext.instance().tokenInput);
		ImporterContext.instance().getParserState().handler=this; 
		ImporterContext.instance().getParserState().setStateLeavedListener(this, 0);
	}	
	
	//----------------------------------------------------------------------------------------------------
	// PUBLIC METHODS
	//----------------------------------------------------------------------------------------------------	
	/** Resets the picture handler */
	void reset(){
		scaleX = 1.0;
		scaleY = 1.0;
		desiredHeight = desiredWidth = 0;
		cropTop = cropBottom = cropLeft = cropRight = 0;
		
		bytes.reset();
	}

	/** Is called when the picture group is close. */
	public void stateClosed(ParserState s, int  m){
		// A null result means the picture is dropped and nothing is added.
		FormattingObject g = createGraphic();
		if(g!=null){
			ImporterContext.instance().documentBuilder.getParagraph().addElement(g);  
		}
	}
	
	/** Returns the media type suffix for the loaded image. */
	public String getSuffix(){
		String s;
		switch(type){
			case TYPE_JPG:
				s = "jpg";
			break;
			case TYPE_PNG:
				s = "png";
			break;
			case TYPE_WINDOWS_METAFILE:
				s = "wmf";
			break;
			case TYPE_ENHANCED_METAFILE:
				s = "emf";
			break;
			
			default:
				s = "unkown";
		}
		return s;
	}

	/** Returns true if both directions scales equal, else false.   */
	boolean isUniformScaling(){
		return (scaleX==scaleY);
	}
	
	/**  Creates a graphic element to import the loaded image.
	 * 
	 * @return The XSL-FO formatting object, or null.
	 */
	FormattingObject createGraphic(){
		// 0 writes the image to a file and references it, 1 embeds it as a base64 data URL in an
		// external graphic, and 2 embeds it in SVG. Any other value is an internal error.
		switch(ImporterContext.instance().configuration.getImageTreatment()){
			case RTF2FOConfig.IMAGE_TREATMENT_EXTERNAL:	
				return createExternalGraphic(false);
			case RTF2FOConfig.IMAGE_TREATMENT_INSTREAM:	
				return createExternalGraphic(true);
			case RTF2FOConfig.IMAGE_TREATMENT_SVG_INSTREAM:	
				return createSVGGraphic();
			default:
				throw new InternalError("Unknown image treatment.");
		}
	}
	
	/** Create SVG Image element as instream-foreign object.
	 * 
	 * @return The InstreamForeignObject.
	 */
	private InstreamForeignObject createSVGGraphic(){
		// Prepare FO-elements
		InstreamForeignObject fo = new InstreamForeignObject();
		// Declared on the foreign object so the svg: and xlink: prefixed names below resolve.
		fo.setNamespace("xlink","http://www.w3.org/1999/xlink"); // TODO: Externalize
		fo.setNamespace("svg", "http://www.w3.org/2000/svg"); // TODO: Externalize
		DefaultNode svgElement = new DefaultNode("svg:svg");	
		DefaultNode svgGroupElement = new DefaultNode("svg:g");
		DefaultNode svgImageElement = new DefaultNode("svg:image");
		fo.addElement(svgElement);
		svgElement.addElement(svgGroupElement);
		svgGroupElement.addElement(svgImageElement);

		svgImageElement.setAttribute("x", "0pt");
		svgImageElement.setAttribute("y", "0pt");
		
		// Set image size 
		boolean dimensionSet = false;
		if(desiredWidth>0){
			// Unlike the external-graphic path, this keeps the fractional value and does not round
			// to whole twips.
			Measure m = new Measure(Measure.TWIPS, desiredWidth).scaled(scaleX);
			svgElement.setAttribute("width", m.toString(Measure.POINTS));
			svgImageElement.setAttribute("width", m.toString(Measure.POINTS));
			dimensionSet = true;
		}
		if(desiredHeight>0){
			Measure m = new Measure(Measure.TWIPS, desiredHeight).scaled(scaleY);
			svgElement.setAttribute("height", m.toString(Measure.POINTS));
			svgImageElement.setAttribute("height", m.toString(Measure.POINTS));
			dimensionSet = true;
		}		
	
		// Non-Uniform scale only supported if desired dimensions set.
		if(dimensionSet==true){
			// Without this attribute the SVG image keeps its aspect ratio inside the given width
			// and height.
			if(isUniformScaling()==false){
				// Do we have to perform a non uniform scale operation?
				svgImageElement.setAttribute("preserveAspectRatio", "none");
			}
		}
		
		// Encode Data
		String ref = encodeDataToBase64();
		if(ref==null) return null;
		svgImageElement.setAttribute("xlink:href", ref);	
		return fo;
	}
	
	/** Returns the image mime format for the loaded image.
	 * 
	 * @return The image mime type, or null.
	 */
	private String getImageMimeFormat(){
		switch(type){
			case TYPE_JPG:
				// The data URL needs "jpeg", while the file suffix uses "jpg".
				return "jpeg";
			case TYPE_PNG:
				return "png";
			case TYPE_WINDOWS_METAFILE:
				return "wmf";
			case TYPE_ENHANCED_METAFILE:
				return "emf";
		}
		return null;
	}
	
	/** Base64 encodes the image data for use in inline-foreign object.
	 * 
	 * @return The base64 encoded image, or null.
	 */
	private String encodeDataToBase64(){
		// TODO externalize e.g. to "data:image/jpeg;base64,"
		CharArrayWriter w = new CharArrayWriter();
		try{
			w.write("data:image/");
			String mt = getImageMimeFormat();
			// An unknown picture type yields null before any data is encoded.
			if(mt==null) return null;
			// When a transcoder is configured, the data URL names the transcoder's output format
			// rather than the source format.
			ImageTranscoder t = JFOConfig.instance().getImageTranscoderForFormat(mt);
			if(t!=null){
				w.write(t.getOutputFormat());
				w.write(";base64,");
				Base64OutputStream out = new Base64OutputStream(w);
				int start = w.size();
				t.transcodeBytes(bytes.inputStream(), out, getImageDescriptor());
				out.close();
				// The transcoder logs its failures and writes nothing then.
				if(w.size()==start) return null;
			}
			else{
				// No transcoding.
				w.write(mt);
				w.write(";base64,");
				Base64OutputStream out = new Base64OutputStream(w);
				bytes.writeTo(out);
				out.close();			
			}
			w.close();
		}
		catch (IOException e){ e.printStackTrace(); return null; }
		return w.toString();
	}
	
	/** Creates a external graphic element from loaded image data. 
	 *  
	 * @ useBase64: If set to true, the image is base64 encoded instead of writing the data to a file.
	 * @return The XSL-FO ExternalGraphic object, or null.
	 */
	private ExternalGraphic createExternalGraphic(boolean useBase64){
		String ref = null;
		if(useBase64==true){
			ref = encodeDataToBase64();
		}
		else{		
			Integer uid = null;
			// A bliptag of 0 is treated as absent, so the writer receives a null id.
			if(uniqueIdentifier!=0){
				uid = new Integer(uniqueIdentifier);
			}
			ref = ImporterContext.instance().importer.writeExternalPicture(uid, bytes.toByteArray(), getSuffix(), getImageDescriptor());
		}
		// With no reference, nothing is added to the paragraph.
		if(ref==null) return null; 

		// The reference is wrapped in url(...) as the src of the external graphic.
		ExternalGraphic g = new ExternalGraphic("url("+ref+")");
		
		// Width
		boolean dimensionSet = false;		
		if(desiredWidth>0){

			// Scales the twips and rounds half up; for example 1001 twips at \picscalex50 gives
			// 1001*0.5+0.5 = 501.
			Measure m = new Measure(Measure.TWIPS, (int)(scaleX*desiredWidth+0.5));
			m.setPreferredUnit(Measure.CM);
			
			g.setWidth(m);			
			// Content size equals the area size, so the image fills the box it is given.
			g.setContentWidth(m);
			
			dimensionSet  = true;
		}

		// Height
		if(desiredHeight>0){
			
			Measure m = new Measure(Measure.TWIPS, (int)(scaleY*desiredHeight+0.5));			
			m.setPreferredUnit(Measure.CM);
			
			g.setHeight(m);
			g.setContentHeight(m);
			
			dimensionSet  = true;
		}
		
		// Scaling
		if(dimensionSet==true){
			// Non-uniform scaling is only marked when at least one target dimension was set. The
			// two factors are compared as exact doubles.
			if(isUniformScaling()==false){
				// Do we have to perform a non uniform scale operation?
				g.setScaling(Values.SCALING_NON_UNIFORM);
			}
		}
		return g;
	}

	/** Returns the image descriptor for the loaded image. 
	 * 
	 * @return The image descriptor describing the loaded image. 
	 */
	private ImageDescriptor getImageDescriptor(){
		ImageDescriptor d = new ImageDescriptor();
		// The size is passed only when both goal dimensions are known, and it is given in twips.
		if(desiredWidth>0 && desiredHeight>0){
			d.setImageSize(new Dimension(desiredWidth, desiredHeight));
		}
		return d;
	}
	
	//----------------------------------------------------------------------------------------------------
	// TOKEN HANDLER
	//----------------------------------------------------------------------------------------------------	
	/** Collects the loaded image data. */
	protected boolean handleText(Token t) {
		ByteArrayBuffer hexBytes = t.getTextBuffer();
		try{
			byte[] hexBuffer = hexBytes.getBuffer();
			int len = hexBytes.size();
			// Each step reads two characters, so an odd count would leave a lone digit; it is
			// rejected before any byte of this token is written.
			if(len%2==1){
				// TODO: What to do if not odd? (always even?) 
				throw new RuntimeException();
			}
			// The staging pointer starts at zero on every call. Each token's bytes are fully
			// written to the image data before returning, so nothing is carried over to the next
			// token.
			int primaryBufferPtr = 0;
			for(int i=0;i<len;){
				// Read two bytes representing a hex value from hexBuffer and transform this to one byte char
				// TODO: Speed up conversion - without retrieving the character value? 
				char b = (char)((Character.digit((char)hexBuffer[i++],16) << 4) | Character.digit((char)hexBuffer[i++],16));
				primaryBuffer[primaryBufferPtr++] = (byte)b;
				
				// The buffer is flushed whenever it is full, meaning once per 8192 decoded bytes,
				// which is 16384 hex characters.
				if(primaryBufferPtr==primaryBuffer.length){
					// Buffer full, write to image binary data.
					bytes.write(primaryBuffer);
					primaryBufferPtr=0;
				}
			}
			// Write rest to image binary data.
			bytes.write(primaryBuffer, 0, primaryBufferPtr);
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return true;
	}	
	
	/** \emfblip Enhanced metafile (ControlWord: \emfblip \pict\emfblip) 
		This format is still not properly supported by rich text format applications. */
	private void ctrl_emfblip(Token t){
		type = TYPE_ENHANCED_METAFILE;
	}
	
	/** \wmetafile<n> Windows metafile object, where n indicates the image mode. 
	             \\picw<n>         Width of metafile in .01 millimeters.
	      	     \\pich<n>         Height of metafile in .01 millimeters. 
	      	     \\pict\\wmetafile Windows or OS/2 metafile. It may be limited to 255 bytes on 16-bit systems. Do not use this control with
		 the nested pngblip control word (pngblip appears as a subgroup of a pict destination).
		     \\pict\\wmf Windows metafile (same usage as the wmetafile control words).
		*/
	private void ctrl_wmetafile(Token t){
		/* Windows or OS/2 metafile. It may be limited to 255 bytes on 16-bit systems. Do not use this control with
		the nested pngblip control word (pngblip appears as a subgroup of a pict destination). 
		\pict\wmf (same usage as the wmetafile control words). 
		*/
		type = TYPE_WINDOWS_METAFILE;
	}
		
	/**
	  Portable Network Graphics (PNG)
	  Bliptag meta data is experimental and not guaranteed to be supported by all RTF readers.	 
	 Syntax
	\result      \\pngblip         Raw bitmap file: Same usage as the jpegblip control words. 
	             \\pict\\pngblip    <bliptag> Optional 128-bit unique identification value assigned to the PNG file.  
	 */
	private void ctrl_pngblip(Token t){
		type = TYPE_PNG;
	}
	

	/** \jpegblip JPEG file: Same usage as the pngblip control words. 
			             \\pict\\jpegblip   \\<bliptag> Optional 128-bit unique identification value assigned to the JPEG file.  
	*/
	private void ctrl_jpegblip(Token t){
		type = TYPE_JPG;
	}
	
	/** Desired width of the picture in twips. */
	private void ctrl_picwgoal(Token t){
		// Twips: 1440 equal one inch.
		desiredWidth = t.controlNr;
	}
	
	/** Desired height of the picture in twips. */
	private void ctrl_pichgoal(Token t){
		desiredHeight = t.controlNr;
	}
	
	/** Scaling factor in percent.	*/	
	private void ctrl_picscalex(Token t){
		// The percentage becomes a factor; for example \picscalex50 gives 0.5.
		scaleX = (t.controlNr/100.0);
	}
	
	/** Scaling factor in percent.*/	
	private void ctrl_picscaley(Token t){
		scaleY = (t.controlNr/100.0);
	}	
	
	/** \piccropt<n> Amount to crop from top of image. */
	private void ctrl_piccropt(Token t){
		cropTop = t.controlNr;
	}
	
	/** \piccropb<n> Amount to crop from bottom of image. */
	private void ctrl_piccropb(Token t){
		cropBottom = t.controlNr; 
	}
	
	/** \piccropl<n> Amount to crop from left of image. */
	private void ctrl_piccropl(Token t){
		cropLeft = t.controlNr;
	}
	
	/** \piccropr<n> Amount to crop from right of image. */
	private void ctrl_piccropr(Token t){
		cropRight = t.controlNr;
	}
	
	/** Treatment as binary data */
	private void ctrl_bin(Token t){
		isBinary = t.controlBool;
	}
	
	/** Unique id. */
	private void ctrl_bliptag(Token t){
		uniqueIdentifier = t.controlNr;
	}
}
