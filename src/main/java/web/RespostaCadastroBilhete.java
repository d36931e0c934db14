/*
 * Wraps the reply to a ticket registration: a success flag, an error message and the resulting
 * Bilhete. The three fields are set independently, so readers should check cadastrado rather than
 * infer success from the message or the ticket.
 */
package web;

import java.io.Serializable;

public class RespostaCadastroBilhete implements Serializable {
    private boolean cadastrado;
    private String mensagem_erro;
    private Bilhete bilhete;

    public boolean isCadastrado() {
        return cadastrado;
    }

    public void setCadastrado(boolean cadastrado) {
        this.cadastrado = cadastrado;
    }

    public String getMensagem_erro() {
        return mensagem_erro;
    }

    public void setMensagem_erro(String mensagem_erro) {
        this.mensagem_erro = mensagem_erro;
    }

    public Bilhete getBilhete() {
        return bilhete;
    }

    public void setBilhete(Bilhete bilhete) {
        this.bilhete = bilhete;
    }

}
