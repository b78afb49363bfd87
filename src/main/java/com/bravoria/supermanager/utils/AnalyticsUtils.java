/*
 * Holds names for analytics events and three helpers that log an event through the app's shared
 * FirebaseAnalytics instance. Each helper builds a new Bundle, adds a single "id" string parameter
 * only when its conditions hold, and then logs the event. When the conditions fail, the event is
 * still recorded, just with an empty bundle. The id comes from the competition stored in
 * SuperManagerPreferences, from the caller, or from both joined by a hyphen.
 */
package com.bravoria.supermanager.utils;

import android.content.Context;
import android.os.Bundle;

import com.bravoria.supermanager.SuperManagerApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils {

    /**
     * Plain string values. Nothing in this class ties a name to a particular helper, so any of
     * them can be passed as the event.
     */
    public final static String Splash = "Splash";
    public final static String Home = "Home";

    public final static String Mis_Ligas_Generic = "Mis_Ligas_Generic";
    public final static String Mis_Ligas_Crear = "Mis_Ligas_Crear";
    public final static String Mis_Ligas_Unirse = "Mis_Ligas_Unirse";
    public final static String Mis_Ligas_Listado = "Mis_Ligas_Listado";
    public final static String Mis_Ligas_Compartir = "Mis_Ligas_Compartir";
    public final static String Mis_Ligas_Privada = "Mis_Ligas_Privada";

    public final static String Equipos_Listado = "Equipos_Listado";
    public final static String Equipos_Crear = "Equipos_Crear";
    public final static String Equipos_Equipo = "Equipos_Equipo";
    public final static String Equipos_Plantilla = "Equipos_Plantilla";
    public final static String Equipos_Puntos = "Equipos_Puntos";

    public final static String Jugador_Información = "Jugador_Información";
    public final static String Jugador_Valor = "Jugador_Valor";
    public final static String Jugador_Puntos = "Jugador_Puntos";

    public final static String Mercado_Bases = "Mercado_Bases";
    public final static String Mercado_Aleros = "Mercado_Aleros";
    public final static String Mercado_Pívots = "Mercado_Pívots";

    public final static String Competición_Elegir = "Competición_Elegir";

    public final static String Clasificación_General = "Clasificación_General";
    public final static String Clasificación_General_Brokerbasket = "Clasificación_General_Brokerbasket";
    public final static String Clasificación_Jornada = "Clasificación_Jornada";

    public final static String Actualidad_Noticia = "Actualidad_Noticia";
    public final static String Actualidad_Listado = "Actualidad_Listado";
    public final static String Actividad_Listado = "Actividad_Listado";

    public final static String Calendario = "Calendario";

    public final static String Configuración_General = "Configuración_General";
    public final static String Configuración_Datos = "Configuración_Datos";
    public final static String Configuración_Privacidad = "Configuración_Privacidad";
    public final static String Configuración_Notificaciones = "Configuración_Notificaciones";
    public final static String Configuración_Avatar = "Configuración_Avatar";
    public final static String Configuración_Condiciones = "Configuración_Condiciones";
    public final static String Configuración_Reglas = "Configuración_Reglas";

    public final static String Identificar = "Identificar";
    public final static String Registrar = "Registrar";
    public final static String Contraseña = "Contraseña";

    /**
     * With registerCompetition true and a competition stored, the event carries that competition's
     * id as text; for example, competition 3 gives "3".
     */
    public static void registerEventCompetition(String event, boolean registerCompetition, Context context){
        // The analytics instance is fetched from the application object on every call, and the
        // helpers keep no state of their own.
        FirebaseAnalytics firebaseAnalytics = SuperManagerApp.getInstance().getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        if (SuperManagerPreferences.getInstance(context).getCompetition()!=null && registerCompetition && context != null)
        bundle.putString("id", ""+SuperManagerPreferences.getInstance(context).getCompetition().getIdCompetition());
        firebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * The context takes part only in the null test; the id string is passed through unchanged.
     */
    public static void registerEventGenericId(String event, String id, Context context){
        FirebaseAnalytics firebaseAnalytics = SuperManagerApp.getInstance().getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        if (id!=null && context != null)
            bundle.putString("id", ""+id);
        firebaseAnalytics.logEvent(event, bundle);
    }

    /**
     * The id combines the stored competition id and the given id, e.g. competition 1 and id "42"
     * give "1-42". The id is added only when the flag is set, both context and id are non-null and
     * a competition is stored.
     */
    public static void registerEventDouble(String event, boolean registerCompetition, String id, Context context){
        FirebaseAnalytics firebaseAnalytics = SuperManagerApp.getInstance().getFirebaseAnalytics();
        Bundle bundle = new Bundle();
        // The flag, context and id tests come first, so because of short-circuiting the
        // preferences lookup runs only with a non-null context.
        if (registerCompetition && context != null && id!=null && SuperManagerPreferences.getInstance(context).getCompetition()!=null)
            bundle.putString("id", ""+SuperManagerPreferences.getInstance(context).getCompetition().getIdCompetition()+"-"+id);
        // Logged even when the condition fails, just without the id.
        firebaseAnalytics.logEvent(event, bundle);
    }
}
