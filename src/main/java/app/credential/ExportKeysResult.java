/*
 * Immutable value pairing an integer result code with a list of passkeys; equality, hash and text
 * form are all derived from both fields together.
 */
package app.credential;

import java.util.AbstractList;

public final class ExportKeysResult {
    public final int code;
    public final AbstractList passkeys;

    public ExportKeysResult(int i, AbstractList passkeys) {
        this.code = i;
        this.passkeys = passkeys;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExportKeysResult)) {
            return false;
        }
        ExportKeysResult exportKeysResult = (ExportKeysResult) other;
        if (this.code != exportKeysResult.code) {
            return false;
        }
        if (!this.passkeys.equals(exportKeysResult.passkeys)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the code's hash times 31 plus the list's hash, so equal results hash alike.
        // For example, code 2 with an empty list gives 2 × 31 + 1 = 63.
        return this.passkeys.hashCode() + (Integer.hashCode(this.code) * 31);
    }

    @Override
    public final String toString() {
        return "ExportKeysResult(code=" + this.code + ", passkeys=" + this.passkeys + ")";
    }
}
