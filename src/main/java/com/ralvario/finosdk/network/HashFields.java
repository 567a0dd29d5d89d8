/*
 * Carries eight transaction strings that are set once in the constructor and never change. No
 * field is checked, so a null passes straight through to whatever reads it.
 */
package com.ralvario.finosdk.network;

/** The transaction fields A..H that the hash sequence picks from. */
public class HashFields {
    public final String fieldA, fieldB, fieldC, fieldD, fieldE, fieldF, fieldG, fieldH;

    public HashFields(String fieldA, String fieldB, String fieldC, String fieldD, String fieldE, String fieldF, String fieldG, String fieldH) {
        this.fieldA = fieldA;
        this.fieldB = fieldB;
        this.fieldC = fieldC;
        this.fieldD = fieldD;
        this.fieldE = fieldE;
        this.fieldF = fieldF;
        this.fieldG = fieldG;
        this.fieldH = fieldH;
    }
}
