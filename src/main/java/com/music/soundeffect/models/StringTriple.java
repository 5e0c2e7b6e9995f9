/*
 * Mutable holder of three strings whose setters return this, so calls chain as new
 * StringTriple().setFirst(a).setSecond(b).setThird(c); any field never set stays null, and the
 * getters simply return the current values.
 */
package com.music.soundeffect.models;

public class StringTriple {
    private String first;
    private String second;
    private String third;

    public StringTriple setFirst(String first) {
        this.first = first;
        return this;
    }

    public String getFirst() {
        return first;
    }

    public StringTriple setSecond(String second) {
        this.second = second;
        return this;
    }

    public String getSecond() {
        return second;
    }

    public StringTriple setThird(String third) {
        this.third = third;
        return this;
    }

    public String getThird() {
        return third;
    }
}
