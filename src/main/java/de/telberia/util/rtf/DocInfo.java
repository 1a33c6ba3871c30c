/*
 * Handles the info destination, storing text entries by name and timestamps by numeric key. Each
 * ctrl_ method reached through name dispatch reads the rest of its group: text entries through
 * readTextOnly with the document encoding, times through a run of yr, mo, dy, hr, min and sec
 * controls. Results go into two maps and are read back with getInfo and getDateInfo, which return
 * null for anything not seen. Read errors are printed and that entry is not stored.
 */
package de.telberia.util.rtf;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Information about the document (this is only additional to exists)
 */
public class DocInfo extends DefaultTokenHandler{

	public static final String KEY_TITLE = "title";
	public static final String KEY_SUBJECT = "subject";
	public static final String KEY_AUTHOR = "author";
  public static final String KEY_MANAGER = "manager";
  public static final String KEY_COMPANY = "company";
  public static final String KEY_OPERATOR = "operator";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_KEYWORDS = "keywords";
	public static final String KEY_COMMENT = "comment";
	public static final String KEY_DOCCOMM = "doccomm"; //document-comment

	public static final String KEY_HLINKBASE = "hlinkbase"; //web-site base url

    /**
     * These int keys index the dates map after being wrapped as Integer, separate from the string
     * keys of the text entries.
     */
    public static final int KEY_CREATION_TIME = 0;
    public static final int KEY_REVISION_TIME = 1;
    public static final int KEY_PRINT_TIME = 2;
    public static final int KEY_BACKUP_TIME = 3;

    /** Map<String,String> */
    private Map infos = new HashMap();
    private Map dates = new HashMap();


	DocInfo(Definitions defs, TokenInput in){
		super(defs,in);
	}


	public String getInfo(String k) {
		return (String) infos.get(k);
	}

 public Date getDateInfo(int key){
   // The Integer is compared by value with the one stored in readTime, so a fresh wrapper finds
   // the entry.
   return (Date) dates.get(new Integer(key));
 }

 void readInfo(String key){
     try{
         infos.put( key,new String(this.readTextOnly(false,this.getDefaultEncoding())));
     }catch (Exception e)  {
         e.printStackTrace();
     }
 }

 void readTime(int key){
   try{
     Token t = this.getTokenInput().readToken();
     int year, mon, day, hour, min, sec;
     year = mon = day = hour = min = sec = 0;
     // {\creatim\yr1999\mo3\dy15\hr10\min47}
     while (t.type == Token.TYPE_CONTROL){
       if (t.control.equals("yr")){
           year = t.controlNr;
       }if (t.control.equals("mo")){
            mon = t.controlNr;
       }if (t.control.equals("dy")){
            day = t.controlNr;
       }if (t.control.equals("hr")){
           hour = t.controlNr;
       }if (t.control.equals("min")){
            min = t.controlNr;
       }if (t.control.equals("sec")){
            sec = t.controlNr;
       }
       t = this.getTokenInput().readToken();
     }

     Calendar cal = Calendar.getInstance();
     // RTF months start at 1, Calendar months at 0
     cal.set(year,mon - 1,day,hour,min,sec);
     this.dates.put(new Integer(key),cal.getTime());
     cal.clear();
   }catch (Exception e){
      e.printStackTrace();
   }

 }

	private void ctrl_title(Token t){
		readInfo(KEY_TITLE);
	}

	private void ctrl_subject(Token t){
		readInfo(KEY_SUBJECT);
	}

	private void ctrl_author(Token t){
		readInfo(KEY_AUTHOR);
	}

  private void ctrl_manager(Token t){
    readInfo(KEY_MANAGER);
  }

  private void ctrl_company(Token t){
    readInfo(KEY_COMPANY);
  }

  private void ctrl_operator(Token t){
    readInfo(KEY_OPERATOR);
  }

	private void ctrl_category(Token t){
		readInfo(KEY_CATEGORY);
	}

	private void ctrl_keywords(Token t){
		readInfo(KEY_KEYWORDS);
	}

	private void ctrl_comment(Token t){
		readInfo(KEY_COMMENT);
	}


	private void ctrl_doccomm(Token t){
		readInfo(KEY_DOCCOMM);
	}

	private void ctrl_hlinkbase(Token t){
		readInfo(KEY_HLINKBASE);
	}


    private void ctrl_creatim(Token t){
        readTime(KEY_CREATION_TIME);
    }


    private void ctrl_revtim(Token t){
        readTime(KEY_REVISION_TIME);
    }


    private void ctrl_printim(Token t){
        readTime(KEY_PRINT_TIME);
    }


    private void ctrl_buptim(Token t){
        readTime(KEY_BACKUP_TIME);
    }

}
