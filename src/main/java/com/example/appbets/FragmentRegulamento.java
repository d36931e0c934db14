/*
 * Shows the betting rules as formatted text and, while the screen is up, replaces the activity's
 * action bar with a plain black title. onCreateView renders the HTML field into the layout's text
 * view, saves the bar's current display options and installs a custom title view. onDestroyView
 * writes the saved options back, so the two steps work as a pair on the same bar. The options menu
 * is turned on only so that it can be emptied, which leaves no menu items on this screen.
 */
package com.example.appbets;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class FragmentRegulamento extends Fragment {
    /** The bar whose display options this screen replaced, and those options. */
    private ActionBar actionBar;
    private int opcoesAnteriores;

    /**
     * The rules as HTML for Html.fromHtml, which turns the h2, h3, p, b and br tags used here into
     * styled text. Tags that the method does not support lose their styling, so edits should keep
     * to these tags.
     */
    String regulamentoHtml = "<h2>Apostamax 08/08/2024 - 23:49</h2>" +
            "<h3><b>REGULAMENTO</b></h3>" +
            "<p><b>1 - Prêmios e limites por referência de apostas e eventos:</b><br>"
            +
            "O valor máximo por aposta e evento é de R$ 500,00 (Quinhentos reais). "
            +
            "O valor máximo para pagamento de bilhete premiado é de mil vezes o valor apostado até o limite de "
            +
            "R$ 20.000,00 (vinte mil reais) para apostas abaixo de R$ 10,00 (dez reais) e até o limite de "
            +
            "R$ 10.000,00 (dez mil reais) para apostas acima de R$ 10,00 (dez reais).</p>" +

            "<p><b>2 - Resultados dos jogos:</b><br>" +
            "Os resultados de todos os jogos, segundo as regras das apostas esportivas, serão definidos ao final dos 90 minutos de jogo, "
            +
            "incluindo os acréscimos e o tempo de compensação arbitrada pelo juiz da partida. "
            +
            "Para definição do resultado final do jogo, segundo as regras das apostas esportivas, não valerá prorrogação, gol de ouro nem disputa de pênaltis.</p>"
            +

            "<p><b>3 - Prêmios de jogos que já tenham começado:</b><br>" +
            "A APOSTAMAX não pagará prêmios de jogos que já tenham começados e por erro de sistema continuaram disponíveis para apostas. "
            +
            "Deste modo, nos JOGOS QUE COMEÇAREM ANTES DO HORÁRIO PREVISTO, e as apostas forem feitas após o início da partida, AS COTAÇÕES SERÃO DEVOLVIDAS, "
            +
            "e em caso de apostas múltiplas, os demais jogos continuarão valendo. "
            +
            "Em todos os casos, as apostas serão canceladas e o apostador terá o dinheiro devolvido.</p>" +

            "<p><b>4 - Cotações inseridas incorretamente:</b><br>" +
            "A APOSTAMAX não pagará prêmios de jogos que por erro de sistema tiveram as cotações inseridas incorretamente, onde visivelmente são demasiadamente altas. "
            +
            "Neste caso, as apostas serão canceladas e o apostador terá o dinheiro devolvido. A APOSTAMAX não pagará prêmios de jogos que por acaso venham ocorrer em três TEMPOS ou MAIS, "
            +
            "jogos desse tipo terão suas cotações DEVOLVIDAS!</p>" +

            "<p><b>5 - Problemas com premiações:</b><br>" +
            "Caso tenha problema com o recebimento das premiações envie uma mensagem para o administrador. (00)90000-0000.</p>"
            +

            "<p><b>6 - Jogos interrompidos, iniciados, abandonados ou cancelados:</b><br>" +
            "JOGOS INTERROMPIDOS, INICIADOS, ABANDONADOS OU CANCELADOS APÓS 15 MINUTOS DE PARTIDA SERÁ MANTIDO O RESULTADO "
            +
            "CASO O JOGO NÃO RETORNE DENTRO DE 24 HORAS, EXCEÇÃO FEITA A PARTIDAS NO DOMINGO AS QUAIS SERÁ MANTIDO O RESULTADO. "
            +
            "JOGOS QUE POR ALGUM MOTIVO NÃO FOREM INICIADOS OU NÃO CONCLUÍREM NO MÍNIMO 15 MINUTOS DE PARTIDA, ADIADOS OU CANCELADOS "
            +
            "SERÁ AGUARDADO O PRAZO MÁXIMO 24 HORAS PARA INÍCIO DA PARTIDA, EXCEÇÃO FEITA A PARTIDAS NO DOMINGO, ESSAS SERÃO CANCELADAS.</p>"
            +

            "<p><b>7 - Compromisso da APOSTAMAX:</b><br>" +
            "A APOSTAMAX está empenhada em promover o Jogo Responsável. "
            +
            "Promovemos o jogo como uma atividade de lazer e acreditamos que o jogo apenas poderá ser desfrutado "
            +
            "se o jogador se mantiver no controle e jogar de forma responsável. "
            +
            "No entanto, sabemos que para algumas pessoas, o jogo pode deixar de ser uma atividade de lazer inofensiva e "
            +
            "tornar-se um problema financeiro e familiar.</p>" +

            "<p><b>8 - Recomendações para o jogo responsável:</b><br>" +
            "1. O jogo deve ser visto como uma forma de entretenimento e não como uma forma de fazer dinheiro.<br>"
            +
            "2. Aposte com sensatez e nunca persiga perdas.<br>"
            +
            "3. Aposte apenas aquilo que se pode dar ao luxo de perder.</p>" +

            "<p>4. Monitorize o tempo que passa a jogar.<br>" +
            "5. Faça pausas do jogo regularmente. Jogar de forma contínua pode fazer com que perca noção de tempo e perspectiva.<br>"
            +
            "6. Não jogue sob influência de álcool ou quando se sente aborrecido(a) ou deprimido(a). Se possuir preocupações com o seu jogo, "
            +
            "favor nos contatar para o cancelamento do jogo antes da partida começar.</p>";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_regulamento, container, false);
        TextView regulamentoText = view.findViewById(R.id.regulamento_text);

        // Configurar o texto HTML
        regulamentoText.setText(Html.fromHtml(regulamentoHtml));

        // Configure a Action Bar
        if (getActivity() instanceof AppCompatActivity) {
            // getSupportActionBar returns null when the activity has no support action bar. In
            // that case the whole bar setup is skipped, actionBar stays null, and onDestroyView
            // has nothing to restore.
            actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The plain title is set here, but the options set below drop DISPLAY_SHOW_TITLE,
                // so the user sees the custom view instead.
                actionBar.setTitle("Regulamento");

                TextView titleTextView = new TextView(getActivity());
                titleTextView.setText("Regulamento");
                // The one-argument setTextSize takes scaled pixels, so 24 follows the user's font
                // size setting.
                titleTextView.setTextSize(24);
                titleTextView.setTextColor(Color.BLACK);

                // Must be read before the next line overwrites the flags. Read afterwards, it
                // would hold only DISPLAY_SHOW_CUSTOM, and onDestroyView could not bring back the
                // earlier bar.
                opcoesAnteriores = actionBar.getDisplayOptions();
                // Replaces every flag rather than adding one, so the title, home and up items are
                // hidden and only the custom view shows.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(titleTextView);
            }
        }

        // Without this flag, onCreateOptionsMenu below is never called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Removes every item already in the menu, including those added by the activity, so this
        // screen shows none.
        menu.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Gives the bar back the options that the custom title replaced, such as the drawer button.
        if (actionBar != null) {
            // opcoesAnteriores holds a saved value only when a bar was found, which is why the
            // null check on actionBar guards this restore.
            actionBar.setDisplayOptions(opcoesAnteriores);
        }
    }
}
