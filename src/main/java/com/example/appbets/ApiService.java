/*
 * Declares the HTTP endpoints as a Retrofit interface, which RetrofitClient's instance turns into
 * an implementation through create. Each method only builds a Call; nothing is sent until the
 * caller runs execute or enqueue on it, and the response body is parsed into the declared type by
 * the converter set on that instance.
 */
package com.example.appbets;

import bet.Category;
import bet.Match;

import crud.Configuracao;
import crud.Vendedor;

import java.util.List;

import live.CadastroBilheteLive;
import live.Categoria;
import live.Event;
import live.OddParticipant;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import web.Bilhete;
import web.CadastroBilhete;
import web.Financeiro;
import web.RespostaCadastroBilhete;

public interface ApiService {

    @POST("vendedor/logar")
    Call<Vendedor> logar(@Body Vendedor vendedor);

    /**
     * The leading slash makes this path start at the host root, dropping any path part of the base
     * URL, unlike the other endpoints here.
     */
    @GET("/financeiro/get_financeiro/{data}/{id_vendedor}")
    Call<Financeiro> getFinanceiro(@Path("data") String data, @Path("id_vendedor") int id_vendedor);

    @GET("configuracao/get_configuracao/")
    Call<Configuracao> getConfiguracoes();

    /**
     * The day goes into the path before the fixed 1000 segment: getEventos("AMANHA") requests
     * bet/get_eventos_categoria/AMANHA/1000.
     */
    @GET("bet/get_eventos_categoria/{dia}/1000")
    Call<List<Category>> getEventos(@Path("dia") String dia);

    @POST("bet/validar_bilhete")
    Call<RespostaCadastroBilhete> validarBilhete(@Body Bilhete bilhete);

    @GET("bet/listar_bilhete_por_data/{data}/{id_vendedor}")
    Call<List<Bilhete>> getBilhetesPorData(@Path("data") String data, @Path("id_vendedor") int idVendedor);

    @GET("bet/get_saldo/{id}")
    Call<Double> getSaldo(@Path("id") int id);

    @GET("bet/cancelar_bilhete/{id}")
    Call<RespostaCadastroBilhete> cancelarBilhete(@Path("id") int id);

    @POST("bet/cadastrar_aposta_pre/")
    Call<RespostaCadastroBilhete> cadastrarApostaPre(@Body CadastroBilhete cadastroBilhete);

    @POST("bet/cadastrar_aposta2/")
    Call<RespostaCadastroBilhete> cadastrarAposta(@Body CadastroBilhete cadastroBilhete);

    @POST("bet_live/cadastrar_bilhete_ao_vivo/")
    Call<RespostaCadastroBilhete> cadastrarApostaAoVivo(@Body CadastroBilheteLive cadastroBilheteLive);

    @GET("bet/consultar_bilhete/{id_bilhete}/{id_vendedor}")
    Call<Bilhete> consultarBilhete(@Path("id_bilhete") int id_bilhete, @Path("id_vendedor") int id_vendedor);

    @GET("bet/get_bilhete_por_id/{id}/")
    Call<Bilhete> getBilhetePorId(@Path("id") int id);

    @GET("bet_live/get_live")
    Call<List<Categoria>> getEventosAoVivo();

    @GET("bet_live/get_live_por_evento/{id}")
    Call<Event> getLiveOdds(@Path("id") String id);

    /**
     * The id list is sent as the request body, converted by the instance's converter, not as path
     * or query parameters.
     */
    @POST("bet_live/get_odds_by_id_list")
    Call<List<OddParticipant>> getOddsByIdList(@Body List<String> ids);

    @GET("bet/get_evento_por_id/{id}")
    Call<List<Match>> getEventoPorId(@Path("id") String id);

    @GET("bet/buscar_bilhete_validar/{id_bilhete}")
    Call<Bilhete> buscarBilheteValidar(@Path("id_bilhete") int idBilhete);

    /**
     * Same result type as getBilhetesPorData, but the path carries only id_vendedor, with no data
     * segment.
     */
    @GET("bet/listar_bilhete_por_id/{id_vendedor}")
    Call<List<Bilhete>> getBilhetesPorVendedor(@Path("id_vendedor") int id_vendedor);
}
