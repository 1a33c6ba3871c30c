package de.telberia.jfo.env;

import de.telberia.jfo.importer.FontMapper;
import de.telberia.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * An implementation for session properties. Application Session. E.g tool bars,
 * window locations etc. is stored in SessionProperties
 */
public class SessionProperties
{
  /**
   * Created on first call to instance() and reused afterwards.
   */
  private static SessionProperties instance;
  private Properties               resource = new Properties();
  private FontMapper               fontMapping;

  private SessionProperties()
  {
    try
    {
      // Failure to read the file, including when it does not exist, is logged. The file is then
      // deleted, so the session starts with no properties.
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(getSessionFile()));
      try { resource.load(in); } finally { in.close(); }
    } catch (Exception e)
    {
      LogUtil.logInfo(JFOConfig.instance().getLogger(),"Couldn't load last session settings from " + getSessionFile().getAbsolutePath());
      // delete old user settings
      getSessionFile().delete();
    }
  }

  public static SessionProperties instance()
  {
    if (instance == null) instance = new SessionProperties();
    return instance;
  }

  /** Stores properties */
  public void store()
  {
    if (resource == null) return;
    try
    {
      // Rewrites the whole file with every property currently held.
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(getSessionFile()));
      try { resource.store(out, "jFO Session Properties"); } finally { out.close(); }
    } catch (Exception e)
    {
      LogUtil.logWarning(
        JFOConfig.instance().getLogger(),
        "Couldn't store user settings.",
        e);
    }
  }

  public File getFileProperty(String category,String key)
  {
    String property = getProperty(category,key);
    return property == null ? null : new File(property);
  }
  
  public void setProperty(String category, String key, File value)
  {
    setProperty(category,key, value == null ? null : value.getAbsolutePath());
  }

  /** 
   * Returns a session property. 
   * @param category a category-name of the property. You should use something like "ToolBarFO". Use 
   * only letters and numbers.  
   * @param key the key of the property. You should use something like "visible". 
   * @return the property if known; else null;
   */   
  public String getProperty(String category, String key)
  {
    try
    {
      return resource.getProperty(category + "." + key);
    } catch (Exception e)
    {
      return null;
    }
  }
  
  /** 
   * Sets a session property.
   * @param category a category-name of the property. You should use something like "ToolBarFO". Use 
   *  only letters and numbers. E.g. you could use the Class name here.
   * @param key the key of the property. You should use something like "visible". 
   * @param value the value of the property. if null; the property will be removed/
   **/  
  public void setProperty(String category, String key, String value)
  {
    // Keys are stored flat as "category.key", e.g. "ToolBarFO.visible".
    String _key = category + "." + key;
    if (value == null)
      resource.remove(_key);
    else  
      resource.setProperty(_key, value);
  }
  
  public void setProperty(String category, String key, File[] value)
  {
    if (value == null)
    {
      setProperty(category,key,(String)null);
      return;
    }

    String[] astrRet;
    astrRet = new String[value.length];
    int iCtr = 0;
    while (iCtr < astrRet.length)
    {
      astrRet[iCtr] = value[iCtr++].getAbsolutePath();
    }
    setProperty(category,key,astrRet);
  }
  /**
   * array-version of {@link #getFileProperty(String, String)}
   */
  public File[] getFileArrayProperty(String category, String key)
  {
    // Never null, so a missing property yields an empty File array.
    String[] astr = getArrayProperty(category, key);
    
    File[] afileRet = new File[astr.length];
    int iCtr = 0;
    while(iCtr < astr.length)
    {
      afileRet[iCtr] = new File(astr[iCtr++]);
    }
    return afileRet;
    
  }

  /**
   * array-version of {@link #setProperty(String, String, String)}
   */
  public void setProperty(String category, String key, String[] value)
  {
    if (value == null)
    {
      setProperty(category,key,(String)null);
      return;
    }
    // Every element is followed by ';'. For example, {"a","b"} is stored as "a;b;".
    StringBuffer buffRet = new StringBuffer();
    int iCtr = 0;
    while (iCtr < value.length)
    {
      buffRet.append(value[iCtr++] + ";");
    }
    setProperty(category,key,buffRet.toString());
  }
  
  /**
   * array-version of {@link #getProperty(String, String)}
   */
  public String[] getArrayProperty(String category, String key)
  {
    String str = getProperty(category,key);
    // A missing property gives an empty array, never null.
    if (str == null) return new String[0];
    // Splits on both '|' and ';', and empty tokens are dropped: "a;;b" gives {"a","b"}. An element
    // that itself contains ';' or '|' therefore comes back as several elements.
    StringTokenizer st = new StringTokenizer(str, "|;");
    List v = new ArrayList(st.countTokens());
    while (st.hasMoreTokens()) v.add(st.nextToken());

    String[] ret = new String[v.size()];
    System.arraycopy(v.toArray(), 0, ret, 0, ret.length);
    return ret;
  }

  /**
   * The location of the file that stores user configuration. 
   */
  public File getSessionFile()
  {
    return new File(getPath(), "session.properties");
  }

  public String[] listPropertyKeys(String category)
  {
    // Returns only the part after the prefix. For example, with category "ToolBarFO", the key
    // "ToolBarFO.visible" is returned as "visible".
    String prefix = category + '.';
    ArrayList v = new ArrayList();
    String key;
    for (Enumeration e = resource.keys(); e.hasMoreElements();)
    {
      key = String.valueOf(e.nextElement());
      if (key.startsWith(prefix)) v.add(key.substring(prefix.length()));
    }
    return (String[]) v.toArray(new String[v.size()]);
  }

  private File getPath()
  {
    // The directory is created on demand.
    File file = new File(System.getProperty("user.home") + File.separator + ".jfo");
    if (!file.exists()) file.mkdirs();
    return file;
  }
}
