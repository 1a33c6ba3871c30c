package de.telberia.util.rtf;

import de.telberia.log.LogUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import org.apache.avalon.framework.logger.Logger;

/**
 * Reads but skip tokens of a special destination (e.g theme),
 * Filter tokens with a list of control-names.
 */
public class DestinationControlFilter extends FilterTokenInput{

  private Collection filteredCtrls = new HashSet();
  private Logger logger;
    
  public DestinationControlFilter(TokenInput in){
    super(in);
  }

  public DestinationControlFilter(TokenInput in, Logger logger){
      this(in);
      this.logger = logger;
  }

  public Token readToken()
       throws IOException {

	Token t = null;
    // Rejected tokens are skipped in a loop; for a filtered control its whole destination is
    // consumed first.
    do{
      t = super.readToken();
      if (t == null || accept(t)){
        return t;
      }
    }while (t != null);

    return t;
  }

  // Hinzufügen von Controls die komplett ignoriert werden
  public void addFilteredControl(String control){
      // Names are stored lower-cased and trimmed, and accept compares t.control exactly against
      // them.
      control = control.toLowerCase().trim();
      filteredCtrls.add(control);
  }

  private boolean accept(Token t) throws IOException{

  	if (t.type == Token.TYPE_CONTROL && filteredCtrls.contains(t.control)){
      LogUtil.logDebug(this.logger, "Skipping destination of "+t+".");// @todo level
  	  // The skip reads through this filter instance, not the wrapped input.
  	  new TokenInputUtilities(this).skipCurrentDestination();
      return false;
    }

    return true;
  }
}
