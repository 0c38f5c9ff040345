/*
 * Acts as the launch screen. It first makes sure fine location and external storage permissions
 * are granted, asking for location before storage. Once both are granted, it checks whether it was
 * started from a notification. With a notification type it forwards the extras to the photo,
 * comments or chat screen. Without one it plays the splash animations and, after 3.5 seconds on a
 * background thread, opens login in a fresh task and finishes.
 */
package lotus.lotus;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends AppCompatActivity  {

	public static final String TAG = "EVENTOS";
    Thread splashTread;
    private TrackGPS gps;
    private String      user_name;
    private String[]         arreglo;
    private String          scort_name;
    PendingIntent pendingIntent;
    String type,URLPhoto,email,idScort,idUser,nameUser,nameScort;
    String name,idUserSee,idPublicacion;
    int badgeCount;
    String tokenScort,token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        permisos();
	}
//================================Gestion de Permisos========================//
	public void permisos(){
	    // Entry point of the permission chain, run again after every grant and after
	    // onActivityResult; the flow continues to validarLogin only when both permissions are
	    // granted.
	    Log.w(TAG,"Entrando a permisos....");
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED )
        {
            Log.w(TAG,"permiso Activo de ubicacion :)");
            validarLogin();
        }
        else{
            permissionLocation();
        }
    }
    /**
     * Asks for location with request code 1200 if it is missing, otherwise moves on to storage;
     * below API 23 no runtime dialog exists, so it goes straight to storage.
     */
    public void  permissionLocation(){
        if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if ( android.os.Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},1200);
            }
            else {
                permissionStorage();
            }
    	}
        else {
            permissionStorage();
        }
	}
    /**
     * Asks for storage with request code 1300; if storage is already granted, or below API 23,
     * nothing happens here.
     */
    public void permissionStorage(){
        if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if ( android.os.Build.VERSION.SDK_INT >= 23) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1300);

            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The codes match the two requests: 1200 for location, 1300 for storage. A grant restarts
        // permisos, which asks for the next missing permission or proceeds.
        switch (requestCode) {
            case 1200: {
                // An empty result array counts as a denial.
                if ((grantResults.length>0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    permisos();
                }
                else {
                    Snackbar mySnackbar = Snackbar.make(findViewById(android.R.id.content), "Lotus muestras los Perfiles mas cercanos a ti.", Snackbar.LENGTH_LONG);
                    mySnackbar.show();
                    // Asks again only when the system says a rationale should be shown; otherwise
                    // the flow stops on this screen.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION))
                        permissionLocation();
                }
                return;
            }
            case 1300: {
                if ((grantResults.length>0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    permisos();
                }
                else {
                    Snackbar mySnackbar = Snackbar.make(findViewById(android.R.id.content), "En necesaria para subir publicaciones", Snackbar.LENGTH_LONG);
                    mySnackbar.show();
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        permissionStorage();
                }
                return;
            }
        }
    }
    /**
     * Builds a TrackGPS and continues to validarLogin when it reports that a location is
     * available; otherwise it shows its settings alert.
     */
    public void cargarUbicacion(){
        gps = new TrackGPS(this);
        if(gps.canGetLocation()) {
            String stringLatitude = String.valueOf(gps.getLatitude());
            String stringLongitude = String.valueOf(gps.getLongitude());
            validarLogin();
        }
        else{
            gps.showSettingsAlert();
        }

    }
    private void validarLogin(){
        // A type extra is present when the activity is opened from a notification, and its value
        // selects the target screen.
        type = getIntent().getStringExtra("type");
        Log.w(TAG,"===type notification:" + type);
        if (type !=null){
            sendToNotification(type.trim());
        }
        else{
            StartAnimations();
        }

    }

	/**
	 * Reads every extra a notification may carry and starts at most one screen, since the type
	 * values are distinct; an unknown type starts nothing and also skips the splash.
	 */
	private void sendToNotification(String type){
        URLPhoto  =  getIntent().getStringExtra("URLPhoto");
        idUser = getIntent().getStringExtra("idUser");
        nameUser = getIntent().getStringExtra("nameUser");
        idScort  = getIntent().getStringExtra("idScort");
        nameScort = getIntent().getStringExtra("nameScort");
        tokenScort = getIntent().getStringExtra("tokenScort");
        String badgeCountString =  getIntent().getStringExtra("badgeCount");
        // A missing or non-numeric badgeCount falls back to 0: "7" gives 7, while null or "x"
        // throws NumberFormatException and gives 0.
        try {
            badgeCount=Integer.parseInt(badgeCountString);
        } catch (NumberFormatException e) {
            badgeCount=0;
        }
        // The launcher badge is cleared regardless of the parsed count.
        ShortcutBadger.applyCount(this, 0);
        Log.w(TAG,"BadgeCount: "+badgeCount);
        idPublicacion = getIntent().getStringExtra("idPublicacion");
        idUserSee = getIntent().getStringExtra("idUserSee");
        idUser = getIntent().getStringExtra("idUser");
        token = getIntent().getStringExtra("token");

        Log.w(TAG,"MENSAJE RECIBIDO EN BACKGROUD:"+type);
        if(type.equals("likes") || type.equals("publish")){
            Intent intent = new Intent(MainActivity.this, fotoZoom.class);
            intent.putExtra("URLPhoto", URLPhoto);
            // CLEAR_TOP brings an existing instance of the target forward by closing the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if(type.equals("commentary")){
            Intent intent = new Intent(MainActivity.this, comentarios.class);
            intent.putExtra("idPublicacion", idPublicacion);
            // idUser and idUserSee are passed crossed over, so comentarios receives the
            // notification's idUserSee as its idUser.
            intent.putExtra("idUserSee", idUser);
            intent.putExtra("idUser", idUserSee);
            intent.putExtra("tokenScort", token);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if(type.equals("mensaje")){
            Intent intent = new Intent(MainActivity.this, Chat.class);
            // The roles are swapped for Chat: the notification's idScort and nameScort become the
            // local user, and its idUser and nameUser become the partner.
            intent.putExtra("idUser" , idScort);
            intent.putExtra("name", nameScort);
            intent.putExtra("idScort", idUser);
            intent.putExtra("nameScort", nameUser);
            intent.putExtra("token", tokenScort);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        RelativeLayout l=(RelativeLayout) findViewById(R.id.activity_main);
        l.clearAnimation();
        l.startAnimation(anim);
        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        ImageView iv = (ImageView) findViewById(R.id.logoSplash);
        iv.clearAnimation();
        iv.startAnimation(anim);
        ProgressBar pb = (ProgressBar) findViewById(R.id.pbInicio);
        pb.clearAnimation();
        pb.startAnimation(anim);
        //==========================Timer Bienvenida=================================//
        splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    int splashTime = 3500;
                    // Sleeps in 100 ms steps: 35 steps reach 3500 ms.
                    while (waited < splashTime) {
                        sleep(100);
                        waited += 100;
                    }
                    Intent intent = new Intent(MainActivity.this, login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // NEW_TASK with CLEAR_TASK makes login the only activity of a fresh task, so
                    // back does not return to the splash.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    MainActivity.this.finish();
                }

                catch (InterruptedException e) {
                }
                finally {
                    // Finishes even if the wait is interrupted, in which case login is never
                    // started.
                    MainActivity.this.finish();
                }
            }
        };
        splashTread.start();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w(TAG,"RequestCode:" + requestCode);
        Log.w(TAG,"RequestCode:" + resultCode);
        Log.w(TAG,"RequestCode:" + data);
        // Returning from another screen, such as system settings, runs the permission check again.
        permisos();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
	@Override
    protected void onDestroy() {
        super.onDestroy();	
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
