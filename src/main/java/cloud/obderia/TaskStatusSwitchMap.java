/*
 * Builds a lookup table once at class load, from each TaskStatus ordinal to a case number from 1
 * to 6; any ordinal not listed reads 0.
 */
package cloud.obderia;

import com.vivo.lorlefen.credential.fido.TaskStatus;

// Maps TaskStatus ordinals to switch case indices.
public abstract class TaskStatusSwitchMap {
    public static final int[] $SwitchMap$com$vivo$lorlefen$credential$fido$TaskStatus;

    static {
        // Sized from the enum present at run time, so every ordinal has a slot even if constants
        // were added.
        int[] iArr = new int[TaskStatus.values().length];
        // Each assignment is guarded separately, so a constant missing at run time raises
        // NoSuchFieldError and leaves only its own slot at 0 while the rest still fill.
        try {
            iArr[TaskStatus.LOCAL_EXPORT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[TaskStatus.LOCAL_EXPORT_FOR_EASY_SHARE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[TaskStatus.CLOUD_EXPORT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[TaskStatus.CLOUD_IMPORT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[TaskStatus.EASY_SHARE_EXPORT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[TaskStatus.EASY_SHARE_IMPORT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$vivo$lorlefen$credential$fido$TaskStatus = iArr;
    }
}
