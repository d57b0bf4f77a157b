/*
 * Keeps one frame built from all-null arguments and a separately assignable shared frame.
 */
package caller;

import app.autofill.CipherDataStore;

public abstract class CallerFrames {

    public static final CipherDataStore defaultFrame = new CipherDataStore(null, null, null);
    public static CipherDataStore sharedFrame;

}
