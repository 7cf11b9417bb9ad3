// Stand-in for the codex plug-in API (not served by any registry): the context a decode runs in.
package id.co.zenlabex.mbplugin.codex;

public class CodexContext {
}
