/*
 * Gives access to each page's CardView, the page count and a base elevation, with
 * MAX_ELEVATION_FACTOR as the multiplier for a card's maximum elevation.
 */
package com.solritra.bamoneytransfer.BAMTCardsClass;

import androidx.cardview.widget.CardView;

public interface BACardAdapter {

    public final int MAX_ELEVATION_FACTOR = 8;

    public float getBaseElevation();
    public CardView getCardViewAt(int position);
    public int getCount();
}
