/*
 * Checks which fields AutofillDetector.buildAutofillResult picks from login screens that
 * LoginForms builds as real views. In the result, accountSource holds the chosen password node and
 * listeners the account node; a null result means the screen is not taken as a login. The
 * component's package decides the cases that need a listed app: two-password forms and a lone
 * password field.
 */
package meltaza.autofill;

import static meltaza.autofill.LoginForms.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.assist.AssistStructure;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import app.account2.LoginPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutofillDetectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private LoginPresenter detect(AssistStructure structure) {
        return AutofillDetector.buildAutofillResult(context, structure);
    }

    /**
     * Casts to ViewNode and passes null through, so tests can assert that a field was not picked.
     */
    private static String hint(Object node) {
        return node == null ? null : ((AssistStructure.ViewNode) node).getHint();
    }

    @Test
    public void accountIsTheNearestAccountFieldBeforeThePasswordAndNeverACodeField() {
        // Phone number is the nearest account-like field above the password; the verification-code
        // field sits closer but is skipped, and Email is farther.
        LoginPresenter result = detect(LoginForms.structure("com.example.shop/.Login",
                a -> field(a, "Email", "", false),
                a -> field(a, "Phone number", "", false),
                a -> field(a, "Phone verification code", "", false),
                a -> field(a, "Password", "", true)));
        assertEquals("Password", hint(result.accountSource));
        assertEquals("Phone number", hint(result.listeners));
    }

    @Test
    public void twoPasswordFieldsNeedTheAppOnAnAllowList() {
        LoginForms.FieldMaker[] signUp = {
                a -> field(a, "Username", "", false),
                a -> field(a, "Password", "", true),
                a -> field(a, "Repeat password", "", true)};
        // Two password fields from an unlisted package give no result. A package on allow.txt
        // picks the first password field, and one on last_pwd_allow.txt picks the last.
        assertNull(detect(LoginForms.structure("com.example.shop/.SignUp", signUp)));
        // allow.txt: the first password field; last_pwd_allow.txt: the last one
        assertEquals("Password", hint(detect(LoginForms.structure("com.example.login/.SignUp", signUp)).accountSource));
        assertEquals("Repeat password", hint(detect(LoginForms.structure("com.example.multi/.SignUp", signUp)).accountSource));
    }

    @Test
    public void aLonePasswordFieldCountsOnlyForSinglePasswordApps() {
        LoginForms.FieldMaker pin = a -> field(a, "Password", "", true);
        // A screen with only a password field is no login for an ordinary app, but it is for
        // com.example.pin.
        assertNull(detect(LoginForms.structure("com.example.shop/.Unlock", pin)));
        LoginPresenter result = detect(LoginForms.structure("com.example.pin/.Unlock", pin));
        assertEquals("Password", hint(result.accountSource));
        assertNull(result.listeners);
    }

    @Test
    public void aNumericCodeFieldBesideALonePasswordIsNoAccount() {
        LoginPresenter result = detect(LoginForms.structure("com.example.pin/.Unlock",
                a -> field(a, "Password", "", true),
                a -> {
                    EditText code = field(a, "Verification code", "", false);
                    // A numeric input type marks this field as a code, so it is not taken as the
                    // account, even for an app where a lone password counts.
                    code.setInputType(InputType.TYPE_CLASS_NUMBER);
                    return code;
                }));
        assertEquals("Password", hint(result.accountSource));
        assertNull(result.listeners);
    }
}
