/*
 * Groups the selections of one ticket with the bettor's name, the stake value, an overall odds
 * figure and the seller. The list is stored and returned as the same reference, so changes made
 * through getCadastros are seen by every holder of this object. Nothing here computes cota from
 * the selections; it keeps whatever value was set.
 */
package web;

import crud.Vendedor;

import java.io.Serializable;
import java.util.ArrayList;

public class CadastroBilhete implements Serializable {
    private String apostador;
    private double valor, cota;
    private ArrayList<CadastroAposta> cadastros;
    private Vendedor vendedor;

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public ArrayList<CadastroAposta> getCadastros() {
        return cadastros;
    }

    public void setCadastros(ArrayList<CadastroAposta> cadastros) {
        this.cadastros = cadastros;
    }

    public Vendedor getVendedor() {
        return vendedor;
    }

    public void setVendedor(Vendedor vendedor) {
        this.vendedor = vendedor;
    }

    public String getApostador() {
        return apostador;
    }

    public double getCota() {
        return cota;
    }

    public void setCota(double cota) {
        this.cota = cota;
    }

    public void setApostador(String apostador) {
        this.apostador = apostador;
    }

}
