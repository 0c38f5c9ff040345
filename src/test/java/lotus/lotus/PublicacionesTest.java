/*
 * Tests the publications screen that Ana opens for Bruno: its totals, photo and rows, the
 * list/grid switch, likes with their push to Bruno, the comments, zoom and chat screens it starts,
 * and sharing to Messenger. openBrunos sets the screen field that the row and icon helpers read,
 * so each test calls it first. @Config swaps MessageDialog.show for ShadowMessageDialog, which
 * records the activity and content instead of showing anything.
 */
package lotus.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.facebook.internal.FacebookInitProvider;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Config(shadows = PublicacionesTest.ShadowMessageDialog.class)
public class PublicacionesTest extends AppHost {
    /**
     * Set by openBrunos and read by row and icon; null until openBrunos runs.
     */
    private publicaciones screen;

    /** Ana looks at Bruno's publications, as AdaptadorPanelMultiple opens them; newest (2, no photo) first. */
    private void openBrunos() {
        signIn("ana@lotus.example");
        screen = open(publicaciones.class, intent(publicaciones.class, "idUser", "1", "name", "Ana", "idScort", "2", "nameScort", "Bruno", "tokenScort", "token-bruno"));
        waitFor("the totals", () -> text(screen, R.id.tvCantidadPublicaciones).length() > 0);
    }

    /**
     * AppHost's row applied to this screen's publication list.
     */
    private View row(int position) {
        return row((RecyclerView) screen.findViewById(R.id.RvPublicaciones), position);
    }

    /**
     * Resource id that the icon's current drawable was created from, as Robolectric records it.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTotalsPhotoAndPublications() {
        openBrunos();
        // The totals sum Bruno's two publications as the backend does for each owner: likes 2 + 1
        // = 3 and comments 2 + 0 = 2.
        assertEquals("2", text(screen, R.id.tvCantidadPublicaciones));
        assertEquals("3", text(screen, R.id.tvCantidadLikes));
        assertEquals("2", text(screen, R.id.tvcantidadComentarios));
        ImageView photo = screen.findViewById(R.id.ivUserPublicacion);
        // The header first shows the user placeholder; the test waits until another drawable, the
        // downloaded photo, has replaced it.
        waitFor("the photo", () -> photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.user);
        // Row 1 holds publication 1, the older one and the one with a photo.
        View first = row(1);
        assertEquals("Bruno", text(first, R.id.publicacion_name));
        assertEquals("Atardecer en Monserrate", text(first, R.id.publicacion_description));
        assertEquals("2", text(first, R.id.publicacion_Likes));
        assertEquals("2", text(first, R.id.publicacion_comentarios));
        assertEquals("2018-05-10", text(first, R.id.publicacion_fecha));
    }

    @Test
    public void togglesBetweenListAndGrid() {
        openBrunos();
        RecyclerView rv = screen.findViewById(R.id.RvPublicaciones);
        // List mode: one column, with lista_iphone on the list icon and the plain gallery icon.
        screen.findViewById(R.id.iconLista).performClick();
        assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.gallery, icon(R.id.iconGaleria));
        assertEquals(R.drawable.lista_iphone, icon(R.id.iconLista));
        // Back to the grid: two columns, with gallery_iphone on the gallery icon and lista_off on
        // the list icon.
        screen.findViewById(R.id.iconGaleria).performClick();
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.gallery_iphone, icon(R.id.iconGaleria));
        assertEquals(R.drawable.lista_off, icon(R.id.iconLista));
    }

    @Test
    public void likeUpdatesTheCountAndPushesToTheOwner() {
        openBrunos();
        View noPhoto = row(0);
        // Row 0 is publication 2, liked once in the data by someone else. The backend adds each
        // user at most once, so Ana's like makes the count 2.
        assertEquals("1", text(noPhoto, R.id.publicacion_Likes));
        noPhoto.findViewById(R.id.ivLikes).performClick();
        waitFor("the push", () -> !backend.pushes().isEmpty());
        assertEquals("2", text(noPhoto, R.id.publicacion_Likes));
        // The push goes to the owner's token, handed in as the tokenScort extra.
        assertEquals("token-bruno", backend.pushes().get(0).token);
        Map<String, String> data = backend.pushes().get(0).data;
        assertEquals("likes", data.get("type"));
        // URLPhoto is the Facebook picture URL built from the owner's id 2, which the backend
        // hands out as photoUrlFacebook.
        assertEquals("https://graph.facebook.com/2/picture?height=500", data.get("URLPhoto"));
        assertEquals("1", data.get("idUserSee"));
        assertEquals("2", data.get("idUser"));
        assertEquals("Ana", data.get("nameUser"));
    }

    @Test
    public void commentsAndZoomOpenWithTheirExtras() {
        openBrunos();
        // The comments screen gets the publication id, the viewer (1) as idUserSee, the owner (2)
        // as idUser, and the owner's token.
        row(1).findViewById(R.id.ivComentarios).performClick();
        Intent comments = nextScreen();
        assertEquals(comentarios.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("idPublicacion"));
        assertEquals("1", comments.getStringExtra("idUserSee"));
        assertEquals("2", comments.getStringExtra("idUser"));
        assertEquals("token-bruno", comments.getStringExtra("tokenScort"));
        // Tapping the photo opens the zoom screen with the backend URL of publication 1's image.
        row(1).findViewById(R.id.publicacion_imagen).performClick();
        Intent zoom = nextScreen();
        assertEquals(fotoZoom.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://backend.example/publicaciones/pub-1.jpg", zoom.getStringExtra("URLPhoto"));
    }

    /** What the share hands to Messenger's dialog; the SDK's own dialog, with no Messenger app here, shows only an error. */
    @Implements(MessageDialog.class)
    public static class ShadowMessageDialog {
        /**
         * Static so the test can read what the static show received; they keep their values until
         * something overwrites them, hence the clearing before the share below.
         */
        static Activity from;
        static ShareContent shown;

