/*
 * Shows one image full size: onCreate reads the URLPhoto extra and has Glide load it into the
 * single ImageView.
 */
package lotus.lotus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class fotoZoom extends AppCompatActivity {
    String URLPhoto;
    ImageView ivPhotoZoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_zoom);
        URLPhoto=getIntent().getStringExtra("URLPhoto");

        ivPhotoZoom=(ImageView)findViewById(R.id.ivPhotoZoom);
        // Glide.with(this) ties the load to this activity's lifecycle.
        Glide.with(this).load(URLPhoto).into(ivPhotoZoom);
    }
}
