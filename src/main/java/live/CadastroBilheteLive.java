/*
 * Groups a seller, a list of live bet selections, a stake value, a bettor name and a cota value
 * into one ticket bean. The list is stored and returned as the same reference, so changes made
 * through getCadastros alter the ticket itself. Unlike CadastroApostaLive, this class is not
 * Serializable.
 */
package live;

import crud.Vendedor;

import java.util.ArrayList;

public class CadastroBilheteLive {

    private Vendedor vendedor;
    private ArrayList<CadastroApostaLive> cadastros;
    private double valor;
    private String apostador;
    private double cota;

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public Vendedor getVendedor() {
        return vendedor;
    }

    public void setVendedor(Vendedor vendedor) {
        this.vendedor = vendedor;
    }

    public ArrayList<CadastroApostaLive> getCadastros() {
        return cadastros;
    }

    public void setCadastros(ArrayList<CadastroApostaLive> cadastros) {
        this.cadastros = cadastros;
    }

    public String getApostador() {
        return apostador;
    }

    public void setApostador(String apostador) {
        this.apostador = apostador;
    }

    public double getCota() {
        return cota;
    }

    public void setCota(double cota) {
        this.cota = cota;
    }
}
