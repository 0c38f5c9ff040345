/*
 * Shows one profile screen for the profile whose idScort arrives in the launching Intent. onCreate
 * binds the views and builds a Volley queue, then cargarPanelPerfil1 posts idScort to fetch the
 * profile as a JSON array and fills the list, the text views and a three-image gallery. Only after
 * that response is parsed does it call cargarServicios, which fetches a comma-separated list of
 * flags and ticks the matching checkboxes. irChat opens Chat with the name and token the profile
 * response stored, and onDestroy stops the shared queue.
 */
package lotus.lotus;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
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

import lotus.lotus.adaptadores.AdaptadorPanelPerfil;
import lotus.lotus.adaptadores.AdaptadorViewPager;
import lotus.lotus.modelos.perfil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanelPerfil extends AppCompatActivity {
    ProgressDialog dialog;
    private Typeface custom_font,custom_font1;
    private RecyclerView rv;
    private RecyclerView.LayoutManager lManager;
    private GridLayoutManager lLayout;
    private ArrayList<perfil> lista;
    /**
     * idScort, idUser and distancia come from the Intent; namePerfil and token are set only when
     * the profile response arrives, so they stay null until then.
     */
    private String idScort,idUser,namePerfil,NameScort,name,token,distancia;
    private String User;
    ViewPager vpGaleria;
    TextView tvNombre,tvAge,tvAltura,tvCiudad,tvFumador,tvLastConection,tvInfo,tvLike,tvGusta,tvBusco,tvSobre;
    TextView tvTitulo,tvGanacia,tvGanacia1,tvuser2;
    private String precio,Ciudad,Fumador,AlturaScort,lastConection;
    CheckBox cbAtencionMujeres;
    private String[] arreglo;
    private String TAG="EVENTOS";
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_perfil);
        // Portrait is fixed, so the activity is not recreated by rotation while its requests are
        // pending.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Setting Up Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //custom fonts
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        custom_font= Typeface.createFromAsset(getAssets(),"fonts/Comfortaa-Bold.ttf");
        custom_font1= Typeface.createFromAsset(getAssets(),"fonts/Comfortaa-Light.ttf");

        //recibir paramtetros
        idUser=getIntent().getStringExtra("idUser");
        idScort=getIntent().getStringExtra("idScort");
        Log.w(TAG,"=========");
        Log.w(TAG,"Id User:"+idUser);
        Log.w(TAG,"Id Scort:"+idScort);
        distancia=getIntent().getStringExtra("distancia");
        User=getIntent().getStringExtra("user");


        //textview panel perfil 1
        tvNombre=(TextView)findViewById(R.id.tvNombre);
        tvuser2 = (TextView) findViewById(R.id.tvUser2);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvAltura=(TextView)findViewById(R.id.tvAltura);
        tvSobre=(TextView)findViewById(R.id.tvSobre);
        tvSobre.setTypeface(custom_font);

        //textview rl_terceraparte
        tvGusta=(TextView)findViewById(R.id.tvGusta);
        tvGusta.setTypeface(custom_font);
        tvBusco=(TextView)findViewById(R.id.tvBusco);
        tvBusco.setTypeface(custom_font);

        //textview bottom
        tvNombre=(TextView)findViewById(R.id.tvNombre);
        tvAge=(TextView)findViewById(R.id.tvAge);
        tvAltura=(TextView)findViewById(R.id.tvAltura);
        tvCiudad=(TextView)findViewById(R.id.tvCiudad);
        tvFumador=(TextView)findViewById(R.id.tvFumador);
        tvLastConection=(TextView)findViewById(R.id.tvLastConection);
        tvInfo=(TextView)findViewById(R.id.tvInfo);
        tvLike=(TextView)findViewById(R.id.tvLikes);


        //llamada al metodo cargarPanelPerfil
        requestQueue=Volley.newRequestQueue(this);
        cargarPanelPerfil1();

    }
    public void back(View v){
        onBackPressed();
    }



    /**
     * Sets up the list with a vertical layout and starts the profile request; all the parsing and
     * filling of views happens later in the Volley response callback on the main thread.
     */
    public void cargarPanelPerfil1() {

        rv=(RecyclerView)findViewById(R.id.RvPanelPerfil);

        rv.setHasFixedSize(true);
        LinearLayoutManager llm=new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        lista=new ArrayList<>();

        // The request is sent as POST with idScort as a form parameter (see getParams below).
        StringRequest stringRequest=new StringRequest(Request.Method.POST,"http://app-backend.example/app/panelPerfil.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray myArray=new JSONArray(response);
                    // Each element adds a list item but also overwrites the text views and the
                    // namePerfil and token fields, so with several elements the last one wins; for
                    // example, with two elements the header shows the second one's name.
                    for (int i=0;i<myArray.length();i++){
                        try{
                            JSONObject jsonObject=myArray.getJSONObject(i);
                          // distancia is taken from the launching Intent, not from the JSON, so
                          // every item gets the same distance.
                          lista.add(new perfil(jsonObject.getInt("id"),jsonObject.getString("name"),jsonObject.getString("age"),jsonObject.getString("city"),jsonObject.getString("imagen"),distancia,jsonObject.getString("smoker")));

                        namePerfil=jsonObject.getString("name");
                        Ciudad=jsonObject.getString("city");
                        Fumador=jsonObject.getString("smoker");
                        AlturaScort=jsonObject.getString("heigth");
                        lastConection=jsonObject.getString("lastConection");
                        token=jsonObject.getString("token");

                        tvNombre.setText(jsonObject.getString("name"));
                        tvCiudad.setText(jsonObject.getString("city"));
                        tvAge.setText(jsonObject.getString("age"));
                        tvFumador.setText(jsonObject.getString("smoker"));
                        tvAltura.setText(jsonObject.getString("heigth"));
                        tvLastConection.setText(jsonObject.getString("lastConection"));
                        tvInfo.setText(jsonObject.getString("info"));
                        tvBusco.setText(jsonObject.getString("search"));
                        tvLike.setText(jsonObject.getString("likes"));

                            tvNombre.setTypeface(custom_font);
                            tvCiudad.setTypeface(custom_font1);
                            tvAge.setTypeface(custom_font1);
                            tvFumador.setTypeface(custom_font1);
                            tvAltura.setTypeface(custom_font1);
                            tvLastConection.setTypeface(custom_font1);
                            tvInfo.setTypeface(custom_font1);
                            tvBusco.setTypeface(custom_font1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The adapter is set only after the loop, so the list shows every element that
                    // parsed.
                    rv.setAdapter(new AdaptadorPanelPerfil(lista,PanelPerfil.this));
                    // The services request is chained here, so it starts only after a profile
                    // response that parsed as a JSON array.
                    cargarServicios();

                    Log.w(TAG,"Token get BD1:"+token);
                    Log.w(TAG,"nombre del perfil:"+namePerfil);

                    //imagenes del viewPager
                    vpGaleria =(ViewPager)findViewById(R.id.vpGaleria);
                    // The gallery always shows three images built from idScort with suffixes -1 to
                    // -3, whatever the response holds.
                    String Imagenes[]={
                            "http://app-backend.example/books/"+idScort+"-1.jpg",
                            "http://app-backend.example/books/"+idScort+"-2.jpg",
                            "http://app-backend.example/books/"+idScort+"-3.jpg"
                    };
                    AdaptadorViewPager adaptadorViewPager=new AdaptadorViewPager(PanelPerfil.this,Imagenes,precio,distancia);
                    vpGaleria.setAdapter(adaptadorViewPager);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PanelPerfil.this,"Verificar tu Conexion internet",Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("idScort",idScort);
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }



    /**
     * Looks up the seven checkboxes and fetches the flags for idScort; the final locals are what
     * let the response callback reach them.
     */
    public void cargarServicios(){
        final CheckBox cbMusica=(CheckBox) findViewById(R.id.cbMusica);
        final CheckBox cbPeliculas=(CheckBox) findViewById(R.id.cbPeliculas);
        final CheckBox cbPolitica=(CheckBox) findViewById(R.id.cbPolitica);
        final CheckBox cbReligion=(CheckBox) findViewById(R.id.cbReligion);
        final CheckBox cbPelar=(CheckBox) findViewById(R.id.cbPelar);
        final CheckBox porno=(CheckBox) findViewById(R.id.cbPorno);
        final CheckBox cualquier=(CheckBox) findViewById(R.id.cbCualquier);





        StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://app-backend.example/app/panelPerfilServicios.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response is expected to hold at least eight comma-separated values; index 0
                // is not used and indexes 1 to 7 map to the checkboxes in order.
                arreglo=response.split(",");

                        // Boolean.parseBoolean is true only for "true" in any case, so "1", "yes"
                        // or " true" with a space all leave the box unchecked.
                        cbMusica.setChecked(Boolean.parseBoolean(arreglo[1]));
                        cbPeliculas.setChecked(Boolean.parseBoolean(arreglo[2]));
                        cbPolitica.setChecked(Boolean.parseBoolean(arreglo[3]));
                        cbReligion.setChecked(Boolean.parseBoolean(arreglo[4]));
                        cbPelar.setChecked(Boolean.parseBoolean(arreglo[5]));
                        porno.setChecked(Boolean.parseBoolean(arreglo[6]));
                        cualquier.setChecked(Boolean.parseBoolean(arreglo[7]));



            }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast=Toast.makeText(PanelPerfil.this,"Verificar tu Conexion internet",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();


            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<>();
                params.put("idScort",idScort);
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Asks for confirmation, then opens Chat for this profile; the name and token shown and sent
     * are whatever the last profile response stored.
     */
    public void irChat(View v){

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Quieres Chatear con : "+namePerfil+"?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The chat user's own name is the "user" extra from the launching Intent.
                name=User;
                Intent intent=new Intent(PanelPerfil.this,Chat.class);
                intent.putExtra("idScort",idScort);
                intent.putExtra("idUser",idUser);
                intent.putExtra("nameScort",namePerfil);
                intent.putExtra("name",name);
                // Chat gets the token from the profile response; if the dialog is confirmed before
                // that response arrives, this is null.
                intent.putExtra("token",token);
                Log.e("NOTICIAS","Token panel perfil:"+token);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        AlertDialog dialog=builder.create();
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads when the activity is destroyed, so requests still
        // queued are not processed.
        requestQueue.stop();
    }

}
