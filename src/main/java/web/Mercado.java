/*
 * Describes a betting market: an internal int id, an external id kept as text, a Portuguese
 * display name and two flags. It has only plain getters and setters.
 */
package web;

import java.io.Serializable;

public class Mercado implements Serializable {

    private int id;

    /**
     * Separate from id; nothing here keeps the two in step.
     */
    private String id_externo;

    private String nome_pt;

    /**
     * Defaults to false, as does liberado_apurar, until its setter runs.
     */
    private boolean liberado_jogar;

    private boolean liberado_apurar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getId_externo() {
        return id_externo;
    }

    public void setId_externo(String id_externo) {
        this.id_externo = id_externo;
    }

    public String getNome_pt() {
        return nome_pt;
    }

    public void setNome_pt(String nome_pt) {
        this.nome_pt = nome_pt;
    }

    public boolean isLiberado_jogar() {
        return liberado_jogar;
    }

    public void setLiberado_jogar(boolean liberado_jogar) {
        this.liberado_jogar = liberado_jogar;
    }

    public boolean isLiberado_apurar() {
        return liberado_apurar;
    }

    public void setLiberado_apurar(boolean liberado_apurar) {
        this.liberado_apurar = liberado_apurar;
    }
}
