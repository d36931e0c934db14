/*
 * Holds a seller's data as plain fields with getters and setters. It implements Serializable, so a
 * whole Vendedor can be put in an Intent extra, as MainActivity does.
 */
package crud;

import java.io.Serializable;

/**
 * The seller. login and senha are what logar sends; the server answers with the rest, the
 * configuracao holding the seller's bet limits.
 */
public class Vendedor implements Serializable {
    private int id;
    private String nome;
    private String login;
    /**
     * Sent with login in the body of logar; it stays on the object as well.
     */
    private String senha;
    private double saldo;
    /**
     * Flag sent by the server with the seller's other data.
     */
    private boolean ao_vivo;
    /**
     * Null in the empty Vendedor made for entry without login, until limits are loaded.
     */
    private Configuracao configuracao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }

    public boolean isAo_vivo() {
        return ao_vivo;
    }

    public void setAo_vivo(boolean ao_vivo) {
        this.ao_vivo = ao_vivo;
    }

    public Configuracao getConfiguracao() {
        return configuracao;
    }

    public void setConfiguracao(Configuracao configuracao) {
        this.configuracao = configuracao;
    }
}
