/*
 * Lazily creates one shared repository over the password database and deletes autofill rows from
 * its writable handle by row id.
 */
package app.result;

import app.icon.PasswordDao;

import responsive.GridSystemFactory;

public final class AutofillRepository {
    public static final GridSystemFactory AUTOFILL_FACTORY = new GridSystemFactory(1);
    public static volatile AutofillRepository instance;
    public final PasswordDao database;

    public AutofillRepository(PasswordDao database) {
        this.database = database;
    }

    public static AutofillRepository getInstance() {
        // Double-checked locking on the static factory object. The volatile field lets this
        // unlocked check skip the lock once an instance exists, and the second check inside the
        // lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (AUTOFILL_FACTORY) {
                if (instance == null) {
                    instance = new AutofillRepository(PasswordDao.getInstance());
                }
            }
        }
        return instance;
    }

    public final boolean deleteAutofillEntry(long entryId) {
        boolean isDeleted;
        try {
            // Deletes on the _id column with the id bound as an argument. It returns true only if
            // at least one row was removed, and any exception from the write database is reported
            // as false instead of propagating.
            if (this.database.writeDb.delete("autofill_table", "_id=?", new String[]{String.valueOf(entryId)}) > 0) {
                isDeleted = true;
            } else {
                isDeleted = false;
            }
            return isDeleted;
        } catch (Exception e) {
            return false;
        }
    }
}
