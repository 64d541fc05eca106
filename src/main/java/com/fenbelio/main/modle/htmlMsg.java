/*
 * Holds three strings, help, pact and deal, through plain getters and setters; each stays null
 * until its setter runs.
 */
package com.fenbelio.main.modle;

/**
 * 与服网页有关的信息
 */
public class htmlMsg {
    private String help;
    private String pact;
    private String deal;

    public String getDeal() {
        return deal;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public String getPact() {
        return pact;
    }

    public void setPact(String pact) {
        this.pact = pact;
    }
}
