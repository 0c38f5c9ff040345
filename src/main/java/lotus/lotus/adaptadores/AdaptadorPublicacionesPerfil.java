/*
 * Shows a user's own posts as cards with likes, comments, description, date and a round photo,
 * with buttons to zoom the photo, share it through Facebook's share dialog, delete the post, open
 * its comments, or show a subscription notice for likes. Sharing downloads the photo on a
 * background thread with getBitmapFromURL and builds the share content back on the UI thread.
 * Deleting asks for confirmation, then borrarPublicacion posts the id to the backend and drops the
 * item when the server replies with the success text. Requests use one static Volley queue shared
 * by all instances of this adapter.
 */
package lotus.lotus.adaptadores;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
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
import com.facebook.share.widget.ShareDialog;
import com.mikhaellopez.circularimageview.CircularImageView;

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
 * Each inflated card sends its own clicks to onClick, which passes them to the optional listener
 * set by setOnClickListener.
 */
public class AdaptadorPublicacionesPerfil extends RecyclerView.Adapter<AdaptadorPublicacionesPerfil.ViewHolder> implements View.OnClickListener {

    private View.OnClickListener listener;
    private ArrayList<mPublicaciones> mDatos;
    private Context context;
    /**
     * Loaded in onCreateViewHolder before any bind reads them.
     */
    private Typeface custom_font;
    private Typeface custom_font1;
    private int CantidadPerfiles;
    private int previousPosition = 0;
    private String IdUserSee;
    private String TAG = "EVENTOS";
    /**
     * Static and created lazily from the application context; this queue is separate from the one
     * in the feed adapter.
     */
    private static RequestQueue requestQueue;

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * The list is kept by reference, so when borrarPublicacion removes a post, the caller's list
     * shrinks too.
     */
    public AdaptadorPublicacionesPerfil(ArrayList<mPublicaciones> mDatos, Context context, String IdUserSee) {
        this.mDatos = mDatos;
        this.context = context;
        this.IdUserSee = IdUserSee;
    }


    @Override
    public int getItemCount() {
        return mDatos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_publicaciones_perfiles, parent, false);
        view.setOnClickListener(this);

        // Each inflation reloads both fonts from assets and replaces the shared fields.
        custom_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Raleway-Light.ttf");
        custom_font1 = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Raleway-Bold.ttf");

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CantidadPerfiles = getItemCount();
        getItemViewType(previousPosition);
        final mPublicaciones puntos = mDatos.get(position);

        holder.likes.setText(puntos.getAll_likes());
        holder.comentarios.setText(puntos.getAll_comments());
        holder.descripcion.setText(puntos.getDescription());
        holder.fecha.setText(puntos.getDate());
        final String idPublicacion = String.valueOf(puntos.getId()).trim();
        final String idUser = String.valueOf(puntos.getId_user()).trim();
        holder.likes.setTypeface(custom_font);
        holder.comentarios.setTypeface(custom_font);
        holder.descripcion.setTypeface(custom_font);
        holder.fecha.setTypeface(custom_font);


        String URLPhoto;
        // Same choice as the feed: a "sinfoto" photo id selects the Facebook profile picture, and
        // any other id selects the uploaded image.
        if (puntos.getId_photo().equals("sinfoto")) {
            URLPhoto = "https://graph.facebook.com/" + puntos.getPhotoUrlFacebook() + "/picture?height=500";

        } else {
            URLPhoto = "http://backend.example/publicaciones/" + puntos.getId_photo();
        }

