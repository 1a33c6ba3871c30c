/*
 * Base class for token handlers that dispatch RTF control words by reflection: handleControl looks
 * up a method named ctrl_ plus the control name on the concrete class and invokes it with the
 * token. The method tables are built once per class and cached in a static map shared by all
 * instances. Helpers wrap the shared TokenInput in TokenInputUtilities to skip or read a
 * destination, and the parser state is read from that same input. The brace and text handlers do
 * nothing by default.
 */
package de.telberia.util.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * RTF tokens are not come vialistener on TokenHandler
 * You have to implement special methodes:
 *
 * ctrl_XXX(Token)
 *
 *  to handle controls
 */
public abstract class DefaultTokenHandler extends TokenHandler{

  private TokenInput parser;
  private Object[] callParams = new Object[1];

  /** Map<Class,Map<String,Method>> */
  private static Map class2name2methode = new HashMap();

  protected DefaultTokenHandler(Definitions defs, TokenInput in){
    super(defs);
    this.parser = in;
  }

  public final ParserState getParserState(){
    return (ParserState) this.parser.getState();
  }

  public final RTFProperties getCurrentProperties(){
    return this.getParserState().props;
  }

  /** Etwas kürzer da immer nötig */
  public void skipCurrentLevel()
       throws IOException {
    new TokenInputUtilities(this.parser).skipCurrentDestination();
  }

  public String readTextOnly(boolean stopAtFormatingControls, String defaultEncoding)
       throws IOException {
    return new TokenInputUtilities(this.parser).readTextOnly(stopAtFormatingControls,defaultEncoding);
  }
  
  public byte[] readTextBytes(boolean stopAtFormatingControls)
  throws IOException {
    return new TokenInputUtilities(this.parser).readTextBytes(stopAtFormatingControls);
}
  

  public TokenInput getTokenInput(){
    return this.parser;
  }

  public void handleBraceOpened(){
  }

  public void handleBraceClosed(){
  }

  public boolean handleText(String text, ParserState state){
    return false;
  }

  public boolean handleControl(Token t){

    // Only methods declared directly on the runtime class are found, since getDeclaredMethods
    // skips inherited ones; for example, the control "paperw" maps to a ctrl_paperw declared in
    // that class.
    Method method = (Method)getName2Methode(this.getClass()).get(t.control);

   if (method != null){
     try{
       this.callParams[0] = t;
       method.invoke(this,this.callParams);
       // True marks the control as handled; any exception from the call is printed, and the method
       // then falls through to false.
       return true; 
     }catch (InvocationTargetException e){
       e.getTargetException().printStackTrace(); 
     }catch (IllegalArgumentException e)  {
       e.printStackTrace();
     }catch (IllegalAccessException e){
       e.printStackTrace();
     }
   }
   return false;
  }

  private static Map getName2Methode(Class clazz){
    
    Map name2methode = (Map)class2name2methode.get(clazz);
    if (name2methode == null){
      name2methode = new HashMap();
      Method[] m = clazz.getDeclaredMethods();
      for (int i=0;i<m.length;i++){
        String name = m[i].getName();
        if (name.startsWith("ctrl_")){
          //@todo check signature
          m[i].setAccessible(true);
          name2methode.put(name.substring(5),m[i]);
        }
      }
      class2name2methode.put(clazz,name2methode);
    }
    return name2methode;
    
  }
}
