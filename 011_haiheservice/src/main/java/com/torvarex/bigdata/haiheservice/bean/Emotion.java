package com.torvarex.bigdata.haiheservice.bean;

/**
 * One emotion value of the remote queryOuterEmotion.do: what it is for (name) and the value.
 */
public class Emotion {

    private String name;

    private Double value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
