/*
 * Central table of backend endpoint addresses plus one int constant, all read statically by other
 * classes. Most endpoints are built by appending a path to the shared base URL, so changing that
 * base redirects them together, while URL_CARGAR_PANEL and URL_CARGAR_PERFIL are full literals
 * that would not follow such a change. Every field is a compile-time constant, so its value is
 * inlined into the classes that use it, and those classes must be recompiled for a changed value
 * to take effect.
 */
package util;

public class ServerApi {

    /**
     * Compile-time int constant, inlined into callers like the String fields below.
     */
    public static final int IMAGEN_SCALE = 3;


    //PANEL PRINCIPAL
    public static final String URL_CARGAR_PANEL = "https://backend.example/app/panelPrincipal/panel2.php";
    /**
     * Written as a full literal rather than from URL, so it stays as is if the base changes.
     */
    public static final String URL_CARGAR_PERFIL = "https://backend.example/app/panelPrincipal/cargarPerfil2.php";
    /**
     * Fields that reference URL must be declared below this line, because Java rejects a static
     * initializer that uses a later-declared static field by simple name.
     */
    public static final String URL = "https://backend.example";
    public static final String URL_COMENTARIOS = URL+"/app/comentarios.php";
    public static final String URL_CREAR_COMENTARIOS = URL+"/app/comentariosCrear.php";
    public static final String URL_UPDATE_PAQUETE = URL+"/app/premium/premium.php";
    public static final String URL_CREAR_LIKES = URL+"/app/likesCrear.php";

    /**
     * Resolves under /app/perfil/, the same folder as URL_PUBLICACIONES_PERFIL and
     * URL_PUBLICACIONES_PERFIL2, which point to different scripts.
     */
    public static final String URL_PUBLICACIONES = URL+"/app/perfil/publicaciones2.php";
    public static final String URL_PUBLICACIONES_PERFIL = URL+"/app/perfil/perfilPublicacion.php";

    public static final String URL_ELIMINAR_PUBLICACION = URL+"/app/publicacionEliminar.php";

    //MENSAJES
    public static final String URL_PANEL_PERFIL_MENSAJE = URL+"/app/mensajes.php";

    //PANEL PERFIL
    public static final String URL_PANEL_PERFIL= URL+"/app/panelPerfil.php";
    public static final String URL_PANEL_PERFIL_CREAR= URL+"/app/createScort.php";
    public static final String URL_PANEL_PERFIL_ID= URL+"/app/panelPrincipal/panelPerfil2.php";
    public static final String URL_PANEL_PERFIL_SERVICIOS = URL+"/app/panelPerfilServicios.php";
    public static final String URL_PANEL_PERFIL_SUBIR_IMAGEN= URL+"/app/subirImagen.php";
    public static final String URL_PANEL_PERFIL_BUSCAR_COORDENADAS= URL+"/app/buscarCoordenadas.php";
    public static final String URL_PANEL_PERFIL_BUSCAR= URL+"/app/buscarId.php";
    public static final String URL_PANEL_PERFIL_EDIT1= URL+"/app/edit/informacion1.php";
    public static final String URL_PANEL_PERFIL_EDIT2= URL+"/app/edit/informacion2.php";
    public static final String URL_PANEL_PERFIL_EDIT3= URL+"/app/edit/informacion3.php";
    public static final String URL_PANEL_PERFIL_TOKEN= URL+"/app/actualizarToken.php";
    public static final String URL_VERFICAR_CHAT_PANEL= URL+"/app/premium/validarChatPanel.php";
    public static final String URL_PANEL_MENSAJE_LIKES = URL+"/app/mensajeLikes.php";
    public static final String URL_PANEL_MENSAJE_COMMENTARY = URL+"/app/mensajeCommentary.php";
    public static final String URL_PANEL_PERFIL_ACTIVAR= URL+"/app/activarPerfil.php";
    public static final String URL_PANEL_PERFIL_SUBIR_IMAGEN_CHAT= URL+"/app/subirImagenChat.php";
    public static final String URL_VERFICAR_PREMIUM= URL+"/app/premium/validarPremium.php";

    //RECARGA PREMIUM
    public static final String URL_RECARGAR_PREMIUM= URL+"/app/premium/recargarPremium.php";
    public static final String URL_RECARGAR_SUSCRIPCION= URL+"/app/premium/recargarSuscripcion.php";
    public  static final String URL_CARGAR_LOTUS= URL+"/app/edit/cargarLotus.php";
    public static final String URL_CARGAR_NOTIFICATION= URL+"/app/edit/cargarNotificacion.php";
    public static final String URL_DELETE_NOTIFICATION= URL+"/app/edit/notificationDelete.php";
    public static final String URL_CARGAR_GANANCIA= URL+"/app/edit/cargarGanancia.php";
    public static final String URL_CARGAR_TOKEN= URL+"/app/edit/cargarToken.php";
    public static final String URL_UPDATE_LOCATION= URL+"/app/edit/updateLocation.php";
    public static final String URL_BLOCK= URL+"/app/edit/block.php";

    //SUBIR PUBLICACION
    public  static final String URL_PANEL_SUBIR_PUBLICACION= URL+"/app/subirPublicacion.php";
    /**
     * Resolves under /app/publish/ rather than directly under /app/ like
     * URL_PANEL_SUBIR_PUBLICACION.
     */
    public static final String URL_PANEL_SUBIR_PUBLICACION_VIDEO = URL+"/app/publish/pVideo.php";

    public static final String URL_PUBLICACIONES_PERFIL2= URL+"/app/perfil/publicacionesPerfil2.php";


    //MIS PAGOS
    public  static final String URL_CARGAR_DATOS_PAGOS_PERFIL= URL+"/app/misPagos/datosPagosPerfil.php";
    public  static final String URL_GUARDAR_DATOS_PAGOS_PERFIL= URL+"/app/misPagos/setDatosPagosPerfil.php";
}
