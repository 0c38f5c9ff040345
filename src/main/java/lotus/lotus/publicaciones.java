/*
 * Shows another user's profile: a grid of their publications, totals for publications, likes and
 * comments, their picture and a button that opens Chat with them. onCreate styles the labels and
 * counters, reads the Firebase user's email and messaging token, and takes both users' ids, names
 * and tokenScort from the Intent. It then calls cargarPanel, which fetches the publications for
 * idScort, builds the adapter on reply and only then calls cargarPerfilPublicacion for the totals,
 * so the two requests run one after the other. verLista and verGaleria switch the grid between one
 * and two columns.
 */
package lotus.lotus;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import lotus.lotus.adaptadores.AdaptadorPublicaciones;
import lotus.lotus.modelos.mPublicaciones;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class publicaciones extends AppCompatActivity {
    private Typeface custom_font,custom_font1;
    private TextView totalComentario, totalLikes, totalPublicaciones,tvBtnChat,textPublicacion,textLikes,textComentarios;
    /**
     * Replaced on each switch: one column for list, two for gallery.
     */
    private GridLayoutManager lLayout;
    private RecyclerView rv;
    private RecyclerView.LayoutManager lManager;
    private ArrayList<mPublicaciones> lista;
    private ImageView imagenuser;
    private String user_name,scort_name;
    /**
     * idScort selects whose publications and totals are fetched; idUser and user_name go to the
     * adapter and to Chat.
     */
    private String idUser,idScort;
    private String TAG = "EVENTOS";
    private String tokenScort;
    private RequestQueue requestQueue;
    String token,mailUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publicaciones);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Created before cargarPanel, at the end of onCreate, adds to it.
        requestQueue = Volley.newRequestQueue(this);

        // Light face for the word labels, bold for the count values.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Light.ttf");
        custom_font1 = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Bold.ttf");

        totalComentario = (TextView) findViewById(R.id.tvcantidadComentarios);
        totalLikes = (TextView) findViewById(R.id.tvCantidadLikes);
        totalPublicaciones = (TextView) findViewById(R.id.tvCantidadPublicaciones);
        tvBtnChat = (TextView) findViewById(R.id.tvbtnChat);

        textPublicacion=(TextView)findViewById(R.id.tvtextPublicacion);
        textLikes=(TextView)findViewById(R.id.tvtextLikes);
        textComentarios=(TextView)findViewById(R.id.tvtextComentarios);
        textPublicacion.setTypeface(custom_font);
        textLikes.setTypeface(custom_font);
        textComentarios.setTypeface(custom_font);

        totalComentario.setTypeface(custom_font1);
        totalPublicaciones.setTypeface(custom_font1);
        totalLikes.setTypeface(custom_font1);
        imagenuser = (ImageView) findViewById(R.id.ivUserPublicacion);

        FirebaseUser users = FirebaseAuth.getInstance().getCurrentUser();
        mailUser = users.getEmail();
        token= FirebaseInstanceId.getInstance().getToken();

        idUser = getIntent().getStringExtra("idUser");
        user_name = getIntent().getStringExtra("name");
        idScort=getIntent().getStringExtra("idScort");
        scort_name=getIntent().getStringExtra("nameScort");
        tokenScort=getIntent().getStringExtra("tokenScort");

        // Button label built from the nameScort extra.
        tvBtnChat.setText("Chatear con "+scort_name);

        Log.w(TAG,"================DATOS============");
        Log.w(TAG,"idScort:"+idScort+"\nidUser:"+idUser+"\nusername:"+user_name+"\nscortname:"+scort_name);
        Log.w(TAG,"=================================");
        // Runs last because its callbacks write to the views looked up above and its URLs use
        // idScort.
        cargarPanel();
    }


    /**
     * Sets one item per row and swaps both icons so the list icon shows as active. It relies on
     * rv, which cargarPanel has already set during onCreate.
     */
    public void verLista(View v)
    {


        lLayout=new GridLayoutManager(this,1);
        rv.setLayoutManager(lLayout);
        ImageView icongaleria=(ImageView)findViewById(R.id.iconGaleria);
        ImageView iconlista=(ImageView)findViewById(R.id.iconLista);
        icongaleria.setImageDrawable( getResources().getDrawable(R.drawable.gallery));
        iconlista.setImageDrawable(getResources().getDrawable(R.drawable.lista_iphone));
    }

    /**
     * Two columns, the layout cargarPanel starts with; the icons flip to the opposite state.
     */
    public void verGaleria(View v)
    {

        lLayout=new GridLayoutManager(this,2);
        rv.setLayoutManager(lLayout);
        ImageView icongaleria=(ImageView)findViewById(R.id.iconGaleria);
        ImageView iconlista=(ImageView)findViewById(R.id.iconLista);
        icongaleria.setImageDrawable( getResources().getDrawable(R.drawable.gallery_iphone));
        iconlista.setImageDrawable(getResources().getDrawable(R.drawable.lista_off));

    }
    /**
     * Starts with a two-column grid and a fresh empty list, then GETs the publications for
     * idScort. Each element becomes an mPublicaciones built from the int id_publicaciones and
     * eight string fields.
     */
    public void cargarPanel()
    {

        rv=(RecyclerView)findViewById(R.id.RvPublicaciones);
        lLayout=new GridLayoutManager(this,2);
        rv.setLayoutManager(lLayout);
        lista=new ArrayList<>();
        String URL="http://backend.example/app/perfil/publicaciones2.php?idUser="+idScort;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++){
                    // The try is per element, so one with a missing key is skipped and the rest
                    // still load.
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
                // A new adapter is built on each reply from idUser, user_name and tokenScort. It
                // is set only after the whole array is parsed, so all rows appear at once.
                AdaptadorPublicaciones adapter = new AdaptadorPublicaciones(lista,publicaciones.this,idUser,user_name,tokenScort);
                rv.setAdapter(adapter);
                // Chained here rather than queued alongside, so the totals load only if the
                // publications request succeeds; on error neither an adapter nor the totals are
                // set.
                cargarPerfilPublicacion();

            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(publicaciones.this, "Verificar tu Conexion internet", Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * Reads only the first array element: totalpublicaciones, likes and commentary as ints, and
     * imagen trimmed of spaces as the Glide URL. An empty array or a missing key throws a
     * JSONException that is only printed. Counters set before the failure keep their new values.
     */
    public void cargarPerfilPublicacion() {
        Log.w(TAG,"==>cargarpublicaciones perfil");

        String URL="http://backend.example/app/perfil/perfilPublicacion.php?idUser="+idScort;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {


                try {


                    JSONObject jsonObject = response.getJSONObject(0);
                    totalPublicaciones.setText(String.valueOf(jsonObject.getInt("totalpublicaciones")));
                    totalLikes.setText(String.valueOf(jsonObject.getInt("likes")));
                    totalComentario.setText(String.valueOf(jsonObject.getInt("commentary")));
                    Glide.with(publicaciones.this).load(jsonObject.getString("imagen").trim()).into(imagenuser);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logged, so the counters stay as laid out.
                Log.e(TAG,""+error);
            }
        });
        requestQueue.add(jsonArrayRequest);

    }

    public void back(View v) {
        onBackPressed();
    }
    /**
     * Passes both ids and names; tokenScort travels under the key token.
     */
    public void irChat(View view) {
        Intent IrChat=new Intent(this,Chat.class);
        IrChat.putExtra("idScort",idScort);
        IrChat.putExtra("idUser",idUser);
        IrChat.putExtra("nameScort",scort_name);
        IrChat.putExtra("name",user_name);
        IrChat.putExtra("token",tokenScort);
        startActivity(IrChat);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue with the screen; a new one is made in the next onCreate.
        requestQueue.stop();
    }



}
