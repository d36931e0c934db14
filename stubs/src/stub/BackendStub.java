package stub;

import bet.Category;
import bet.Match;
import bet.OddDetail;
import bet.OddHandcap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import crud.Configuracao;
import crud.Vendedor;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import live.CadastroApostaLive;
import live.CadastroBilheteLive;
import live.Categoria;
import live.Event;
import live.Odd;
import live.OddParticipant;

import web.Aposta;
import web.Bilhete;
import web.CadastroAposta;
import web.CadastroBilhete;
import web.Financeiro;
import web.Mercado;
import web.Palpite;
import web.RespostaCadastroBilhete;
import web.ResumoFinanceiro;

/**
 * Stand-in for the betting backend, which can't be had here: a small HTTP server on 127.0.0.1
 * answering every endpoint the app calls, from the data file stubs/dados.json and the tickets it
 * keeps in memory. Paths are relative to the server's root, which is the app's base URL.
 */
public class BackendStub {
    private static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private final Gson gson = new Gson();
    private final Map<Integer, Conta> contas = new LinkedHashMap<>();
    private final Map<Integer, Bilhete> bilhetes = new LinkedHashMap<>();
    private final List<Rota> rotas = new ArrayList<>();
    private final Configuracao configuracao;
    private final List<Category> categorias;
    private final List<Categoria> aoVivo;
    private final LocalDateTime inicio = LocalDateTime.now();
    private HttpServer server;

    /** A seller with the share of each sale that is its commission. */
    static class Conta {
        Vendedor vendedor;
        double comissao;
    }

    private static class Dados {
        List<Conta> contas;
        Configuracao configuracao;
        List<Category> categorias;
        List<Categoria> ao_vivo;
    }

    private static class Resposta {
        final int status;
        final Object corpo;

        Resposta(int status, Object corpo) {
            this.status = status;
            this.corpo = corpo;
        }
    }

    private static class Rota {
        final String metodo;
        final Pattern caminho;
        final BiFunction<Matcher, String, Resposta> acao;

        Rota(String metodo, String caminho, BiFunction<Matcher, String, Resposta> acao) {
            this.metodo = metodo;
            this.caminho = Pattern.compile("/" + caminho + "/?");
            this.acao = acao;
        }
    }

