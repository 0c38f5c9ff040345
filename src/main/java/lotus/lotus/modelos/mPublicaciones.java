/*
 * Holds one publication as Perfil decodes it from the server's JSON. Each constructor argument
 * comes from one JSON field, and all_comments is filled from the field spelled "all_coments". All
 * fields are set once in the constructor and only read through getters.
 */
package lotus.lotus.modelos;

/**
 * One publication: its photo ("sinfoto" when the owner's Facebook picture is used), owner, like
 * and comment counts, text and date.
 */
public class mPublicaciones {

    private int id;
    private String id_photo;
    private String id_user;
    private String name_user;
    /**
     * The counts stay the strings the server sent, so any arithmetic needs parsing first.
     */
    private String all_likes;
    private String all_comments;
    private String description;
    private String date;
    private String photoUrlFacebook;

    public mPublicaciones(int id, String id_photo, String id_user, String name_user, String all_likes, String all_comments, String description, String date, String photoUrlFacebook) {
        this.id = id;
        this.id_photo = id_photo;
        this.id_user = id_user;
        this.name_user = name_user;
        this.all_likes = all_likes;
        this.all_comments = all_comments;
        this.description = description;
        this.date = date;
        this.photoUrlFacebook = photoUrlFacebook;
    }

    public int getId() {
        return id;
    }

    public String getId_photo() {
        return id_photo;
    }

    public String getId_user() {
        return id_user;
    }

    public String getName_user() {
        return name_user;
    }

    public String getAll_likes() {
        return all_likes;
    }

    public String getAll_comments() {
        return all_comments;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getPhotoUrlFacebook() {
        return photoUrlFacebook;
    }
}
