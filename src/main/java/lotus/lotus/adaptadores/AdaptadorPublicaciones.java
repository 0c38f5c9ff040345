/*
 * Shows a feed of mPublicaciones posts as cards with author, likes, comments, description, date
 * and photo, and wires each card's buttons: share downloads the photo on a background thread and
 * opens the Facebook message dialog, comment opens comentarios, like posts to the backend, and
 * tapping the photo opens fotoZoom. The viewer id, user name and token given to the constructor
 * are carried into those intents and requests. notificationLikes is sent only after crearLikes
 * succeeds. Both requests go through one static Volley queue.
 */
package lotus.lotus.adaptadores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lotus.lotus.R;
import lotus.lotus.comentarios;
import lotus.lotus.fotoZoom;
import lotus.lotus.modelos.mPublicaciones;

/**
 * Every inflated card routes its clicks to onClick here, which passes them on to the listener set
 * by setOnClickListener, if any.
 */
public class AdaptadorPublicaciones extends RecyclerView.Adapter<AdaptadorPublicaciones.ViewHolder> implements View.OnClickListener{

    private View.OnClickListener listener;
    private ArrayList<mPublicaciones> mDatos;
    private Context context;
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder; RecyclerView creates a holder before
     * binding it, so both are loaded before first use.
     */
    private Typeface custom_font;
    private Typeface custom_font1;
    private int CantidadPerfiles;
    /**
     * Last bound position, used only to log whether binding moved forward or backward.
     */
    private int previousPosition = 0;
    private String IdUserSee;
    private String user_name;
    private String tokenScort;
    private String TAG = "EVENTOS";
    /**
     * Static, so all instances of this adapter share one queue; it is created on the first request
     * from the application context.
     */
    private static RequestQueue requestQueue;
    public void setOnClickListener(View.OnClickListener listener){
        this.listener=listener;
    }
    @Override
    public void onClick(View view) {
        if(listener != null){
            listener.onClick(view);
        }
    }

    /**
     * IdUserSee is the viewing user, sent as the liker and passed to comentarios; user_name and
     * tokenScort go into the like notification, and tokenScort also goes to comentarios.
     */
    public AdaptadorPublicaciones(ArrayList<mPublicaciones> mDatos, Context context, String IdUserSee, String user_name, String tokenScort){
        this.mDatos= mDatos;
        this.context=context;
        this.IdUserSee =IdUserSee;
        this.user_name=user_name;
        this.tokenScort=tokenScort;
    }


    @Override
    public int getItemCount() {
        return mDatos.size();
    }

