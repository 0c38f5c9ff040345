/*
 * Shows a two-party chat kept in Firebase Realtime Database and talks to HTTP endpoints through
 * one Volley queue. onCreate reads both parties' ids and names from the intent, starts a chain of
 * POST requests (premium status of idUser, then of idScort, then earnings, then lotus count), and
 * attaches a child listener that appends each message node to the adapter. Sending writes the
 * message under this side's room path, mirrors it under the other side's path, then fetches a
 * token and posts a notification. Gallery images are scaled and Base64-encoded on a background
 * task, uploaded, and their URL written as a message to both rooms. The listener and the queue are
 * released in onDestroy.
 */
package lotus.lotus;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import lotus.lotus.adaptadores.AdaptadorChat;
import lotus.lotus.modelos.chatModel;

import me.leolin.shortcutbadger.ShortcutBadger;
import util.ServerLotus;

/**
 * Most fields are shared between the send, receive and upload paths, so a value set by one
 * callback is read later by another.
 */
public class ChatNotificaciones extends AppCompatActivity {
    public static final String TAG = "EVENTOS";
    /**
     * room_name is this side's copy of the conversation and room_name1 the mirrored copy.
     * tokenScort is filled by cargarToken's response.
     */
    private String room_name,room_name1, tokenScort, email;
    private DatabaseReference root,root1;
    private TextView tvTitulo;
    private EditText mensajeEditText;
    /**
     * chat_hora is written by enviar, enviarImagen and AgregarChat, and debitarPalabra reads it
     * only when its request parameters are built.
     */
    private String user_name, scort_name, idUser, idScort, temp_key,temp_key1,chat_hora,FECHA,MENSAJE;
    private ArrayList<chatModel> chats;
    private RecyclerView rv;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * PREMIUM holds the status of idScort (set by cargarPremium) and PREMIUM1 that of idUser (set
     * by cargarPremiumOtraPersona). Both stay false until a response arrives.
     */
    private boolean PREMIUM=false,PREMIUM1=false;
    private AdaptadorChat adapter;
    private  String[] arreglo;
    private String chat_msg,chat_user_name,chat_imagen;
    private Dialog dialog;
    private String imagenUbicacion,encoded_string,UrlImagen;
    private Bitmap bitmap,loadedImagen;
    private File file;
    private Uri file_uri,pickedImage;
    private TextView tvStatus,tvGanacia1,tvLotus;
    /**
     * Item count taken before new rows are appended, used as the scroll target.
     */
    private int maxAdapterPosition;
    private ChildEventListener childEventListener;
    /**
     * Every request in this activity goes through this one queue, which onDestroy stops.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_notificaciones);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Requires a signed-in Firebase user: getCurrentUser returns null otherwise, and getEmail
        // would then throw.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        email = user.getEmail();
        mensajeEditText = (EditText) findViewById(R.id.mensajeEditText);
        // Resets the launcher icon's unread badge to zero.
        ShortcutBadger.applyCount(ChatNotificaciones.this,0);

        idUser = getIntent().getStringExtra("idUser");
        user_name = getIntent().getStringExtra("nameUser");
        idScort = getIntent().getStringExtra("idScort");
        scort_name = getIntent().getStringExtra("nameScort");
        tvTitulo = (TextView) findViewById(R.id.tvTitulo);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvGanacia1 = (TextView) findViewById(R.id.tvGanancia1);
        tvLotus = (TextView) findViewById(R.id.tvLotus);

        requestQueue = Volley.newRequestQueue(this);
        // Starts the request chain: each response handler enqueues the next request. An error at
        // any step stops the rest of the chain.
        cargarPremiumOtraPersona(idUser);


        rv = (RecyclerView) findViewById(R.id.rvChat);
        mLinearLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLinearLayoutManager);
        rv.setHasFixedSize(true);
        chats = new ArrayList<>();

        adapter=new AdaptadorChat(chats, ChatNotificaciones.this);
        rv.setAdapter(adapter);


        Log.w(TAG,"===***IdUser:" + idUser + "nombre:" + user_name + "\n" + "===***IDscort:" + idScort + "+nombre Scort:" + scort_name+"***==");
        // Builds the path as idUser/scortName,idScort. For example, "u1", "N" and "s9" give
        // "u1/N,s9". crearCopiaMensaje builds the mirrored path from the swapped values.
        room_name = idUser + "/" + scort_name + "," +idScort;
        root = FirebaseDatabase.getInstance().getReference().child(room_name);



        // Existing message nodes arrive through onChildAdded first, then each new one. Changed
        // nodes also go to AgregarChat, which appends a row rather than replacing one.
        childEventListener = root.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                AgregarChat(dataSnapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                AgregarChat(dataSnapshot);

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Posts idUser1. A trimmed body of exactly "true" marks the other person as premium, and any
     * other body marks them as not premium. Either way the title is set and the chain continues
     * with cargarPremium(idScort).
     */
    public void cargarPremiumOtraPersona(String idUser1){
        Log.w(TAG,"cargar premium");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/app/premium/validarPremium.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w(TAG,"Premium Usuario2:"+response);
                        if (response.trim().equals("true")) {
                            PREMIUM1=true;
                            tvTitulo.setText(user_name);
                            tvStatus.setText("Es ("+"PREMIUM"+")");
                        }else{
                            PREMIUM1=false;
                            tvTitulo.setText(user_name);
                            tvStatus.setText("No tiene LOTUS");
                        }
                        cargarPremium(idScort);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("idUser", idUser1);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        // Empties the queue's response cache right after enqueuing, as every request method here
        // does.
        requestQueue.getCache().clear();
    }
    /**
     * Sets PREMIUM from the same endpoint as cargarPremiumOtraPersona. It then continues with the
     * idScort field, not with its own argument.
     */
    public void cargarPremium(String id){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/app/premium/validarPremium.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.trim().equals("true")) {
                            PREMIUM=true;
                        }else{
                            PREMIUM=false;
                        }
                        cargarGanacia(idScort);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("idUser", id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * The parameter idUser shadows the field of the same name, so both the request and the chained
     * cargarLotus use the id passed in.
     */
    public void cargarGanacia(String idUser) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/app/edit/cargarGanancia.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // "#.##" keeps at most two decimals and drops trailing zeros: 3.14159
                        // shows as "3.14", 7.5 as "7.5" and 4.0 as "4".
                        DecimalFormat formateador = new DecimalFormat("#.##");
                        double coin;
                        try {
                            coin = Double.parseDouble(response.trim());
                        } catch (NumberFormatException e) {
                            // A non-numeric body returns here, so neither label is updated and
                            // cargarLotus is never requested.
                            return;
                        }
                        String coin1 = formateador.format(coin);
                        cargarLotus(idUser);
                        tvGanacia1.setText("Coin:" + coin1);
                        Log.w(TAG,"Coin Actuales:"+coin1);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idUser", idUser);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    public void cargarLotus(String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/app/edit/cargarLotus.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Shows the trimmed body verbatim. The leading "; " makes it read as a
                        // continuation of the Coin label.
                        tvLotus.setText("; Lotus:"+response.trim());

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idUser", id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * Opens panel without finishing this activity, so it stays on the back stack.
     */
    public void back(View v) {
        Intent intent = new Intent(ChatNotificaciones.this, panel.class);
        startActivity(intent);

    }

    /**
     * super is not called, so Back never finishes this activity and opens panel instead.
     */
    @Override
    public void onBackPressed() {
            Intent intent = new Intent(ChatNotificaciones.this, panel.class);
            startActivity(intent);

    }

    // borrar Conversacion
    public void borrarConversacion(){
        // Writing null deletes this side's whole room node. The mirrored copy under the other
        // party's path is not touched.
        root.setValue(null);
        Toast.makeText(ChatNotificaciones.this, "Se elimino la Conversacion con "+user_name, Toast.LENGTH_LONG).show();
        Intent intent = new Intent(ChatNotificaciones.this, Perfil.class);
        intent.putExtra("idScort", idScort);
        startActivity(intent);
    }

/**
 * Deletes only after the user confirms with OK. Cancel just closes the dialog.
 */
public void EliminarConversacion(View v){
    AlertDialog.Builder builder = new AlertDialog.Builder(ChatNotificaciones.this);
    builder.setTitle("Eliminar Chat con: "+user_name);
    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {


        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            borrarConversacion();
        }

    });

    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    });
    builder.show();
}

    public void enviar(View view) {
        // The premium check runs asynchronously, so PREMIUM tested below still holds the result of
        // an earlier response, not of this request.
        cargarPremiumOtraPersona(idUser);
        Calendar calendario = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        FECHA = df.format(calendario.getTime());
        // Hour and minute are not zero-padded: 9:05 becomes "9:5".
        String hora = String.valueOf(calendario.get(Calendar.HOUR_OF_DAY));
        String minutos = String.valueOf(calendario.get(Calendar.MINUTE));
        chat_hora=hora+":"+minutos;
        String etMensaje= mensajeEditText.getText().toString().trim();
        // After trimming, a blank or whitespace-only message is rejected and nothing is written.
        if(etMensaje.equals("")){
            Toast.makeText(this, "Escribe un Mensaje", Toast.LENGTH_SHORT).show();
        }else {
            // Only a premium idScort is charged. The message below is written whether or not the
            // debit succeeds.
            if(PREMIUM){
                debitarPalabra(etMensaje);
            }
        Map<String, Object> map = new HashMap<String, Object>();

        // push() creates a unique, time-ordered key so each message gets its own child node.
        temp_key = root.push().getKey();
        root.updateChildren(map);

        DatabaseReference message_root = root.child(temp_key);
        Map<String, Object> map2 = new HashMap<String, Object>();
        // All four keys are written in one update. AgregarChat reads children by position in key
        // order, so a missing or extra key would shift every field.
        map2.put("name", scort_name);
        // Stores the raw EditText text, not the trimmed etMensaje, so leading and trailing spaces
        // are kept.
        map2.put("msg", mensajeEditText.getText().toString());
        map2.put("imagen","imagen");
        map2.put("hora",chat_hora);
        message_root.updateChildren(map2);
        Log.w(TAG, "=== Roomname 1:" + room_name);
        Log.w(TAG, "Envió:" + scort_name + ";idScort:" + idUser);
        // Must run before the input is cleared, because crearCopiaMensaje reads the text from the
        // EditText and then empties it.
        crearCopiaMensaje();
        }

    }

    /**
     * Charges per character: a 12-character message sends twelve times ServerLotus.ContanteLotus
     * as the amount.
     */
    public void debitarPalabra(String mensaje){
        char[] arrayChar = mensaje.toCharArray();
        final String cantidad=String.valueOf(arrayChar.length*ServerLotus.ContanteLotus).trim();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/app/premium/premium.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a body of "true" counts as an accepted debit. Any other body shows
                        // the out-of-lotus toast.
                        if (response.trim().equals("true")) {

                        }else{
                            Toast.makeText(ChatNotificaciones.this,"Ya no Tienes lotus!!!",Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                // idScort is the account charged and idUser the one credited. FECHA and chat_hora
                // are read here, when the request is dispatched, not when debitarPalabra was
                // called.
                params.put("idUser", idScort);
                params.put("idGanado", idUser);
                params.put("cantidad", cantidad);
                params.put("fecha",FECHA);
                params.put("hora",chat_hora);

                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();


    }

    public void crearCopiaMensaje(){
        // Swaps the roles of the room path: for the example in onCreate this gives "s9/N,u1". The
        // name field still carries scort_name, so both copies show the same sender.
        room_name1 = idScort + "/" + user_name + ","+idUser;
        root1 =   FirebaseDatabase.getInstance().getReference().child(room_name1);
        Map<String, Object> map = new HashMap<String, Object>();

        temp_key1 = root1.push().getKey();
        root1.updateChildren(map);
        // Kept in a field because cargarToken's response handler later passes it to notificacion.
        MENSAJE=mensajeEditText.getText().toString();
        DatabaseReference message_root = root1.child(temp_key1);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("name", scort_name);
        map2.put("msg", MENSAJE);
        map2.put("imagen","imagen");
        map2.put("hora",chat_hora);
        message_root.updateChildren(map2);
        Log.w(TAG, "=== Roomname 2:" + room_name1);
        Log.w(TAG, "Rcibio:" + user_name + ";idUser:" + idScort+"\n");
        // Clearing here makes the input ready for the next message. MENSAJE already holds the
        // text.
        mensajeEditText.setText("");
        cargarToken(idUser);
    }

    /**
     * Looks up the token for id, then sends the notification. A failed lookup silently skips the
     * notification.
     */
    public void cargarToken(String id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/app/edit/cargarToken.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        tokenScort = response.trim();
                        // Arguments are passed in swapped roles: scort_name becomes nameUser,
                        // idScort becomes idUser, user_name becomes nameScort and idUser becomes
                        // idScort.
                        notificacion(scort_name,idScort,user_name,idUser,MENSAJE,tokenScort);
                        Log.w(TAG,"===username:" + user_name + "idUser:" + idUser+"\n"+
                                "===nameScort"+scort_name+",idScort"+idScort+",\n");


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idUser", id);
                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /**
     * All six values are trimmed when the request is built, so a null value would throw at that
     * point. The response is ignored.
     */
    public void notificacion(String nameUser, String idUser, String nameScort, String idScort, String msn, String token) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/app/mensajes.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nombre", nameUser.trim());
                params.put("idUser", idUser.trim());
                params.put("idScort", idScort.trim());
                params.put("nameScort", nameScort.trim());
                params.put("mensaje", msn.trim());
                params.put("token", token.trim());


                return params;
            }
        };
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    // Each message node holds four children read in order: hora, imagen, msg, name
    private void AgregarChat(DataSnapshot dataSnapshot) {
        // Counted before appending, so the scroll lands on the first new row. With 10 rows and one
        // new message, it scrolls to index 10, the new row.
        maxAdapterPosition = adapter.getItemCount();
        Log.w(TAG, "******" + maxAdapterPosition);

        Iterator i = dataSnapshot.getChildren().iterator();
        // Each iteration consumes four children. A node with eight children yields two rows. A
        // child count that is not a multiple of four makes i.next() throw, and a non-String value
        // fails the cast.
        while (i.hasNext()) {
            chat_hora = (String) ((DataSnapshot) i.next()).getValue();
            chat_imagen = (String) ((DataSnapshot) i.next()).getValue();
            chat_msg = (String) ((DataSnapshot) i.next()).getValue();
            chat_user_name = (String) ((DataSnapshot) i.next()).getValue();
            chats.add(new chatModel(chat_hora, chat_imagen, chat_msg, chat_user_name));
            Log.e("NOTICIAS", "mensaje:" + chat_msg + "\n" + "usuario:" + chat_user_name + "\n UrlImage:" + chat_imagen + "\n hora:" + chat_hora);
        }
        // Rebinds every row, not just the appended ones.
        adapter.notifyDataSetChanged();

        // Smooth scrolling runs after the adapter is notified, so the target row already exists.
        rv.smoothScrollToPosition(maxAdapterPosition);
    }

    public void subirImagenGaleria(View v) {
        //Create an Intent with action as ACTION_PICK
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        // Sets the type as image/*. This ensures only components of type image are selected
        photoPickerIntent.setType("image/*");
        // The request code must match the 12345 checked in onActivityResult.
        int SELECT_PHOTO =12345;
        Random rnd = new Random();
        String random = String.valueOf(rnd.nextInt(100000));
        // Names the upload idScort followed by a random number from 0 to 99999. makeRequest1 sends
        // it as the file name and builds the image URL from it.
        imagenUbicacion = idScort + random;
        startActivityForResult(photoPickerIntent, SELECT_PHOTO);



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs a non-null result intent. The chosen URI is kept in pickedImage for Encode_image
        // to load.
        if (requestCode==12345 && resultCode ==RESULT_OK && null!=data) {

            //data gives you the image uri. Try to convert that to bitmap
            Log.e("NOTICIAS", "Imagen selecionada:" + imagenUbicacion);
            pickedImage=data.getData();
            new Encode_image().execute();

        }

        if(requestCode == 10 && resultCode == RESULT_OK){
            // This branch does not update pickedImage, so it encodes whatever URI was stored
            // before.
            new Encode_image().execute();
        }

    }

    /**
     * Shows a blocking progress dialog. The error handler dismisses it here, and on success
     * enviarImagen dismisses it after writing the message.
     */
    private void makeRequest1() {
        Log.e("NOTICIAS", "Cargando MakeRequest1");
        dialog = ProgressDialog.show(ChatNotificaciones.this, "Loading", "Subiendo Imagen...", true);
        dialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://chat-server.example/app/subirImagenChat.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("NOTICIAS","http://chat-server.example/chat/"+imagenUbicacion+".jpg");
                // Any successful HTTP response counts as an upload: the body is only shown in a
                // toast, and the URL is built from imagenUbicacion.
                Toast.makeText(ChatNotificaciones.this, response, Toast.LENGTH_SHORT).show();
                UrlImagen="http://chat-server.example/chat/"+imagenUbicacion+".jpg";
                enviarImagen(UrlImagen);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("NOTICIAS", "Error de MakeRequest1:" + error);
                Toast.makeText(ChatNotificaciones.this, "Verificar tu Conexion internet", Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("encoded_string", encoded_string);
                // The server receives the generated image name under the key idScort.
                map.put("idScort", imagenUbicacion.trim());
                return map;
            }
        };
        requestQueue.add(request);
        requestQueue.getCache().clear();

    }

    /**
     * Scales each axis independently to the exact target size, so the aspect ratio is not kept. A
     * 1960×1080 bitmap scaled to 980×540 uses 0.5 on both axes, and a 1080×1920 bitmap scaled to
     * 400×720 uses about 0.37 and 0.375.
     */
    public Bitmap redimensionarImagenMaximo(Bitmap mBitmap, float newWidth, float newHeigth){
        //Redimensionamos
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        float scaleWidth = newWidth / width ;
        float scaleHeight = newHeigth / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }
    /**
     * Loads, resizes and encodes pickedImage off the main thread, leaving the result in
     * encoded_string. onPostExecute then starts the upload on the main thread.
     */
    private class Encode_image extends AsyncTask<Void,Void,Void> {


        @Override
        protected Void doInBackground(Void... params) {
            //Encode image to string


            try {
                bitmap= MediaStore.Images.Media.getBitmap(getContentResolver(), pickedImage);
                // vertical holds the width and horizontal the height. Wider-than-tall images go to
                // 980×540, and tall or square ones to 400×720.
                float  vertical=bitmap.getWidth();
                float  horizontal=bitmap.getHeight();
                if(vertical>horizontal){
                    // Redimensionamos la Imagen
                    bitmap=redimensionarImagenMaximo( bitmap, 980, 540);
                }else{
                    // Redimensionamos la Imagen
                    bitmap=redimensionarImagenMaximo( bitmap, 400, 720);
                }

            } catch (IOException e) {
                e.printStackTrace();
                // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so no
                // upload starts after a load failure.
                cancel(false);
                return null;
            }


            ByteArrayOutputStream full_byte = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,full_byte);
            // Recycled right after compression, since the bytes are already in full_byte. The
            // bitmap must not be used after this.
            bitmap.recycle();
            byte [] byte_array = full_byte.toByteArray();
            // Base64.DEFAULT inserts line breaks into the output, and the server receives the text
            // as is.
            encoded_string = Base64.encodeToString(byte_array,Base64.DEFAULT);
            Log.e("NOTICIAS","Imagen CodificadaBase64");
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            //proceed with making request
            makeRequest1();

        }
    }

    /**
     * Writes the image as a message with an empty msg to both room paths, using the same four keys
     * as enviar. Image messages trigger no debit and no notification.
     */
    public void  enviarImagen(String URLimagen)  {
        // Same unpadded hour:minute format as enviar.
        chat_hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar.getInstance().get(Calendar.MINUTE);
        Toast.makeText(ChatNotificaciones.this, "Imagen Enviada", Toast.LENGTH_SHORT).show();
        Map<String, Object> map = new HashMap<String, Object>();
        temp_key = root.push().getKey();
        root.updateChildren(map);

        DatabaseReference message_root = root.child(temp_key);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("name", scort_name);
        map2.put("msg", "");
        map2.put("imagen",URLimagen);
        map2.put("hora",chat_hora);
        message_root.updateChildren(map2);

        // Rebuilt here because an image can be sent before any text message has set room_name1.
        room_name1 = idScort + "/" + user_name + "," +idUser;
        root1 =   FirebaseDatabase.getInstance().getReference().child(room_name1);

        Map<String, Object> map3 = new HashMap<String, Object>();
        temp_key1 = root1.push().getKey();
        root1.updateChildren(map3);
        DatabaseReference message_root1 = root1.child(temp_key1);
        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("name", scort_name);
        map4.put("msg", "");
        map4.put("imagen",URLimagen);
        map4.put("hora",chat_hora);
        message_root1.updateChildren(map4);
        Log.w(TAG, "=== Roomname 2:" + room_name1);
        Log.w(TAG, "Recibio:" + user_name + ";idUser:" + idUser);

        mensajeEditText.setText("");
        // On a successful upload, this is the only place the dialog from makeRequest1 is
        // dismissed.
        dialog.dismiss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so AgregarChat is no longer called for this destroyed activity.
        root.removeEventListener(childEventListener);
        // Stops the shared queue, so no further queued requests are dispatched.
        requestQueue.stop();
    }
}
