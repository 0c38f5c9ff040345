/*
 * Binds a list of profile records to RecyclerView cards and turns taps on a card into screen
 * launches, like requests and subscription offers. onBindViewHolder fills each card with a trimmed
 * description, connection age, distance in metres or kilometres and a Glide photo, then
 * ClickEvents wires the card's tap targets. filter rebuilds the visible list from a copy taken at
 * construction. Binding the last row for a non-member, or the row at index 29, calls
 * validarSuscripcion, which asks mHelper for owned subscriptions and shows the plan dialog when
 * none of the three is owned. A plan chosen there is bought through mHelper, a successful purchase
 * is posted to the server, and onActivityResult hands activity results to mHelper.
 */
package lotus.lotus.adaptadores;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import lotus.lotus.Chat;
import lotus.lotus.R;
import lotus.lotus.modelos.perfil;
import lotus.lotus.publicaciones;
import lotus.lotus.util.IabHelper;
import lotus.lotus.util.IabResult;
import lotus.lotus.util.Inventory;
import lotus.lotus.util.Purchase;

public class AdaptadorPanelMultiple extends RecyclerView.Adapter<AdaptadorPanelMultiple.ViewHolder>{

    private String TAG = "EVENTOS";
    private int CantidadPerfiles;
    private int previousPosition = 0;
    /**
     * Visible rows; this is the very list object the caller passed in, so filter clears and
     * refills the caller's list as well.
     */
    private ArrayList<perfil> mDatos;
    /**
     * Copy of the rows taken once at construction; filter always rebuilds mDatos from it, so rows
     * added to the caller's list afterwards never appear after filtering.
     */
    private ArrayList<perfil> arraylist;
    /**
     * Light and bold faces set in onCreateViewHolder; publicidadSuscripcion reads them too, which
     * works because the dialog is only reached from binding, after at least one holder was
     * created.
     */
    private Typeface custom_font;
    private Typeface custom_font1;
    /**
     * Outcome of the last ubicacionArray call: "ok" for index 29, otherwise "0".
     */
    private String bandera;
    private String iduser;
    private String nameUser;
    /**
     * Compared with the literal "false" in ClickEvents, so it must not be null.
     */
    private String MEMBRESIA;
    private Context context;
    /**
     * Static, so one queue is shared by every adapter instance; crearLikes creates it lazily from
     * the application context.
     */
    private static RequestQueue requestQueue;

    //*********  Variables Para suscripcion *******************.
    String SUSCRIPCION_1MES = "suscripcion_1mes";
    /**
     * Product ids given to mHelper for buying and checked in the inventory; they are different
     * strings from the selection keys stored in suscrpcionSelect.
     */
    String SUSCRIPCION_6MES = "suscripcion_6mes";
    String SUSCRIPCION_12MES= "suscripcion_12mes";
    IabHelper mHelper ;
    /**
     * Plan key set by the dialog's plan rows and read by suscripcionLotusPLaytStore; it starts as
     * the one-month key, so buying without tapping a plan picks that one, and it keeps the last
     * choice for any later dialog.
     */
    String suscrpcionSelect = "suscripcion1Mes";

    /**
     * Keeps listaDatos as the live data and copies it into arraylist for filtering; context must
     * be an Activity, since the purchase flow casts it.
     */
    public AdaptadorPanelMultiple(ArrayList<perfil> listaDatos, String iduser, String name, String MEMBRESIA, Context context1, IabHelper mHelper) {
        this.mDatos = listaDatos;
        this.iduser =iduser;
        this.nameUser =name;
        this.context = context1;
        this.mHelper = mHelper;
        this.MEMBRESIA = MEMBRESIA;
        this.arraylist = new ArrayList<perfil>();
        this.arraylist.addAll(listaDatos);
    }

    @Override
    public int getItemCount() {
        return mDatos.size();
    }

