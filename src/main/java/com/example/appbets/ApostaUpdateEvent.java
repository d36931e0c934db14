package com.example.appbets;

import java.util.List;

import web.CadastroAposta;

// Classe de evento para atualização de apostas
public class ApostaUpdateEvent {
    /**
     * The reference is final, but the list itself can still change.
     */
    public final List<CadastroAposta> apostas;

    public ApostaUpdateEvent(List<CadastroAposta> apostas) {
        this.apostas = apostas;
    }
}
