/*
 * Holds one comment row: the constructor sets all seven fields once, and getters expose six of
 * them, every field except the numeric id. The author fields carry the author's id, name, photo
 * and push token alongside the comment text and date.
 */
package lotus.lotus.modelos;

/**
 * One comment of a publication with its author's id, name, photo and push token.
 */
public class mComentarios {

    private int id;
    private String id_scort;
    private String name_scort;
    private String description;
    private String date;
    private String photoScort;
    private String token;

    public mComentarios(int id, String id_scort, String name_scort, String description, String date, String photoScort, String token) {
        this.id = id;
        this.id_scort = id_scort;
        this.name_scort = name_scort;
        this.description = description;
        this.date = date;
        this.photoScort = photoScort;
        this.token = token;
    }

    public String getId_scort() {
        return id_scort;
    }

    public String getName_scort() {
        return name_scort;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getPhotoScort() {
        return photoScort;
    }

    public String getToken() {
        return token;
    }
}
