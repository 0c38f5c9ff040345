/*
 * Binds a list of perfil models to cards inflated from cv_panelperfil, showing name, age, city,
 * payments, a Glide-loaded photo and a distance in metres or kilometres. The RecyclerView calls
 * onCreateViewHolder to inflate a card and look up its views once in ViewHolder, then
 * onBindViewHolder to fill that card from the list entry at its position. Every card forwards its
 * clicks through the adapter to the listener given by setOnClickListener.
 */
package lotus.lotus.adaptadores;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import lotus.lotus.R;
import lotus.lotus.modelos.perfil;

/**
 * The adapter is registered as the click listener of every inflated card, so one external listener
 * serves all rows, and it can be set before or after cards exist.
 */
public class AdaptadorPanelPerfil extends RecyclerView.Adapter<AdaptadorPanelPerfil.ViewHolder> implements View.OnClickListener{
    private View.OnClickListener listener;
    private ArrayList<perfil> mDatos;
    private Context context;

    public void setOnClickListener(View.OnClickListener listener){
        this.listener=listener;
    }
    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if(listener != null){
           listener.onClick(view);
        }
    }

    public AdaptadorPanelPerfil(ArrayList<perfil> mDatos, Context context){
       // The list is kept by reference, so changes the caller makes appear only after the adapter
       // is notified.
       this.mDatos= mDatos;
       this.context=context;
    }


    @Override
    public int getItemCount() {
        return mDatos.size();
    }

    @Override
    public AdaptadorPanelPerfil.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_panelperfil,parent,false);

        view.setOnClickListener(this);
        return new AdaptadorPanelPerfil.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdaptadorPanelPerfil.ViewHolder holder, int position) {
       perfil puntos=mDatos.get(position);
        holder.name.setText(puntos.getName());
        holder.age.setText(puntos.getAge());
        holder.price.setText(puntos.getCity());
        holder.pagos.setText(puntos.getPagos());

        String URLPhoto=puntos.getImagen();

        // RESOURCE keeps only the decoded, fitted image in the disk cache; a failed load shows
        // lotus1 instead.
        RequestOptions myOptions = new RequestOptions().fitCenter().error(R.drawable.lotus1).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
       Glide.with(context.getApplicationContext()).load(URLPhoto).apply(myOptions).into(holder.imagen);

        // menos de 1 Km se muestra en metros
        double distancia=Double.parseDouble(puntos.getDistancia());
       // getDistancia is parsed as kilometres, and a non-numeric string throws
       // NumberFormatException. For example 0.5 becomes 500.0 and shows "500.0Mts", while 2.5
       // shows "2.5Km".
       if(distancia < 1){
            double distanciaMetros = distancia*1000;
            holder.distancia.setText(String.valueOf(distanciaMetros)+"Mts");
        }else{
           holder.distancia.setText(String.valueOf(distancia)+"Km");
       }

    }




    /**
     * Holds the six child views of one card so binding does not search the layout again.
     */
    public static class  ViewHolder extends RecyclerView.ViewHolder{

         private final TextView name;
         private final TextView age;
         private final TextView price;
         private final TextView distancia;
         private final TextView pagos;
         private final NetworkImageView  imagen;

       public ViewHolder(View itemView){

            super(itemView);

           name= (TextView) itemView.findViewById(R.id.panel_name);
          age=(TextView)itemView.findViewById(R.id.panel_age);
          price= (TextView) itemView.findViewById(R.id.panel_price);
           distancia= (TextView) itemView.findViewById(R.id.panel_distancia);
            pagos= (TextView) itemView.findViewById(R.id.panel_pagos);
            imagen=(NetworkImageView)itemView.findViewById(R.id.panel_imagen);


        }
    }
 }
