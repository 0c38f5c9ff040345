/*
 * Binds a list of chat messages to cv_chat rows in a RecyclerView, showing sender name, message
 * text, time and an optional image for each. onCreateViewHolder inflates a row, routes its clicks
 * through the adapter and loads the fonts that onBindViewHolder later applies, while ViewHolder
 * caches the row's views. Each row's bubble, colours and side are chosen by comparing its sender
 * with the sender of the first message in the list, so changing the item at index 0 changes how
 * every row is drawn.
 */
package lotus.lotus.adaptadores;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import lotus.lotus.R;
import lotus.lotus.modelos.chatModel;

/**
 * The adapter is the click listener for every row, so one externally supplied listener can receive
 * clicks from all rows.
 */
public class AdaptadorChat extends RecyclerView.Adapter<AdaptadorChat.ViewHolder> implements View.OnClickListener {
    /**
     * Held by reference, so getItemCount and onBindViewHolder see the caller's changes once the
     * adapter is notified.
     */
    private ArrayList<chatModel> mDatos;
    //Listener
    private View.OnClickListener listener;
    /**
     * Loaded from assets in onCreateViewHolder; custom_font is applied to the message text in
     * onBindViewHolder.
     */
    private Typeface custom_font,custom_font1;
    private Context context;

    /**
     * Asignamos que el context tendra el listener.
     * Creamos tambien  un metodo  para verificar si existe el listener.
     * @param listener
     */
    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    /**
     * Validamos si existe el listener
     * y lo mandamos a llamar.
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Rows reach this method because onCreateViewHolder registers the adapter on each item
        // view; with no external listener set, the click is dropped.
        if (listener != null){
            listener.onClick(view);
        }
    }

    /**
     * Constructor personalizado
     * @param mDatos
     */
    public AdaptadorChat(ArrayList<chatModel> mDatos, Context context) {
        this.mDatos = mDatos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mDatos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cv_chat,parent,false);
        itemView.setOnClickListener(this);

        // Reassigned each time a holder is created, so every bound row uses the typeface loaded
        // most recently.
        custom_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Raleway-Light.ttf");
        custom_font1 = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Raleway-Bold.ttf");

        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final chatModel chatModel = mDatos.get(position);
        // El primer mensaje de la lista decide de que lado se muestra cada mensaje
        final chatModel chatModel2 = mDatos.get(0);

        holder.nombre.setText(chatModel.getName());
        holder.mensaje.setText(chatModel.getMsg());
        holder.hora.setText(chatModel.getHora());

        holder.mensaje.setTypeface(custom_font);

        Log.e("NOTICIAS","name1:"+chatModel.getName());


        // Example: with messages from senders A, B, A, rows 0 and 2 match the first sender and get
        // the chat1 bubble, gray text and left alignment, while row 1 gets chat2, white text and
        // right alignment. The comparison is exact and case-sensitive.
        if (chatModel2.getName().equals(chatModel.getName())){

            // A message that is blank after trimming, such as "   ", is treated as an image
            // message and the photo view is shown; any other text hides it. Visibility, background
            // and colours are set in every branch because the holder may be recycled from a row of
            // the other kind.
            if (chatModel.getMsg().trim().equals("")){
                holder.URLimagen.setVisibility(View.VISIBLE);
                holder.linearLayout2.setBackgroundResource(R.drawable.chat1);
                holder.mensaje.setTextColor(Color.GRAY);
                holder.hora.setTextColor(Color.GRAY);
                holder.linearLayout.setGravity(Gravity.LEFT);
                holder.hora.setGravity(Gravity.RIGHT);
            }else {
                holder.URLimagen.setVisibility(View.GONE);
                holder.linearLayout2.setBackgroundResource(R.drawable.chat1);
                holder.mensaje.setTextColor(Color.GRAY);
                holder.hora.setTextColor(Color.GRAY);
                holder.linearLayout.setGravity(Gravity.LEFT);
                holder.hora.setGravity(Gravity.RIGHT);
            }

        }else {
            if (chatModel.getMsg().trim().equals("")){
                holder.URLimagen.setVisibility(View.VISIBLE);
                holder.linearLayout2.setBackgroundResource(R.drawable.chat2);
                holder.mensaje.setTextColor(Color.WHITE);
                holder.hora.setTextColor(Color.WHITE);
                holder.linearLayout.setGravity(Gravity.RIGHT);
            }else {
                holder.URLimagen.setVisibility(View.GONE);
                holder.linearLayout2.setBackgroundResource(R.drawable.chat2);
                holder.mensaje.setTextColor(Color.WHITE);
                holder.hora.setTextColor(Color.WHITE);
                holder.linearLayout.setGravity(Gravity.RIGHT);
            }

        }



        /* CARGA DE IMAGENES */
        RequestOptions myOptions = new RequestOptions()
                .fitCenter()
                .error(R.drawable.perfil1)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The image is requested even when its view is hidden; if loading fails Glide shows
        // perfil1, and RESOURCE keeps only the decoded result in the disk cache. The application
        // context ties the request to the app rather than to the screen.
        Glide.with(context.getApplicationContext())
                .load(chatModel.getImagen()).apply(myOptions)
                .into(holder.URLimagen);

        position = mDatos.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nombre, mensaje, hora;
        private final ImageView URLimagen;
        private final LinearLayout linearLayout, linearLayout2;

        public ViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.etNombre);
            mensaje = (TextView) itemView.findViewById(R.id.etMensaje);
            hora = (TextView) itemView.findViewById(R.id.tvHora);
            URLimagen = (ImageView) itemView.findViewById(R.id.ivfoto);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.llChat);
            linearLayout2 = (LinearLayout) itemView.findViewById(R.id.llConversacion);

        }
    }
}
