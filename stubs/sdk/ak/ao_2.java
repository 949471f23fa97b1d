/*
 * Stand-in for the JsonTreeReader of the Gson copy bundled in the JPush SDK (obfuscated as ak.ao_2;
 * not served here): o() promotes a name to a value.
 */
package ak;

import com.google.gson.jpush.c.a_2;

import java.io.IOException;

public abstract class ao_2 extends a_2 {

	public abstract void o() throws IOException;
}
