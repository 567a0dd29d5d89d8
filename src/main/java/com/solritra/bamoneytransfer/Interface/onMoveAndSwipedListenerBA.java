/*
 * Callbacks for moving an item between positions and dismissing one.
 */
package com.solritra.bamoneytransfer.Interface;

public interface onMoveAndSwipedListenerBA {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
