/*
 * Tests MyFirebaseMessagingService end to end. A backend endpoint is called to queue a push, and
 * the newest push is delivered to the service as a RemoteMessage. The posted notification is then
 * checked for the screen its content intent opens, the extras it carries, its title, text, big
 * picture and badge number. Each delivery asserts that exactly one notification is posted
 * afterwards.
 */
package lotus.lotus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFirebaseMessagingServiceTest extends AppHost {

    /** Calls the backend's endpoint as the app does, hands its push to the service, answers the notification. */
    private Notification deliver(String path, String... form) {
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < form.length; i += 2) {
            fields.put(form[i], form[i + 1]);
        }
        backend.query(path, fields);
        List<Backend.Push> pushes = backend.pushes();
        Backend.Push push = pushes.get(pushes.size() - 1);
        assertEquals("token-ana", push.token);
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("fcm", push.data, new RemoteMessage.Notification(push.title, push.body)));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // This holds after every call, even the second delivery in one test, so one notification
        // is posted at a time.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private static Intent opens(Notification n, Class<?> screen) {
        // The saved intent inside the PendingIntent is what a tap would start.
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The big picture is decoded from the liked photo, which is 24×16 here, and the badge number
     * is 1.
     */
    @Test
    public void likeNotificationOpensZoomWithBigPicture() {
        String photo = "http://backend.example/publicaciones/pub-4.jpg";
        Notification n = deliver("/app/mensajeLikes.php", "idUser", "1", "idUserSee", "2", "nombre", "Bruno",
                "token", "token-ana", "URLPhoto", photo);
        assertEquals(photo, opens(n, fotoZoom.class).getStringExtra("URLPhoto"));
        assertEquals("Nuevo like", n.extras.getString(Notification.EXTRA_TITLE));
        Bitmap picture = (Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(24, picture.getWidth());
        assertEquals(16, picture.getHeight());
        assertEquals(1, n.number);
    }

    /**
     * The comment notification swaps the ids (idUser 1 → idUserSee, idUserSee 2 → idUser) and
     * targets the owner's token. The message notification makes the recipient Ana the viewer. Its
     * badge number is 2, after the comment's 1 in the same test.
     */
    @Test
    public void commentAndMessageOpenTheirScreensWithBadgeCount() {
        Notification comment = deliver("/app/mensajeCommentary.php", "idPublicacion", "4", "idUserSee", "2",
                "nameUserSee", "Bruno", "idUser", "1", "token", "token-ana");
        Intent comments = opens(comment, comentarios.class);
        assertEquals("4", comments.getStringExtra("idPublicacion"));
        assertEquals("1", comments.getStringExtra("idUserSee"));
        assertEquals("2", comments.getStringExtra("idUser"));
        assertEquals("token-bruno", comments.getStringExtra("tokenScort"));
        assertEquals(1, comment.number);

        Notification message = deliver("/app/mensajes.php", "nombre", "Bruno", "idUser", "2", "idScort", "1",
                "nameScort", "Ana", "mensaje", "Hola Ana", "token", "token-ana");
        Intent chat = opens(message, Chat.class);
        assertEquals("1", chat.getStringExtra("idUser"));
        assertEquals("Ana", chat.getStringExtra("name"));
        assertEquals("2", chat.getStringExtra("idScort"));
        assertEquals("Bruno", chat.getStringExtra("nameScort"));
        assertEquals("token-bruno", chat.getStringExtra("token"));
        assertEquals("Hola Ana", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(2, message.number);
    }

    /**
     * With no badgeCount in the data, the service still posts a notification that opens fotoZoom.
     */
    @Test
    public void aMessageWithoutBadgeCountIsShownAndOpensItsScreen() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "likes");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("fcm", data, new RemoteMessage.Notification("Nuevo like", "Bruno")));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        opens(shadowOf(manager).getAllNotifications().get(0), fotoZoom.class);
    }
}
