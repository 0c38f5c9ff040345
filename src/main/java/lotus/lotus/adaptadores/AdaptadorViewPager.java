/*
 * Builds one gallery page per image URL. instantiateItem inflates a page, sets the same distance
 * text on every page, loads the photo at that position with Glide and attaches the page to the
 * container. The page view itself is returned as the key object, which isViewFromObject and
 * destroyItem rely on.
 */
package lotus.lotus.adaptadores;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import lotus.lotus.R;

/**
 * Gallery of a profile: one page for each photo, each showing the distance to the profile.
 */
public class AdaptadorViewPager extends PagerAdapter {
    private Context context;
    private String[] imagenes;
    private String precio;
    private String distancia;

    public AdaptadorViewPager(Context context, String[] imagenes, String precio, String distancia) {
        this.context = context;
        this.imagenes = imagenes;
        this.precio = precio;
        this.distancia = distancia;
    }

    @Override
    public int getCount() {
        // The page count is the array length; a null array throws here.
        return imagenes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_galeria, container, false);
        ImageView ivGaleria = (ImageView) itemView.findViewById(R.id.ivGaleria);
        TextView tvDistancia = (TextView) itemView.findViewById(R.id.tvDistancia);
        tvDistancia.setText(distancia);
        // fitCenter keeps the whole photo visible, and a failed load shows lotus1 instead.
        RequestOptions myOptions = new RequestOptions().fitCenter().error(R.drawable.lotus1);
        // Using the application context ties the image load to the application's lifecycle rather
        // than the activity's.
        Glide.with(context.getApplicationContext()).load(imagenes[position]).apply(myOptions).into(ivGaleria);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
