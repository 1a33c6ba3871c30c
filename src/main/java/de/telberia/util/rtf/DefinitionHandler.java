/*
 * Handles header controls that fill the shared Definitions: page size and margins, tab size,
 * charset, codepage, default font and the color table. For table destinations it replaces the
 * parser state's handler with a dedicated handler for fonts, stylesheet, info or lists. When
 * disableStylesheetTable is set, the stylesheet group is skipped instead. Its private ctrl_
 * methods are reached by name through the reflective dispatch in DefaultTokenHandler.
 */
package de.telberia.util.rtf;

import java.awt.Color;
import java.io.IOException;

public class DefinitionHandler extends DefaultTokenHandler{

    private boolean disableStylesheetTable = false;

  public DefinitionHandler(Definitions defs, TokenInput in){
    super(defs,in);
  }

    public boolean isDisableStylesheetTable() {
        return disableStylesheetTable;
    }

    public void setDisableStylesheetTable(boolean disableStylesheetTable) {
        this.disableStylesheetTable = disableStylesheetTable;
    }

  /** reads the color table up to the closing brace */
  void readColorTable()
       throws IOException {
    Token t = null;
    int r, g, b;
    r = g = b = 0;
    do{
      t = getTokenInput().readToken();
      switch (t.type){
        case Token.TYPE_CONTROL:
          String name = t.control;
          if (name.equals("red")){
            r = t.controlNr;
          }
          if (name.equals("green")){
            g = t.controlNr;
          }
          if (name.equals("blue")){
            b = t.controlNr;
          }
          break;
        case Token.TYPE_TEXT:
          String s = t.getText(this.getDefaultEncoding());
          // Each semicolon ends one entry and appends it; for example, \red255\green0\blue0; adds
          // Color(255,0,0), and a bare leading ";" adds black from the initial zeros.
          if (s.trim().equals(";")){
            getDefinitions().colorTable.add(new Color(r, g, b));
          }
          break;
      }
    }while (t.type != Token.TYPE_BRACE_CLOSED);
  }


  private void ctrl_paperw(Token t){
    // The chained assignment stores the value both in the document-wide section defaults and in
    // the current properties' section.
    getDefinitions().sectionDefaults.pageWidth = this.getCurrentProperties().section.pageWidth = t.controlNr;
  }

  private void ctrl_paperh(Token t){
    this.getDefinitions().sectionDefaults.pageHeight = this.getCurrentProperties().section.pageHeight = t.controlNr;
  }

  private void ctrl_margl(Token t){
    this.getDefinitions().sectionDefaults.pageMarginLeft = this.getCurrentProperties().section.pageMarginLeft = t.controlNr;
  }

  private void ctrl_margr(Token t){
    this.getDefinitions().sectionDefaults.pageMarginRight = this.getCurrentProperties().section.pageMarginRight = t.controlNr;
  }

  private void ctrl_margt(Token t){
    this.getDefinitions().sectionDefaults.pageMarginTop = this.getCurrentProperties().section.pageMarginTop = t.controlNr;
  }

  private void ctrl_margb(Token t){
    this.getDefinitions().sectionDefaults.pageMarginBottom = this.getCurrentProperties().section.pageMarginBottom = t.controlNr;
  }

  private void ctrl_colortbl(Token t){
    try{
      // An IOException is only printed, so a cut-off table keeps the entries added so far.
      this.readColorTable();
    }catch (IOException e){
      e.printStackTrace();
    }
  }

  // deftab nnnn
  // default tab-size in twips
  private void ctrl_deftab(Token t){
    getDefinitions().defaultTabSize = t.controlNr;
  }

  private void ctrl_fonttbl(Token t){
    //set current handler to FontHandler
    this.getParserState().handler = new FontHandler(getDefinitions(),getTokenInput());
  }

  private void ctrl_stylesheet(Token t) throws IOException{
    if (disableStylesheetTable){
        this.skipCurrentLevel();
    }else{
        // The new handler shares this Definitions and TokenInput, so whatever it reads lands in
        // the same tables.
        this.getParserState().handler = new StylesheetHandler(getDefinitions(),getTokenInput());
    }
  }

  private void ctrl_info(Token t) {
    // The DocInfo object is stored in Definitions for later lookup and is also installed as the
    // current handler.
    this.getDefinitions().docInfo = new DocInfo(getDefinitions(),getTokenInput());
    this.getParserState().handler = getDefinitions().docInfo;
  }

  private void ctrl_listtable(Token t) {
    this.getDefinitions().listTable = new ListTable(getDefinitions(),getTokenInput());
    this.getParserState().handler = getDefinitions().listTable;
  }

  private void ctrl_listoverridetable(Token t) {
    this.getDefinitions().listOverrideTable = new ListOverrideTable(getDefinitions(),getTokenInput());
    this.getParserState().handler = getDefinitions().listOverrideTable;
  }

  private void ctrl_ansi(Token t) {
    this.getDefinitions().charset = Definitions.CHARSET_ANSI;
  }

  private void ctrl_mac(Token t) {
    this.getDefinitions().charset = Definitions.CHARSET_APPLE;
  }

  private void ctrl_pc(Token t) {
    this.getDefinitions().charset = Definitions.CHARSET_IBM_CP437;
  }

  private void ctrl_pca(Token t) {
    this.getDefinitions().charset = Definitions.CHARSET_IBM_CP850;
  }

  /** @todo zu unvollständig */
  private void ctrl_ansicpg(Token t) {
      // setCodepage also derives the encoding name; for example, \ansicpg1251 gives "Cp1251".
      getDefinitions().setCodepage(t.controlNr);

  }

  private void ctrl_deff(Token t){
    getDefinitions().defaultFontNr = t.controlNr;
  }
}
