/*
 * Describes one selected live bet as a serializable bean of text fields plus a reference to the
 * on-screen view that chose it. Identity rests on three fields only: the event id, the market and
 * the pick id. Two entries with different odds, names or suspension text therefore count as the
 * same bet in lists and hash sets. equals and hashCode call methods on those three fields
 * directly, so all three must be set before an entry is compared or put in a hash-based
 * collection, or a NullPointerException follows.
 */
package live;

import android.view.View;

import java.io.Serializable;

public class CadastroApostaLive implements Serializable {
    private String evento;
    private String mercado;
    private String aposta;
    private boolean is_handicap;
    private String nome_liga;
    private String data_evento;
    private String cota;
    private String id_palpite;
    private String id_evento;
    private String mercado2;
    private String suspenso;
    private String mid;
    /**
     * Marked transient, so Java serialization skips the view and a deserialized copy has it as
     * null.
     */
    private transient View botaoSelecionado;

    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        CadastroApostaLive that = (CadastroApostaLive) o;

        // Compares this object's fields against the other's getters; a null id_evento on this side
        // throws rather than returning false.
        if (!this.id_evento.equals(that.getId_evento())) return false;
        if (!this.mercado.equals(that.getMercado())) return false;
        return this.id_palpite.equals(that.getId_palpite());
    }

    public int hashCode() {
        // Mixes the same three fields that equals checks, so equal objects get equal hashes: 31 *
        // (31 * hash(id_evento) + hash(mercado)) + hash(id_palpite), with int overflow wrapping
        // silently.
        int result = id_evento.hashCode();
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

    public View getBotaoSelecionado() {
        return botaoSelecionado;
    }

    public void setBotaoSelecionado(View botaoSelecionado) {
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

    public String getSuspenso() {
        return suspenso;
    }

    public void setSuspenso(String suspenso) {
        this.suspenso = suspenso;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
