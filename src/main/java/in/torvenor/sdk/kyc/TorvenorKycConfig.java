package in.torvenor.sdk.kyc;

import in.torvenor.sdk.kyc.OKYC.TorvenorKYCScreen;

/**
 * Torvenor KYC configuration class.
 */

public class TorvenorKycConfig {

    /**
     * Uses NEW_UIDAI unless another screen is set.
     */
    public TorvenorKYCScreen torvenorKYCScreen = TorvenorKYCScreen.NEW_UIDAI;

    /**
     * Uses PRODUCTION unless another environment is set, so SANDBOX has to be chosen explicitly.
     */
    public TorvenorEnvironment environment = TorvenorEnvironment.PRODUCTION;

    /**
     * logo stays null and the three colors stay 0 until set. TorvenorCustomizeColor's setters
     * treat 0 as a request for their built-in color.
     */
    public String logo;

    /**
     * used to customize the text color for error
     */
    public int errorTextColor;


    /**
     * used to customize the text color for primary color.
     */
    public int primaryColor;

    /**
     * used to customize the background color for secondary color.
     */
    public int secondaryColor;

    /**
     * get the selected KYC Screen
     */
    public TorvenorKYCScreen getTorvenorKYCScreen() {
        return torvenorKYCScreen;
    }

    /**
     * set the KYC Screen
     */
    public void setTorvenorKYCScreen(TorvenorKYCScreen torvenorKYCScreen) {
        // Takes any value, including null, without a check.
        this.torvenorKYCScreen = torvenorKYCScreen;
    }

    /**
     * get the environment to execute
     * Sandbox   : for quality assurance and evaluation
     * Production: for production use
     */
    public TorvenorEnvironment getEnvironment() {
        return environment;
    }

    /**
     * Set the environment to use for execution.
     */
    public void setEnvironment(TorvenorEnvironment environment) {
        // Takes any value, including null, without a check.
        this.environment = environment;
    }

    /**
     * get the color for error text.
     */
    public int getErrorTextColor() {
        // Returns 0 if the error text color was never set.
        return errorTextColor;
    }

    /**
     * set the error text color.
     */
    public void setErrorTextColor(int errorTextColor) {
        this.errorTextColor = errorTextColor;
    }

    /**
     * get the logo for ui screens
     */
    public String getLogo() {
        return logo;
    }

    /**
     * set the logo for ui screens
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * get the primary color for button and other primary texts.
     */
    public int getPrimaryColor() {
        return primaryColor;
    }

    /**
     * set the primary color for button and other primary texts.
     */
    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    /**
     * get the secondary color for customization
     */
    public int getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * set the secondary color for button and other secondary texts.
     */
    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }
}
