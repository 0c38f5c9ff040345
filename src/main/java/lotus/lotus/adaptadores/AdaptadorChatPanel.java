/*
 * Binds a list of chat panel entries to cv_panel_chat rows, each showing a name, id, premium
 * label, formatted coin total, avatar and notification badge. The adapter registers itself as
 * click and long-click listener on every inflated row and forwards both events to listeners
 * supplied through setOnClickListener and OnLongClickListener. onCreateViewHolder loads the fonts
 * that onBindViewHolder applies, and ViewHolder caches the row views so binding only sets values.
 */
package lotus.lotus.adaptadores;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import lotus.lotus.R;
import lotus.lotus.modelos.mPanelChat;

public class AdaptadorChatPanel extends RecyclerView.Adapter<AdaptadorChatPanel.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private String TAG = "EVENTOS";
    //Lista
    private ArrayList<mPanelChat> mDatos;
    //Listener
    private View.OnClickListener listener;
    private View.OnLongClickListener longClickListener;
    private Typeface custom_font,custom_font1;
    private Context context;

    /**
     * Asignamos que el context tendra el listener.
     * Creamos tambien  un metodo  para verificar si existe el listener.
     *
     * @param listener
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Stored listener receives every row click forwarded by onClick.
        this.listener = listener;
    }

    /**
     * Validamos si existe el listener
     * y lo mandamos a llamar.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Only forwards when a listener was set; otherwise the click is ignored.
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (longClickListener != null) {
            longClickListener.onLongClick(view);
        }

        Log.w(TAG,"Click LONG");

        // Always returns true, so the long press counts as handled and no normal click follows,
        // even when no long-click listener has been set; the forwarded listener's own return value
        // is ignored.
        return true;
    }

    /**
     * Stores the listener that onLongClick forwards to.
     */
    public void OnLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Constructor personalizado
     *
     * @param mDatos
     */
    public AdaptadorChatPanel(ArrayList<mPanelChat> mDatos, Context context) {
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
                .inflate(R.layout.cv_panel_chat, parent, false);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // Reassigned for each new holder; the bold face goes to the name and the light face to id
        // and premium.
        custom_font = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Raleway-Light.ttf");
        custom_font1 = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/Raleway-Bold.ttf");

        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        mPanelChat mPanelChat = mDatos.get(position);

        holder.nombre.setText(mPanelChat.getName());
        holder.id.setText(mPanelChat.getId());
        holder.premium.setText(mPanelChat.getPremium());
        holder.tvBadge.setText(mPanelChat.getBadge());

        /* Formato de los coins */
        DecimalFormat formateador = new DecimalFormat("#.##");
        // getLotus must hold text that Double.parseDouble accepts, otherwise a
        // NumberFormatException is thrown while binding. The "#.##" pattern keeps at most two
        // decimals and drops trailing zeros: 5.0 becomes "5" and 3.14159 becomes "3.14".
        double coin = Double.parseDouble(mPanelChat.getLotus());
        String coin1 = formateador.format(coin);

        holder.lotus.setText("Coin Ganados: "+coin1);

        holder.nombre.setTypeface(custom_font1);
        holder.id.setTypeface(custom_font);
        holder.premium.setTypeface(custom_font);

        /* CARGA DE IMAGENES */
        RequestOptions myOptions = new RequestOptions()
                .fitCenter()
                .error(R.drawable.perfil1)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // DiskCacheStrategy.ALL keeps both the original and the decoded image on disk; perfil1 is
        // shown if the load fails.
        Glide.with(context.getApplicationContext())
                .load(mPanelChat.getImagen()).apply(myOptions)
                .into(holder.circularImageView);

        Log.w(TAG,"Notification:"+mPanelChat.getBadge());

        // Only the exact string "0" hides the badge; "00", an empty string or any other count keep
        // it visible. Visibility is set in both branches because a recycled holder may carry the
        // other state.
        if (mPanelChat.getBadge().equals("0")){
            holder.tvBadge.setVisibility(View.GONE);
        }else {
            holder.tvBadge.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Finds each child view once per holder so onBindViewHolder only assigns text, fonts and
     * images.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView nombre,id,premium,lotus,tvBadge;
        private final CircularImageView circularImageView;
        private final LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.tvNombre);
            circularImageView = (CircularImageView) itemView.findViewById(R.id.ivfoto);
            id = (TextView) itemView.findViewById(R.id.tvId);
            premium = (TextView) itemView.findViewById(R.id.tvPremium);
            lotus = (TextView) itemView.findViewById(R.id.tvLotus);
            tvBadge = (TextView) itemView.findViewById(R.id.tvBadge);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.llChat);

        }
    }


}
