/*
 * Shows a static panel whose text view uses the IndieFlower font from the app's assets, with the
 * screen locked to portrait.
 */
package lotus.lotus;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class perfilPanel2 extends AppCompatActivity {
    Typeface custom_font;
    TextView tvContenido;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil_panel2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The path is relative to the assets folder; if that file is absent, createFromAsset
        // throws.
        custom_font= Typeface.createFromAsset(getAssets(),"fonts/IndieFlower.ttf");
        tvContenido=(TextView)findViewById(R.id.tvContenido);
        tvContenido.setTypeface(custom_font);
    }
}
