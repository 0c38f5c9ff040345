/*
 * Binds comments to cv_comentario rows, showing the author's name, comment text, date and photo.
 * The constructor receives the viewing user's id and name, kept for every row; tapping a row's
 * photo opens the publicaciones screen with those values plus the comment author's id, name and
 * token as extras. onCreateViewHolder loads the fonts applied in onBindViewHolder, and ViewHolder
 * caches the row views.
 */
package lotus.lotus.adaptadores;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;

import lotus.lotus.R;
import lotus.lotus.modelos.mComentarios;
import lotus.lotus.publicaciones;

public class AdaptadorComentarios extends RecyclerView.Adapter<AdaptadorComentarios.ViewHolder> {
    private Typeface custom_font,custom_font2;
    //Lista
    private ArrayList<mComentarios> mDatos;
    //Variables
    private Context context;
    /**
     * idUserSee and nameUserSee describe the user viewing the list, not the comment authors, and
     * are the same for all rows.
     */
    private String idUserSee,nameUserSee,TAG = "EVENTOS";

    /**
     * Constructor personalizado
     * @param mDatos
     */
    public AdaptadorComentarios(ArrayList<mComentarios> mDatos, Context context, String idUser, String nameUser) {
        this.mDatos = mDatos;
        this.context = context;
        this.idUserSee = idUser;
        this.nameUserSee = nameUser;
    }

    @Override
    public int getItemCount() {
        return mDatos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cv_comentario,parent,false);

        // Reassigned for every new holder; the bold face goes to the author name and the light
        // face to comment and date.
        custom_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Raleway-Light.ttf");
        custom_font2 = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Raleway-Bold.ttf");

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        mComentarios mComentarios = mDatos.get(position);

        holder.tvname.setText(mComentarios.getName_scort());
        holder.tvComentario.setText(mComentarios.getDescription());
        holder.tvFecha.setText(mComentarios.getDate());

        holder.tvname.setTypeface(custom_font2);
        holder.tvComentario.setTypeface(custom_font);
        holder.tvFecha.setTypeface(custom_font);

        /* VARIABLES PARA ENVIAR DATOS A PUBLICACIONES */
        final String idScort = mComentarios.getId_scort();
        final String nameScort = mComentarios.getName_scort();
        final String tokenScort = mComentarios.getToken();

        /* CARGA DE IMAGENES */
        RequestOptions myOptions = new RequestOptions()
                .fitCenter()
                .override(100,100)
                .error(R.drawable.perfil1)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // override(100,100) requests a 100 by 100 pixel image, fitted inside that box; perfil1
        // replaces a photo that fails to load.
        Glide.with(context.getApplicationContext())
                .load(mComentarios.getPhotoScort()).apply(myOptions)
                .into(holder.ivfoto);

        // Set on every bind, replacing the listener a recycled holder had from its previous row,
        // so the photo always opens the author currently shown.
        holder.ivfoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,publicaciones.class);

                Log.w(TAG,"======= DATOS ENVIADOS DESDE COMENTARIOS =======");
                Log.w(TAG,"IdUserSee:"+idUserSee);
                Log.w(TAG,"nameUserSee:"+nameUserSee);
                Log.w(TAG,"idScort:"+idScort);
                Log.w(TAG,"nameScort:"+nameScort);
                Log.w(TAG,"======= FIN DATOS ENVIADOS DESDE COMENTARIOS =======");

                // These keys are what the receiving activity gets; renaming one here alone leaves
                // that value absent there. The token is sent but not logged above.
                intent.putExtra("idUser",idUserSee);
                intent.putExtra("name",nameUserSee);
                intent.putExtra("idScort",idScort);
                intent.putExtra("nameScort",nameScort);
                intent.putExtra("tokenScort",tokenScort);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Looks up the row's views once when the holder is created; ivfoto also receives the click
     * listener set during binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvname,tvComentario,tvFecha;
        private CircularImageView ivfoto;

        public ViewHolder(View itemView) {
            super(itemView);
            tvname = (TextView) itemView.findViewById(R.id.tvNombre);
            tvComentario = (TextView) itemView.findViewById(R.id.tvComentario);
            tvFecha = (TextView) itemView.findViewById(R.id.tvFecha);
            ivfoto = (CircularImageView) itemView.findViewById(R.id.ivfoto);
        }
    }
}
