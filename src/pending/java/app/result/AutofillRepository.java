package app.result;

import autofill.AutofillDatabase;

import responsive.GridSystemFactory;

public final class AutofillRepository {
    public static final GridSystemFactory AUTOFILL_FACTORY = new GridSystemFactory(1);
    public static volatile AutofillRepository instance;
    public final AutofillDatabase database;

    public AutofillRepository(AutofillDatabase database) {
        this.database = database;
    }

    /**
     * Returns true only when a row with this _id was removed. A missing id or any exception gives
     * false.
     */
    public final boolean deleteAutofillEntry(long entryId) {
        boolean isDeleted;
        AutofillDatabase autofillDatabase = this.database;
        try {
            // The id is bound to the ? placeholder rather than built into the where clause.
            if (autofillDatabase.db.delete("autofill_table", "_id=?", new String[]{String.valueOf(entryId)}) > 0) {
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
