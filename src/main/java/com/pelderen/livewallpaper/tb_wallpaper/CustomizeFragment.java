/*
 * Builds a page as a row of cards. onCreateView inflates the page, wires the more card to
 * onClickMore, then calls addElement for each index below getElementCount. Subclasses override the
 * count, createElement, customizeElement and onClickMore. mElements and the row's first children
 * are kept in the same order, so an index names the same card in both.
 */
package com.pelderen.livewallpaper.tb_wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the customize pages: a row of cards, one a page element, followed by a "more" card.
 */
public class CustomizeFragment extends Fragment {

    protected List<View> mElements;

    private ViewGroup mRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customize_page, container, false);
        mRow = view.findViewById(R.id.card_row);

        view.findViewById(R.id.card_view4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMore(v);
            }
        });

        // The count is read while mElements is still null, as CustomizeClockHands expects.
        int count = getElementCount();
        mElements = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            addElement(i);
        }
        return view;
    }

    protected int getElementCount() {
        return 0;
    }

    protected View createElement(LayoutInflater inflater, ViewGroup container, int index) {
        return createElement(inflater, container, index, R.layout.card_holder);
    }

    protected View createElement(LayoutInflater inflater, ViewGroup container, int index, int layoutId) {
        return inflater.inflate(layoutId, container, false);
    }

    protected void customizeElement(int index) {
    }

    protected void onClickMore(View v) {
    }

    protected void addElement(int index) {
        View element = createElement(LayoutInflater.from(mRow.getContext()), mRow, index);
        // The list and the row get the same index, which keeps the two aligned; customizeElement
        // runs only after both hold the new card.
        mElements.add(index, element);
        mRow.addView(element, index);
        customizeElement(index);
    }

    /**
     * Moves the card at from to stand before the card that was at to; to may be the card count.
     */
    protected void moveElement(int from, int to) {
        View element = mElements.remove(from);
        // Removing first shifts the later cards down by one. With cards Default, A, B, C,
        // moveElement(1, 4) takes A out and inserts it at 3, giving Default, B, C, A.
        int index = from < to ? to - 1 : to;
        mElements.add(index, element);
        mRow.removeView(element);
        mRow.addView(element, index);
    }
}
