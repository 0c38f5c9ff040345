/*
 * Shows and posts comments on one publication. onCreate reads the publication id, the viewer id
 * and tokenScort from the Intent, and takes the viewer's display name from the signed-in Firebase
 * user. It binds an AdaptadorComentarios to the shared list, then calls cargarComentarios, which
 * POSTs the publication id and refills the list from the JSON array reply. enviarComentario hands
 * the typed text to crearComentario. Only after the server answers does crearComentario clear the
 * box, fire notificationCommentary and reload the list. All requests share one Volley queue, which
 * onDestroy stops.
 */
package lotus.lotus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lotus.lotus.adaptadores.AdaptadorComentarios;
import lotus.lotus.modelos.mComentarios;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class comentarios extends AppCompatActivity {
    private EditText etComentario;
    private GridLayoutManager lLayout;
    private RecyclerView rv;
    /**
     * cargarComentarios clears and refills this same instance rather than creating a new one, then
     * notifies the adapter that was given it.
     */
    private ArrayList<mComentarios> lista;
    private  AdaptadorComentarios adapter;
    private String idPublicacion,idUser,tokenScort;
    /**
     * idUserSee comes from the Intent and nameUserSee from the Firebase user; both go to the
     * adapter and into every new comment and notification.
     */
    private String idUserSee,nameUserSee;
    private String TAG="EVENTOS";
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comentarios);
        requestQueue = Volley.newRequestQueue(this);


        FirebaseUser users = FirebaseAuth.getInstance().getCurrentUser();
        etComentario = (EditText) findViewById(R.id.etComentario);
        idPublicacion=getIntent().getStringExtra("idPublicacion");
        idUserSee=getIntent().getStringExtra("idUserSee");
        nameUserSee=users.getDisplayName();
        idUser=getIntent().getStringExtra("idUser");
        tokenScort=getIntent().getStringExtra("tokenScort");

        rv = (RecyclerView)findViewById(R.id.rvComentarios);
        rv.setLayoutManager(lLayout);
        lista = new ArrayList<>();
        // The adapter gets the viewer id and name with a still-empty list; rows appear only after
        // cargarComentarios fills it.
        adapter = new AdaptadorComentarios( lista,this,idUserSee,nameUserSee);
        rv.setAdapter(adapter);
        // Replaces the manager set earlier, giving a single vertical column.
        rv.setLayoutManager(new LinearLayoutManager(this));
        cargarComentarios();
    }


    /**
     * POSTs idPublicacion as a form parameter and parses the reply as a JSON array. Each element's
     * int id_commentary plus six string fields becomes an mComentarios.
     */
    public void cargarComentarios()
    {
        // The old rows leave the data at once, but the adapter is only notified after a successful
        // reply, so a failed request leaves the list empty.
        lista.clear();
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://backend.example/app/comentarios.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w(TAG,"repuesta");
                        try{
                            JSONArray mya = new JSONArray(response);
                            for(int i=0; i<mya.length(); i++) {
                                // The try is per element, so an entry with a missing key or a
                                // non-int id_commentary is skipped and the rest still load.
                                try{
                                    JSONObject jsonObject = mya.getJSONObject(i);
                                    lista.add(new mComentarios(
                                            jsonObject.getInt("id_commentary"),
                                            jsonObject.getString("id_scort"),
                                            jsonObject.getString("nameScort"),
                                            jsonObject.getString("description"),
                                            jsonObject.getString("date"),
                                            jsonObject.getString("photoScort"),
                                            jsonObject.getString("token")
                                    ));
                                    Log.w(TAG,"****PHOTO:"+jsonObject.getString("photoScort"));


                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                            // One notify for the whole batch. A body that is not a JSON array goes
                            // straight to the outer catch and nothing redraws.
                            adapter.notifyDataSetChanged();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(comentarios.this, "Verificar tu Conexion internet", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("idPublicacion",idPublicacion);

                return  map;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }


    /**
     * Sends the text as typed, so an empty box goes out as an empty string, together with the ids
     * stored by onCreate.
     */
    public void enviarComentario(View v)
    {

        Log.w(TAG,"Presionado comentario");
        String comentario=etComentario.getText().toString();
        Log.w(TAG,"publicaciones:"+idPublicacion+
                "\nidUserSee:"+idUserSee+
                "\nNombre Ususerio ve:"+nameUserSee+
                "\nusuario:"+idUser+
                "\ncomentario:"+comentario);
        crearComentario(idPublicacion,idUserSee,nameUserSee,idUser,comentario);
    }

    /**
     * Parameters are final because the anonymous getParams and onResponse read them later. Any
     * successful reply, whatever its body, clears the box, sends the notification and then
     * reloads. On failure only a toast shows and the text stays in the box.
     */
    public void crearComentario(final String idPublicacion, final String idUserSee, final String nameUserSee, final String idUser, final String Commentary)
    {

        StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://backend.example/app/comentariosCrear.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        etComentario.setText("");
                        // tokenScort here is the activity field, since this method has no
                        // parameter of that name.
                        notificationCommentary(idPublicacion,idUserSee,nameUserSee,idUser,tokenScort);
                        // Queued only after the create has been answered, so the fetch cannot run
                        // ahead of it.
                        cargarComentarios();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(comentarios.this, "Error de conexion", Toast.LENGTH_LONG).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("idPublicacion",idPublicacion);
                map.put("idUserSee",idUserSee);
                map.put("nameUserSee",nameUserSee);
                map.put("idUser",idUser);
                map.put("Commentary",Commentary);
                return  map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Posts the ids, the viewer name and the token, the token under the key token. Both listeners
     * are empty, so the user sees nothing either way.
     */
    public void notificationCommentary(final String idPublicacion, final String idUserSee, final String nameUserSee, final String idUser, final String tokenScort)
    {
        Log.w(TAG,"==NOTIFICACION Commentary:idPubli:"+idPublicacion+";idUsersse:"+idUserSee);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://backend.example/app/mensajeCommentary.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map=new HashMap<>();
                map.put("idPublicacion",idPublicacion);
                map.put("idUserSee",idUserSee);
                map.put("nameUserSee",nameUserSee);
                map.put("idUser",idUser);
                map.put("token",tokenScort);
                return  map;
            }
        };
        requestQueue.add(stringRequest);

    }

    public void back(View v)
    {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatch with the screen; the next onCreate makes a new one.
        requestQueue.stop();
    }

}
