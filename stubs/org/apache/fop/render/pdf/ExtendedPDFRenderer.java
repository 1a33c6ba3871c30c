/*
 * Stand-in for the extended PDF renderer of FOP that writes PDF forms, which can't be had here:
 * FOP 0.20.5's own PDFRenderer writes the PDF, and the fex:forms fields do not become AcroForm
 * fields.
 */
package org.apache.fop.render.pdf;

public class ExtendedPDFRenderer extends PDFRenderer {
}
