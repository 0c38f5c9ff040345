package lotus.lotus.modelos;

/**
 * One chat message as stored under a room: hour, image URL ("imagen" when none), text and the
 * sender's name.
 */
public class chatModel {

    private String hora;
    private String imagen;
    private String msg;
    private String name;

    public chatModel(String hora, String imagen, String msg, String name) {
        this.hora = hora;
        this.imagen = imagen;
        this.msg = msg;
        this.name = name;
    }

    public String getHora() {
        return hora;
    }

    public String getImagen() {
        return imagen;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }
}
