/*
 * Holds a set of betting limits, counts and display texts as one serializable bean, so the whole
 * configuration can be passed or stored as a single object. Every field is reached only through a
 * plain getter and setter pair. None of the setters checks ranges or relations between values,
 * such as a minimum staying below its maximum, so code that reads these values must make any such
 * checks itself.
 */
package crud;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime computes one from the class shape
 * and any field change can make older serialized copies fail to deserialize.
 */
public class Configuracao implements Serializable {

    /**
     * Monetary and odds limits are plain doubles, so they carry binary rounding and are not scaled
     * to cents.
     */
    private double maximo_aposta;
    private double maximo_aposta_ao_vivo;
    private double maximo_cota;
    private double minimo_aposta;
    private double maximo_premiacao;
    /**
     * Event counts are ints that stay zero until set.
     */
    private int qtd_max_eventos;
    private int qtd_min_eventos;
    private String nome_banca;
    private String mensagem_rodape;
    /**
     * Kept as raw text; no date parsing or format check happens here.
     */
    private String data_max_puxar_eventos;
    private double maxima_cota_paga_ao_vivo;
    private double cota_maxima_ao_vivo;

    public double getMaximo_aposta() {
        return maximo_aposta;
    }

    public void setMaximo_aposta(double maximo_aposta) {
        this.maximo_aposta = maximo_aposta;
    }

    public double getMaximo_aposta_ao_vivo() {
        return maximo_aposta_ao_vivo;
    }

    public void setMaximo_aposta_ao_vivo(double maximo_aposta_ao_vivo) {
        this.maximo_aposta_ao_vivo = maximo_aposta_ao_vivo;
    }

    public double getMaximo_cota() {
        return maximo_cota;
    }

    public void setMaximo_cota(double maximo_cota) {
        this.maximo_cota = maximo_cota;
    }

    public double getMinimo_aposta() {
        return minimo_aposta;
    }

    public void setMinimo_aposta(double minimo_aposta) {
        this.minimo_aposta = minimo_aposta;
    }

    public double getMaximo_premiacao() {
        return maximo_premiacao;
    }

    public void setMaximo_premiacao(double maximo_premiacao) {
        this.maximo_premiacao = maximo_premiacao;
    }

    public int getQtd_max_eventos() {
        return qtd_max_eventos;
    }

    public void setQtd_max_eventos(int qtd_max_eventos) {
        this.qtd_max_eventos = qtd_max_eventos;
    }

    public int getQtd_min_eventos() {
        return qtd_min_eventos;
    }

    public void setQtd_min_eventos(int qtd_min_eventos) {
        this.qtd_min_eventos = qtd_min_eventos;
    }

    public String getNome_banca() {
        return nome_banca;
    }

    public void setNome_banca(String nome_banca) {
        this.nome_banca = nome_banca;
    }

    public String getMensagem_rodape() {
        return mensagem_rodape;
    }

    public void setMensagem_rodape(String mensagem_rodape) {
        this.mensagem_rodape = mensagem_rodape;
    }

    public String getData_max_puxar_eventos() {
        return data_max_puxar_eventos;
    }

    public void setData_max_puxar_eventos(String data_max_puxar_eventos) {
        this.data_max_puxar_eventos = data_max_puxar_eventos;
    }

    public double getMaxima_cota_paga_ao_vivo() {
        return maxima_cota_paga_ao_vivo;
    }

    public void setMaxima_cota_paga_ao_vivo(double maxima_cota_paga_ao_vivo) {
        this.maxima_cota_paga_ao_vivo = maxima_cota_paga_ao_vivo;
    }

    public double getCota_maxima_ao_vivo() {
        return cota_maxima_ao_vivo;
    }

    public void setCota_maxima_ao_vivo(double cota_maxima_ao_vivo) {
        this.cota_maxima_ao_vivo = cota_maxima_ao_vivo;
    }
}
