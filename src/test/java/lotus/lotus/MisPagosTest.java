package lotus.lotus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MisPagosTest extends AppHost {
    /**
     * This order matches the stored values, the typed values and the backend's keys, which the
     * tests index in parallel.
     */
    private static final int[] FIELDS = {R.id.etCedula, R.id.etFormaPago, R.id.etCelular, R.id.etNumeroCuenta, R.id.etBanco, R.id.etCuenta};

    /**
     * Clicks the first view whose text contains the label, case-insensitively. It throws if none
     * matches.
     */
    private static void press(misPagos screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * The coin comes straight from the intent extra. A verified record shows "VERIFICADO" in
     * green, and each field holds the stored value.
     */
    @Test
    public void showsTheCoinAndTheVerifiedPaymentData() {
        misPagos screen = open(misPagos.class, intent(misPagos.class, "idUser", "2", "coin", "600"));
        assertEquals("Tus Coin actual: 600", text(screen, R.id.tvCoin));
        waitFor("the payment data", () -> text(screen, R.id.tvStatus).equals("VERIFICADO"));
        assertEquals(Color.GREEN, ((TextView) screen.findViewById(R.id.tvStatus)).getCurrentTextColor());
        String[] stored = {"1020304050", "Transferencia", "3001234567", "123-456789-00", "Banco Ejemplo", "Ahorros"};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(stored[i], text(screen, FIELDS[i]));
        }
    }

    @Test
    public void savingSendsTheFieldsWhichReopenUnverified() throws Exception {
        misPagos screen = open(misPagos.class, intent(misPagos.class, "idUser", "1", "coin", "12.5"));
        String[] typed = {"52000111", "Nequi", "3109998877", "987-1", "Banco Dos", "Corriente"};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) screen.findViewById(FIELDS[i])).setText(typed[i]);
        }
        press(screen, "Guardar");
        waitFor("the save", () -> "Datos guardados".equals(ShadowToast.getTextOfLatestToast()));
        // The endpoint answers with a one-object JSON array. Stripping the leading "[" and
        // trailing "]" lets it parse as a JSONObject.
        JSONObject sent = new JSONObject(backend.query("/app/misPagos/datosPagosPerfil.php", Map.of("idUser", "1")).replaceAll("^\\[|\\]$", ""));
        String[] keys = {"identificationCard", "wayToPay", "phone", "accountNumber", "bank", "accountType"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(typed[i], sent.getString(keys[i]));
        }
        assertEquals("false", sent.getString("status"));

        misPagos again = open(misPagos.class, intent(misPagos.class, "idUser", "1", "coin", "12.5"));
        waitFor("the stored data", () -> text(again, R.id.tvStatus).equals("SIN VERIFICAR"));
        assertEquals("Banco Dos", text(again, R.id.etBanco));
        assertTrue(backend.requests().toString(), backend.requests().stream().allMatch(r -> r.startsWith("https://")));
    }

    /**
     * A coin of "499,99" is below 500 and is refused. Exactly 500 passes that threshold, but user
     * 2 is then stopped for lacking a subscription.
     */
    @Test
    public void aPayoutIsRefusedUnder500CoinAndNeedsASubscriptionFrom500() {
        press(open(misPagos.class, intent(misPagos.class, "idUser", "1", "coin", "499,99")), "Solicitar pago");
        assertEquals("No tiene suficientes coin para realizar solicitud", ShadowToast.getTextOfLatestToast());
        press(open(misPagos.class, intent(misPagos.class, "idUser", "2", "coin", "500")), "Solicitar pago");
        assertEquals("Debes tener un suscripcion para cobrar tu dinero.", ShadowToast.getTextOfLatestToast());
    }
}