        @Implementation
        protected static void show(Activity activity, ShareContent content) {
            from = activity;
            shown = content;
        }
    }

    @Test
    public void shareHandsTheDownloadedPhotoAndItsDescriptionToMessenger() {
        // Android creates the manifest's providers at start (Facebook's initialises its SDK); Robolectric doesn't.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "lotus.lotus.FacebookInitProvider");
        openBrunos();
        // Cleared so that a value from an earlier call can't satisfy the wait below.
        ShadowMessageDialog.shown = null;
        row(1).findViewById(R.id.ivShare).performClick();
        // Nothing is handed over at the click itself, because the photo must be downloaded first.
        assertNull("the click only starts the download", ShadowMessageDialog.shown);
        waitFor("the share", () -> ShadowMessageDialog.shown != null);
        // The dialog is shown from this same screen.
        assertSame(screen, ShadowMessageDialog.from);
        SharePhoto photo = ((SharePhotoContent) ShadowMessageDialog.shown).getPhotos().get(0);
        assertEquals("Atardecer en Monserrate", photo.getCaption());
        // 24 by 16 pixels is the size of publication 1's image as the backend serves it, so the
        // bitmap is the downloaded one.
        assertEquals(24, photo.getBitmap().getWidth());
        assertEquals(16, photo.getBitmap().getHeight());
    }

    @Test
    public void chatButtonOpensChatWithTheOwner() {
        openBrunos();
        // The button names the owner from the nameScort extra.
        assertEquals("Chatear con Bruno", text(screen, R.id.tvbtnChat));
        screen.findViewById(R.id.tvbtnChat).performClick();
        // Chat receives the owner as idScort and nameScort, the viewer as idUser and name, and the
        // owner's token.
        Intent chat = nextScreen();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("idScort"));
        assertEquals("1", chat.getStringExtra("idUser"));
        assertEquals("Bruno", chat.getStringExtra("nameScort"));
        assertEquals("Ana", chat.getStringExtra("name"));
        assertEquals("token-bruno", chat.getStringExtra("token"));
    }

    @Test
    public void likesGoOverHttpsOnOneQueue() {
        openBrunos();
        // Holds dispatchers() as read after the first like; three likes must leave that number
        // unchanged, so later likes add none of their own.
        long before = 0;
        for (int i = 1; i <= 3; i++) {
            // Effectively final copy of i for the lambda below.
            int pushes = i;
            row(0).findViewById(R.id.ivLikes).performClick();
            // Each click adds one push even after the first: the backend counts Ana's like only
            // once but sends the like message every time.
            waitFor("the push", () -> backend.pushes().size() == pushes);
            before = i == 1 ? dispatchers() : before;
        }
        assertEquals(before, dispatchers());
        // Both endpoints came over https: the backend logs the scheme from the X-Forwarded-Proto
        // header its https handler adds.
        assertTrue(backend.requests().toString(), backend.requests().containsAll(List.of("https://backend.example/app/likesCrear.php", "https://backend.example/app/mensajeLikes.php")));
    }
}
