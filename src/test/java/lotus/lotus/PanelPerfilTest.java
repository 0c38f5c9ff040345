/*
 * Tests PanelPerfil as Ana (1) viewing Bruno (2) at distance "0.44". It checks the profile fields,
 * the interest checkboxes, the single summary card, the photo gallery, and the confirm dialog that
 * opens Chat with the right extras.
 */
package lotus.lotus;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PanelPerfilTest extends AppHost {

    private PanelPerfil openBruno() {
        // The test waits until the name reads "Bruno", which signals that the profile request has
        // filled the screen.
        PanelPerfil screen = open(PanelPerfil.class, intent(PanelPerfil.class, "idUser", "1", "idScort", "2", "distancia", "0.44", "user", "Ana"));
        waitFor("the profile", () -> text(screen, R.id.tvNombre).equals("Bruno"));
        return screen;
    }

    @Test
    public void showsTheProfileItsInterestsCardAndGallery() {
        PanelPerfil screen = openBruno();
        int[] fields = {R.id.tvCiudad, R.id.tvAge, R.id.tvAltura, R.id.tvFumador, R.id.tvLastConection, R.id.tvInfo, R.id.tvBusco, R.id.tvLikes};
        String[] shown = {"Bogota", "31", "1.80", "Si", "2018-06-03 20:05:00",
                "Fotografo de fin de semana, viajero y amante de la montana; busco gente para salir a caminar.", "Pareja", "3"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(shown[i], text(screen, fields[i]));
        }
        int[] interests = {R.id.cbMusica, R.id.cbPeliculas, R.id.cbPolitica, R.id.cbReligion, R.id.cbPelar, R.id.cbPorno, R.id.cbCualquier};
        // Interests are filled separately from the fields, so the test waits for the last expected
        // checked box before reading all seven.
        waitFor("the interests", () -> ((CheckBox) screen.findViewById(R.id.cbCualquier)).isChecked());
        boolean[] checked = {true, false, true, false, false, false, true};
        for (int i = 0; i < interests.length; i++) {
            assertEquals("interest " + i, checked[i], ((CheckBox) screen.findViewById(interests[i])).isChecked());
        }

        RecyclerView cards = screen.findViewById(R.id.RvPanelPerfil);
        assertEquals(1, cards.getAdapter().getItemCount());
        layout(cards);
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bruno", text(card, R.id.panel_name));
        assertEquals("31", text(card, R.id.panel_age));
        assertEquals("Bogota", text(card, R.id.panel_price));
        // The card shows the distance in metres: 0.44 × 1000 = 440.0, followed by "Mts".
        assertEquals("440.0Mts", text(card, R.id.panel_distancia));
        assertEquals("Si", text(card, R.id.panel_pagos));

        ViewPager gallery = screen.findViewById(R.id.vpGaleria);
        assertEquals(3, gallery.getAdapter().getCount());
        layout(gallery);
        // Gallery pages show the raw "0.44" extra, unconverted.
        assertEquals("0.44", ((TextView) gallery.getChildAt(0).findViewById(R.id.tvDistancia)).getText().toString());
    }

    @Test
    public void chatAsksThenOpensTheConversation() {
        PanelPerfil screen = openBruno();
        ArrayList<View> button = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(button, "Chatear", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quieres Chatear con : Bruno?", ((TextView) ask.findViewById(R.id.alertTitle)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chat = nextScreen();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        String[] extras = {"idScort", "2", "idUser", "1", "nameScort", "Bruno", "name", "Ana", "token", "token-bruno"};
        for (int i = 0; i < extras.length; i += 2) {
            // The key is the assertion message, so a failure names the wrong extra.
            assertEquals(extras[i], extras[i + 1], chat.getStringExtra(extras[i]));
        }
    }
}
