/*
 * Receives the blur fraction, from 0 to 1, computed by TopBlurHelper and ZalriNix.
 */
package zalrinix;

public interface BlurCallback {
    void onBlurChanged(float blurPercent);
}
