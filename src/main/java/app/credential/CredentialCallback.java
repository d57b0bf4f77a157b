/*
 * Empty marker interface; CredentialOperations.setCallback takes an instance of it as its
 * listener.
 */
package app.credential;

public interface CredentialCallback {}
