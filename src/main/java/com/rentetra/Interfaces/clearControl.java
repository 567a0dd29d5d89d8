/*
 * Callback contract with a no-argument clearing method and an int-taking selection method.
 */
package com.rentetra.Interfaces;

public interface clearControl {
    public void onClearControl();

    public void selectCall(int p);
}
