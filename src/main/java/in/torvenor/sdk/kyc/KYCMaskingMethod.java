/*
 * Shows text with its first eight characters replaced by 'X' and the rest visible.
 * getTransformation wraps the source in a PasswordCharSequence, which keeps a reference to the
 * view's text and masks it on each read.
 */
package in.torvenor.sdk.kyc;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class KYCMaskingMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    public class PasswordCharSequence implements CharSequence {
        private CharSequence mSource;

        public PasswordCharSequence(CharSequence source) {
            mSource = source; // Store char sequence
        }

        @Override
        public char charAt(int index) {
            // Indexes 0 through 7 give 'X'. For "123456789012" the view shows "XXXXXXXX9012"; text
            // of eight or fewer characters shows only X.
            return index > 7 ? mSource.charAt(index) : 'X'; // Mask the first eight characters
        }

        @Override
        public int length() {
            return mSource.length(); // Return default
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end); // Return default
        }
    }
}
