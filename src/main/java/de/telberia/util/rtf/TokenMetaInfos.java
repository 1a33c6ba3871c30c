/*
 * Lazily loads a properties resource next to this class into a map from control word to
 * description, and serves lookups through a synchronized singleton.
 */
package de.telberia.util.rtf;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class TokenMetaInfos {
  private static TokenMetaInfos instance;

  private Map ctrl2description = new HashMap();

  private TokenMetaInfos() {
    readDescriptions();
  }

  public synchronized static TokenMetaInfos instance() {
    if(instance == null) {
      instance = new TokenMetaInfos();
    }

    return instance;
  }

  /**
   * Stored keys are trimmed and lowercased, but ctrl is used as given, so a name with uppercase
   * letters or spaces finds nothing and gets the fixed fallback.
   */
  public String getCtrlDesc(String ctrl) {
    String retval = (String)ctrl2description.get(ctrl);
    return retval == null ? "Description unkown" : retval;
  }

  private void readDescriptions() {
    Properties props = new Properties();
    InputStream in = null;
    try {
      in = getClass().getResourceAsStream("control-descriptions.properties");
      props.load(in);
    } catch (IOException e) {
      // An IOException leaves the map empty, so every lookup returns the fallback text.
      e.printStackTrace();
      return;
    } finally {
      if(in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    for(Iterator it = props.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry)it.next();

      ctrl2description.put(entry.getKey().toString().trim().toLowerCase(), entry.getValue().toString().trim());
    }
  }
}
