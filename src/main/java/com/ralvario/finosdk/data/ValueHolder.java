/*
 * Mutable holder of string fields, each reachable through a letter-named accessor, a descriptive
 * one, or both. The two sets share storage, so setAmount("12.50") followed by getValueD() returns
 * "12.50". valueS, valueY, valueZ, upperA and upperB have letter setters but no letter getters;
 * they are read through getCardSequenceNumberEmv, getAdditionalInfo, getReferenceInfo,
 * getExtraInfo and getTransactionTime. No method checks or converts values, and null is stored as
 * given.
 */
package com.ralvario.finosdk.data;

public class ValueHolder {
    /**
     * The fields are package-private, so code in the data package can also read them directly,
     * without going through the accessors.
     */
    String upperA;
    String upperB;
    String valueA;
    String valueB;
    String valueC;
    String valueD;
    String valueE;
    String valueF;
    String valueG;
    String valueH;
    String valueI;
    String valueJ;
    String valueK;
    String valueL;
    String valueM;
    String valueN;
    String valueO;
    String valueP;
    String valueQ;
    String valueR;
    String valueS;
    String valueT;
    String valueU;
    String valueV;
    String valueW;
    String valueX;
    String valueY;
    String valueZ;

    /**
     * Writes the same field as setExtraInfo, so whichever of the two is called last wins.
     */
    public void setUpperA(String uppera) {
        this.upperA = uppera;
    }

    /**
     * Writes the same field as setTransactionTime.
     */
    public void setUpperB(String upperb) {
        this.upperB = upperb;
    }

    public String getValueA() {
        return valueA;
    }

    public void setValueA(String valueA) {
        this.valueA = valueA;
    }

    public String getValueB() {
        return valueB;
    }

    public void setValueB(String valueB) {
        this.valueB = valueB;
    }

    public String getValueC() {
        return valueC;
    }

    public void setValueC(String valueC) {
        this.valueC = valueC;
    }

    public String getValueD() {
        return valueD;
    }

    public void setValueD(String valueD) {
        this.valueD = valueD;
    }

    public String getValueE() {
        return valueE;
    }

    public void setValueE(String valueE) {
        this.valueE = valueE;
    }

    public String getValueF() {
        return valueF;
    }

    public void setValueF(String valueF) {
        this.valueF = valueF;
    }

    public String getValueG() {
        return valueG;
    }

    public void setValueG(String valueG) {
        this.valueG = valueG;
    }

    public String getValueH() {
        return valueH;
    }

    public void setValueH(String valueH) {
        this.valueH = valueH;
    }

    public String getValueI() {
        return valueI;
    }

    public void setValueI(String valueI) {
        this.valueI = valueI;
    }

    public String getValueJ() {
        return valueJ;
    }

    public void setValueJ(String valueJ) {
        this.valueJ = valueJ;
    }

    public String getValueK() {
        return valueK;
    }

    public void setValueK(String valueK) {
        this.valueK = valueK;
    }

    public String getValueL() {
        return valueL;
    }

    public void setValueL(String valueL) {
        this.valueL = valueL;
    }

    public String getValueM() {
        return valueM;
    }

    public void setValueM(String valueM) {
        this.valueM = valueM;
    }

    public String getValueN() {
        return valueN;
    }

    public void setValueN(String valueN) {
        this.valueN = valueN;
    }

    public String getValueO() {
        return valueO;
    }

    public void setValueO(String valueO) {
        this.valueO = valueO;
    }

    public String getValueP() {
        return valueP;
    }

    public void setValueP(String valueP) {
        this.valueP = valueP;
    }

    public String getValueQ() {
        return valueQ;
    }

    public void setValueQ(String valueQ) {
        this.valueQ = valueQ;
    }

    public String getValueR() {
        return valueR;
    }

    public void setValueR(String valueR) {
        this.valueR = valueR;
    }

    /**
     * From here on, getters and setters alternate between different letters: this one reads
     * valueT, while the next method writes valueS.
     */
    public String getValueT() {
        return valueT;
    }

    /**
     * The only letter accessor for valueS; the value is read back with getCardSequenceNumberEmv.
     */
    public void setValueS(String valueS) {
        this.valueS = valueS;
    }

    public String getValueU() {
        return valueU;
    }

    public void setValueT(String valueT) {
        this.valueT = valueT;
    }

    public String getValueV() {
        return valueV;
    }

