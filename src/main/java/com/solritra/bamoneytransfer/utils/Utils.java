/*
 * Fills a pager card view from a LibraryObject. setupItem writes the object's title into the
 * view's txt_item TextView and its drawable id into img_item, so the layout passed in must contain
 * both ids.
 */
package com.solritra.bamoneytransfer.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.bamoneytransfer.R;

public class Utils {

    public static void setupItem(View view, LibraryObject libraryObject) {
        ((TextView) view.findViewById(R.id.txt_item)).setText(libraryObject.getTitle());
        ((ImageView) view.findViewById(R.id.img_item)).setImageResource(libraryObject.getRes());
    }

    public static class LibraryObject {

        private String mTitle;
        private int mRes;

        /**
         * Takes the drawable id first and the title second, which is the reverse of the field
         * order above.
         */
        public LibraryObject(int res, String title) {
            mRes = res;
            mTitle = title;
        }

        public String getTitle() {
            return mTitle;
        }

        public int getRes() {
            return mRes;
        }
    }
}
