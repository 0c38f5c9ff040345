/*
 * Mutable data holder for one profile record, built through one of seven overlapping constructors
 * and then read or changed through plain getters and setters. Apart from the int id, the Boolean
 * flag and the list, every field is a String, including values like age, distance, payments and
 * likes, so any numeric use needs parsing by the caller. No method checks, trims or converts its
 * input: null or malformed strings are stored and returned exactly as given. Fields a chosen
 * constructor does not take stay null until their setter is called.
 */
package lotus.lotus.modelos;

import java.util.ArrayList;

/**
 * The constructors differ only in how many trailing String arguments they accept, so the right one
 * is picked purely by argument count.
 */
public class perfil {

    private int id;
    private String name;
    /**
     * Kept as text, so comparing or sorting by age needs a parse, and a non-numeric value is
     * accepted without complaint.
     */
    private String age;
    private String city;
    /**
     * No constructor takes this value, so it is null until setHeigth is called.
     */
    private String heigth;
    private String imagen;
    private String smoker;
    private String distancia;
    private String pagos;
    private String likes;
    private String search;
    private String info;
    private String commentary;
    private String token;
    private ArrayList<perfil> puntosLimpioses;
    /**
     * Boxed and set by no constructor, so it starts null; unboxing getPerfilActivo() into a
     * boolean before setPerfilActivo runs throws NullPointerException.
     */
    private Boolean PerfilActivo;
    /**
     * Coordinates are stored as strings and only through setters, so both stay null on every
     * constructed instance until set.
     */
    private String latitud;
    private String longitud;
    private String lastconection;
    private String idPublication;

    /**
     * Smallest form: every field except id, name, age, city and imagen is left null.
     */
    public perfil(int id, String name, String age, String city, String imagen) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.city = city;
        this.imagen = imagen ;
    }

    /**
     * Argument order differs from the longer forms: here distancia follows imagen directly, while
     * the nine-argument form puts smoker in that slot.
     */
    public perfil(int id, String name, String age, String city, String imagen, String distancia, String pagos) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.city = city;
        this.imagen = imagen ;
        this.distancia = distancia;
        this.pagos = pagos;
    }
   
    /**
     * Since everything after id is a String, swapping two arguments still compiles; for example,
     * passing a distance in the smoker position would be stored silently as smoker.
     */
    public perfil(int id, String name, String age, String city, String imagen, String smoker, String distancia, String pagos, String likes) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.city = city;
        this.imagen = imagen;
        this.smoker = smoker;
        this.distancia = distancia;
        this.pagos = pagos;
        this.likes = likes;
    }

    public perfil(int id, String name, String age, String city, String imagen, String smoker, String distancia, String pagos, String likes, String token) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.city = city;
        this.imagen = imagen;
        this.smoker = smoker;
        this.distancia = distancia;
        this.pagos = pagos;
        this.likes = likes;
        this.token = token;
    }

    /**
     * commentary comes before info in the argument list, the reverse of their field declaration
     * order.
     */
    public perfil(int id, String name, String age, String city, String imagen, String smoker, String distancia, String pagos, String likes, String token, String commentary, String info) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.city = city;
        this.imagen = imagen;
        this.smoker = smoker;
        this.distancia = distancia;
        this.pagos = pagos;
        this.likes = likes;
        this.token = token;
        this.commentary = commentary;
        this.info = info;
    }

    /**
     * The last two arguments are idPublication then lastconection; mixing them up compiles and
     * stores each in the other field.
     */
    public perfil(int id, String name, String age, String city, String imagen, String smoker, String distancia, String pagos, String likes, String token, String commentary, String info, String idPublication, String lastconection) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.city = city;
        this.imagen = imagen;
        this.smoker = smoker;
        this.distancia = distancia;
        this.pagos = pagos;
        this.likes = likes;
        this.token = token;
        this.commentary = commentary;
        this.info = info;
        this.idPublication = idPublication;
        this.lastconection = lastconection;
    }

    /**
     * Its six parameters match the first six of the nine-argument form, without distance, payments
     * or likes.
     */
    public perfil(int id, String name, String age, String city, String imagen, String smoker) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.city = city;
        this.imagen = imagen;
        this.smoker = smoker;
    }

    public String getIdPublication() {
        return idPublication;
    }

    public void setIdPublication(String idPublication) {
        this.idPublication = idPublication;
    }

    public String getToken() {
        return token;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSmoker() {
        return smoker;
    }

    public void setSmoker(String smoker) {
        this.smoker = smoker;
    }


    public String getLastconection() {
        return lastconection;
    }

    public void setLastconection(String lastconection) {
        this.lastconection = lastconection;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns null when setPerfilActivo has never been called.
     */
    public Boolean getPerfilActivo() {
        return PerfilActivo;
    }

    public void setPerfilActivo(Boolean perfilActivo) {
        PerfilActivo = perfilActivo;
    }

    public String getDistancia() {
        return distancia;
    }

    public void setDistancia(String distancia) {
        this.distancia = distancia;
    }

    public String getPagos() {
        return pagos;
    }

    public void setPagos(String pagos) {
        this.pagos = pagos;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeigth() {
        return heigth;
    }

    public void setHeigth(String heigth) {
        this.heigth = heigth;
    }

    public String getLatitud() {
        return latitud;
    }

    public void setLatitud(String latitud) {
        this.latitud = latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public void setLongitud(String longitud) {
        this.longitud = longitud;
    }

    /**
     * Only delegates to the inherited finalize, so it adds no cleanup of its own.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
