package lotus.lotus.modelos;

/**
 * One row of the chat list: the other party's name, photo and id, "PREMIUM" or "", their coin,
 * the unread badge and their push token.
 */
public class mPanelChat {

    private String name;
    private String imagen;
    private String id;
    private String premium;
    private String lotus;
    private String badge;
    private String token;

    public mPanelChat(String name, String imagen, String id, String premium, String lotus, String badge, String token) {
        this.name = name;
        this.imagen = imagen;
        this.id = id;
        this.premium = premium;
        this.lotus = lotus;
        this.badge = badge;
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public String getImagen() {
        return imagen;
    }

    public String getId() {
        return id;
    }

    public String getPremium() {
        return premium;
    }

    public String getLotus() {
        return lotus;
    }

    public String getBadge() {
        return badge;
    }

    public String getToken() {
        return token;
    }
}
