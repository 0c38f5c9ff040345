/*
 * Tests the login screen. Blank fields are refused without signing in or opening another screen,
 * and valid credentials sign in to Firebase, open panel and finish login.
 */
package lotus.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHost {

    /**
     * Fills both fields and clicks btIngresar. Every call opens a fresh login screen.
     */
    private login signInWith(String email, String password) {
        login screen = open(login.class, intent(login.class));
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btIngresar).performClick();
        return screen;
    }

    @Test
    public void emptyFieldIsRefused() {
        // The email is checked both as an empty password case and as a whitespace-only email,
        // which counts as empty.
        for (String[] fields : new String[][]{{"ana@lotus.example", ""}, {"  ", "clave"}}) {
            // Resetting the toasts keeps the first round's message from satisfying the second
            // round's wait.
            ShadowToast.reset();
            signInWith(fields[0], fields[1]);
            waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Ingresa tu correo y tu contraseña", ShadowToast.getTextOfLatestToast());
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void signInOpensPanel() {
        // The email is typed with surrounding spaces, and the signed-in user's email has them
        // trimmed.
        login screen = signInWith(" ana@lotus.example ", "clave");
        assertEquals(panel.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("ana@lotus.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(true, screen.isFinishing());
    }
}
