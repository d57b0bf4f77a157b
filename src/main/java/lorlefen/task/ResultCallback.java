/*
 * Callback that receives reported events and an attached Context.
 */
package lorlefen.task;

import android.content.Context;

import java.util.HashMap;

public interface ResultCallback {

    void report(String event, HashMap value);

    void attachContext(Context context);
}