    public void setValueU(String valueU) {
        this.valueU = valueU;
    }

    public String getValueW() {
        return valueW;
    }

    public void setValueV(String valueV) {
        this.valueV = valueV;
    }

    public String getValueX() {
        return valueX;
    }

    public void setValueW(String valueW) {
        this.valueW = valueW;
    }

    public void setValueX(String valueX) {
        this.valueX = valueX;
    }

    /**
     * valueY and valueZ have only setters among the letter accessors; getAdditionalInfo and
     * getReferenceInfo read them.
     */
    public void setValueY(String valueY) {
        this.valueY = valueY;
    }

    public void setValueZ(String valueZ) {
        this.valueZ = valueZ;
    }

    // the receipt fields by name (the letter fields above, in the order the credit/debit reply fills them)
    public String getTerminalId() { return valueA; }
    /**
     * Each named pair maps to one letter in alphabetical order; for example, setTransactionDate
     * writes valueM, the thirteenth letter, and getReferenceInfo reads valueZ.
     */
    public void setTerminalId(String v) { valueA = v; }
    public String getProductCode() { return valueB; }
    public void setProductCode(String v) { valueB = v; }
    public String getFraudScore() { return valueC; }
    public void setFraudScore(String v) { valueC = v; }
    /**
     * Amount is kept as text, and nothing here parses or formats it.
     */
    public String getAmount() { return valueD; }
    public void setAmount(String v) { valueD = v; }
    public String getCardAcceptorId() { return valueE; }
    public void setCardAcceptorId(String v) { valueE = v; }
    public String getCardAcceptorNameLocation() { return valueF; }
    public void setCardAcceptorNameLocation(String v) { valueF = v; }
    public String getPosDataCode() { return valueG; }
    public void setPosDataCode(String v) { valueG = v; }
    public String getMerchantPostalCode() { return valueH; }
    public void setMerchantPostalCode(String v) { valueH = v; }
    public String getMerchantAddress() { return valueI; }
    public void setMerchantAddress(String v) { valueI = v; }
    /**
     * PinData and Track2Data are the J and K fields, so setValueJ and setValueK write the same
     * storage.
     */
    public String getPinData() { return valueJ; }
    public void setPinData(String v) { valueJ = v; }
    public String getTrack2Data() { return valueK; }
    public void setTrack2Data(String v) { valueK = v; }
    public String getCreditDebitFlag() { return valueL; }
    public void setCreditDebitFlag(String v) { valueL = v; }
    public String getTransactionDate() { return valueM; }
    public void setTransactionDate(String v) { valueM = v; }
    public String getChargeAmount() { return valueN; }
    public void setChargeAmount(String v) { valueN = v; }
    public String getClientId() { return valueO; }
    public void setClientId(String v) { valueO = v; }
    public String getCostCenter() { return valueP; }
    public void setCostCenter(String v) { valueP = v; }
    public String getCurrency() { return valueQ; }
    public void setCurrency(String v) { valueQ = v; }
    public String getMobileNumber() { return valueR; }
    public void setMobileNumber(String v) { valueR = v; }
    public String getCardSequenceNumberEmv() { return valueS; }
    public void setCardSequenceNumberEmv(String v) { valueS = v; }
    public String getChipDataEmv() { return valueT; }
    public void setChipDataEmv(String v) { valueT = v; }
    /**
     * IsEmv is a String, not a boolean, and whatever text is stored is returned unchanged.
     */
    public String getIsEmv() { return valueU; }
    public void setIsEmv(String v) { valueU = v; }
    public String getAppId() { return valueV; }
    public void setAppId(String v) { valueV = v; }
    public String getRemarks() { return valueW; }
    public void setRemarks(String v) { valueW = v; }
    public String getTransactionComment() { return valueX; }
    public void setTransactionComment(String v) { valueX = v; }
    public String getAdditionalInfo() { return valueY; }
    public void setAdditionalInfo(String v) { valueY = v; }
    public String getReferenceInfo() { return valueZ; }
    public void setReferenceInfo(String v) { valueZ = v; }
    /**
     * The two upper fields come last: ExtraInfo maps to upperA and TransactionTime to upperB.
     */
    public String getExtraInfo() { return upperA; }
    public void setExtraInfo(String v) { upperA = v; }
    public String getTransactionTime() { return upperB; }
    public void setTransactionTime(String v) { upperB = v; }
}
