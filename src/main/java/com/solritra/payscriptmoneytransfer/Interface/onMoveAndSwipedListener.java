/*
 * PS name for onMoveAndSwipedListenerBA that declares nothing further.
 */
package com.solritra.payscriptmoneytransfer.Interface;

import com.solritra.bamoneytransfer.Interface.onMoveAndSwipedListenerBA;

public interface onMoveAndSwipedListener extends onMoveAndSwipedListenerBA {
}
