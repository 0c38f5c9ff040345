/*
 * Reads a last known position once, when the object is built, and keeps it; the getters only
 * return that stored fix and never update it. canGetLocation reports whether any fix was found,
 * and showSettingsAlert offers the system location settings for the case where none was.
 */
package lotus.lotus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Last known location of the device, from the GPS or the network provider.
 */
public class TrackGPS {
    private final Context context;
    private Location location;
    private boolean canGetLocation = false;

    public TrackGPS(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first. Because of the location == null check, the network provider is asked
        // only when GPS is disabled or has no stored fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider) && location == null) {
                location = locationManager.getLastKnownLocation(provider);
            }
        }
        // False when no enabled provider had a stored fix, even if location is switched on.
        canGetLocation = location != null;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Returns 0 without a fix, so callers need canGetLocation to tell this apart from a real
        // zero coordinate.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("GPS desactivado");
        builder.setMessage("Activa la ubicacion para ver los perfiles cercanos.");
        builder.setPositiveButton("Configuracion", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
