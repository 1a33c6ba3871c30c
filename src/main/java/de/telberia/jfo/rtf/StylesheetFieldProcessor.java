package de.telberia.jfo.rtf;

//==============================================================================

public class StylesheetFieldProcessor extends StylesheetFieldListener {}

//==============================================================================
