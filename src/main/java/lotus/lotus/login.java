/*
 * Signs a user in with email and password through Firebase Auth and, on success, replaces itself
 * with the panel screen. ingresar is the button handler: it checks both fields before calling
 * Firebase, and the result arrives later in the completion listener.
 */
package lotus.lotus;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class login extends AppCompatActivity {
    private static final String TAG = "EVENTOS";
    private EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
    }

    public void ingresar(View v) {
        // Only the email is trimmed; the password is sent exactly as typed, spaces included.
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString();
        // An email that is blank after trimming, or an empty password, stops here with a toast and
        // no Firebase call.
        if (email.equals("") || password.equals("")) {
            Toast.makeText(this, "Ingresa tu correo y tu contraseña", Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Intent intent = new Intent(login.this, panel.class);
                            startActivity(intent);
                            // finish removes the login screen, so pressing back from the panel
                            // does not return here.
                            finish();
                        } else {
                            Log.w(TAG, "Login fallido:" + task.getException());
                            Toast.makeText(login.this, "No se pudo iniciar sesion", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
