/*
 * Shows a ViewPager2 of three tabs whose titles come from TITULOS, each backed by its own fragment
 * type. createFragment builds the tab's fragment and keeps it in abas, and refreshCurrentTab uses
 * that array to reach the fragment shown and reload its data. Tab positions 0, 1 and 2 map to
 * HojeFragment, AmanhaFragment and DepoisFragment in that order.
 */
package com.example.appbets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The pre-match events in three tabs: today, tomorrow and later.
 */
public class LigasFragment extends Fragment {
    private static final String[] TITULOS = {"Hoje", "Amanhã", "Depois"};
    /**
     * Indexed by tab position; a slot stays null until the pager first creates that tab.
     */
    private final Fragment[] abas = new Fragment[TITULOS.length];
    private ViewPager2 viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ligas, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is today and 1 is tomorrow; any other position, here only 2, gets
                // DepoisFragment.
                if (position == 0) {
                    abas[position] = new HojeFragment();
                } else if (position == 1) {
                    abas[position] = new AmanhaFragment();
                } else {
                    abas[position] = new DepoisFragment();
                }
                // Stored before returning so refreshCurrentTab can reach the fragment later.
                return abas[position];
            }

            @Override
            public int getItemCount() {
                return TITULOS.length;
            }
        });
        // Tab i takes TITULOS[i], so the titles follow the same order as createFragment.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(TITULOS[position])).attach();
        return view;
    }

    /**
     * Reloads the events of the tab shown.
     */
    public void refreshCurrentTab() {
        // A tab not yet created leaves a null slot, which fails every instanceof below, so the
        // call then does nothing.
        Fragment aba = abas[viewPager.getCurrentItem()];
        if (aba instanceof HojeFragment) {
            ((HojeFragment) aba).refreshData();
        } else if (aba instanceof AmanhaFragment) {
            ((AmanhaFragment) aba).refreshData();
        } else if (aba instanceof DepoisFragment) {
            ((DepoisFragment) aba).refreshData();
        }
    }
}
