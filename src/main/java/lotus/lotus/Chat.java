package lotus.lotus;

import android.content.Intent;
import android.os.Bundle;

/**
 * The conversation as its openers see it: idUser/name are the viewer and idScort/nameScort the
 * other party. ChatNotificaciones reads the same conversation from the other side, so the extras
 * are handed on under its names.
 */
public class Chat extends ChatNotificaciones {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Intent swapped = new Intent(intent);
        swapped.putExtra("idUser", intent.getStringExtra("idScort"));
        swapped.putExtra("nameUser", intent.getStringExtra("nameScort"));
        swapped.putExtra("idScort", intent.getStringExtra("idUser"));
        swapped.putExtra("nameScort", intent.getStringExtra("name"));
        setIntent(swapped);
        super.onCreate(savedInstanceState);
    }
}
