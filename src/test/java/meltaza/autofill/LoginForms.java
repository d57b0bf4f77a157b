package meltaza.autofill;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;

/**
 * Builds the AssistStructure an app's login screen hands to the autofill service: the fields are
 * real views on a shown activity, read as the framework reads them, under the given component.
 */
public final class LoginForms {
    private LoginForms() {
    }

    /** A text field: hint and typed text; a password field when password is true. */
    public static EditText field(Activity activity, String hint, String text, boolean password) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        if (password) {
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        field.setText(text);
        return field;
    }

    public static AssistStructure structure(String component, FieldMaker... makers) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        for (FieldMaker maker : makers) {
            form.addView(maker.make(activity));
        }
        activity.setContentView(form);
        shadowOf(Looper.getMainLooper()).idle();
        AssistStructure structure = new AssistStructure(activity, true, 0);
        structure.setActivityComponent(ComponentName.unflattenFromString(component));
        return structure;
    }

    /** The usual form: account field, then password field. */
    public static AssistStructure login(String component, String user, String password) {
        return structure(component, a -> field(a, "Phone or email", user, false),
                a -> field(a, "Password", password, true));
    }

    public interface FieldMaker {
        EditText make(Activity activity);
    }
}