        // RESOURCE caches only the 200x200 fitted result; the user drawable is shown on failure.
        RequestOptions myOptions = new RequestOptions().fitCenter().error(R.drawable.user).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(200,200);
        Glide.with(this.context.getApplicationContext()).load(URLPhoto).apply(myOptions).into(holder.imagen);

        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,fotoZoom.class);
                intent.putExtra("URLPhoto",URLPhoto);
                Log.w(TAG,"==URLPhoto:"+URLPhoto);
                context.startActivity(intent);
            }
        });

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.w(TAG,"==Presiono para publicar en facebook");
                Log.w(TAG,"==URLPhoto:"+URLPhoto);
                // The blocking download must stay off the main thread, and the dialog needs the UI
                // thread, so runOnUiThread hands the bitmap back; context must be an Activity.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap image = getBitmapFromURL(URLPhoto);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getBitmapFromURL returns null on a failed connection or
                                // undecodable data, and that case ends with a toast instead of a
                                // share.
                                if (image == null) {
                                    Toast.makeText(context, "Verificar tu Conexion internet", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                SharePhoto photo = new SharePhoto.Builder()
                                        .setBitmap(image)
                                        .setCaption(puntos.getDescription())
                                        .build();
                                SharePhotoContent content = new SharePhotoContent.Builder()
                                        .addPhoto(photo)
                                        .build();
                                // AUTOMATIC lets the share SDK choose how to present the dialog.
                                ShareDialog shareDialog = new ShareDialog((Activity)context);
                                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                            }
                        });
                    }
                }).start();
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is deleted until the user confirms; Cancel only closes the dialog.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Desea eliminar Publicacion");

                dialog.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.w(TAG,"Evento Delete");
                        // Uses the id and position captured when this card was bound.
                        borrarPublicacion(idPublicacion,position);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        });


        holder.ivComentario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,comentarios.class);
                intent.putExtra("idPublicacion",idPublicacion);
                intent.putExtra("idUserSee", idUser);
                intent.putExtra("idUser", idUser);
                context.startActivity(intent);
            }
        });

        holder.ivLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Likes on this screen only show a subscription notice and send no request.
                Toast.makeText(context,"Debes tener suscripcion para ver", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Holds the views of one profile card; imagen and ivPhoto look up the same id, so the round
     * photo is also the zoom target.
     */
    public static class  ViewHolder extends RecyclerView.ViewHolder{

        private final TextView likes;
        private final TextView comentarios;
        private final TextView descripcion;
        private final TextView fecha;
        private final CircularImageView imagen;
        private final ImageView ivPhoto;
        private final ImageView ivShare;
        private final ImageView ivComentario;
        private final ImageView ivLikes;
        private final ImageView ivDelete;

        public ViewHolder(View itemView){

            super(itemView);

            imagen=(CircularImageView)itemView.findViewById(R.id.ivPhoto);
            likes= (TextView) itemView.findViewById(R.id.tvLikes);
            comentarios= (TextView) itemView.findViewById(R.id.tvCommentary);
            descripcion=(TextView)itemView.findViewById(R.id.tvDescription);
            fecha= (TextView) itemView.findViewById(R.id.tvDate);
            ivPhoto =(ImageView)itemView.findViewById(R.id.ivPhoto);
            ivShare = (ImageView)itemView.findViewById(R.id.ivShare);
            ivComentario = (ImageView) itemView.findViewById(R.id.ivComentarios);
            ivLikes = (ImageView)itemView.findViewById(R.id.ivLikes);
            ivDelete =(ImageView)itemView.findViewById(R.id.ivDelete);
        }
    }

    /**
     * Reads the post at position before sending the request, so the callback removes that object
     * rather than an index. Only the post id is sent to the server.
     */
    public void borrarPublicacion(final String idPublication, final int position) {

        final mPublicaciones publicacion = mDatos.get(position);
        String UrlReg = "http://backend.example/app/publicacionEliminar.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlReg,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // The server's reply is shown as-is, whatever it says.
                        Toast.makeText(context,response, Toast.LENGTH_SHORT).show();
                        // Only this exact reply removes the post; notifyDataSetChanged then
                        // rebinds every row, so each card picks up its new position.
                        if (response.equals("Publicacion Eliminada")){
                            mDatos.remove(publicacion);
                            notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is left unchanged.
                Toast.makeText(context,"Error Conexion",Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<String, String>();
                parametros.put("idPublication",idPublication);
                return parametros;
            }
        };
        /* Instantiate the RequestQueue.*/
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        requestQueue.add(stringRequest);

    }

    /**
     * Blocking GET that decodes the response into a Bitmap, so it must run off the main thread.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
        }
        // Null when an IOException occurs or when BitmapFactory cannot decode the data; callers
        // treat null as a connection problem.
        return myBitmap;
    }
}
