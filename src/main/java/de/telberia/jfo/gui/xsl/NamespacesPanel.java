/*
 * Provides a prefix and namespace table whose entries persist in session properties under the
 * "namespaces" domain. Typing a known prefix fills in its stored namespace. Rows that pass isValid
 * are written back on each key or value edit, and stored prefixes are offered as key suggestions.
 */
package de.telberia.jfo.gui.xsl;

import de.telberia.jfo.env.SessionProperties;
import de.telberia.jfo.gui.Resources;
import de.telberia.swing.KeyValueTable;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class NamespacesPanel extends KeyValueTable {
  private static final String SESSION_DOMAIN = "namespaces";

  public NamespacesPanel() {
    super(Resources.getResource("sw.prefix"),
        Resources.getResource("sw.namespace"),
        true);
    jbInit();
  }

  protected void onSetKey(int row, String key) {
    String url = SessionProperties.instance().getProperty(SESSION_DOMAIN, key);
    
    // A namespace stored for this prefix replaces whatever the row held before.
    if (url != null) {
      setValue(row, url);
    }
    
    if (isValid(row)) {
      SessionProperties.instance().setProperty(SESSION_DOMAIN,
          key, getValue(row));
    }
  }

  protected void onSetValue(int row, String value) {
    if (isValid(row)) {
      SessionProperties.instance().setProperty(SESSION_DOMAIN,
          getKey(row), value);
    }
  }
  
  protected String[] getKeySuggestions() {
    // Suggestions come from every prefix saved in earlier edits.
    return SessionProperties.instance().listPropertyKeys(SESSION_DOMAIN);
  }

  private void jbInit() {
    getAddButton().setToolTipText(Resources.getResource("sw.namespaces.tt.new"));
    getRemoveButton().setToolTipText(Resources.getResource("sw.namespaces.tt.remove"));

    EtchedBorder eb = new EtchedBorder(EtchedBorder.RAISED,Color.white,
        new Color(148, 145, 140));
    this.setBorder(new TitledBorder(eb, Resources.getResource("sw.namespaces")));
    this.setPreferredSize(new Dimension(800, 150));
  }
}
