/*
 * Provides the UTF-8 character set name as a shared string constant.
 */
package app.util2;

public class Charsets {

    public static final String ENCODING = "utf-8";

}
