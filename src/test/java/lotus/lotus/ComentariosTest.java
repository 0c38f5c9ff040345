/*
 * Tests the comentarios screen as Ana reading the comments on Bruno's publication 1, as four
 * checks: listed rows, posting a comment, opening an author's publications and reloading without
 * new threads. Helpers share the screen field, and each list check first waits for an exact row
 * count. It then lays out the RecyclerView so that view holders exist before rows are inspected.
 */
package lotus.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ComentariosTest extends AppHost {
    /**
     * Set by openComments and read by waitForRows, so openComments must run first in every test.
     */
    private comentarios screen;

    /** Ana reads the comments on Bruno's publication 1, as publicaciones opens them. */
    private RecyclerView openComments(int rows) {
        signIn("ana@lotus.example");
        // idUserSee is the viewer (Ana, 1), idUser is the publication's owner (Bruno, 2), and
        // tokenScort is the owner's push token.
        screen = open(comentarios.class, intent(comentarios.class, "idPublicacion", "1", "idUserSee", "1", "idUser", "2", "tokenScort", "token-bruno"));
        return waitForRows(rows);
    }

    private RecyclerView waitForRows(int rows) {
        RecyclerView rv = screen.findViewById(R.id.rvComentarios);
        // Waits for an exact count rather than a minimum, so a reload that appends duplicates
        // would never satisfy it.
        waitFor(rows + " comments", () -> rv.getAdapter().getItemCount() == rows);
        // findViewHolderForAdapterPosition returns null until rows are laid out, and assertRow
        // would then throw NullPointerException.
        layout(rv);
        return rv;
    }

    private static void assertRow(RecyclerView rv, int position, String name, String comment, String date) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, text(row, R.id.tvNombre));
        assertEquals(comment, text(row, R.id.tvComentario));
        assertEquals(date, text(row, R.id.tvFecha));
    }

    @Test
    public void showsThePublicationsComments() {
        RecyclerView rv = openComments(2);
        assertRow(rv, 0, "Ana", "Que bonita vista", "2018-05-11");
        assertRow(rv, 1, "Carla", "Me encanta", "2018-05-11");
    }

    /**
     * The new comment is appended as the third row with today's ISO date, and the input box is
     * cleared. The backend stores it as "description". The push goes to the owner's token with
     * type "commentary", and its nameUser is the lowercase "ana" even though the row shows "Ana".
     */
    @Test
    public void newCommentIsStoredPushedAndShownAfterTheReload() {
        openComments(2);
        ((EditText) screen.findViewById(R.id.etComentario)).setText("Gran foto");
        ChatTest.press(screen, "Enviar");
        RecyclerView rv = waitForRows(3);
        assertRow(rv, 2, "Ana", "Gran foto", LocalDate.now().toString());
        assertEquals("", text(screen, R.id.etComentario));
        assertTrue(backend.query("/app/comentarios.php", Collections.singletonMap("idPublicacion", "1")).contains("\"description\":\"Gran foto\""));
        waitFor("the push", () -> !backend.pushes().isEmpty());
        assertEquals("token-bruno", backend.pushes().get(0).token);
        Map<String, String> data = backend.pushes().get(0).data;
        assertEquals("commentary", data.get("type"));
        assertEquals("1", data.get("idPublicacion"));
        assertEquals("1", data.get("idUserSee"));
        assertEquals("2", data.get("idUser"));
        assertEquals("ana", data.get("nameUser"));
    }

    @Test
    public void authorsPhotoOpensTheirPublications() {
        RecyclerView rv = openComments(2);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivfoto).performClick();
        Intent next = nextScreen();
        assertEquals(publicaciones.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("idUser"));
        assertEquals("ana", next.getStringExtra("name"));
        assertEquals("3", next.getStringExtra("idScort"));
        assertEquals("Carla", next.getStringExtra("nameScort"));
        assertEquals("token-carla", next.getStringExtra("tokenScort"));
    }

    /**
     * Three reloads must each return the same 2 rows and leave the thread count exactly as it was.
     */
    @Test
    public void reloadingTheCommentsStartsNoNewThreads() {
        openComments(2);
        long before = dispatchers();
        for (int i = 0; i < 3; i++) {
            screen.cargarComentarios();
            waitForRows(2);
        }
        assertEquals(before, dispatchers());
    }
}