    public BackendStub(Path arquivoDados) throws IOException {
        Dados dados;
        try (Reader reader = Files.newBufferedReader(arquivoDados, StandardCharsets.UTF_8)) {
            dados = gson.fromJson(reader, Dados.class);
        }
        for (Conta conta : dados.contas) {
            contas.put(conta.vendedor.getId(), conta);
        }
        configuracao = dados.configuracao;
        categorias = dados.categorias;
        aoVivo = dados.ao_vivo;
        // Match dates are kept in the file as days from today, so every day has its events.
        for (Category categoria : categorias) {
            for (Match match : categoria.getMatches()) {
                match.setDate(LocalDate.now().plusDays(Integer.parseInt(match.getDate())).toString());
                match.setNome_liga(categoria.getName());
                match.setQtd_odd(match.getOdds().size());
            }
        }
        // A live event's minute in the file is how long it has been played when the server starts.
        for (Categoria categoria : aoVivo) {
            for (Event event : categoria.getEvents()) {
                event.getInfo().setLeague(categoria.getName());
                event.getInfo().setSeconds(inicio.minusMinutes(Integer.parseInt(event.getInfo().getMinute())).format(DATA_HORA));
                event.setQtd_odds(event.getOdds().size());
            }
        }

        rotas.add(new Rota("POST", "vendedor/logar", (m, corpo) -> logar(gson.fromJson(corpo, Vendedor.class))));
        rotas.add(new Rota("GET", "configuracao/get_configuracao", (m, corpo) -> ok(configuracao)));
        rotas.add(new Rota("GET", "bet/get_eventos_categoria/(\\w+)/\\d+", (m, corpo) -> ok(eventosDoDia(m.group(1)))));
        rotas.add(new Rota("GET", "bet/get_evento_por_id/(\\w+)", (m, corpo) -> eventoPorId(m.group(1))));
        rotas.add(new Rota("POST", "bet/cadastrar_aposta2", (m, corpo) -> ok(cadastrar(gson.fromJson(corpo, CadastroBilhete.class), true))));
        rotas.add(new Rota("POST", "bet/cadastrar_aposta_pre", (m, corpo) -> ok(cadastrar(gson.fromJson(corpo, CadastroBilhete.class), false))));
        rotas.add(new Rota("GET", "bet/buscar_bilhete_validar/(\\d+)", (m, corpo) -> {
            Bilhete bilhete = bilhete(Integer.parseInt(m.group(1)));
            return bilhete != null && bilhete.getVendedor().getId() == 0 ? ok(bilhete) : naoEncontrado();
        }));
        rotas.add(new Rota("POST", "bet/validar_bilhete", (m, corpo) -> ok(validar(gson.fromJson(corpo, Bilhete.class)))));
        rotas.add(new Rota("GET", "bet/consultar_bilhete/(\\d+)/(\\d+)", (m, corpo) -> consultar(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)))));
        rotas.add(new Rota("GET", "bet/get_bilhete_por_id/(\\d+)", (m, corpo) -> {
            Bilhete bilhete = bilhete(Integer.parseInt(m.group(1)));
            return bilhete != null ? ok(bilhete) : naoEncontrado();
        }));
        rotas.add(new Rota("GET", "bet/cancelar_bilhete/(\\d+)", (m, corpo) -> ok(cancelar(Integer.parseInt(m.group(1))))));
        rotas.add(new Rota("GET", "bet/get_saldo/(\\d+)", (m, corpo) -> {
            Conta conta = contas.get(Integer.parseInt(m.group(1)));
            return conta != null ? ok(saldo(conta)) : naoEncontrado();
        }));
        rotas.add(new Rota("GET", "financeiro/get_financeiro/([\\d-]+)/(\\d+)", (m, corpo) -> ok(financeiro(m.group(1), Integer.parseInt(m.group(2))))));
        rotas.add(new Rota("GET", "bet_live/get_live", (m, corpo) -> ok(aoVivoAgora())));
        rotas.add(new Rota("GET", "bet_live/get_live_por_evento/(\\w+)", (m, corpo) -> {
            Event event = eventoAoVivo(m.group(1));
            return event != null ? ok(event) : naoEncontrado();
        }));
        rotas.add(new Rota("POST", "bet_live/get_odds_by_id_list", (m, corpo) -> ok(oddsPorIds(gson.fromJson(corpo, new TypeToken<List<String>>() {}.getType())))));
        rotas.add(new Rota("POST", "bet_live/cadastrar_bilhete_ao_vivo", (m, corpo) -> ok(cadastrarAoVivo(gson.fromJson(corpo, CadastroBilheteLive.class)))));
    }

    /** Listens on 127.0.0.1 at the given port; 0 takes a free one. */
    public int iniciar(int porta) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.createContext("/", this::atender);
        server.start();
        return server.getAddress().getPort();
    }

    public void parar() {
        server.stop(0);
    }

    private synchronized void atender(HttpExchange troca) throws IOException {
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Resposta resposta = new Resposta(404, null);
        for (Rota rota : rotas) {
            Matcher m = rota.caminho.matcher(troca.getRequestURI().getPath());
            if (rota.metodo.equals(troca.getRequestMethod()) && m.matches()) {
                resposta = rota.acao.apply(m, corpo);
                break;
            }
        }
        byte[] bytes = (resposta.corpo == null ? "" : gson.toJson(resposta.corpo)).getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(resposta.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The ticket with that id, as the server holds it. */
    public Bilhete bilhete(int id) {
        return bilhetes.get(id);
    }

    private static Resposta ok(Object corpo) {
        return new Resposta(200, corpo);
    }

    private static Resposta naoEncontrado() {
        return new Resposta(404, null);
    }

    private Resposta logar(Vendedor login) {
        for (Conta conta : contas.values()) {
            if (conta.vendedor.getLogin().equals(login.getLogin()) && conta.vendedor.getSenha().equals(login.getSenha())) {
                Vendedor vendedor = publico(conta);
                vendedor.setSaldo(saldo(conta));
                vendedor.setAo_vivo(conta.vendedor.isAo_vivo());
                vendedor.setConfiguracao(configuracao);
                return ok(vendedor);
            }
        }
        return new Resposta(401, null);
    }

    /** The seller as tickets carry it: id and name, no login. */
    private static Vendedor publico(Conta conta) {
        Vendedor vendedor = new Vendedor();
        vendedor.setId(conta.vendedor.getId());
        vendedor.setNome(conta.vendedor.getNome());
        return vendedor;
    }

    /** The starting balance plus what the active tickets brought in, less their commission. */
    private double saldo(Conta conta) {
        double saldo = conta.vendedor.getSaldo();
        for (Bilhete bilhete : bilhetes.values()) {
            if (bilhete.isAtivo() && bilhete.getVendedor().getId() == conta.vendedor.getId()) {
                saldo += bilhete.getTotal_pago() - bilhete.getComissao();
            }
        }
        return saldo;
    }

    private List<Category> eventosDoDia(String dia) {
        LocalDate hoje = LocalDate.now();
        List<Category> resultado = new ArrayList<>();
        for (Category categoria : categorias) {
            List<Match> matches = new ArrayList<>();
            for (Match match : categoria.getMatches()) {
                LocalDate data = LocalDate.parse(match.getDate());
                boolean doDia = dia.equals("HOJE") ? data.equals(hoje)
                        : dia.equals("AMANHA") ? data.equals(hoje.plusDays(1))
                        : dia.equals("DEPOIS") && data.isAfter(hoje.plusDays(1));
                if (doDia) {
                    // The list shows the first market only; the rest come with get_evento_por_id.
                    Match resumo = gson.fromJson(gson.toJson(match), Match.class);
                    resumo.setOdds(match.getOdds().subList(0, 1));
                    matches.add(resumo);
                }
            }
            if (!matches.isEmpty()) {
                Category doDia = new Category();
                doDia.setId(categoria.getId());
                doDia.setName(categoria.getName());
                doDia.setMatches(matches);
                resultado.add(doDia);
            }
        }
        return resultado;
    }

    private Resposta eventoPorId(String id) {
        Match match = evento(id);
        return match != null ? ok(List.of(match)) : naoEncontrado();
    }

    /** The pre-match event with that id, as the server holds it. */
    public Match evento(String id) {
        for (Category categoria : categorias) {
            for (Match match : categoria.getMatches()) {
                if (match.getId().equals(id)) {
                    return match;
                }
            }
        }
        return null;
    }

    private RespostaCadastroBilhete recusa(String mensagem) {
        RespostaCadastroBilhete resposta = new RespostaCadastroBilhete();
        resposta.setCadastrado(false);
        resposta.setMensagem_erro(mensagem);
        return resposta;
    }

    /** The limits every ticket meets; null when it meets them. */
    private String conferirLimites(int eventos, double valor, double valorMaximo) {
        if (eventos > configuracao.getQtd_max_eventos()) {
            return "Máximo de " + configuracao.getQtd_max_eventos() + " eventos por bilhete.";
        }
        if (eventos < configuracao.getQtd_min_eventos()) {
            return "Mínimo de " + configuracao.getQtd_min_eventos() + " eventos por bilhete.";
        }
        if (valor < configuracao.getMinimo_aposta() || valor > valorMaximo) {
            return "Valor da aposta fora dos limites.";
        }
        return null;
    }

    private RespostaCadastroBilhete cadastrar(CadastroBilhete cadastro, boolean logado) {
        Conta conta = logado ? contas.get(cadastro.getVendedor().getId()) : null;
        if (logado && conta == null) {
            return recusa("Vendedor não encontrado.");
        }
        String erro = conferirLimites(cadastro.getCadastros().size(), cadastro.getValor(), configuracao.getMaximo_aposta());
        if (erro != null) {
            return recusa(erro);
        }
        List<Aposta> apostas = new ArrayList<>();
        for (CadastroAposta pedido : cadastro.getCadastros()) {
            Aposta aposta = apostaPreJogo(pedido);
            if (aposta == null) {
                return recusa("Cotação não encontrada: " + pedido.getAposta());
            }
            apostas.add(aposta);
        }
        Bilhete bilhete = novoBilhete(cadastro.getApostador(), cadastro.getValor(), apostas, configuracao.getMaximo_cota());
        if (logado) {
            ativar(bilhete, conta);
        } else {
            // A pre-registered ticket waits, inactive and without seller, for a seller to validate it.
            bilhete.setVendedor(new Vendedor());
        }
        return cadastrado(bilhete);
    }

    /** The pick as stored, found by id_palpite among the match's picks and handicap lines. */
    private Aposta apostaPreJogo(CadastroAposta pedido) {
        Match match = evento(pedido.getId_evento());
        if (match == null) {
            return null;
        }
        String confronto = match.getLocalteam().getName() + " X " + match.getVisitorteam().getName();
        String data = match.getDate() + " " + match.getTime();
        for (bet.Odd odd : match.getOdds()) {
            for (OddDetail detalhe : odd.getDetails()) {
                if (detalhe.getOdds() == null) {
                    if (detalhe.getId().equals(pedido.getId_palpite())) {
                        return aposta(match.getNome_liga(), confronto, data, match.getId(), odd.getName_pt(), detalhe.getName(), detalhe.getValue(), false);
                    }
                    continue;
                }
                for (OddHandcap linha : detalhe.getOdds()) {
                    if (linha.getId().equals(pedido.getId_palpite())) {
                        String nome = linha.getName().contains("?") ? linha.getName().replace("?", detalhe.getName()) : linha.getName() + " " + detalhe.getName();
                        return aposta(match.getNome_liga(), confronto, data, match.getId(), odd.getName_pt(), nome, linha.getValue(), true);
                    }
                }
            }
        }
        return null;
    }

    private static Aposta aposta(String liga, String confronto, String data, String idEvento, String mercadoNome, String escolha, String cota, boolean handicap) {
        Mercado mercado = new Mercado();
        mercado.setNome_pt(mercadoNome);
        Palpite palpite = new Palpite();
        palpite.setPalpite(escolha);
        palpite.setCota(Double.parseDouble(cota));
        palpite.setIs_handicap(handicap);
        Aposta aposta = new Aposta();
        aposta.setLiga(liga);
        aposta.setConfronto(confronto);
        aposta.setData_evento(data);
        aposta.setId_evento(idEvento);
        aposta.setMercado(mercado);
        aposta.setPalpite(palpite);
        aposta.setIshandicap(handicap);
        aposta.setStatus("PENDENTE");
        return aposta;
    }

    private Bilhete novoBilhete(String apostador, double valor, List<Aposta> apostas, double cotaMaxima) {
        double cota = 1;
        for (Aposta aposta : apostas) {
            cota *= aposta.getPalpite().getCota();
        }
        cota = Math.min(cota, cotaMaxima);
        Bilhete bilhete = new Bilhete();
        bilhete.setId(bilhetes.size() + 1);
        bilhete.setData(LocalDateTime.now().format(DATA_HORA));
        bilhete.setApostador(apostador);
        bilhete.setApostas(apostas);
        bilhete.setQtd_apostas(apostas.size());
        bilhete.setTotal_cota(cota);
        bilhete.setTotal_pago(valor);
        bilhete.setTotal_retorno(Math.min(valor * cota, configuracao.getMaximo_premiacao()));
        bilhete.setStatus("PENDENTE");
        for (int i = 0; i < apostas.size(); i++) {
            apostas.get(i).setId(bilhete.getId() * 100 + i);
        }
        bilhetes.put(bilhete.getId(), bilhete);
        return bilhete;
    }

    private static void ativar(Bilhete bilhete, Conta conta) {
        bilhete.setVendedor(publico(conta));
        bilhete.setComissao(bilhete.getTotal_pago() * conta.comissao);
        bilhete.setAtivo(true);
    }

    private static RespostaCadastroBilhete cadastrado(Bilhete bilhete) {
        RespostaCadastroBilhete resposta = new RespostaCadastroBilhete();
        resposta.setCadastrado(true);
        resposta.setMensagem_erro("");
        resposta.setBilhete(bilhete);
        return resposta;
    }

    private RespostaCadastroBilhete validar(Bilhete pedido) {
        Bilhete bilhete = bilhete(pedido.getId());
        Conta conta = pedido.getVendedor() == null ? null : contas.get(pedido.getVendedor().getId());
        if (bilhete == null) {
            return recusa("Bilhete não encontrado.");
        }
        if (bilhete.getVendedor().getId() != 0) {
            return recusa("Bilhete já validado.");
        }
        if (conta == null) {
            return recusa("Vendedor não encontrado.");
        }
        ativar(bilhete, conta);
        return cadastrado(bilhete);
    }

    private Resposta consultar(int id, int idVendedor) {
        Bilhete bilhete = bilhete(id);
        if (bilhete == null || bilhete.getVendedor().getId() != idVendedor
                || LocalDateTime.parse(bilhete.getData(), DATA_HORA).isBefore(LocalDateTime.now().minusDays(7))) {
            return naoEncontrado();
        }
        return ok(bilhete);
    }

    private RespostaCadastroBilhete cancelar(int id) {
        Bilhete bilhete = bilhete(id);
        if (bilhete == null) {
            return recusa("Bilhete não encontrado.");
        }
        if (!bilhete.isAtivo()) {
            return recusa("Bilhete não está ativo.");
        }
        bilhete.setAtivo(false);
        return cadastrado(bilhete);
    }

    /** That day's tickets of the seller, cancelled ones too; the summary counts the active ones. */
    private Financeiro financeiro(String data, int idVendedor) {
        List<Bilhete> doDia = new ArrayList<>();
        List<Bilhete> ativos = new ArrayList<>();
        for (Bilhete bilhete : bilhetes.values()) {
            if (bilhete.getVendedor().getId() == idVendedor && bilhete.getData().startsWith(data)) {
                doDia.add(bilhete);
                if (bilhete.isAtivo()) {
                    ativos.add(bilhete);
                }
            }
        }
        ResumoFinanceiro resumo = new ResumoFinanceiro();
        resumo.processarResumo(ativos);
        Financeiro financeiro = new Financeiro();
        financeiro.setData(data);
        financeiro.setBilhete(doDia);
        financeiro.setResumo(resumo);
        return financeiro;
    }

    /** The live events with the clock moved on since kick-off: 45 minutes a half, 90 at most. */
    private List<Categoria> aoVivoAgora() {
        LocalDateTime agora = LocalDateTime.now();
        for (Categoria categoria : aoVivo) {
            for (Event event : categoria.getEvents()) {
                long minuto = Duration.between(LocalDateTime.parse(event.getInfo().getSeconds(), DATA_HORA), agora).toMinutes();
                minuto = Math.min(minuto, 90);
                event.getInfo().setMinute(String.valueOf(minuto));
                event.getInfo().setPeriod(minuto <= 45 ? "1T" : "2T");
                // A suspended market suspends each of its picks.
                for (Odd odd : event.getOdds()) {
                    for (OddParticipant participante : odd.getParticipants()) {
                        participante.setSuspend(odd.getSuspend());
                    }
                }
            }
        }
        return aoVivo;
    }

    /** The live event with that id, as the server holds it. */
    public Event eventoAoVivo(String id) {
        for (Categoria categoria : aoVivoAgora()) {
            for (Event event : categoria.getEvents()) {
                if (event.getInfo().getId().equals(id)) {
                    return event;
                }
            }
        }
        return null;
    }

    private List<OddParticipant> oddsPorIds(List<String> ids) {
        List<OddParticipant> resultado = new ArrayList<>();
        for (Categoria categoria : aoVivoAgora()) {
            for (Event event : categoria.getEvents()) {
                for (Odd odd : event.getOdds()) {
                    for (OddParticipant participante : odd.getParticipants()) {
                        if (ids.contains(participante.getId())) {
                            resultado.add(participante);
                        }
                    }
                }
            }
        }
        return resultado;
    }

    private RespostaCadastroBilhete cadastrarAoVivo(CadastroBilheteLive cadastro) {
        Conta conta = contas.get(cadastro.getVendedor().getId());
        if (conta == null || !conta.vendedor.isAo_vivo()) {
            return recusa("Vendedor sem acesso ao vivo.");
        }
        String erro = conferirLimites(cadastro.getCadastros().size(), cadastro.getValor(), configuracao.getMaximo_aposta_ao_vivo());
        if (erro != null) {
            return recusa(erro);
        }
        List<Aposta> apostas = new ArrayList<>();
        for (CadastroApostaLive pedido : cadastro.getCadastros()) {
            Aposta aposta = apostaAoVivo(pedido);
            if (aposta == null) {
                return recusa("Cotação não encontrada: " + pedido.getAposta());
            }
            if (aposta.getStatus() == null) {
                return recusa("Mercado suspenso: " + pedido.getMercado());
            }
            apostas.add(aposta);
        }
        Bilhete bilhete = novoBilhete(cadastro.getApostador(), cadastro.getValor(), apostas, configuracao.getCota_maxima_ao_vivo());
        ativar(bilhete, conta);
        return cadastrado(bilhete);
    }

    /** The pick at its current odd; its status is null when its market is suspended. */
    private Aposta apostaAoVivo(CadastroApostaLive pedido) {
        Event event = eventoAoVivo(pedido.getId_evento());
        if (event == null) {
            return null;
        }
        for (Odd odd : event.getOdds()) {
            for (OddParticipant participante : odd.getParticipants()) {
                if (participante.getId().equals(pedido.getId_palpite())) {
                    String nome = participante.isIs_handicap() ? participante.getName() + " " + participante.getHandicap() : participante.getName();
                    Aposta aposta = aposta(event.getInfo().getLeague(), event.getTeamInfo().getHome().getName() + " X " + event.getTeamInfo().getAway().getName(),
                            LocalDateTime.now().format(DATA_HORA), event.getInfo().getId(), odd.getName(), nome, participante.getValueEu(), participante.isIs_handicap());
                    if ("1".equals(odd.getSuspend())) {
                        aposta.setStatus(null);
                    }
                    return aposta;
                }
            }
        }
        return null;
    }

    /** Runs the stand-in alone: data file and port from stub.dados and stub.porta. */
    public static void main(String[] args) throws IOException {
        BackendStub stub = new BackendStub(Path.of(System.getProperty("stub.dados", "stubs/dados.json")));
        int porta = stub.iniciar(Integer.getInteger("stub.porta", 8099));
        System.out.println("Backend stand-in em http://127.0.0.1:" + porta + "/");
    }
}
