/*
 * Tests the profile screen that lists one user's publications, opened for Bruno (id 2) through the
 * idScort extra. It checks the rows and their order, deletion behind a confirmation dialog (on
 * screen and in the backend) and sharing to Facebook.
 */
package lotus.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.internal.NativeProtocol;

import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PerfilTest extends AppHost {

    private RecyclerView openBrunosProfile() {
        RecyclerView rv = open(Perfil.class, intent(Perfil.class, "idScort", "2")).findViewById(R.id.rvPerfil);
        // Waits for the publications to arrive before any test reads rows.
        waitFor("the publications", () -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    @Test
    public void listsTheViewersOwnPublicationsNewestFirst() {
        RecyclerView rv = openBrunosProfile();
        // Newest first, as the backend sorts by descending id: row 0 is publication 2 (1 like, no
        // comments) and row 1 is publication 1 (2 likes, 2 comments).
        assertEquals(2, rv.getAdapter().getItemCount());
        String[][] shown = {{"1", "0", "Hoy sin foto, solo buen animo", "2018-05-12"}, {"2", "2", "Atardecer en Monserrate", "2018-05-10"}};
        int[] ids = {R.id.tvLikes, R.id.tvCommentary, R.id.tvDescription, R.id.tvDate};
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < ids.length; j++) {
                assertEquals(shown[i][j], text(row(rv, i), ids[j]));
            }
        }
    }

    @Test
    public void deleteRemovesThePublicationOnlyAfterConfirming() throws Exception {
        RecyclerView rv = openBrunosProfile();
        // Row 1 is publication 1; the negative button below cancels the deletion.
        row(rv, 1).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        long cancelled = System.currentTimeMillis();
        // Gives a cancelled delete a full second to take effect, if it went through anyway, before
        // the count is checked.
        waitFor("a second after cancelling", () -> System.currentTimeMillis() > cancelled + 1000);
        assertEquals(2, rv.getAdapter().getItemCount());
        row(rv, 1).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row goes only once the deletion completes; the toast text is the same as the
        // backend's publicacionEliminar.php answers on success.
        waitFor("the row to go", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Publicacion Eliminada", ShadowToast.getTextOfLatestToast());
        assertEquals("Hoy sin foto, solo buen animo", text(row(rv, 0), R.id.tvDescription));
        // The backend itself now lists only publication 2 for Bruno.
        JSONArray left = new JSONArray(backend.query("/app/perfil/publicacionesPerfil2.php", Map.of("idUser", "2")));
        assertEquals(1, left.length());
        assertEquals(2, left.getJSONObject(0).getInt("id_publicaciones"));
    }

    @Test
    public void shareOpensFacebooksShareDialog() {
        // a device creates the manifest's providers (Facebook's SDK start) at process start; Robolectric only on first use
        Robolectric.setupContentProvider(FacebookInitProvider.class, "lotus.lotus.FacebookInitProvider");
        RecyclerView rv = openBrunosProfile();
        row(rv, 1).findViewById(R.id.ivShare).performClick();
        // No activity starts at the click; the Facebook screen comes only after the photo
        // download, and the test takes it from nextScreen.
        assertNull("the click only starts the download", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Intent share = nextScreen();
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        // The application id extra must be the one the app configures for the SDK.
        assertEquals("1234567890123456", share.getStringExtra(NativeProtocol.EXTRA_APPLICATION_ID));
        // with no Facebook app installed and no Facebook login here, the SDK answers that it cannot show a photo
        String error = share.getBundleExtra(NativeProtocol.EXTRA_PROTOCOL_METHOD_ARGS).getString("error_description");
        assertTrue(error, error.startsWith("Unable to show the provided content"));
    }
}
