/*
 * Drives the main panel of nearby profiles through Robolectric against the backend that AppHost
 * provides. Each test signs a user in, opens the panel and waits for rows. It then checks what the
 * rows show, how search filters them, what a like stores and when the subscription offer appears.
 * The expected values come from the backend's data, where Ana (id 1) is the viewer and Bruno,
 * Carla and Diego come back nearest first.
 */
package lotus.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Map;

import lotus.lotus.util.IabHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class PanelTest extends AppHost {

    /**
     * Returns the list only once its adapter exists and holds at least one row, so callers can
     * read rows without waiting again.
     */
    private RecyclerView openPanel(String email) {
        signIn(email);
        RecyclerView rv = open(panel.class, intent(panel.class)).findViewById(R.id.rvPanel);
        waitFor("the profiles", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /**
     * Gives the drawable resource an ImageView in the row was created from, as Robolectric's
     * shadow records it, so icons can be compared by R.drawable id.
     */
    private static int drawable(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheProfilesNearTheViewer() throws Exception {
        RecyclerView rv = openPanel("ana@lotus.example");
        assertEquals(3, rv.getAdapter().getItemCount());
        // Columns checked for each row, in the same order as every inner array of shown below.
        int[] ids = {R.id.panel_name, R.id.panel_age, R.id.panel_price, R.id.panel_Likes, R.id.panel_comentarios, R.id.panel_distancia, R.id.panel_descripcion};
        // The backend sends distances in kilometres rounded to two decimals, and the panel shows
        // them differently by size: 0.44 km appears as 440.0Mts and 5.13 km as 5.13Km. Bruno's
        // long description is cut to its first 70 characters plus "...".
        String[][] shown = {
                {"Bruno", "31", "Bogota", "3", "2", "440.0Mts", "Fotografo de fin de semana, viajero y amante de la montana; busco gent..."},
                {"Carla", "24", "Chia", "0", "1", "5.13Km", "Veterinaria."},
                {"Diego", "35", "La Calera", "0", "0", "12.19Km", "Cocinero."}};
        // Premium icon for each row: Bruno, a member per the last test, has star, so star2 marks
        // Carla as not one.
        int[] stars = {R.drawable.star, R.drawable.star2, R.drawable.star};
        // Each profile's last connection as stored in the data; it is parsed below in the JVM's
        // default time zone.
        String[] lastSeen = {"2018-06-03 20:05:00", "2018-05-30 09:15:00", "2018-06-01 22:40:00"};
        for (int i = 0; i < 3; i++) {
            View row = row(rv, i);
            for (int j = 0; j < ids.length; j++) {
                assertEquals(shown[i][j], text(row, ids[j]));
            }
            assertEquals(stars[i], drawable(row, R.id.ivPremium));
            assertEquals(R.drawable.connection_off, drawable(row, R.id.ivLastConnection));
            // Whole hours since that moment: the elapsed milliseconds divided by 3,600,000 and
            // truncated, so 49.7 hours gives 49.
            long hours = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastSeen[i]).getTime()) / 3600000;
            String ago = text(row, R.id.tvLastConection);
            assertTrue(ago, ago.matches("estuvo:\\d+ Horas"));
            // Allows one hour either way, so an hour turning over between the screen's reckoning
            // and this one doesn't fail the test.
            assertEquals(hours, Long.parseLong(ago.replaceAll("\\D", "")), 1);
        }
    }

    @Test
    public void searchNarrowsTheListByNameAndClearingRestoresIt() {
        RecyclerView rv = openPanel("ana@lotus.example");
        EditText search = rv.getRootView().findViewById(R.id.etBuscar);
        // CAR keeps only Carla with no wait, so the filter runs on the text change itself and
        // ignores case.
        search.setText("CAR");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Carla", text(row(rv, 0), R.id.panel_name));
        // An empty query brings back all three rows in their first order, with Diego still last.
        search.setText("");
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Diego", text(row(rv, 2), R.id.panel_name));
    }

    @Test
    public void aLikeShowsTheBackendsCountAndIsStored() throws Exception {
        RecyclerView rv = openPanel("ana@lotus.example");
        // Row 1 is Carla, whose like count the first test shows as 0.
        View carla = row(rv, 1);
        carla.findViewById(R.id.ivLike).performClick();
        // The count is updated after the request completes, so it is awaited rather than read at
        // once.
        waitFor("the new count", () -> text(carla, R.id.panel_Likes).equals("1"));
        // Ana's panel lists Carla second, as on screen, so index 1 is her record.
        JSONArray profiles = new JSONArray(backend.query("/app/panelPrincipal/panel2.php", Map.of("idUser", "1")));
        assertEquals("1", profiles.getJSONObject(1).getString("likes"));
        // the like stored is Ana's: hers again is not counted twice
        assertEquals("1", backend.query("/app/likesCrear.php", Map.of("idPublicacion", "3", "IdUserSee", "1", "idUser", "3")));
    }

    @Test
    public void aNonMemberIsOfferedASubscriptionAndThePurchaseAnswersUnpaid() {
        RecyclerView rv = openPanel("ana@lotus.example");
        // Merely obtaining Diego's row, with no click, brings up the offer for Ana, who is not a
        // member.
        row(rv, 2);
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Choosing the second plan must colour it fondo5 and leave the first and third fondo3.
        offer.findViewById(R.id.llPlan2).performClick();
        int chosen = rv.getContext().getResources().getColor(R.color.fondo5);
        int other = rv.getContext().getResources().getColor(R.color.fondo3);
        int[] plans = {R.id.llPlan1, R.id.llPlan2, R.id.llPlan3};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1 ? chosen : other, ((ColorDrawable) offer.findViewById(plans[i]).getBackground()).getColor());
        }
        long clicked = System.currentTimeMillis();
        offer.findViewById(R.id.btMembresiaLotus).performClick();
        // the store answers at once; the second after it lets a request it started reach the backend
        waitFor("the store's answer", () -> System.currentTimeMillis() > clicked + 1000
                && ShadowLog.getLogsForTag("EVENTOS").stream().anyMatch(l -> l.msg.startsWith("Error purchasing")));
        // After the store's error, the backend still reports Ana as not premium.
        assertEquals("false", backend.query("/app/premium/validarPremium.php", Map.of("idUser", "1")));
    }

    @Test
    public void noOfferForAMemberNorForAPurchaseTheStoreRecorded() {
        // Bruno is a member, so reaching a row raises no dialog.
        row(openPanel("bruno@lotus.example"), 2);
        assertNull(ShadowDialog.getLatestDialog());
        // With the store holding a subscription purchase, Ana also gets no offer, although she is
        // not premium in the backend's data.
        IabHelper.recordPurchaseForTest("suscripcion_1mes");
        row(openPanel("ana@lotus.example"), 2);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
