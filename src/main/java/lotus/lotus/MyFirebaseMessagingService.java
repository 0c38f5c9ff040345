/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into one system
 * notification. onMessageReceived copies the payload values into instance fields, sets the
 * launcher badge and downloads up to three images through getBitmapfromUrl. It then calls
 * sendNotification, which reads those same fields to pick the target screen from "type" and to
 * choose between a picture notification and a plain one. The fields carry state only from one
 * message into its own sendNotification call, and every message that has data overwrites them.
 */
package lotus.lotus;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public   static  final String TAG="EVENTOS";
    /**
     * Filled from the data payload in onMessageReceived and read afterwards by sendNotification; a
     * key that is absent leaves the field null for that message.
     */
    String idScort, nameScort, tokenScort,type,URLPhoto,idPublicacion,idUserSee,token;
    String idUser,nameUser;
    String URLPhotoUser,URLPhotoUser2;
    String imageUri;
    /**
     * One value drives both the launcher badge and the number shown on the notification.
     */
    int badgeCount;
    PendingIntent pendingIntent;

    Bitmap bitmap,bitmap2,bitmap3;
    Bitmap largeImagen;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String From=remoteMessage.getFrom();
        Log.w(TAG,"Mesaje recibido de "+From);
        // Only messages with a data payload lead to a notification; a message with only a
        // notification part is just logged by the check further down.
        if ((remoteMessage.getData().size()>0)){
            Log.e(TAG,"Datos en Mensaje:"+remoteMessage.getData());
            //Recibir Datos
            type=remoteMessage.getData().get("type");
            URLPhoto=remoteMessage.getData().get("URLPhoto");
            idUser=remoteMessage.getData().get("idUser");
            nameUser=remoteMessage.getData().get("nameUser");
            idScort=remoteMessage.getData().get("idScort");
            nameScort=remoteMessage.getData().get("nameScort");
            tokenScort=remoteMessage.getData().get("tokenScort");
            // A missing key gives null, and Integer.parseInt(null) throws NumberFormatException
            // too, so both "abc" and an absent key end up as 0, while "3" gives 3.
            String badgeCounteo=remoteMessage.getData().get("badgeCount");
            try {
                badgeCount=Integer.parseInt(badgeCounteo);
            } catch (NumberFormatException e) {
                badgeCount=0;
            }
            //Icono Badge
            ShortcutBadger.applyCount(this, badgeCount);
            Log.w(TAG,"BadgeCount: "+badgeCount);

            idPublicacion=remoteMessage.getData().get("idPublicacion");
            idUserSee=remoteMessage.getData().get("idUserSee");
            token=remoteMessage.getData().get("token");


            // Plain string concatenation turns a null id into the text "null" in the path, so that
            // download fails and the image is just left out.
            URLPhotoUser="http://app-backend.example/books/"+idUserSee+"-1.jpg";
            URLPhotoUser2="http://app-backend.example/books/"+idUser+"-1.jpg";

            // The three downloads run one after another and each blocks, so the notification
            // appears only once all three have finished or failed; any of them may be null.
            bitmap = getBitmapfromUrl(URLPhoto);
            bitmap2 = getBitmapfromUrl(URLPhotoUser);
            bitmap3=getBitmapfromUrl(URLPhotoUser2);
            Log.w(TAG, "photoIdUserSee: "+URLPhotoUser);
            Log.w(TAG, "photoIdUser: "+URLPhotoUser2);


            Log.w(TAG,"===========================");
            Log.w(TAG,"iduser: "+idUser+";name:"+nameUser);
            Log.w(TAG,"idScort: "+idScort+";nameScort:"+nameScort);
            Log.w(TAG,"tokenScort: "+tokenScort);

            // Data-only messages carry no notification payload
            RemoteMessage.Notification notification=remoteMessage.getNotification();
            // With a data-only message the title and body passed on are null, so the notification
            // shows no text.
            String body=notification!=null?notification.getBody():null;
            String title=notification!=null?notification.getTitle():null;
            sendNotification(body,title,bitmap,bitmap2,bitmap3);



        }

        if ((remoteMessage.getNotification()!=null)){
            Log.e(TAG,"Notificacion: "+remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Chooses the screen the notification opens from the "type" field, vibrates, then posts the
     * notification with the badge count as its number; the bitmaps come from onMessageReceived.
     */
    private void sendNotification(String messageBody,String title,Bitmap imagenBitmap,Bitmap UserSeeBitmap,Bitmap UserBitmap) {



            Log.w(TAG,"MENSAJE RECIBIDO EN BACKGROUD:");
            // "likes" and "publish" open the photo viewer on the posted photo; "commentary" and
            // "mensaje" are handled by the two branches below.
            if (type.equals("likes") || type.equals("publish")){
                //OPERACIONES DEL BUNDEL
                Intent intent=new Intent(this,fotoZoom.class);
                intent.putExtra("URLPhoto",URLPhoto);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //OPERACIONES DE LA NOTIFICACION
                pendingIntent=PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_ONE_SHOT);
            }
            if (type.equals("commentary")) {
                //OPERACIONES DEL BUNDEL
                Intent intent = new Intent(this, comentarios.class);
                intent.putExtra("idPublicacion", idPublicacion);
                // The ids are crossed: the payload's idUser goes into the "idUserSee" extra and
                // idUserSee into "idUser", and the payload's "token" is sent as "tokenScort".
                intent.putExtra("idUserSee", idUser);
                intent.putExtra("idUser",idUserSee);
                intent.putExtra("tokenScort", token);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //OPERACIONES DE LA NOTIFICACION
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            if (type.equals("mensaje")) {
                //OPERACIONES DEL BUNDEL
                Intent intent = new Intent(this, Chat.class);
                // The payload's scort and user values are crossed again, so the Chat screen gets
                // "idUser"/"name" from the scort fields and "idScort"/"nameScort" from the user
                // fields.
                intent.putExtra("idUser", idScort);
                intent.putExtra("name", nameScort);
                intent.putExtra("idScort",idUser);
                intent.putExtra("nameScort", nameUser);
                intent.putExtra("token", tokenScort);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                //OPERACIONES DE LA NOTIFICACION
                pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT);
            }

        // A short 50 ms vibration for every data message, whatever its type.
        Vibrator vibrator =(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);

        // Only photo-related types get the expanded picture style; every other type gets a
        // text-only notification.
        if (type.equals("likes") || type.equals("publish")) {
            if (type.equals("likes")){
                // For "likes" the large icon is the photo of idUserSee, and for "publish" it is
                // the photo of idUser.
                largeImagen=UserSeeBitmap;
            }else {
                largeImagen=UserBitmap;
            }

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_naturaleza).setLargeIcon(largeImagen)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(imagenBitmap))
                    .setContentText(messageBody)
                    .setAutoCancel(true).setNumber(badgeCount)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Every notification uses id 0, so each new one replaces the one already shown instead
            // of stacking.
            notificationManager.notify(0,notificationBuilder.build());
        }else{
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_naturaleza)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true).setNumber(badgeCount)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager=(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0,notificationBuilder.build());
        }


    }



    /**
     * Opens an HTTP connection, decodes the response stream with BitmapFactory and returns the
     * image, or null when the stream is not a decodable image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        Bitmap bitmap=null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

}
