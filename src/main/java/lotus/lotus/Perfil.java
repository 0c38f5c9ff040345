/*
 * Shows one profile's publications in a vertical list. onCreate reads the profile id from the
 * "idScort" extra, gives the adapter an empty list and starts a single GET request. The JSON
 * answer then refills that same list object, and the adapter is notified. A failed request is only
 * logged and leaves the list as it was.
 */
package lotus.lotus;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import lotus.lotus.adaptadores.AdaptadorPublicacionesPerfil;
import lotus.lotus.modelos.mPublicaciones;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Perfil extends AppCompatActivity {
    private String TAG = "EVENTOS";
    private RecyclerView rv;
    private ArrayList<mPublicaciones> lista;
    private String idScort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Without the extra this is null, and string concatenation then puts the text "null" into
        // the request URL.
        idScort = getIntent().getStringExtra("idScort");
        rv = (RecyclerView) findViewById(R.id.rvPerfil);
        rv.setLayoutManager(new LinearLayoutManager(this));
        lista = new ArrayList<>();
        // The list starts empty and goes to the adapter before the request is sent;
        // cargarPublicaciones later refills this same object and calls notifyDataSetChanged.
        rv.setAdapter(new AdaptadorPublicacionesPerfil(lista, this, idScort));
        cargarPublicaciones();
    }

    public void cargarPublicaciones() {
        String URL = "http://backend.example/app/perfil/publicacionesPerfil2.php?idUser=" + idScort;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Clearing first means a repeated call replaces the rows instead of appending a
                // second copy.
                lista.clear();
                for (int i = 0; i < response.length(); i++) {
                    // The try sits inside the loop, so only an element with a missing or mistyped
                    // field is skipped. An answer of three objects where the second lacks "date"
                    // leaves two rows.
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        lista.add(new mPublicaciones(
                                jsonObject.getInt("id_publicaciones"),
                                jsonObject.getString("id_photo"),
                                jsonObject.getString("id_user"),
                                jsonObject.getString("name_user"),
                                jsonObject.getString("all_likes"),
                                jsonObject.getString("all_coments"),
                                jsonObject.getString("description"),
                                jsonObject.getString("date"),
                                jsonObject.getString("photoUrlFacebook")
                        ));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the loop even when every element failed, so the list can end up empty
                // but still refreshed.
                rv.getAdapter().notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "" + error);
            }
        });
        // A new request queue is created on every call.
        Volley.newRequestQueue(this).add(jsonArrayRequest);
    }

    public void back(View v) {
        onBackPressed();
    }
}
