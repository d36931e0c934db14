/*
 * Declares a fixed limit of 50 and a static search method taking text.
 */
package dao;

public class EventoDAO {

    private static final int LIMITE = 50;

    public static void buscarEventos(String texto){
    }
}
