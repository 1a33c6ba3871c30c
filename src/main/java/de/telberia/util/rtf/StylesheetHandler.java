/*
 * Builds stylesheet entries. Each style control replaces the parser state's properties with a
 * fresh RTFProperties, wraps them in a Style of the matching kind and stores it in Definitions
 * under the control number. The last created style is remembered so that a following additive
 * control can flag it.
 */
package de.telberia.util.rtf;

class StylesheetHandler extends DefaultTokenHandler {
  private static final int CLOSE_STYLE = 0;


  private Style style = null;

  StylesheetHandler(Definitions definitions, TokenInput in) {
    super(definitions, in);
  }

  @SuppressWarnings("unused")
  private void ctrl_s(Token ctrl) {
    // Numbers of 256 or more are ignored, and a repeated number replaces the earlier style.
    if(ctrl.controlNr < 256) {
      getParserState().props = new RTFProperties();
      this.style = new Style(Style.STYLE_TYPE_PARA, getCurrentProperties());
      getDefinitions().paraStyles[ctrl.controlNr] = style;
    }
  }

  @SuppressWarnings("unused")
  private void ctrl_cs(Token ctrl) {
    if(ctrl.controlNr < 256) {
      getParserState().props = new RTFProperties();
      this.style = new Style(Style.STYLE_TYPE_CHAR, getCurrentProperties());
      getDefinitions().charStyles[ctrl.controlNr] = style;
    }
  }

  @SuppressWarnings("unused")
  private void ctrl_ds(Token ctrl) {
    if(ctrl.controlNr < 256) {
      getParserState().props = new RTFProperties();
      this.style = new Style(Style.STYLE_TYPE_SECT, getParserState().props);
      getDefinitions().sectStyles[ctrl.controlNr] = style;
    }
  }

  @SuppressWarnings("unused")
  private void ctrl_additive(Token ctrl) {
    if(this.style != null) {
      this.style.additive = ctrl.controlBool;
    }
  }
}
