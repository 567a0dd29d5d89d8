/*
 * NPP card adapter type with the same contract as BACardAdapter and nothing added.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import com.solritra.bamoneytransfer.BAMTCardsClass.BACardAdapter;

public interface CardAdapter extends BACardAdapter {
}
