/*
 * Empty abstract base class with no state or behaviour of its own.
 */
package cloud.obderia;

public abstract class CredentialBase {}
