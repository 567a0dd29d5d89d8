package com.ralvario.finosdk.data;

public class ValueHolder {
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

    public void setUpperA(String uppera) {
        this.upperA = uppera;
    }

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

    public String getValueT() {
        return valueT;
    }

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

    public void setValueY(String valueY) {
        this.valueY = valueY;
    }

    public void setValueZ(String valueZ) {
        this.valueZ = valueZ;
    }
}
