package id.co.zenlabex.mbplugin.codex;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A codex: decodes a message kind. The codex plug-ins that CodexFactory loads extend it.
 */
public class Codex {

    private String id;

    public Codex() {
        super();
    }

    public void setId(String codex) {
        this.id = codex;
    }

    public String getId() {
        return id;
    }

    /** Reads the message's fields from the buffer into msg, moving its position past them. */
    public void decode(CodexContext context, Map<String, Object> msg, ByteBuffer buf) throws Exception {
    }

}
