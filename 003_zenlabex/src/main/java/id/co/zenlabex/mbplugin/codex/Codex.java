package id.co.zenlabex.mbplugin.codex;

public class Codex {

    public Codex() {
        super();
    }

    public void setId(String codex) {
    }

}
