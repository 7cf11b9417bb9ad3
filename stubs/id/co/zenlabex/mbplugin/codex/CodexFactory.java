// Stand-in for the codex plug-in API (not served by any registry): loads a codex by id from the
// codex definitions of the middleware configuration (the Codex table, hibernate-mwconfig.cfg.xml).
// A definition <codex><field name=".." length=".."/>...</codex> gives a codex that reads those
// fixed-length text fields in order.
package id.co.zenlabex.mbplugin.codex;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import id.co.zenlabex.service.PersistanceServiceInterface;

public class CodexFactory {

	/** The arguments name where the plug-ins find their definitions; the stand-in reads them from the configuration database. */
	public CodexFactory(Object parent, String source) {
	}

	public Object getCodex(String id) throws Exception {
		id.co.zenlabex.service.config.Codex definition = (id.co.zenlabex.service.config.Codex) new PersistanceServiceInterface()
				.queryById("hibernate-mwconfig.cfg.xml", "Codex", id, null);
		if (definition == null || definition.getXml() == null) {
			throw new IllegalArgumentException("Unknown codex " + id);
		}
		NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(definition.getXml().getBytes(StandardCharsets.UTF_8))).getElementsByTagName("field");
		Codex codex = new Codex() {
			@Override
			public void decode(CodexContext context, Map<String, Object> msg, ByteBuffer buf) {
				for (int i = 0; i < fields.getLength() && buf.hasRemaining(); i++) {
					Element field = (Element) fields.item(i);
					byte[] value = new byte[Math.min(Integer.parseInt(field.getAttribute("length")), buf.remaining())];
					buf.get(value);
					msg.put(field.getAttribute("name"), new String(value, StandardCharsets.US_ASCII).trim());
				}
			}
		};
		codex.setId(id);
		return codex;
	}
}
