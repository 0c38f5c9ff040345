/*
 * Robolectric tests for the chat list screen, run against the test backend and the chat database
 * that AppHost clears. Most tests create rooms, either by sending messages through real Chat
 * screens or by writing straight to the database. They then open the panel for Ana (id 1) and
 * check the rows, the long-press toolbar, blocking, deleting and how many times each room is
 * listed. Rooms are read back with ChatTest.room using "owner/name,id" paths such as "1/Bruno,2".
 */
package lotus.lotus;

import static lotus.lotus.ChatTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChatPanelTest extends AppHost {
    private ChatPanel panel;

    /** Bruno writes to Ana and Ana to Carla through their chat screens; then Ana's panel lists both rooms. */
    private void openAnasPanel() {
        signIn("ana@lotus.example");
        // The extras use Chat's own naming: idUser/name for the writer and idScort/nameScort for
        // the receiver. Waiting for both pushes below ensures both messages are stored before the
        // panel loads.
        ChatTest.send(open(Chat.class, intent(Chat.class, "idUser", "2", "name", "Bruno", "idScort", "1", "nameScort", "Ana", "token", "token-ana")), "Hola Ana");
        ChatTest.send(open(Chat.class, intent(Chat.class, "idUser", "1", "name", "Ana", "idScort", "3", "nameScort", "Carla", "token", "token-carla")), "Hola Carla");
        waitFor("both pushes", () -> backend.pushes().size() == 2);
        panel = open(ChatPanel.class, intent(ChatPanel.class, "idUser", "1", "nameUser", "Ana"));
        waitFor("two rooms", () -> rows().getAdapter().getItemCount() == 2);
    }

    private RecyclerView rows() {
        return panel.findViewById(R.id.rvChatPanel);
    }

    /**
     * Lays the list out tall so every row is bound, then matches rows by tvNombre. fail throws, so
     * the final return null is never reached.
     */
    private View row(String name) {
        RecyclerView rv = rows();
        layout(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.tvNombre).equals(name)) {
                return row;
            }
        }
        fail("no row " + name);
        return null;
    }

    /**
     * Clicks the positive button of the most recent support AlertDialog, which is the confirmation
     * shown for block or delete.
     */
    private void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private int visibility(int id) {
        return panel.findViewById(id).getVisibility();
    }

    @Test
    public void listsRoomsWithPremiumCoinPhotoAndBadge() {
        openAnasPanel();
        View bruno = row("Bruno");
        assertEquals("PREMIUM", text(bruno, R.id.tvPremium));
        // Bruno is premium with 600 coins and has one unread message, so his badge shows "1".
        // Carla's room comes from a message Ana sent, and its badge is hidden.
        assertEquals("Coin Ganados: 600", text(bruno, R.id.tvLotus));
        assertEquals("1", text(bruno, R.id.tvBadge));
        assertEquals(View.VISIBLE, bruno.findViewById(R.id.tvBadge).getVisibility());
        View carla = row("Carla");
        assertEquals("", text(carla, R.id.tvPremium));
        assertEquals("Coin Ganados: 0", text(carla, R.id.tvLotus));
        assertEquals(View.GONE, carla.findViewById(R.id.tvBadge).getVisibility());
        ImageView photo = bruno.findViewById(R.id.ivfoto);
        waitFor("the photo", () -> photo.getDrawable() != null);
        // Checks that the drawable was not created from the perfil1 resource, so the downloaded
        // photo is what was drawn.
        assertNotEquals(R.drawable.perfil1, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensChatWithTheRoomsParty() {
        openAnasPanel();
        row("Bruno").performClick();
        Intent chat = nextScreen();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        // The extras follow Chat's convention: viewer Ana (1), other party Bruno (2) and Bruno's
        // token; Chat swaps them before ChatNotificaciones reads them.
        assertEquals("2", chat.getStringExtra("idScort"));
        assertEquals("1", chat.getStringExtra("idUser"));
        assertEquals("Ana", chat.getStringExtra("name"));
        assertEquals("Bruno", chat.getStringExtra("nameScort"));
        assertEquals("token-bruno", chat.getStringExtra("token"));
    }

    @Test
    public void blockIsStoredRemovesBothRoomsAndLeavesTwoNotices() throws Exception {
        openAnasPanel();
        assertTrue(row("Bruno").performLongClick());
        // A long press switches the toolbar to selection mode: back is hidden, and delete, block
        // and cancel appear.
        assertEquals(View.GONE, visibility(R.id.ivAtras));
        assertEquals(View.VISIBLE, visibility(R.id.ivBorrar));
        assertEquals(View.VISIBLE, visibility(R.id.ivBloquear));
        assertEquals(View.VISIBLE, visibility(R.id.ivCancel));
        panel.findViewById(R.id.ivBloquear).performClick();
        confirm();
        // Waits for Ana's notice room; the checks after it expect the conversation to be gone from
        // both sides by then.
        waitFor("the notices", () -> !room("1/bloqueo,2").isEmpty());
        assertTrue(room("1/Bruno,2").isEmpty());
        assertTrue(room("2/Ana,1").isEmpty());
        // Bruno's notice is in room "bloqueo,0" and Ana's in "bloqueo,2"; both are signed
        // "Administracion".
        Map<String, Object> toBruno = room("2/bloqueo,0").get(0);
        assertEquals("Administracion", toBruno.get("name"));
        assertEquals("Te bloqueo el perfil:Ana", toBruno.get("msg"));
        Map<String, Object> toAna = room("1/bloqueo,2").get(0);
        assertEquals("Administracion", toAna.get("name"));
        assertEquals(" Bloqueaste un perfil:Bruno", toAna.get("msg"));
        // Asks the backend directly: two profiles remain for Ana and none has id 2, which shows
        // the block was stored on the server.
        JSONArray near = new JSONArray(backend.query("/app/panelPrincipal/panel2.php", Collections.singletonMap("idUser", "1")));
        assertEquals(2, near.length());
        for (int i = 0; i < near.length(); i++) {
            assertFalse(near.getJSONObject(i).getInt("id") == 2);
        }
        assertEquals(View.VISIBLE, visibility(R.id.ivAtras));
        assertEquals(View.GONE, visibility(R.id.ivBloquear));
        // Two rows means Carla's room plus Ana's new notice room, with Bruno's room gone.
        waitFor("Carla and the notice listed", () -> rows().getAdapter().getItemCount() == 2);
    }

    @Test
    public void deleteAfterConfirmingRemovesThatRoom() {
        openAnasPanel();
        row("Carla").performLongClick();
        // Cancel leaves selection mode without deleting anything, which the next checks confirm
        // through the toolbar icons.
        panel.findViewById(R.id.ivCancel).performClick();
        assertEquals(View.GONE, visibility(R.id.ivBorrar));
        assertEquals(View.VISIBLE, visibility(R.id.ivAtras));
        row("Carla").performLongClick();
        panel.findViewById(R.id.ivBorrar).performClick();
        confirm();
        waitFor("one room left", () -> rows().getAdapter().getItemCount() == 1);
        assertTrue(room("1/Carla,3").isEmpty());
        assertFalse(room("1/Bruno,2").isEmpty());
        // row fails the test if Bruno's room is no longer listed.
        row("Bruno");
    }

    @Test
    public void roomsChangingWhileLoadingAreListedOnceOverHttps() {
        // Carla's room exists before the panel opens. Diego's room is created after opening, in
        // two writes, so it reaches the panel through more than one change.
        DatabaseReference ana = FirebaseDatabase.getInstance().getReference().child("1");
        ana.child("Carla,3/a").setValue("Hola");
        panel = open(ChatPanel.class, intent(ChatPanel.class, "idUser", "1", "nameUser", "Ana"));
        ana.child("Diego,4/a").setValue("Hola");
        ana.child("Diego,4/b").setValue("Hola");
        waitFor("two rooms", () -> rows().getAdapter().getItemCount() >= 2);
        long end = System.currentTimeMillis() + 1000;
        // Keeps the looper running for one more second so that late answers can still add rows
        // before the exact count is checked.
        waitFor("every answer", () -> System.currentTimeMillis() > end);
        // Exactly two rows means each room is listed once despite the repeated changes.
        assertEquals(2, rows().getAdapter().getItemCount());
        // Every backend request under /app/ must use https; on failure the message lists all
        // requests.
        assertTrue(backend.requests().toString(), backend.requests().stream().filter(r -> r.contains("/app/")).allMatch(r -> r.startsWith("https://")));
    }

    @Test
    public void deletingTheLastRoomLeavesNoRow() {
        FirebaseDatabase.getInstance().getReference().child("1/Carla,3/a").setValue("Hola");
        panel = open(ChatPanel.class, intent(ChatPanel.class, "idUser", "1", "nameUser", "Ana"));
        waitFor("the room", () -> rows().getAdapter().getItemCount() == 1);
        row("Carla").performLongClick();
        panel.findViewById(R.id.ivBorrar).performClick();
        confirm();
        // Counts child views rather than adapter items, so a row view left on screen after
        // deleting the only room fails the test.
        waitFor("no row", () -> rows().getChildCount() == 0);
    }
}
