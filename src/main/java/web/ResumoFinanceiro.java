/*
 * Computes a financial summary from a list of Bilhete: count, sales, prizes, commission and
 * balance. processarResumo fills those fields and then derives saldo from them. pagamentos is only
 * stored through its setter and never enters the balance.
 */
package web;

import java.io.Serializable;
import java.util.List;

public class ResumoFinanceiro implements Serializable {
    private int qtd_apostas;
    private double vendas, premios, comissao, pagamentos, saldo;

    public int getQtd_apostas() {
        return qtd_apostas;
    }

    public void setQtd_apostas(int qtd_apostas) {
        this.qtd_apostas = qtd_apostas;
    }

    public double getVendas() {
        return vendas;
    }

    public void setVendas(double vendas) {
        this.vendas = vendas;
    }

    public double getPremios() {
        return premios;
    }

    public void setPremios(double premios) {
        this.premios = premios;
    }

    public double getComissao() {
        return comissao;
    }

    public void setComissao(double comissao) {
        this.comissao = comissao;
    }

    public double getPagamentos() {
        return pagamentos;
    }

    public void setPagamentos(double pagamentos) {
        this.pagamentos = pagamentos;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }

    /**
     * Example: tickets paid 10 and 20, the first with status ganhou returning 50, commissions 1
     * and 2, give vendas 30, premios 50, comissao 3 and saldo -23. An empty list gives all zeros.
     * Every bilhete needs a non-null status.
     */
    public void processarResumo(List<Bilhete> bilhetes) {
        this.setQtd_apostas(bilhetes.size());

        double vendas = 0;
        double comissao = 0;
        double premio = 0;

        for (Bilhete bilhete : bilhetes) {
            vendas += bilhete.getTotal_pago();

            if (bilhete.getStatus().equalsIgnoreCase("GANHOU")) {
                premio += bilhete.getTotal_retorno();
            }

            comissao += bilhete.getComissao();
        }

        this.setVendas(vendas);
        this.setComissao(comissao);
        this.setPremios(premio);
        // Must come after the setters, because calcularSaldo reads the fields, not these locals.
        this.calcularSaldo();
    }

    private void calcularSaldo() {
        this.saldo = vendas - comissao - premios;
    }

}
