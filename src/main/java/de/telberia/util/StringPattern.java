/*
 * Matches a string against a wildcard pattern in which '?' stands for exactly one character and
 * '*' for any run, including an empty one. Every other character must match exactly and
 * case-sensitively. The public isMatching rejects a null subject and hands off to the recursive
 * overload, which consumes pattern and subject one character at a time.
 */
package de.telberia.util;

/**
 * StringPattern.
 * A tiny utility class using standard wildcard match logic. 
 * 
 * <pre class="code">
 * StringPattern sp = new StringPattern("hel?o*");
 * <br>
 * if (sp.isMatching("hello world!")) {
 *          // will print "hello world!"
 *          System.out.println( "hello world!" );
 * }
 * </pre>
 * 
 **/

public class StringPattern {

    private String pattern;

    public StringPattern(String pattern) {
     this.pattern = pattern;
    }

    public boolean isMatching(String subject) {
     if (subject== null)
         return false;
        return isMatching(subject, pattern);
    }

    public String toString() {
     return pattern;
    }

    protected boolean isMatching(String s, String p) {
    boolean endOfPattern = (p.length() == 0);
    boolean endOfSubject = (s.length() == 0);

    if (endOfPattern)
        return endOfSubject;

    String pRest = p.substring(1);
    switch (p.charAt(0)) {
        case '?' :
            if (endOfSubject)
                return false;

            return isMatching(s.substring(1), pRest);
        case '*' :
            if (p.length() == 1)
               return true;

            // A '*' first tries matching nothing, then ever longer skipped prefixes, so "a*c"
            // matches "abbc" once i reaches 2.
            for (int i = 0; i <= s.length(); i++)
                if (isMatching(s.substring(i), pRest))
                    return true;

            return false;

        default :
            if (endOfSubject)
                return false;

            if (p.charAt(0) == s.charAt(0))
                return isMatching(s.substring(1), pRest);

            return false;
        }
    }
}
