/*
 * Receives each result, success or failure, produced by the e2ee requests.
 */
package app.e2ee;

public interface ResultCallback {
    void onResult(BaseResult result);
}
