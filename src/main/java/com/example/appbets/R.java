package com.example.appbets;

public final class R {
    private R() {
    }

    public static final class array {
        public static int filter_options = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int colorAccent = 2131099697;
        public static int colorPrimary = 2131099698;
        public static int colorPrimaryDark = 2131099699;
        public static int error = 2131099742;
        public static int green_66ff33 = 2131099747;
        public static int preto = 2131099837;
        public static int preto_light = 2131099838;
        public static int red = 2131099848;
        public static int success = 2131099855;
        public static int verde_claro = 2131099868;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165266;
        public static int activity_vertical_margin = 2131165267;
        public static int nav_header_height = 2131165575;
        public static int nav_header_vertical_spacing = 2131165576;
        public static int toolbar_height = 2131165604;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int back = 2131230808;
        public static int back_green = 2131230809;
        public static int back_red = 2131230810;
        public static int background_linear_azul = 2131230811;
        public static int background_orange = 2131230812;
        public static int badge_background = 2131230813;
        public static int bets_novo = 2131230814;
        public static int bilhete = 2131230815;
        public static int bola2 = 2131230816;
        public static int botao_entrada_verde = 2131230817;
        public static int botao_odd_nao_selecionado = 2131230818;
        public static int branco_redondo2 = 2131230819;
        public static int button_background = 2131230828;
        public static int button_blue_gradient = 2131230829;
        public static int button_more_background = 2131230830;
        public static int button_odd_background = 2131230831;
        public static int button_red_gradient = 2131230832;
        public static int carrinho = 2131230833;
        public static int consultar = 2131230834;
        public static int date_item_background = 2131230835;
        public static int dotted_line = 2131230841;
        public static int dotted_line_red = 2131230842;
        public static int down = 2131230843;
        public static int down2 = 2131230844;
        public static int financeiro = 2131230845;
        public static int gradient_blue = 2131230846;
        public static int gradient_cinza_live = 2131230847;
        public static int gradient_green = 2131230848;
        public static int ic_email = 2131230856;
        public static int ic_launcher_background = 2131230858;
        public static int ic_launcher_foreground = 2131230859;
        public static int ic_logo = 2131230860;
        public static int ic_password = 2131230865;
        public static int icon_delete = 2131230866;
        public static int icon_lixeira3 = 2131230867;
        public static int icon_lixeira4 = 2131230868;
        public static int icon_lixeira6 = 2131230869;
        public static int icon_refresh = 2131230870;
        public static int icon_x = 2131230871;
        public static int liga = 2131230872;
        public static int linha_verde = 2131230873;
        public static int live = 2131230874;
        public static int live2 = 2131230875;
        public static int live3 = 2131230876;
        public static int live4 = 2131230877;
        public static int lix = 2131230878;
        public static int lixeira_red = 2131230879;
        public static int loader = 2131230880;
        public static int logo_trevo = 2131230881;
        public static int mais18 = 2131230882;
        public static int odd_button_background = 2131230917;
        public static int placeholder_image = 2131230918;
        public static int plus = 2131230919;
        public static int refresh = 2131230920;
        public static int refresh2 = 2131230921;
        public static int regras = 2131230922;
        public static int round_button_background = 2131230923;
        public static int rounded_button = 2131230924;
        public static int rounded_button_blue = 2131230925;
        public static int rounded_edittext = 2131230926;
        public static int rounded_shadow = 2131230927;
        public static int sacola = 2131230928;
        public static int sair = 2131230929;
        public static int sao_jorge = 2131230930;
        public static int seta = 2131230931;
        public static int sjbet = 2131230932;
        public static int sjorge = 2131230933;
        public static int status_ganhou = 2131230934;
        public static int status_ganhou2 = 2131230935;
        public static int status_pendente = 2131230936;
        public static int status_pendente2 = 2131230937;
        public static int status_perdeu = 2131230938;
        public static int status_perdeu2 = 2131230939;
        public static int ticket = 2131230942;
        public static int up = 2131230945;
        public static int user = 2131230946;
        public static int validar = 2131230947;
        public static int view = 2131230948;
        public static int w_preto2 = 2131230949;
        public static int wall2 = 2131230950;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_refresh = 2131296320;
        public static int action_shopping_bag = 2131296321;
        public static int area_apostas = 2131296336;
        public static int atualiza_eventos = 2131296339;
        public static int badge = 2131296344;
        public static int bilhetes_container = 2131296349;
        public static int btnCancel = 2131296353;
        public static int btnCancelar = 2131296354;
        public static int btnCompartilhar = 2131296355;
        public static int btnConfirm = 2131296356;
        public static int btnImprimir = 2131296357;
        public static int btn_buscar_bilhete = 2131296358;
        public static int btn_cancelar = 2131296359;
        public static int btn_confirmar = 2131296360;
        public static int button = 2131296361;
        public static int buttonAwayOdd = 2131296362;
        public static int buttonDrawOdd = 2131296363;
        public static int buttonHomeOdd = 2131296364;
        public static int buttonMoreOdds = 2131296365;
        public static int calendar_icon = 2131296368;
        public static int carrinho = 2131296370;
        public static int close_button = 2131296389;
        public static int close_icon = 2131296390;
        public static int comissao_text_view = 2131296392;
        public static int copy = 2131296401;
        public static int cotacao_text_view = 2131296403;
        public static int cupom_text_view = 2131296405;
        public static int date_text_view = 2131296410;
        public static int dialog_layout = 2131296423;
        public static int drawer_layout = 2131296436;
        public static int edt_bilhete_numero = 2131296443;
        public static int edt_valor = 2131296444;
        public static int emailEditText = 2131296446;
        public static int end_date_edit_text = 2131296449;
        public static int enterWithoutLoginButton = 2131296452;
        public static int error_message = 2131296453;
        public static int etInput = 2131296454;
        public static int filter_container = 2131296463;
        public static int finalizar = 2131296464;
        public static int fragment_container = 2131296470;
        public static int ganhos_text_view = 2131296472;
        public static int hora_text_view = 2131296490;
        public static int icon = 2131296492;
        public static int icon_fechar = 2131296493;
        public static int icon_image_view = 2131296495;
        public static int icon_lixeira2 = 2131296496;
        public static int icon_refress = 2131296497;
        public static int imageLogo = 2131296502;
        public static int imageView = 2131296503;
        public static int imageViewCategoryLogo = 2131296504;
        public static int image_url_tag = 2131296505;
        public static int layoutOddDetails = 2131296517;
        public static int live = 2131296525;
        public static int lixeira = 2131296526;
        public static int ll_apostas = 2131296527;
        public static int ll_apostas_container = 2131296528;
        public static int loader_image = 2131296529;
        public static int loader_image_ao_vivo = 2131296530;
        public static int loader_progress = 2131296531;
        public static int loading_image = 2131296532;
        public static int local_team_logo = 2131296533;
        public static int loginButton = 2131296534;
        public static int logoImageView = 2131296535;
        public static int nav_consultar_bilhete = 2131296590;
        public static int nav_financeiro = 2131296591;
        public static int nav_ligas = 2131296592;
        public static int nav_live = 2131296593;
        public static int nav_regras = 2131296594;
        public static int nav_sair = 2131296595;
        public static int nav_saldo = 2131296596;
        public static int nav_username = 2131296597;
        public static int nav_validar_bilhete = 2131296598;
        public static int nav_view = 2131296599;
        public static int next_icon = 2131296606;
        public static int no_events_message = 2131296608;
        public static int no_events_message_ao_vivo = 2131296609;
        public static int nome_text_view = 2131296610;
        public static int notification_layout = 2131296614;
        public static int num_bilhete = 2131296617;
        public static int num_bilhete_edit_text = 2131296618;
        public static int passwordEditText = 2131296629;
        public static int pendente_text_view = 2131296634;
        public static int percas_text_view = 2131296635;
        public static int prev_icon = 2131296641;
        public static int print_button = 2131296642;
        public static int progressBar = 2131296643;
        public static int quantidade_text_view = 2131296646;
        public static int recyclerViewApostas = 2131296650;
        public static int recyclerViewMatches = 2131296651;
        public static int recyclerViewOdds = 2131296652;
        public static int recycler_view = 2131296653;
        public static int recycler_view_ao_vivo = 2131296654;
        public static int recycler_view_bilhetes = 2131296655;
        public static int refresh = 2131296656;
        public static int regulamento_text = 2131296657;
        public static int result_message = 2131296659;
        public static int resultado_text_view = 2131296660;
        public static int resumo_comissao = 2131296661;
        public static int resumo_comissao_label = 2131296662;
        public static int resumo_container = 2131296663;
        public static int resumo_liquido = 2131296664;
        public static int resumo_liquido_label = 2131296665;
        public static int resumo_pagamentos = 2131296666;
        public static int resumo_pagamentos_label = 2131296667;
        public static int resumo_premios = 2131296668;
        public static int resumo_premios_label = 2131296669;
        public static int resumo_quantidade = 2131296670;
        public static int resumo_quantidade_label = 2131296671;
        public static int resumo_vendido = 2131296672;
        public static int resumo_vendido_label = 2131296673;
        public static int retorno_text_view = 2131296674;
        public static int round_button = 2131296680;
        public static int saldo_text_view = 2131296683;
        public static int savePasswordCheckBox = 2131296684;
        public static int search_edit_text = 2131296700;
        public static int share_button = 2131296709;
        public static int spinner_filter = 2131296723;
        public static int start_date_edit_text = 2131296737;
        public static int tab_layout = 2131296745;
        public static int textPeriodo = 2131296766;
        public static int textView = 2131296771;
        public static int textViewCasa = 2131296772;
        public static int textViewCategoryName = 2131296773;
        public static int textViewEmpate = 2131296774;
        public static int textViewFora = 2131296775;
        public static int textViewGameTime = 2131296776;
        public static int textViewLiveIndicator = 2131296777;
        public static int textViewLocalScore = 2131296778;
        public static int textViewLocalTeam = 2131296779;
        public static int textViewMais = 2131296780;
        public static int textViewMatchTime = 2131296781;
        public static int textViewMatchTitle = 2131296782;
        public static int textViewVisitorScore = 2131296783;
        public static int textViewVisitorTeam = 2131296784;
        public static int text_view = 2131296788;
        public static int toolbar = 2131296800;
        public static int trt = 2131296812;
        public static int tvApostador = 2131296813;
        public static int tvApostador2 = 2131296814;
        public static int tvCupon = 2131296815;
        public static int tvData = 2131296816;
        public static int tvOddTitle = 2131296817;
        public static int tvPossivelRetorno = 2131296818;
        public static int tvPossivelRetornoValue = 2131296819;
        public static int tvQtdaApostas = 2131296820;
        public static int tvQtdaApostasValue = 2131296821;
        public static int tvTotalCotacoes = 2131296822;
        public static int tvTotalCotacoesValue = 2131296823;
        public static int tvValorPago = 2131296824;
        public static int tvValorPagoValue = 2131296825;
        public static int tv_apostador_label = 2131296826;
        public static int tv_apostador_label2 = 2131296827;
        public static int tv_apostador_value = 2131296828;
        public static int tv_bilhete = 2131296829;
        public static int tv_confronto2 = 2131296830;
        public static int tv_cota2 = 2131296831;
        public static int tv_cota_label = 2131296832;
        public static int tv_cupom_label = 2131296833;
        public static int tv_cupom_value = 2131296834;
        public static int tv_data = 2131296835;
        public static int tv_data_hora = 2131296836;
        public static int tv_data_hora2 = 2131296837;
        public static int tv_data_label = 2131296838;
        public static int tv_data_value = 2131296839;
        public static int tv_nome_liga = 2131296840;
        public static int tv_nome_liga2 = 2131296841;
        public static int tv_nome_mercado = 2131296842;
        public static int tv_nome_mercado2 = 2131296843;
        public static int tv_pago = 2131296844;
        public static int tv_palpite2 = 2131296845;
        public static int tv_palpite_label = 2131296846;
        public static int tv_possivel_retorno = 2131296847;
        public static int tv_possivel_retorno_label = 2131296848;
        public static int tv_possivel_retorno_value = 2131296849;
        public static int tv_qtd_apostas = 2131296850;
        public static int tv_qtd_apostas_label = 2131296851;
        public static int tv_qtd_apostas_value = 2131296852;
        public static int tv_retorno = 2131296853;
        public static int tv_status = 2131296854;
        public static int tv_total_cotacoes = 2131296855;
        public static int tv_total_cotacoes_label = 2131296856;
        public static int tv_total_cotacoes_value = 2131296857;
        public static int tv_total_retorno2 = 2131296858;
        public static int tv_valor_pago_label = 2131296859;
        public static int tv_valor_pago_value = 2131296860;
        public static int tv_vendedor_value = 2131296861;
        public static int txt_mensagem = 2131296862;
        public static int valor_text_view = 2131296868;
        public static int vendido_text_view = 2131296869;
        public static int versao_android = 2131296870;
        public static int view = 2131296872;
        public static int view_pager = 2131296874;
        public static int visitor_team_logo = 2131296881;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_login = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_tela_inicial = 2131492894;
        public static int botao_badge = 2131492895;
        public static int dialog_apostas = 2131492912;
        public static int dialog_bilhete = 2131492913;
        public static int dialog_bilhetes3 = 2131492914;
        public static int dialog_confirmar = 2131492915;
        public static int dialog_error = 2131492916;
        public static int dialog_loading = 2131492917;
        public static int dialog_loading2 = 2131492918;
        public static int dialog_match_details = 2131492919;
        public static int dialog_result = 2131492920;
        public static int dialog_unlogged_result = 2131492921;
        public static int dialog_validar_bilhete = 2131492922;
        public static int dilaog_cancelar = 2131492923;
        public static int fragment_amanha = 2131492924;
        public static int fragment_ao_vivo = 2131492925;
        public static int fragment_bilhete = 2131492926;
        public static int fragment_depois = 2131492927;
        public static int fragment_financeiro = 2131492928;
        public static int fragment_hoje = 2131492929;
        public static int fragment_ligas = 2131492930;
        public static int fragment_regulamento = 2131492931;
        public static int fragment_validar_bilhete = 2131492932;
        public static int item_aposta = 2131492935;
        public static int item_aposta2 = 2131492936;
        public static int item_aposta3 = 2131492937;
        public static int item_aposta_4 = 2131492938;
        public static int item_bilhete = 2131492939;
        public static int item_bilhete3 = 2131492940;
        public static int item_categoria_live = 2131492941;
        public static int item_category = 2131492942;
        public static int item_data = 2131492943;
        public static int item_m_live2 = 2131492944;
        public static int item_match = 2131492945;
        public static int item_match3 = 2131492946;
        public static int item_match_live = 2131492947;
        public static int item_odd_detail = 2131492948;
        public static int menu_divider = 2131492963;
        public static int nav_header_main = 2131492993;
        public static int resumo_bilhetes = 2131493000;
        public static int teste = 2131493015;

        private layout() {
        }
    }

    public static final class menu {
        public static int drawer_menu = 2131558400;
        public static int fragment_ao_vivo = 2131558401;
        public static int fragment_financeiro_menu = 2131558402;
        public static int toolbar_menu = 2131558403;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int sjorge = 2131623936;
        public static int sjorge_adaptive_back = 2131623937;
        public static int sjorge_adaptive_fore = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int navigation_drawer_close = 2131755160;
        public static int navigation_drawer_open = 2131755161;
        public static int regulamento = 2131755173;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131820552;
        public static int AppTheme3 = 2131820553;
        public static int BlackDrawerArrowStyle = 2131820774;
        public static int CustomCheckBox = 2131820778;
        public static int CustomTabLayout = 2131820779;
        public static int ThemeOverlay_MaterialComponents_MaterialCalendar = 2131821056;
        public static int Theme_AppBets = 2131820941;
        public static int WhiteDrawerArrowStyle = 2131821068;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951618;

        private xml() {
        }
    }
}
