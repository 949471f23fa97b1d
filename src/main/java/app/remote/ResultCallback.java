/*
 * Receives the outcome of RemoteHelper.queryAsync as a type code and a string value.
 */
package app.remote;

public interface ResultCallback {

    void onResult(int type, String value);

}
