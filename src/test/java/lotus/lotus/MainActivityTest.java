/*
 * Tests the MainActivity splash, which requests location with code 1200 and storage with code 1300
 * and opens login once both are granted. It also acts as the router for notification taps. The
 * payload's "type" chooses the target screen and its extras are renamed for that screen.
 * Permission tests call onRequestPermissionsResult by hand after changing what the shadow
 * application grants, so the splash re-checks the new state.
 */
package lotus.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppHost {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Grants through the shadow application, so later permission checks by the splash see them as
     * held.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void grantedPermissionsSplashOpensLogin() {
        grant(LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(MainActivity.class, intent(MainActivity.class));
        assertEquals(login.class.getName(), nextScreen().getComponent().getClassName());
    }

    /**
     * With only location held, the splash requests storage with code 1300, and the recorded next
     * started intent is the system permission request rather than login. Granting storage and
     * replaying the result then opens login.
     */
    @Test
    public void grantedLocationAloneAsksForStorageThenOpensLogin() {
        grant(LOCATION);
        MainActivity splash = open(MainActivity.class, intent(MainActivity.class));
        assertEquals(1300, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextScreen().getAction());
        grant(STORAGE);
        splash.onRequestPermissionsResult(1300, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(login.class.getName(), nextScreen().getComponent().getClassName());
    }

    /**
     * Both permissions are held at open, then location is revoked with a rationale allowed. A
     * denied 1200 result shows the snackbar and asks for location again under 1200. Once the
     * rationale is disallowed, a second denial makes no new request, so the last request is still
     * the same object.
     */
    @Test
    public void deniedLocationShowsSnackbarAndAsksAgainUnlessDeniedForGood() {
        grant(LOCATION, STORAGE);
        MainActivity splash = open(MainActivity.class, intent(MainActivity.class));
        ShadowActivity shadow = shadowOf(splash);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        splash.onRequestPermissionsResult(1200, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        // A one-element array lets the lambda store the found view, since a lambda may only
        // capture effectively final locals.
        TextView[] snack = new TextView[1];
        waitFor("the snackbar", () -> (snack[0] = splash.getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text)) != null);
        assertEquals("Lotus muestras los Perfiles mas cercanos a ti.", snack[0].getText().toString());
        ShadowActivity.PermissionsRequest again = shadow.getLastRequestedPermission();
        assertNotNull(again);
        assertEquals(1200, again.requestCode);
        assertEquals(LOCATION, again.requestedPermissions[0]);
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, false);
        splash.onRequestPermissionsResult(1200, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(again, shadow.getLastRequestedPermission());
    }

    /**
     * "likes" and "publish" both open fotoZoom with URLPhoto. "commentary" swaps the ids (idUser 1
     * → idUserSee, idUserSee 2 → idUser) and sends "token" as tokenScort. "mensaje" makes the
     * recipient the viewer: idScort 3/Carla becomes idUser/name, idUser 1/Ana becomes
     * idScort/nameScort, and tokenScort becomes token.
     */
    @Test
    public void notificationOpensItsScreenWithMovedExtras() {
        grant(LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String photo = "http://backend.example/publicaciones/pub-4.jpg";
        for (String type : new String[]{"likes", "publish"}) {
            Intent zoom = fromNotification(type, fotoZoom.class);
            assertEquals(photo, zoom.getStringExtra("URLPhoto"));
        }
        Intent comments = fromNotification("commentary", comentarios.class);
        assertEquals("4", comments.getStringExtra("idPublicacion"));
        assertEquals("1", comments.getStringExtra("idUserSee"));
        assertEquals("2", comments.getStringExtra("idUser"));
        assertEquals("token-bruno", comments.getStringExtra("tokenScort"));
        Intent chat = fromNotification("mensaje", Chat.class);
        assertEquals("3", chat.getStringExtra("idUser"));
        assertEquals("Carla", chat.getStringExtra("name"));
        assertEquals("1", chat.getStringExtra("idScort"));
        assertEquals("Ana", chat.getStringExtra("nameScort"));
        assertEquals("token-ana", chat.getStringExtra("token"));
        // Only type and URLPhoto are given here, and a likes tap still forwards the photo.
        open(MainActivity.class, intent(MainActivity.class, "type", "likes", "URLPhoto", photo));
        assertEquals(photo, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("URLPhoto"));
    }

    private Intent fromNotification(String type, Class<?> expected) {
        // The same full set of extras is sent for every type, so each route finds every key it
        // reads.
        open(MainActivity.class, intent(MainActivity.class, "type", type,
                "URLPhoto", "http://backend.example/publicaciones/pub-4.jpg", "idUser", "1", "nameUser", "Ana",
                "idScort", "3", "nameScort", "Carla", "tokenScort", "token-ana", "badgeCount", "2",
                "idPublicacion", "4", "idUserSee", "2", "token", "token-bruno"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The type is the assertion message, so a failure names the route that went wrong.
        assertEquals(type, expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
