/*
 * Groups a message card's title, body and OK button; instances come only from the public
 * constructor, which stores what it gets without lookups or checks.
 */
package com.quadefen.quick_accounting_pro.databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

/**
 * Binding of layout item_h_message. HMessageListAdapter looks the views up itself and builds this with the
 * public constructor; the root card is also the binding's card.
 */
public final class ItemHMessageBinding {

    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final TextView body;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final Button okBtn;

    @NonNull
    public final TextView title;

    /**
     * rootView and card are separate parameters of the same type; nothing here requires them to be
     * one object, so getRoot and card match only if the caller passes the same view twice.
     */
    public ItemHMessageBinding(@NonNull MaterialCardView rootView, @NonNull TextView body,
            @NonNull MaterialCardView card, @NonNull Button okBtn, @NonNull TextView title) {
        this.rootView = rootView;
        this.body = body;
        this.card = card;
        this.okBtn = okBtn;
        this.title = title;
    }

    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }
}
