/*
 * Holds a shared constant naming the UTF-8 character set for encoding text.
 */
package app.text;

public class Encodings {

    public static final String ENCODING = "utf-8";

}
