/*
 * Opens two screens by themselves. The zoom screen must end up with a drawable for the backend
 * photo URL it is given, and perfilPanel2's content text must carry a typeface other than the
 * default of a plain TextView.
 */
package lotus.lotus;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

public class ScreensTest extends AppHost {

    @Test
    public void fotoZoomShowsTheBackendPhoto() {
        fotoZoom zoom = open(fotoZoom.class, intent(fotoZoom.class, "URLPhoto", "http://backend.example/books/2-1.jpg"));
        ImageView photo = zoom.findViewById(R.id.ivPhotoZoom);
        waitFor("the zoomed photo", () -> photo.getDrawable() != null);
    }

    @Test
    public void perfilPanel2SetsIndieFlower() {
        perfilPanel2 screen = open(perfilPanel2.class, intent(perfilPanel2.class));
        Typeface font = ((TextView) screen.findViewById(R.id.tvContenido)).getTypeface();
        assertNotNull(font);
        assertNotEquals(new TextView(screen).getTypeface(), font);
    }
}