    @Override
    public AdaptadorPanelMultiple.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_panel, parent, false);
        // Fonts are loaded from assets on each holder creation and overwrite the shared fields.
        custom_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Raleway-Light.ttf");
        custom_font1 = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Raleway-Bold.ttf");
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CantidadPerfiles = getItemCount();
        getItemViewType(previousPosition);
        // Reads from mDatos, whose contents filter may have replaced since the last bind.
        final perfil puntos = mDatos.get(position);
        holder.name.setText(puntos.getName());
        holder.age.setText(puntos.getAge());
        holder.price.setText(puntos.getCity());
        holder.likes.setText(puntos.getLikes());
        holder.comentarios.setText(puntos.getCommentary());
        // getInfo must not be null. Texts shorter than 75 characters show whole; longer ones are
        // cut to 70 plus "...", so an 80-character text shows as 73 characters.
        String DescripcionResumen = puntos.getInfo().trim();
        Log.w(TAG, "Descripcion="+DescripcionResumen);
        if (DescripcionResumen.length()<75){
            holder.descripcion.setText(DescripcionResumen);
        }else {
            holder.descripcion.setText(DescripcionResumen.substring(0,70)+"...");
        }
        String lastConnection = puntos.getLastconection();

        Log.w(TAG, lastConnection);

        // The current time is formatted and parsed back with the same pattern, dropping
        // milliseconds so both dates compare at whole-second precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        Date ultimaconexion;
        Date horaActual;

        try {
            horaActual = sdf.parse(currentDateandTime);
            ultimaconexion = sdf.parse(lastConnection);
            // Absolute difference, so a last connection in the future is treated like one in the
            // past. Example: 150 minutes gives Minutos 150 and Horas 2, since integer division
            // drops the remainder.
            long timeDiff = Math.abs(ultimaconexion.getTime() - horaActual.getTime());
            long Minutos = (timeDiff/1000)/60;
            long Horas = ((timeDiff/1000)/60)/60;
            Log.w(TAG,"las Connection server:"+lastConnection);
            Log.w(TAG, "current connection user:"+currentDateandTime);
            Log.w(TAG, "Tiempo Transcurrido:"+Minutos);

            // Under an hour counts as connected and shows minutes, such as 45 min; an hour or more
            // shows whole hours with the off icon.
            if (Minutos<60){
                holder.ivLastConnection.setImageResource(R.drawable.connection_on);
                holder.lastConnection.setText("estoy hace: "+Minutos+" min");
            }else {
                holder.ivLastConnection.setImageResource(R.drawable.connection_off);
                holder.lastConnection.setText("estuvo:"+ Horas +" Horas");
            }

        }catch (ParseException e1){
            e1.printStackTrace();
            // An unparseable timestamp clears both views so a recycled card does not keep the
            // previous row's status.
            holder.ivLastConnection.setImageDrawable(null);
            holder.lastConnection.setText("");
        }

        holder.name.setTypeface(custom_font1);
        holder.age.setTypeface(custom_font);
        holder.price.setTypeface(custom_font);
        holder.distancia.setTypeface(custom_font);
        holder.likes.setTypeface(custom_font);
        holder.comentarios.setTypeface(custom_font);
        holder.descripcion.setTypeface(custom_font);
        holder.lastConnection.setTypeface(custom_font);
        String  URLPhoto = puntos.getImagen();
        Log.w("EVENTOS", "URLPhoto:"+URLPhoto);
        // Fits the photo, keeps it in the disk cache, caps decoding at 500x500 and shows lotus1 if
        // loading fails.
        RequestOptions myOptions = new RequestOptions().fitCenter().error(R.drawable.lotus1).diskCacheStrategy(DiskCacheStrategy.ALL).override(500,500);
        // The application context ties the load to the app's lifecycle rather than to the screen.
        Glide.with(context.getApplicationContext()).load(URLPhoto).apply(myOptions).into(holder.imagen);
        // Only the exact text "true", after trimming, gets the filled star.
        if (puntos.getPagos().trim().equals("true")){
            holder.ivPremium.setImageResource(R.drawable.star);
        }else {
            holder.ivPremium.setImageResource(R.drawable.star2);
        }
        // getDistancia must hold a number string or parseDouble throws. Values under 1 are shown
        // in metres: 0.5 becomes "500.0Mts", while 2.5 stays "2.5Km".
        double distancia = Double.parseDouble(puntos.getDistancia());
        if (distancia<1){
            double distanciaMetros = distancia*1000;
            holder.distancia.setText(String.valueOf(distanciaMetros)+"Mts"); //distance
        }else {
            holder.distancia.setText(String.valueOf(distancia)+"Km"); //distance
        }

        // Both branches store the bound index, so previousPosition always ends as the last
        // position bound; only the getItemViewType call at the start of the next bind reads it.
        if (position > previousPosition) {
            // We're scrolling down, set the value to the new position
            previousPosition = position;
        } else {
            // We're scrolling up, set the value to the new position
            previousPosition = position;
        }
        // Listeners are set on every bind, replacing those left from the row this holder showed
        // before.
        ClickEvents(holder, position);
        // The returned flag is ignored here; the call matters only for its check at index 29.
        ubicacionArray( position);
    }

    /**
     * Copies this row's ids into finals for the listeners and may start the subscription check
     * when the row is the last one.
     */
    private void ClickEvents(final ViewHolder holder, final int position) {
        final  perfil puntos = mDatos.get(position);
        final String idscort = String.valueOf(puntos.getId());
        final String nameScort = String.valueOf(puntos.getName());
        final String tokenScort = String.valueOf(puntos.getToken());
        puntos.getDistancia();
        puntos.getLikes();
        final String idPublication = puntos.getIdPublication();
        holder.likes.setText(puntos.getLikes());
        int perfilesCant = mDatos.size();
        int positionNew = position+1;
        // Fires when the last row is bound and the membership flag is "false"; with 10 rows that
        // is position 9. It runs again each time that row is rebound.
        if (positionNew==perfilesCant&& MEMBRESIA.equals("false")){
            Log.w(TAG,"Activar publicidad");
            validarSuscripcion();
        }
        // Photo and comment icon open the same screen with identical extras; the chat listener
        // below passes the token under "token" instead of "tokenScort".
        holder.imagen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, publicaciones.class);
                intent.putExtra("idScort",idscort);
                intent.putExtra("idUser",iduser);
                intent.putExtra("nameScort",nameScort);
                intent.putExtra("name",nameUser);
                intent.putExtra("tokenScort",tokenScort);
                context.startActivity(intent);
            }
        });
        holder.ivLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current user goes as IdUserSee and the profile id as idUser; the server's
                // reply is written straight into this holder's likes text.
                crearLikes(idPublication, iduser,idscort,holder.likes, null);
            }
        });
        holder.ivComentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, publicaciones.class);
                intent.putExtra("idScort",idscort);
                intent.putExtra("idUser",iduser);
                intent.putExtra("nameScort",nameScort);
                intent.putExtra("name",nameUser);
                intent.putExtra("tokenScort",tokenScort);
                context.startActivity(intent);
            }
        });
        holder.ivChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Chat.class);
                intent.putExtra("idScort",idscort);
                intent.putExtra("idUser",iduser);
                intent.putExtra("nameScort",nameScort);
                intent.putExtra("name",nameUser);
                intent.putExtra("token",tokenScort);
                context.startActivity(intent);
            }
        });
    }

    // Filtro del buscador
    public void filter(String charText){
        // Lower-cases with the default locale for a case-insensitive match; a null query throws
        // here.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first is fine because arraylist holds the full set; an empty query restores
        // every row.
        mDatos.clear();
        if (charText.length() ==0){
            mDatos.addAll(arraylist);
        }else {
            for (perfil wp : arraylist){
                // Substring match on the name only, so "an" keeps both "Ana" and "Juan".
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)){
                    mDatos.add(wp);
                }
            }
        }
        // Full refresh, since any number of rows may have changed.
        notifyDataSetChanged();
    }

    /**
     * Finds each card view once so binds reuse the references instead of searching the layout
     * again.
     */
    public static class ViewHolder extends  RecyclerView.ViewHolder{

        private final TextView name;
        private final TextView age;
        private final TextView price;
        private final ImageView imagen;
        private final TextView distancia;
        private final TextView likes;
        private final TextView comentarios;
        private final TextView descripcion;
        private final TextView lastConnection;
        private final ImageView ivLikes;
        private final ImageView ivComentario;
        private final ImageView ivChat;
        private final ImageView ivPremium;
        private final ImageView ivLastConnection;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.panel_name);
            age = itemView.findViewById(R.id.panel_age);
            price = itemView.findViewById(R.id.panel_price);
            imagen = itemView.findViewById(R.id.panel_imagen);
            distancia = itemView.findViewById(R.id.panel_distancia);
            likes = itemView.findViewById(R.id.panel_Likes);
            comentarios = itemView.findViewById(R.id.panel_comentarios);
            descripcion = itemView.findViewById(R.id.panel_descripcion);
            lastConnection = itemView.findViewById(R.id.tvLastConection);
            ivLikes = itemView.findViewById(R.id.ivLike);
            ivComentario = itemView.findViewById(R.id.ivComentarios);
            ivChat = itemView.findViewById(R.id.ivChat);
            ivPremium =  itemView.findViewById(R.id.ivPremium);
            ivLastConnection =  itemView.findViewById(R.id.ivLastConnection);

        }
    }

    // Funcion de las publicaciones.
    public  void crearLikes(final String idPublicacion,final String IdUserSee, final String idUser, final TextView likes, final String URLPhoto) {
        // Posts the three ids as form fields. On success the response body replaces the likes
        // text; on any network or server error a toast asks the user to check the connection.
        String ADDITEM = "http://app-server.example/app/likesCrear.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ADDITEM,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.w(TAG,"==="+response);
                        likes.setText(response);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Verificar tu Conexion internet", Toast.LENGTH_LONG).show();
            }
        }) {

            // Volley sends this map as the form-encoded body of the POST.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("idPublicacion", idPublicacion);
                params.put("IdUserSee", IdUserSee);
                params.put("idUser", idUser);

                return params;
            }

        };
        //Creamos una cola de peticiones y agregamos el stringResquest
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // The queue is built on the first like and reused for every later one.
        requestQueue.add(stringRequest);
    }

    /**
     * Independent of membership, binding index 29 (the 30th row) runs the subscription check and
     * returns "ok"; any other index returns "0".
     */
    public String ubicacionArray( int position){
        int perfilesCant = mDatos.size();
        int positionNew = position+1;
        bandera = "0";
        Log.w(TAG,"-cantidad filas:"+perfilesCant+"\n-final:"+positionNew);
        if (positionNew==30){
            Log.w(TAG,"Activar publicidad");
            bandera = "ok";
            validarSuscripcion();
        }
        return bandera;
    }

    public void validarSuscripcion(){
        // The inventory query is asynchronous, so any dialog appears after this method has
        // returned.
        mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory){
                // A failed query only shows a toast and logs; no offer is shown.
                if (result.isFailure()){
                    // handle Error
                    Toast.makeText(context,"Conexion fallada inventario", Toast.LENGTH_SHORT).show();
                    Log.w(TAG,"Conexion fallada inventario");
                }else {
                    // Owning any one of the three SKUs suppresses the offer; that branch only logs
                    // ownership.
                    if (inventory.hasPurchase(SUSCRIPCION_1MES)||inventory.hasPurchase(SUSCRIPCION_6MES)||inventory.hasPurchase(SUSCRIPCION_12MES)){
                        Log.w(TAG,"Tienes algun Paquete comprado Lotus");
                        Log.w(TAG,"suscircpion 1 mes:"+inventory.hasPurchase(SUSCRIPCION_1MES));
                        Log.w(TAG,"suscircpion 1 mes:"+inventory.hasPurchase(SUSCRIPCION_6MES));
                        Log.w(TAG,"suscircpion 1 mes:"+inventory.hasPurchase(SUSCRIPCION_12MES));
                    }else {
                        // None of the three subscriptions is owned, so the offer dialog opens.
                        publicidadSuscripcion();
                    }
                }
            }

        });
    }

    /**
     * Builds the plan dialog from a fresh layout each time; the three plan rows act as a single
     * choice, highlighting the tapped row and resetting the other two.
     */
    private void publicidadSuscripcion() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.dialog_publicidad_suscripcion,null);
        final LinearLayout llPlan1 = (LinearLayout) dialogLayout.findViewById(R.id.llPlan1);
        final LinearLayout llPlan2 = (LinearLayout) dialogLayout.findViewById(R.id.llPlan2);
        final LinearLayout llPlan3 = (LinearLayout) dialogLayout.findViewById(R.id.llPlan3);
        final TextView tvTituloPlan1 = (TextView) dialogLayout.findViewById(R.id.tvTituloPlan1);
        final TextView tvTituloPlan2 = (TextView) dialogLayout.findViewById(R.id.tvTituloPlan2);
        final TextView tvTituloPlan3 = (TextView) dialogLayout.findViewById(R.id.tvTituloPlan3);
        final TextView tvTitulo =  dialogLayout.findViewById(R.id.tvTitulo);
        final TextView tvSubtitulo =  dialogLayout.findViewById(R.id.tvSubtitulo);
        final TextView tvContenido =  dialogLayout.findViewById(R.id.tvContenido);
        final TextView tvContenido2 =  dialogLayout.findViewById(R.id.tvContenido2);
        final TextView tvPrecio1 =  dialogLayout.findViewById(R.id.tvPrecio1);
        final TextView tvPrecio2 =  dialogLayout.findViewById(R.id.tvPrecio2);
        final TextView tvPrecio3 =  dialogLayout.findViewById(R.id.tvPrecio3);
        final TextView tvMes1 = dialogLayout.findViewById(R.id.tvMes1);
        final TextView tvMes2 = dialogLayout.findViewById(R.id.tvMes2);
        final TextView tvMes3 = dialogLayout.findViewById(R.id.tvMes3);
        final Button btMembresiaLotus =  dialogLayout.findViewById(R.id.btMembresiaLotus);
        tvTitulo.setTypeface(custom_font1);
        tvSubtitulo.setTypeface(custom_font1);
        tvContenido.setTypeface(custom_font);
        tvContenido2.setTypeface(custom_font);
        tvPrecio1.setTypeface(custom_font);
        tvPrecio2.setTypeface(custom_font);
        tvPrecio3.setTypeface(custom_font);
        tvMes1.setTypeface(custom_font1);
        tvMes2.setTypeface(custom_font1);
        tvMes3.setTypeface(custom_font1);

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        // Empty handler: AlertDialog dismisses itself when this button is pressed.
        builder.setNegativeButton("En otra Ocasión", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.setView(dialogLayout);
        dialog.show();
        // Set after show but still effective: back press and outside taps no longer close the
        // dialog, leaving the negative button as the way out.
        dialog.setCancelable(false);

        // Buying does not close the dialog; it starts the flow for whatever plan suscrpcionSelect
        // currently holds.
        btMembresiaLotus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suscripcionLotusPLaytStore();

            }
        });
        llPlan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fondo5 marks the chosen plan and fondo3 the others, in each of the three
                // listeners.
                suscrpcionSelect = "suscripcion1Mes";
                llPlan1.setBackgroundColor(context.getResources().getColor(R.color.fondo5));
                tvTituloPlan1.setBackgroundColor(context.getResources().getColor(R.color.fondo5));

                tvTituloPlan2.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
                tvTituloPlan3.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
                llPlan2.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
                llPlan3.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
            }
        });
        llPlan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suscrpcionSelect = "suscripcion6Mes";
                llPlan2.setBackgroundColor(context.getResources().getColor(R.color.fondo5));
                tvTituloPlan2.setBackgroundColor(context.getResources().getColor(R.color.fondo5));

                tvTituloPlan1.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
                tvTituloPlan3.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
                llPlan1.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
                llPlan3.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
            }
        });
        llPlan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                suscrpcionSelect = "suscripcion12Mes";
                llPlan3.setBackgroundColor(context.getResources().getColor(R.color.fondo5));
                tvTituloPlan3.setBackgroundColor(context.getResources().getColor(R.color.fondo5));
                tvTituloPlan1.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
                tvTituloPlan2.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
                llPlan1.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
                llPlan2.setBackgroundColor(context.getResources().getColor(R.color.fondo3));
            }
        });



    }

    public void suscripcionLotusPLaytStore(){
        // Maps the key to its SKU with a distinct request code, 1001 to 1003; context is cast to
        // Activity, and a key matching no case starts nothing.
        switch (suscrpcionSelect){
            case "suscripcion1Mes":

                mHelper.launchSubscriptionPurchaseFlow((Activity) context,SUSCRIPCION_1MES,1001,mPurchaseFinishedListener1);

                break;
            case "suscripcion6Mes":
                mHelper.launchSubscriptionPurchaseFlow((Activity) context,SUSCRIPCION_6MES,1002,mPurchaseFinishedListener1);

                break;
            case "suscripcion12Mes":

                mHelper.launchSubscriptionPurchaseFlow((Activity) context,SUSCRIPCION_12MES,1003,mPurchaseFinishedListener1);

                break;

        }
    }
    /**
     * Field initialisers run at construction, so this listener exists before any purchase starts.
     * On failure purchase is not read; on success only one of the three SKUs records the
     * subscription, other SKUs are ignored.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener1 = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()){
                // Handle Error

                Log.w(TAG, "Error purchasing: " + result);

            }else if (purchase.getSku().equals(SUSCRIPCION_1MES)){

                Log.w(TAG, "compra exitosa:"+SUSCRIPCION_1MES);
                GuardarSuscripcionBaseDatos(iduser);
            }else if (purchase.getSku().equals(SUSCRIPCION_6MES)){
                Log.w(TAG, "compra exitosa:"+SUSCRIPCION_6MES);
                GuardarSuscripcionBaseDatos(iduser);
            }else if (purchase.getSku().equals(SUSCRIPCION_12MES)){
                Log.w(TAG, "compra exitosa:"+SUSCRIPCION_12MES);
                GuardarSuscripcionBaseDatos(iduser);
            }
        }
    };

    public void GuardarSuscripcionBaseDatos(final String idUser){

        // Posts only the user id; the server's reply is shown as a toast and errors are dropped
        // without feedback.
        String URL = "http://app-server.example/app/premium/recargarSuscripcion.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        }){
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String , String>();
                params.put("idUser",idUser);
                return params;
            }
        };

        //********** Creamos una cola de peticiones y agregamos el stringResquest.**********************
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * RecyclerView.Adapter has no such callback, so this runs only when called explicitly; it
     * passes the result to mHelper, which reports whether it consumed it, and only that case is
     * logged.
     */
    public  void onActivityResult(int requestCode,int resultCode, Intent data) {
        Log.d(TAG,"REQUESTCODE:"+requestCode);
        Log.d(TAG,"ResultCode:"+resultCode);
        Log.d(TAG,"Data:"+data);

        if (mHelper.handleActivityResult(requestCode,resultCode,data)) {
            Log.d(TAG,"onActivityResult handled by IABUtil.");
        }
    }

}
