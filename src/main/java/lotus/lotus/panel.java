/*
 * Main screen after sign-in. From the signed-in user's email it resolves the backend id and name,
 * then the membership status, then the list of profiles; each request is started from the previous
 * one's response. Only after the third answer is the adapter built with the values gathered along
 * the way. The search box and activity results reach the adapter only once it exists. A failed
 * request is only logged, so the chain stops there and the screen is left without an adapter.
 */
package lotus.lotus;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lotus.lotus.adaptadores.AdaptadorPanelMultiple;
import lotus.lotus.modelos.perfil;
import lotus.lotus.util.IabHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class panel extends AppCompatActivity {
    private String TAG = "EVENTOS";
    private RecyclerView rv;
    private ArrayList<perfil> lista;
    private AdaptadorPanelMultiple adapter;
    private IabHelper mHelper;
    private String email, idUser, nameUser, MEMBRESIA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Assumes a signed-in user; login opens this screen only after a successful sign-in, and
        // with no user getCurrentUser returns null.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        email = user.getEmail();
        // Created here and handed to the adapter in cargarPanel; purchase results come back
        // through onActivityResult.
        mHelper = new IabHelper(this);

        rv = (RecyclerView) findViewById(R.id.rvPanel);
        rv.setLayoutManager(new LinearLayoutManager(this));
        lista = new ArrayList<>();

        EditText etBuscar = (EditText) findViewById(R.id.etBuscar);
        etBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the panel has loaded is ignored, and it is not reapplied once
                // the adapter is created.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        buscarId(email);
    }

    public void buscarId(String email) {
        post("http://backend.example/app/buscarId.php", "email", email, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The answer is "id,name": "7,Ana" gives idUser "7" and nameUser "Ana", while "7"
                // alone gives an empty name.
                String[] arreglo = response.trim().split(",");
                idUser = arreglo[0];
                nameUser = arreglo.length > 1 ? arreglo[1] : "";
                Log.w(TAG, "idUser:" + idUser + " nombre:" + nameUser);
                // Chaining here guarantees idUser and nameUser are set before the later steps use
                // them.
                validarPremium(idUser);
            }
        });
    }

    public void validarPremium(final String id) {
        post("http://backend.example/app/premium/validarPremium.php", "idUser", id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stored trimmed and passed to the adapter unchanged; the server decides its
                // values.
                MEMBRESIA = response.trim();
                cargarPanel(id);
            }
        });
    }

    public void cargarPanel(String id) {
        post("http://backend.example/app/panelPrincipal/panel2.php", "idUser", id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // One try covers the whole loop, so the first bad element stops parsing, but the
                // rows read before it are still shown.
                try {
                    JSONArray myArray = new JSONArray(response);
                    for (int i = 0; i < myArray.length(); i++) {
                        JSONObject jsonObject = myArray.getJSONObject(i);
                        // lista is not cleared in this method, so each call appends to whatever it
                        // already holds.
                        lista.add(new perfil(jsonObject.getInt("id"), jsonObject.getString("name"), jsonObject.getString("age"),
                                jsonObject.getString("city"), jsonObject.getString("imagen"), jsonObject.getString("smoker"),
                                jsonObject.getString("distancia"), jsonObject.getString("pagos"), jsonObject.getString("likes"),
                                jsonObject.getString("token"), jsonObject.getString("commentary"), jsonObject.getString("info"),
                                jsonObject.getString("idPublication"), jsonObject.getString("lastConection")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An adapter is built on every successful response, even an unparsable one; on a
                // first call that shows an empty list.
                adapter = new AdaptadorPanelMultiple(lista, idUser, nameUser, MEMBRESIA, panel.this, mHelper);
                rv.setAdapter(adapter);
            }
        });
    }

    /**
     * Sends a form POST with a single key/value pair through a new request queue. Errors are only
     * logged with the URL, so the listener is not called for them.
     */
    private void post(final String url, final String key, final String value, Response.Listener<String> listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Error " + url + ":" + error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(key, value);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    public void irChatPanel(View v) {
        Intent intent = new Intent(this, ChatPanel.class);
        // Both are still null if the button is tapped before buscarId has answered.
        intent.putExtra("idUser", idUser);
        intent.putExtra("nameUser", nameUser);
        startActivity(intent);
    }

    public void irPerfil(View v) {
        Intent intent = new Intent(this, Perfil.class);
        intent.putExtra("idScort", idUser);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            // Forwarded so the adapter, which was given mHelper, can handle purchase-flow results.
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
