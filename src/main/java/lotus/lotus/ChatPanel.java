/*
 * Shows one user's chat rooms and lets them open, delete or block a conversation. A Firebase value
 * listener on the node named by the user id yields one child per room, keyed as a name and an id
 * joined by a comma. For each key a Volley POST fetches the premium, coin, notification and token
 * fields, and each answer adds one row to the list behind the RecyclerView adapter. Tapping a row
 * opens Chat. A long press swaps the back arrow for delete, block and cancel icons, which
 * cancelarOperacion swaps back. Blocking calls the server, removes both users' rooms and writes a
 * notice on each side.
 */
package lotus.lotus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lotus.lotus.adaptadores.AdaptadorChatPanel;
import lotus.lotus.modelos.mPanelChat;

import me.leolin.shortcutbadger.ShortcutBadger;

public class ChatPanel extends AppCompatActivity    {
    Dialog dialog;
    private ImageView ivBorrar, ivBloquear, ivCancel, ivAtras;
    private boolean PREMIUM;
    private  String token, LATITUD, LONGITUD;
    private  String[] arreglo;
    private String  name, idUser, idScort, nameUser, nameScort;
    private RequestQueue requestQueue;
    private  String TAG = "EVENTOS";
    /**
     * Rows shown by the adapter; filled only from validarPremium responses and emptied on each
     * non-null snapshot, on delete and on destroy.
     */
    private ArrayList<mPanelChat> listChatPanel;
    private AdaptadorChatPanel adapter;
    private DatabaseReference root;
    private RecyclerView rv;
    /**
     * Kept so onDestroy can detach this same listener from root.
     */
    private ValueEventListener roomsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_panel);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Resets the launcher badge to zero when the panel opens.
        ShortcutBadger.applyCount(this, 0);
        requestQueue = Volley.newRequestQueue(this);
        // Required: root is built from this id, and it is sent with every validation and block
        // request.
        idUser = getIntent().getStringExtra("idUser");
        nameUser = getIntent().getStringExtra("nameUser");
        token =  FirebaseInstanceId.getInstance().getToken();

        //===================Buttons Control======================//
        ivBorrar = (ImageView) findViewById(R.id.ivBorrar) ;
        ivBloquear = (ImageView) findViewById(R.id.ivBloquear) ;
        ivCancel = (ImageView) findViewById(R.id.ivCancel) ;
        ivAtras = (ImageView) findViewById(R.id.ivAtras) ;

        //====================Seteando RecyclerView=========================//
        rv = (RecyclerView) findViewById(R.id.rvChatPanel);
        rv.setHasFixedSize(true);
        // A grid with one span lays rows out as a single vertical list; GridLayoutManager extends
        // LinearLayoutManager, hence the declared type.
        LinearLayoutManager lLayout = new GridLayoutManager(this, 1);
        rv.setLayoutManager(lLayout);
        listChatPanel = new ArrayList<mPanelChat>();
        adapter = new AdaptadorChatPanel(listChatPanel,this);
        rv.setAdapter(adapter);

        //=========================Listener para Chat Scort===============================//
        root =  FirebaseDatabase.getInstance().getReference().child(idUser);
        roomsListener  = root.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Object value = dataSnapshot.getValue();
                // Drops validation requests still pending from an earlier snapshot, so late
                // answers for the old list do not add rows after it is cleared.
                requestQueue.cancelAll("validarChatPanel");
                // A missing node yields null and leaves the list untouched.
                if(value != null) {
                    listChatPanel.clear();
                    for (DataSnapshot child : dataSnapshot.getChildren()){
                        String data = child.getKey();
                        // Each key must hold a comma: "Ana,42" gives name "Ana" and id "42"; a key
                        // with more commas keeps only the first two parts.
                        String[] arregloId = data.split(",");
                        String nameScort = arregloId[0];
                        String idScort = arregloId[1];
                        // Rows are added later, one per response, so their order follows the
                        // arrival of the answers rather than the snapshot order.
                        validarPremium(idScort,nameScort );
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {
                //No podemos leer valor
                Log.e(TAG, "Failed to read value." + error.toException());
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(listChatPanel!=null)
            listChatPanel.clear();
        rv.setAdapter(null);
        System.gc();
        root.removeEventListener(roomsListener);
    }
//====================================BOTONES MENU====================//
    public void back(View v) {
        onBackPressed();
    }

    /**
     * Looks up one room partner on the server and appends a row for it: id is the partner's id and
     * nombre the display name from the room key, while the current user id is sent as idUser.
     */
    public void validarPremium(final String id, final  String nombre){
        Log.w(TAG, "====idUser: "+ idUser +"\n==idScort:" + id);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chatapp.example/app/premium/validarChatPanel.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The answer is comma separated and must have at least four fields:
                        // premium flag, coin, notification and partner token. The -1 limit keeps
                        // trailing empty fields, so "false,0,," still has four; anything shorter
                        // is ignored and no row is added.
                        String[] arregloId = response.split(",", -1);
                        if(arregloId.length < 4) return;
                        String dato1 = arregloId[0];
                        String coin = arregloId[1];
                        String notification = arregloId[2];
                        String tokenScort = arregloId[3];
                        Log.w(TAG,"========Validando Datos Perfil===========");
                        Log.w(TAG,"STATUS PREMIUM:"+dato1.trim()+ "\nSTATUS COIN: "+coin);
                        Log.w(TAG,"NOTIFICACITION:"+notification);
                        Log.w(TAG,"token:"+tokenScort);
                        String premium;
                        // Only the exact text true, after trimming, marks the row PREMIUM; any
                        // other value leaves the label empty. Example: "true,5,1,abc" gives
                        // PREMIUM, coin 5, notification 1 and token abc.
                        if(dato1.trim().equals("true"))
                            {premium = "PREMIUM";}
                        else
                            {premium = "";}
                        Log.w(TAG,"ID:"+ id);
                        Log.w(TAG,"========fin Validacion Datos Perfil===========");
                        // The photo URL is derived from the id: id 42 gives books/42-1.jpg under
                        // the image host.
                        listChatPanel.add(new mPanelChat(nombre,"http://chatapp.example/books/"+id+"-1.jpg",id,premium,coin,notification,tokenScort));
                        adapter.notifyDataSetChanged();

                        //===================Listener OnClick=====================//
                        adapter.setOnClickListener(new View.OnClickListener() {


                            public void onClick(View v) {
                                Log.v("DemoRecView", "Pulsado el elemento " + rv.getChildPosition(v));
                                mPanelChat serv= listChatPanel.get(rv.getChildPosition(v));
                                String name = serv.getName() + "";
                                String id = serv.getId() + "";
                                String tokenScort = serv.getToken()+"";
                                tokenScort = tokenScort.trim();
                                // Chat receives the partner's id, name and trimmed token plus the
                                // current user's id and name.
                                Intent intent = new Intent(getApplicationContext(), Chat.class);
                                intent.putExtra("idScort", id);
                                intent.putExtra("idUser" , idUser);
                                intent.putExtra("name", nameUser);
                                intent.putExtra("nameScort", name);
                                intent.putExtra("token", tokenScort);
                                startActivity(intent);
                                System.gc();
                            }
                        });

                        //=====================Listener On Long Click================//
                        adapter.OnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Log.w(TAG, "Pulsado el elemento " + rv.getChildPosition(v));
                                mPanelChat list = listChatPanel.get(rv.getChildPosition(v));
                                // Id and name are captured now so the icon handlers act on the row
                                // that was long pressed.
                                final String IdBorrar = list.getId();
                                final String idName = list.getName();

                                // Enters selection mode: the back arrow hides and the three action
                                // icons show, each rebound to the selected row.
                                ivAtras.setVisibility(View.GONE);
                                ivBorrar.setVisibility(View.VISIBLE);
                                ivBorrar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        borrarChat(IdBorrar,idName);
                                    }
                                });
                                ivBloquear.setVisibility(View.VISIBLE);
                                ivBloquear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        bloquearUsuario(IdBorrar,idUser,idName,nameUser);
                                    }
                                });
                                ivCancel.setVisibility(View.VISIBLE);
                                ivCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        cancelarOperacion();

                                    }
                                });

                                // Returning true consumes the long press so no ordinary click
                                // follows.
                                return true;
                            }
                        });
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError){
                        // Any network or server error only shows a toast; no row is added for that
                        // room.
                        Toast.makeText(ChatPanel.this, "Verificar tu Conexion internet", Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError{
                Map<String,String> params = new HashMap<>();
                params.put("idScort",id);
                params.put("idUser",idUser);

                return params;
            }
        };
        // onDataChange cancels by this tag when a newer snapshot arrives.
        stringRequest.setTag("validarChatPanel");
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }
    /**
     * Asks for confirmation, then removes the room node from Firebase. The list is cleared right
     * away because the listener rebuilds rows only from the remaining rooms; if none remain, the
     * snapshot is null and the old rows would otherwise stay.
     */
    public void borrarChat(final String id , final String name){
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatPanel.this);
        builder.setTitle("Eliminar Conversacion")
                .setMessage("Deseas eliminar la conversacion de " +name);
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The path must match the room key exactly: for name Ana and id 42 it is
                // idUser/Ana,42.
                FirebaseDatabase.getInstance().getReference().child(idUser+"/"+name +","+id).removeValue();
                listChatPanel.clear();
                adapter.notifyDataSetChanged();
                cancelarOperacion();
            }
        });
        // Cancel only closes the dialog; selection mode stays until the cancel icon is pressed.
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create();
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Confirms before blocking; the actual work is done in block. idBlock and nameblock are the
     * selected partner, and idUser and nameUser are the current user.
     */
    public void bloquearUsuario(final String idBlock, final String idUser,final String nameblock,final String nameUser){
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatPanel.this);
        builder.setTitle("Bloquear Usuario")
                .setMessage("Deseas Bloquear a " +nameblock);
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                block(idBlock,idUser,nameblock,nameUser);
                // The icons are hidden as soon as the user confirms, before the server answers.
                cancelarOperacion();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create();
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Posts the block with the current time and date, then on any answer cleans up both sides in
     * Firebase.
     */
    public void block(final String idBlock, final String idUser, final String nameBlock, final String nameUser){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chatapp.example/app/edit/block.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String respuesta) {
                        // The response body is only logged; the cleanup below runs whatever it
                        // says.
                        Log.w(TAG,"Respuesta Bloqueo:"+ respuesta);
                        // Removes the room from both users' nodes: the user's key names the
                        // blocked partner, and the partner's key names the user.
                        FirebaseDatabase.getInstance().getReference().child(idUser+"/"+nameBlock+","+idBlock).removeValue();
                        FirebaseDatabase.getInstance().getReference().child(idBlock+"/"+nameUser+","+idUser).removeValue();
                        // Writes the notice messages after the rooms are removed.
                        mensajeBloqueo(idBlock,nameBlock,nameUser,idUser);
                        cancelarOperacion();
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError){
                        // On failure nothing is removed and no notice is written.
                        Log.w(TAG,"Respuesta Error:"+ volleyError);
                    }
                }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("idUser",idUser);
                params.put("idBlock",idBlock);
                // hour uses the 24-hour form, so 3:05 pm is sent as 15:05; date is sent as
                // year-month-day.
                params.put("hour",new SimpleDateFormat("HH:mm").format(new Date()));
                params.put("date",new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Leaves selection mode; called after a delete, after a block is confirmed and after the
     * server answers a block.
     */
    public void cancelarOperacion(){
        ivBloquear.setVisibility(View.GONE);
        ivBorrar.setVisibility(View.GONE);
        ivCancel.setVisibility(View.GONE);
        ivAtras.setVisibility(View.VISIBLE);
    }
    /**
     * Writes an Administracion message into a bloqueo room on each side. Both room keys follow the
     * name,id pattern, so the panel lists them as rooms named bloqueo: the partner's key ends in
     * 0, and the user's key ends in the blocked id, e.g. bloqueo,42.
     */
    public void mensajeBloqueo(String idBlock, String nameBlock, String nameUser, String idUser){
        //=============Mensaje hacia el scort======================//
        String room_name1 = idBlock+'/'+"bloqueo"+",0";
        DatabaseReference root1 = FirebaseDatabase.getInstance().getReference().child(room_name1);
        Map<String,Object> map = new HashMap<String,Object>();
        // push().getKey() only creates a new unique child key on the client; the message map is
        // written under that key below.
        String temp_key1 = root1.push().getKey();
        root1.updateChildren(map);
        DatabaseReference message_root = root1.child(temp_key1);
        Map<String,Object> map2 = new HashMap<String,Object>();
        map2.put("name","Administracion");
        map2.put("msg","Te bloqueo el perfil:"+nameUser);
        map2.put("imagen","imagen");
        map2.put("hora",new SimpleDateFormat("HH:mm").format(new Date()));
        // hora is HH:mm, so each notice stores only the time of day.
        message_root.updateChildren(map2);
        //===================Mensaje hacia el usuario========================//
        String room_name2 = idUser+'/'+"bloqueo,"+idBlock;
        DatabaseReference root2 = FirebaseDatabase.getInstance().getReference().child(room_name2);
        Map<String,Object> map3 = new HashMap<String,Object>();
        String temp_key2 = root2.push().getKey();
        root2.updateChildren(map3);
        DatabaseReference message_root2 = root2.child(temp_key2);
        Map<String,Object> map4 = new HashMap<String,Object>();
        map4.put("name","Administracion");
        map4.put("msg"," Bloqueaste un perfil:"+nameBlock);
        map4.put("imagen","imagen");
        map4.put("hora",new SimpleDateFormat("HH:mm").format(new Date()));
        message_root2.updateChildren(map4);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the queued requests whose tag is this activity when the screen leaves view.
        requestQueue.cancelAll(this);
    }

}
