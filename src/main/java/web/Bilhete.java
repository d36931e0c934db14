/*
 * Holds a ticket as plain fields with getters and setters: its header, its seller, its bets and
 * its totals. It implements Serializable, so a whole ticket, with its Vendedor, can go into an
 * Intent or Bundle. BluetoothService reads most of these fields to print it.
 */
package web;

import crud.Vendedor;

import java.io.Serializable;
import java.util.List;

/**
 * A registered ticket. ativo is false for a pre-registered ticket not yet validated and for a
 * cancelled one; tipo is only set for printing.
 */
public class Bilhete implements Serializable {
    private int id;
    private String data;
    private String apostador;
    /**
     * Kept whole, so the seller's name can be printed and checked straight from the ticket.
     */
    private Vendedor vendedor;
    /**
     * Each Aposta prints as one block of lines on the ticket.
     */
    private List<Aposta> apostas;
    /**
     * Stored apart from apostas and printed as APOSTAS, so it is not worked out from the list
     * size.
     */
    private int qtd_apostas;
    /**
     * Product of the picks' odds; a ticket with a single pick at 1.60 stores 1.60.
     */
    private double total_cota;
    /**
     * Amount staked, printed as PAGO.
     */
    private double total_pago;
    /**
     * Printed as RETORNO; the cart may hold it below stake times odds, as when 200 x 6.40 is shown
     * as 1000.00.
     */
    private double total_retorno;
    /**
     * Not read by the printer.
     */
    private double comissao;
    /**
     * Free text from the server, unlike ativo, which is a boolean.
     */
    private String status;
    /**
     * False for both a pending and a cancelled ticket, so ativo alone cannot tell them apart.
     */
    private boolean ativo;
    /**
     * Null on tickets that were not prepared for printing, and then no TIPO line is printed.
     */
    private String tipo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getApostador() {
        return apostador;
    }

    public void setApostador(String apostador) {
        this.apostador = apostador;
    }

    public Vendedor getVendedor() {
        return vendedor;
    }

    public void setVendedor(Vendedor vendedor) {
        this.vendedor = vendedor;
    }

    public List<Aposta> getApostas() {
        return apostas;
    }

    public void setApostas(List<Aposta> apostas) {
        this.apostas = apostas;
    }

    public int getQtd_apostas() {
        return qtd_apostas;
    }

    public void setQtd_apostas(int qtd_apostas) {
        this.qtd_apostas = qtd_apostas;
    }

    public double getTotal_cota() {
        return total_cota;
    }

    public void setTotal_cota(double total_cota) {
        this.total_cota = total_cota;
    }

    public double getTotal_pago() {
        return total_pago;
    }

    public void setTotal_pago(double total_pago) {
        this.total_pago = total_pago;
    }

    public double getTotal_retorno() {
        return total_retorno;
    }

    public void setTotal_retorno(double total_retorno) {
        this.total_retorno = total_retorno;
    }

    public double getComissao() {
        return comissao;
    }

    public void setComissao(double comissao) {
        this.comissao = comissao;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
