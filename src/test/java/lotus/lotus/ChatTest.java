/*
 * Drives the Chat screen against the stub backend and the Firebase realtime database. Each test
 * opens a chat with intent extras for the viewer and the other party, types into the message box
 * and clicks buttons found by their label. It then checks three things: the rendered rows, the two
 * room paths that one conversation writes to, and the pushes and balances the backend reports.
 * Balances are read back as raw endpoint responses, so they are compared as strings such as "16"
 * or "36.5".
 */
package lotus.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppHost {

    /**
     * Opens Chat as the viewer talking to the other party, with a fixed "token" extra. A non-empty
     * tvLotus is used as the sign that the header has loaded, so no test reads the header or sends
     * before the balances arrive.
     */
    private Chat chat(String viewer, String viewerName, String other, String otherName) {
        Chat chat = open(Chat.class, intent(Chat.class, "idUser", viewer, "name", viewerName, "idScort", other, "nameScort", otherName, "token", "token-x"));
        waitFor("the header", () -> text(chat, R.id.tvLotus).length() > 0);
        return chat;
    }

    /**
     * Static so other test classes can reuse it. The text must be in the box before the click,
     * because the click is what reads and sends it.
     */
    static void send(Chat chat, String message) {
        ((EditText) chat.findViewById(R.id.mensajeEditText)).setText(message);
        press(chat, "Enviar");
    }

    /**
     * findViewsWithText matches any view whose text contains the label, case-insensitively, and
     * only the first match in tree order is clicked. If nothing matches, get(0) throws
     * IndexOutOfBoundsException, which makes a missing button fail the test loudly.
     */
    static void press(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Waits until the adapter holds more than position items, so row 0 needs at least one message,
     * and then delegates to the RecyclerView overload.
     */
    private View row(Activity screen, int position) {
        RecyclerView rv = screen.findViewById(R.id.rvChat);
        waitFor("row " + position, () -> rv.getAdapter().getItemCount() > position);
        return row(rv, position);
    }

    /** The messages of a room in the chat tree, in key order (empty when the room is gone). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> room(String path) {
        // The list is filled from the listener callback, so it must be a local captured by the
        // anonymous class and returned only after the callbacks have run.
        List<Map<String, Object>> out = new ArrayList<>();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child(path);
        ValueEventListener listener = ref.addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot message : snapshot.getChildren()) out.add((Map<String, Object>) message.getValue());
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper runs the queued initial data callback. Without it the list would
        // be returned still empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the listener stops later changes in the tree from appending to a list the
        // caller already holds.
        ref.removeEventListener(listener);
        return out;
    }

    /**
     * Posts a single idUser form field and returns the backend's raw response text.
     */
    private String ask(String path, String idUser) {
        return backend.query(path, Collections.singletonMap("idUser", idUser));
    }

    /**
     * The title and status describe the other party, while Coin and Lotus are the viewer's own
     * balances. Bruno shows as premium to Ana, and Ana shows as having no LOTUS to Bruno.
     */
    @Test
    public void headerShowsOtherPartysMembershipAndViewersCoinAndLotus() {
        signIn("ana@lotus.example");
        Chat ana = chat("1", "Ana", "2", "Bruno");
        assertEquals("Bruno", text(ana, R.id.tvTitulo));
        assertEquals("Es (PREMIUM)", text(ana, R.id.tvStatus));
        assertEquals("Coin:12.5", text(ana, R.id.tvGanancia1));
        assertEquals("; Lotus:100", text(ana, R.id.tvLotus));
        Chat bruno = chat("2", "Bruno", "1", "Ana");
        assertEquals("Ana", text(bruno, R.id.tvTitulo));
        assertEquals("No tiene LOTUS", text(bruno, R.id.tvStatus));
        assertEquals("Coin:600", text(bruno, R.id.tvGanancia1));
        assertEquals("; Lotus:40", text(bruno, R.id.tvLotus));
    }

    /**
     * A whitespace-only message counts as empty. The toast appears and neither room receives a
     * child.
     */
    @Test
    public void emptyMessageIsRefused() {
        signIn("ana@lotus.example");
        Chat ana = chat("1", "Ana", "2", "Bruno");
        send(ana, "   ");
        assertEquals("Escribe un Mensaje", ShadowToast.getTextOfLatestToast());
        assertTrue(room("2/Ana,1").isEmpty());
        assertTrue(room("1/Bruno,2").isEmpty());
    }

    /**
     * The message appears under the sender's name in both parties' views, and the input box is
     * cleared. The push goes to "token-bruno", not to the "token-x" extra the screen was opened
     * with. Its data carries the sender as idUser/nameUser and the recipient as idScort/nameScort.
     */
    @Test
    public void sentMessageShowsInBothRoomsWithSenderNameAndIsPushed() {
        signIn("ana@lotus.example");
        Chat ana = chat("1", "Ana", "2", "Bruno");
        send(ana, "Hola Bruno");
        View mine = row(ana, 0);
        assertEquals("Ana", text(mine, R.id.etNombre));
        assertEquals("Hola Bruno", text(mine, R.id.etMensaje));
        assertEquals("", text(ana, R.id.mensajeEditText));
        Chat bruno = chat("2", "Bruno", "1", "Ana");
        View theirs = row(bruno, 0);
        assertEquals("Ana", text(theirs, R.id.etNombre));
        assertEquals("Hola Bruno", text(theirs, R.id.etMensaje));
        waitFor("the push", () -> !backend.pushes().isEmpty());
        Backend.Push push = backend.pushes().get(0);
        assertEquals("token-bruno", push.token);
        assertEquals("Hola Bruno", push.body);
        Map<String, String> data = push.data;
        assertEquals("mensaje", data.get("type"));
        assertEquals("1", data.get("idUser"));
        assertEquals("Ana", data.get("nameUser"));
        assertEquals("2", data.get("idScort"));
        assertEquals("Bruno", data.get("nameScort"));
    }

    /**
     * "Hola Ana" has 8 characters, so at 3 per character it costs 24: Bruno's lotus goes 40 → 16
     * and Ana's coin goes 12.5 → 36.5. "Hola otra vez" has 13 characters and would cost 39, which
     * is more than 16, so it is refused and the balance stays 16.
     */
    @Test
    public void premiumSenderPaysThreeLotusPerCharacterUntilShort() {
        signIn("bruno@lotus.example");
        Chat bruno = chat("2", "Bruno", "1", "Ana");
        send(bruno, "Hola Ana");
        waitFor("the debit", () -> "16".equals(ask("/app/edit/cargarLotus.php", "2")));
        assertEquals("36.5", ask("/app/edit/cargarGanancia.php", "1"));
        send(bruno, "Hola otra vez");
        waitFor("the refusal", () -> ShadowToast.showedToast("Ya no Tienes lotus!!!"));
        assertEquals("16", ask("/app/edit/cargarLotus.php", "2"));
    }

    /**
     * The test waits for the push first, so the send has finished before the unchanged balances
     * (100 and 600) are read.
     */
    @Test
    public void nonPremiumSenderPaysNothing() {
        signIn("ana@lotus.example");
        Chat ana = chat("1", "Ana", "2", "Bruno");
        send(ana, "Hola Bruno");
        waitFor("the push", () -> !backend.pushes().isEmpty());
        assertEquals("100", ask("/app/edit/cargarLotus.php", "1"));
        assertEquals("600", ask("/app/edit/cargarGanancia.php", "2"));
    }

    /**
     * Registering a stream for the content URI lets the picked image resolve to a real JPEG file.
     * "Imagen" starts an ACTION_PICK for result, and feeding the result back starts the upload.
     * The stored message has an empty msg and an "imagen" URL whose file name is "1" followed by
     * digits. Both rooms hold that same URL, the file can be fetched from the backend at its path,
     * and its row shows the photo view.
     */
    @Test
    public void galleryImageIsUploadedAndSentToBothRooms() throws Exception {
        signIn("ana@lotus.example");
        Chat ana = chat("1", "Ana", "2", "Bruno");
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(ana.getContentResolver()).registerInputStream(picked, new FileInputStream("stubs/backend/images/pub-1.jpg"));
        press(ana, "Imagen");
        Intent pick = shadowOf(ana).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(ana).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        waitFor("the image message", () -> room("2/Ana,1").size() == 1);
        Map<String, Object> sent = room("2/Ana,1").get(0);
        String url = (String) sent.get("imagen");
        assertTrue(url, url.matches("http://chat-server\\.example/chat/1\\d+\\.jpg"));
        assertEquals("", sent.get("msg"));
        assertEquals("Ana", sent.get("name"));
        assertEquals(url, room("1/Bruno,2").get(0).get("imagen"));
        assertNotNull(backend.query(url.substring("http://chat-server.example".length()), null));
        assertTrue(backend.requests().contains("https://chat-server.example/app/subirImagenChat.php"));
        assertEquals(View.VISIBLE, row(ana, 0).findViewById(R.id.ivfoto).getVisibility());
    }

    /**
     * row(ana, 0) waits until the sent message is displayed, so the delete runs after the write.
     * Confirming the dialog opens Perfil with the viewer's own id as idScort. Only "2/Ana,1" is
     * emptied, while "1/Bruno,2" keeps its message.
     */
    @Test
    public void deletingTheConversationEmptiesTheRoomAndOpensPerfil() {
        signIn("ana@lotus.example");
        Chat ana = chat("1", "Ana", "2", "Bruno");
        send(ana, "Hola Bruno");
        row(ana, 0);
        press(ana, "Eliminar");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = nextScreen();
        assertEquals(Perfil.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("idScort"));
        assertTrue(room("2/Ana,1").isEmpty());
        assertFalse(room("1/Bruno,2").isEmpty());
    }

    @Test
    public void sendingKeepsOneQueueOverHttpsAndALeftChatStopsListening() {
        signIn("ana@lotus.example");
        // An ActivityController is built directly so the screen can be destroyed partway through
        // the test.
        ActivityController<Chat> screen = Robolectric.buildActivity(Chat.class, intent(Chat.class, "idUser", "1", "name", "Ana", "idScort", "2", "nameScort", "Bruno", "token", "token-x")).setup();
        Chat ana = screen.get();
        waitFor("the header", () -> text(ana, R.id.tvLotus).length() > 0);
        // Thread count before sending. Two sends must not raise it, so every send reuses the same
        // worker.
        long threads = dispatchers();
        send(ana, "Hola");
        send(ana, "Hola otra vez");
        waitFor("both pushes", () -> backend.pushes().size() == 2);
        assertTrue(threads + " before, " + dispatchers() + " after", dispatchers() <= threads);
        // Every request to an /app/ endpoint must use https. The failure message lists all
        // requests.
        assertTrue(backend.requests().toString(), backend.requests().stream().filter(r -> r.contains("/app/")).allMatch(r -> r.startsWith("https://")));
        // Once destroyed, Ana's screen must stop updating. Bruno's reply reaches the room, which
        // now holds 3 messages, while the destroyed adapter stays at Ana's 2.
        screen.destroy();
        send(chat("2", "Bruno", "1", "Ana"), "Hola Ana");
        assertEquals(3, room("2/Ana,1").size());
        assertEquals(2, ((RecyclerView) ana.findViewById(R.id.rvChat)).getAdapter().getItemCount());
    }
}
