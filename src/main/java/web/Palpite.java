/*
 * Holds one pick: its text, its odds as a double and a handicap flag. Aposta references it,
 * whereas CadastroAposta stores its odds as the String cota.
 */
package web;

import java.io.Serializable;

public class Palpite implements Serializable {
    private String palpite;
    private double cota;
    private boolean is_handicap;

    public String getPalpite() {
        return palpite;
    }

    public void setPalpite(String palpite) {
        this.palpite = palpite;
    }

    public double getCota() {
        return cota;
    }

    public void setCota(double cota) {
        this.cota = cota;
    }

    public boolean isIs_handicap() {
        return is_handicap;
    }

    public void setIs_handicap(boolean is_handicap) {
        this.is_handicap = is_handicap;
    }
}
