/*
 * Bundles a date string, a list of Bilhete and a ResumoFinanceiro into one serializable value. The
 * summary is not filled from the list here; ResumoFinanceiro.processarResumo does that when called
 * with it.
 */
package web;

import java.io.Serializable;
import java.util.List;

public class Financeiro implements Serializable {
    private String data;
    private List<Bilhete> bilhete;
    private ResumoFinanceiro resumo;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<Bilhete> getBilhete() {
        return bilhete;
    }

    public void setBilhete(List<Bilhete> bilhete) {
        this.bilhete = bilhete;
    }

    public ResumoFinanceiro getResumo() {
        return resumo;
    }

    public void setResumo(ResumoFinanceiro resumo) {
        this.resumo = resumo;
    }

}
