/*
 * Carries one bet selection being built on the device, together with the Android Button that was
 * tapped to pick it. Identity depends only on event, market and pick id: equals and hashCode read
 * the same three fields. Two selections that differ only in odds, league, date or the second
 * market string therefore count as the same entry in hash-based collections and list lookups.
 */
package web;

import android.widget.Button;

import java.io.Serializable;

public class CadastroAposta implements Serializable {
    private String data_evento, cota, nome_liga;
    private boolean is_handicap;
    private String evento, mercado, aposta, id_palpite, mercado2, id_evento;
    /**
     * Transient, so serialization skips the Button and it comes back null after the object is
     * deserialized.
     */
    private transient Button botaoSelecionado;

    @Override
    public boolean equals(Object obj) {
        //se for o mesmo objeto que quem o chamou
        if (this == obj) return true;//verifica se o endereço na memoria é o mesmo. se for realmente o mesmo, retorna true
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // CadastroAposta.
        if (obj == null || getClass() != obj.getClass()) return false;

        // evento, mercado and id_palpite must be set on this object before comparing, since each
        // is dereferenced directly; null values on the other object just compare unequal.
        CadastroAposta that = (CadastroAposta) obj;

        //se nenhum deles for diferente (true), retorna true
        if (!evento.equals(that.evento)) return false;
        if (!mercado.equals(that.mercado)) return false;
        return id_palpite.equals(that.id_palpite);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual multiplier:
        // 31*(31*h(evento)+h(mercado))+h(id_palpite), wrapping on int overflow.
        int result = evento.hashCode();
        result = 31 * result + mercado.hashCode();
        result = 31 * result + id_palpite.hashCode();
        return result;
    }

    public String getEvento() {
        return evento;
    }

    public void setEvento(String evento) {
        this.evento = evento;
    }

    public String getMercado() {
        return mercado;
    }

    public void setMercado(String mercado) {
        this.mercado = mercado;
    }

    public String getAposta() {
        return aposta;
    }

    public void setAposta(String aposta) {
        this.aposta = aposta;
    }

    public boolean isIs_handicap() {
        return is_handicap;
    }

    public void setIs_handicap(boolean is_handicap) {
        this.is_handicap = is_handicap;
    }

    public String getNome_liga() {
        return nome_liga;
    }

    public void setNome_liga(String nome_liga) {
        this.nome_liga = nome_liga;
    }

    public String getData_evento() {
        return data_evento;
    }

    public void setData_evento(String data_evento) {
        this.data_evento = data_evento;
    }

    public String getCota() {
        return cota;
    }

    public void setCota(String cota) {
        this.cota = cota;
    }

    public String getId_palpite() {
        return id_palpite;
    }

    public void setId_palpite(String id_palpite) {
        this.id_palpite = id_palpite;
    }

    public Button getBotaoSelecionado() {
        return botaoSelecionado;
    }

    public void setBotaoSelecionado(Button botaoSelecionado) {
        this.botaoSelecionado = botaoSelecionado;
    }

    public String getId_evento() {
        return id_evento;
    }

    public void setId_evento(String id_evento) {
        this.id_evento = id_evento;
    }

    public String getMercado2() {
        return mercado2;
    }

    public void setMercado2(String mercado2) {
        this.mercado2 = mercado2;
    }
}