    @Override
    public AdaptadorPublicaciones.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_publicaciones,parent,false);
        view.setOnClickListener(this);

        // Each inflation reloads both fonts from assets and overwrites the fields, so every holder
        // uses the most recently loaded instances.
        custom_font = Typeface.createFromAsset( parent.getContext().getAssets(),  "fonts/Raleway-Light.ttf" );
        custom_font1 = Typeface.createFromAsset( parent.getContext().getAssets(),  "fonts/Raleway-Bold.ttf" );

        return new AdaptadorPublicaciones.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdaptadorPublicaciones.ViewHolder holder, final int position) {
        CantidadPerfiles= getItemCount();
        getItemViewType(previousPosition);
        final mPublicaciones puntos=mDatos.get(position);
        holder.name.setText(puntos.getName_user());

        holder.likes.setText(puntos.getAll_likes());
        holder.comentarios.setText(puntos.getAll_comments());
        holder.descripcion.setText(puntos.getDescription());
        holder.fecha.setText(puntos.getDate());
        // Listeners are replaced on each bind, so these final values make each listener act on the
        // post that the holder currently shows.
        final String idPublicacion=String.valueOf(puntos.getId()).trim();
        // The post id becomes the tag of the likes view, so the asynchronous like response can
        // check that this recycled holder still shows the same post.
        holder.likes.setTag(idPublicacion);
        final String idUser=String.valueOf(puntos.getId_user()).trim();
        holder.name.setTypeface(custom_font1);
        holder.likes.setTypeface(custom_font);
        holder.comentarios.setTypeface(custom_font);
        holder.descripcion.setTypeface(custom_font);
        holder.fecha.setTypeface(custom_font);




        String URLPhoto;
        // A photo id of "sinfoto" means the author's Facebook profile picture, 500 px tall, is
        // shown instead of an uploaded image. The chosen URL is reused by share, the like
        // notification and zoom, and a null photo id throws here.
        if(puntos.getId_photo().equals("sinfoto")){
            URLPhoto="https://graph.facebook.com/"+puntos.getPhotoUrlFacebook()+"/picture?height=500";

        }else{
            URLPhoto = "http://backend.example/publicaciones/"+puntos.getId_photo();
        }

        // For example, binding 3 after 2 logs forward, and binding 1 after 3 logs backward; in
        // both branches the new position becomes the reference.
        if (position > previousPosition){
            Log.w(TAG, "DERECHA:"+position+"\nCantidad de item llamados:"+getItemCount());
            previousPosition = position;

        }else{
            Log.w(TAG, "IZUIERDA:"+previousPosition);
            previousPosition = position;
        }


        // ALL caches both the downloaded source and the 500x500 fitted result; perfil1 is shown if
        // loading fails.
        RequestOptions myOptions = new RequestOptions().fitCenter().error(R.drawable.perfil1).diskCacheStrategy(DiskCacheStrategy.ALL).override(500,500);
        Glide.with(context.getApplicationContext()).load(URLPhoto).apply(myOptions)
                .into(holder.imagen);

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android does not allow network reads on the main thread, so the download runs on
                // a new thread and the dialog is shown back on the UI thread; context must be an
                // Activity for both casts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Stays null if connecting or reading fails, or if the data cannot be
                        // decoded, and the UI step then shows a connection toast instead of
                        // sharing.
                        Bitmap image = null;
                        try {
                            URL url = new URL(URLPhoto);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            InputStream input = connection.getInputStream();
                            image = BitmapFactory.decodeStream(input);
                            input.close();
                            connection.disconnect();
                        } catch (IOException e) {
                            System.out.println(e);
                        }
                        final Bitmap bitmap = image;
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap == null) {
                                    Toast.makeText(context, "Verificar tu Conexion internet", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The shared content is the downloaded bitmap with the post
                                // description as its caption.
                                SharePhoto photo = new SharePhoto.Builder()
                                        .setBitmap(bitmap)
                                        .setCaption(puntos.getDescription())
                                        .build();
                                SharePhotoContent content = new SharePhotoContent.Builder()
                                        .addPhoto(photo)
                                        .build();
                                MessageDialog.show((Activity) context, content);
                            }
                        });
                    }
                }).start();
            }
        });


        holder.ivComentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // comentarios receives the post id, the viewing user, the post's author and the
                // token.
                Intent intent = new Intent(context,comentarios.class);
                intent.putExtra("idPublicacion",idPublicacion);
                intent.putExtra("idUserSee", IdUserSee);
                intent.putExtra("idUser", idUser);
                intent.putExtra("tokenScort", tokenScort);
                Log.w(TAG,"==idPublicacion:"+idPublicacion+"\n==idUser:"+idUser);
                context.startActivity(intent);
            }
        });

        holder.ivLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w(TAG,"==idPublicacion:"+idPublicacion+"\n==idUser:"+IdUserSee);
                // Passes the likes TextView so the response can update the shown count in place.
                crearLikes(idPublicacion, IdUserSee, idUser, holder.likes, URLPhoto);
            }
        });

        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,fotoZoom.class);
                intent.putExtra("URLPhoto",URLPhoto);
                Log.w(TAG,"==URLPhoto:"+URLPhoto);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Holds the views of one feed card, looked up once at inflation.
     */
    public static class  ViewHolder extends RecyclerView.ViewHolder{

        private final TextView name;
        private final ImageView imagen;
        private final TextView likes;
        private final TextView comentarios;
        private final TextView descripcion;
        private final TextView fecha;
        private final ImageView ivComentario;
        private final ImageView ivShare;
        private final ImageView ivLikes;
        private final ImageView ivPhoto;


        public ViewHolder(View itemView){

            super(itemView);
            name= (TextView) itemView.findViewById(R.id.publicacion_name);
            imagen=(ImageView)itemView.findViewById(R.id.publicacion_imagen);
            likes= (TextView) itemView.findViewById(R.id.publicacion_Likes);
            comentarios= (TextView) itemView.findViewById(R.id.publicacion_comentarios);
            descripcion=(TextView)itemView.findViewById(R.id.publicacion_description);
            fecha= (TextView) itemView.findViewById(R.id.publicacion_fecha);
            ivComentario = (ImageView) itemView.findViewById(R.id.ivComentarios);
            ivShare = (ImageView)itemView.findViewById(R.id.ivShare);
            ivLikes = (ImageView)itemView.findViewById(R.id.ivLikes);
            // ivPhoto and imagen look up the same view id, so the displayed photo itself is the
            // tap target for zoom.
            ivPhoto =(ImageView)itemView.findViewById(R.id.publicacion_imagen);


        }
    }

     /**
      * Posts the like of idPublicacion by IdUserSee on the author idUser. The server's reply body
      * is used as the new like count text, and on success the author notification follows. Volley
      * delivers both callbacks on the main thread, so the views can be touched directly.
      */
     public void crearLikes(final String idPublicacion, final String IdUserSee, final String idUser, final TextView likes, final String URLPhoto) {

        String UrlReg = "https://backend.example/app/likesCrear.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlReg,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.w(TAG,"==="+response);
                        // Only a holder still tagged with this post gets the new count; if it has
                        // been rebound to another post, its text is left alone, but the
                        // notification is still sent.
                        if (idPublicacion.equals(likes.getTag())) likes.setText(response);
                        // avisa al usuario que publico
                       notificationLikes(idUser,IdUserSee,user_name,tokenScort,URLPhoto);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the count is not changed and no notification is sent.
                Toast.makeText(context, "Verificar tu Conexion internet", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("idPublicacion",idPublicacion);
                parametros.put("IdUserSee", IdUserSee);
                parametros.put("idUser",idUser);
                return parametros;
            }
        };
        /* Instantiate the RequestQueue.*/
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        // Queued requests run asynchronously, and results come back through the listeners above.
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the like notification to the author and does not wait for a result, since both
     * callbacks are empty. Every value except URLPhoto is trimmed when Volley builds the body, so
     * those strings must not be null.
     */
    public void notificationLikes(final String idUser,final String idUserSee,final String user_name,final String tokenScort,final String URLPhoto) {
        Log.w(TAG, "==NOTIFICACION LIKE:"+"envia:"+user_name+";IdUser:"+idUser+";idUserSee:"+idUserSee+";token:"+tokenScort);
        String UrlReg = "https://backend.example/app/mensajeLikes.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlReg,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("idUser",idUser.trim());
                parametros.put("idUserSee",idUserSee.trim());
                parametros.put("nombre",user_name.trim());
                parametros.put("token",tokenScort.trim());
                parametros.put("URLPhoto",URLPhoto);
                return parametros;
            }
        };
        /* Instantiate the RequestQueue.*/
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        requestQueue.add(stringRequest);
    }
}
