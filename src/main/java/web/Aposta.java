/*
 * Holds one bet as a plain serializable record: league, event date, matchup, the chosen Mercado
 * and Palpite, settlement flags, a status string and an event id. Every field is reached only
 * through a getter and setter pair with no checks, so any value, including null, is stored and
 * returned as given. Mercado and Palpite also implement Serializable, so a bet can be serialized
 * together with both of them.
 */
package web;

import java.io.Serializable;

public class Aposta implements Serializable {

    private int id;

    private String liga;

    /**
     * Kept as text; no date parsing or format check happens here.
     */
    private String data_evento;

    private String confronto;

    private Mercado mercado;

    private Palpite palpite;

    private boolean apurado;//se a aposta foi apurada

    /**
     * Set independently of apurado; nothing in this class ties the two flags together.
     */
    private boolean premiado;

    private String status;

    private boolean ishandicap;

    /**
     * A String, unlike the int id of the bet itself.
     */
    private String id_evento;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLiga() {
        return liga;
    }

    public void setLiga(String liga) {
        this.liga = liga;
    }

    public String getData_evento() {
        return data_evento;
    }

    public void setData_evento(String data_evento) {
        this.data_evento = data_evento;
    }

    public String getConfronto() {
        return confronto;
    }

    public void setConfronto(String confronto) {
        this.confronto = confronto;
    }

    public Mercado getMercado() {
        return mercado;
    }

    public void setMercado(Mercado mercado) {
        this.mercado = mercado;
    }

    public Palpite getPalpite() {
        return palpite;
    }

    public void setPalpite(Palpite palpite) {
        this.palpite = palpite;
    }

    public boolean isApurado() {
        return apurado;
    }

    public void setApurado(boolean apurado) {
        this.apurado = apurado;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isIshandicap() {
        return ishandicap;
    }

    public void setIshandicap(boolean ishandicap) {
        this.ishandicap = ishandicap;
    }

    public String getId_evento() {
        return id_evento;
    }

    public void setId_evento(String id_evento) {
        this.id_evento = id_evento;
    }

    public boolean isPremiado() {
        return premiado;
    }

    public void setPremiado(boolean premiado) {
        this.premiado = premiado;
    }
}
