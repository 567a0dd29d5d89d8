/*
 * Shadow page transformer for PS card pagers. It binds the ViewPager and card adapter through
 * BAShadowTransformer and adds nothing.
 */
package com.solritra.payscriptmoneytransfer.PSMTCardsClass;

import androidx.viewpager.widget.ViewPager;

import com.solritra.bamoneytransfer.BAMTCardsClass.BACardAdapter;
import com.solritra.bamoneytransfer.BAMTCardsClass.BAShadowTransformer;

public class ShadowTransformer extends BAShadowTransformer {

    public ShadowTransformer(ViewPager viewPager, BACardAdapter adapter) {
        super(viewPager, adapter);
    }
}
