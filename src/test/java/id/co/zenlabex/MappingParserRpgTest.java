/*
 * Drives the master-detail screens for mappings, parsers and RPG calls. Lines, codexes or
 * arguments are added to a form that persists between requests, and only a final create_ok,
 * edit_ok or add_mapping_group_ok stores the whole record. Each step sends ts(page) from the page
 * the previous step returned, which chains the requests in a fixed order. The tests check that a
 * refusal leaves the form and its entries in place, and they read the stored result back from a
 * detail page.
 */
package id.co.zenlabex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Mappings with their groups and lines, parsers with codexes, RPG calls with arguments. */
public class MappingParserRpgTest extends WebTest {

	@Test
	public void newMappingGetsItsFirstGroupWithTheLinesLeftAfterARemoval() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/mapping.do", "action", "create_ok", "id", "POS_TO_HOST", "description", "POS request");
		// Opening the add-group screen starts the group form; both lines join it, and sequence 0
		// then removes the first, L1, before the group is saved with empty line fields.
		String page = browser.get("/mapping.do?action=newAddMappingGroup&id=POS_TO_HOST");
		page = browser.post("/mapping.do", "action", "add_mappingGroupLine", "ts", ts(page), "redirect", "createNewMappingGroup",
				"source", "A", "target", "B", "includeId", "", "name", "L1", "text", "T1");
		page = browser.post("/mapping.do", "action", "add_mappingGroupLine", "ts", ts(page), "redirect", "createNewMappingGroup",
				"source", "A", "target", "B", "includeId", "", "name", "L2", "text", "T2");
		page = browser.get("/mapping.do?action=delete_mappingGroupLine&sequence=0&redirect=createNewMappingGroup&ts=" + ts(page));
		browser.post("/mapping.do", "action", "add_mapping_group_ok", "ts", ts(page), "redirect", "createNewMappingGroup",
				"source", "A", "target", "B", "includeId", "", "name", "", "text", "");
		// The saved group is read as group 1 of the new mapping, where only L2 should remain.
		String group = browser.get("/mapping.do?action=newDetailMappingGroupLine&mappingId=POS_TO_HOST&mappingGroupId=1");
		assertTrue(group.contains("<td>L2</td>"));
		assertFalse(group.contains("<td>L1</td>"));
	}

	@Test
	public void parserNeedsACodexAndKeepsTheOneAdded() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		String page = browser.get("/parser.do?action=create&clear=true");
		// A parser with no codex is refused, so a fresh form is opened with clear=true before the
		// codex is added.
		assertTrue(browser.post("/parser.do", "action", "create_ok", "ts", ts(page), "redirect", "create", "id", "EMPTY")
				.contains("Add at least one codex to the parser."));
		page = browser.get("/parser.do?action=create&clear=true");
		page = browser.post("/parser.do", "action", "add_parserCodex", "ts", ts(page), "redirect", "create", "id", "POS_PARSER",
				"idParserCodexes", "MAIN", "codex", "FIXED");
		browser.post("/parser.do", "action", "create_ok", "ts", ts(page), "redirect", "create", "id", "POS_PARSER");
		assertTrue(browser.get("/parser.do?action=newDetail&id=POS_PARSER").contains("<td>FIXED</td>"));
	}

	@Test
	public void rpgCallKeepsItsArgumentsAndRefusesANegativeLength() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// Fields that every request for this call repeats, passed through with() together with
		// each step's own pairs.
		String[] call = { "redirect", "create", "id", "INQ_CARD", "cmd", "CALL CARDINQ", "host", "AS400", "timeout", "10" };
		String page = browser.get("/rpgCall.do?action=create&clear=true");
		page = browser.post("/rpgCall.do", with(call, "action", "add_rpgCallArg", "ts", ts(page), "name", "CARD", "type", "CHAR", "length", "16"));
		// The argument with length -1 is refused, and the save uses the refused page's ts, so the
		// call should be stored with CARD and its length 16 only.
		String refused = browser.post("/rpgCall.do", with(call, "action", "add_rpgCallArg", "ts", ts(page), "name", "X", "type", "CHAR", "length", "-1"));
		assertTrue(refused.contains("Rpg call arg length must not be negative."));
		browser.post("/rpgCall.do", with(call, "action", "create_ok", "ts", ts(refused)));
		String detail = browser.get("/rpgCall.do?action=newDetail&id=INQ_CARD");
		assertTrue(detail.contains("<td>CARD</td>") && detail.contains("<td>16</td>"));
		assertFalse(detail.contains("<td>X</td>"));
	}

	@Test
	public void parserEditKeepsItsFormAfterARefusedCodexAndStoresTheNextOne() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		// edit_search loads the existing FIXED_PARSER; the empty codex is refused while the typed
		// idParserCodexes value MAIN stays in the form.
		String page = browser.get("/parser.do?action=edit_search&idSearch=FIXED_PARSER");
		page = browser.post("/parser.do", "action", "add_parserCodex", "ts", ts(page), "redirect", "edit", "id", "FIXED_PARSER",
				"idParserCodexes", "MAIN", "codex", "");
		assertTrue(page.contains("Parser codex is required or not valid.") && page.contains("value=\"MAIN\""));
		page = browser.post("/parser.do", "action", "add_parserCodex", "ts", ts(page), "redirect", "edit", "id", "FIXED_PARSER",
				"idParserCodexes", "MAIN", "codex", "FIXED");
		browser.post("/parser.do", "action", "edit_ok", "ts", ts(page), "redirect", "edit", "id", "FIXED_PARSER");
		assertTrue(browser.get("/parser.do?action=newDetail&id=FIXED_PARSER").contains("<td>FIXED</td>"));
	}

	@Test
	public void rpgCallEditStoresAnAddedArgument() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		String[] call = { "redirect", "edit", "id", "POST_TRX", "cmd", "CALL POSTTRX", "host", "AS400", "timeout", "60" };
		String page = browser.get("/rpgCall.do?action=edit_search&idSearch=POST_TRX");
		// An unchanged save returns the RPG call list heading; a fresh edit_search then reopens
		// the form for the argument steps.
		assertTrue(browser.post("/rpgCall.do", with(call, "action", "edit_ok", "ts", ts(page))).contains("<h2>RPG calls</h2>"));
		page = browser.get("/rpgCall.do?action=edit_search&idSearch=POST_TRX");
		page = browser.post("/rpgCall.do", with(call, "action", "add_rpgCallArg", "ts", ts(page), "name", "X", "type", "NUM", "length", "-1"));
		// The refused argument keeps the edit heading and the cmd value, so the next
		// add_rpgCallArg continues on the same form.
		assertTrue(page.contains("Rpg call arg length must not be negative.") && page.contains("<h2>Edit RPG call</h2>") && page.contains("value=\"CALL POSTTRX\""));
		page = browser.post("/rpgCall.do", with(call, "action", "add_rpgCallArg", "ts", ts(page), "name", "AMOUNT", "type", "NUM", "length", "12"));
		browser.post("/rpgCall.do", with(call, "action", "edit_ok", "ts", ts(page)));
		assertTrue(browser.get("/rpgCall.do?action=newDetail&id=POST_TRX").contains("<td>AMOUNT</td>"));
	}

	@Test
	public void mappingGroupLinesAreCheckedAndAReplacedLineKeepsItsValues() throws Exception {
		Browser browser = new Browser();
		browser.signIn();
		browser.post("/mapping.do", "action", "create_ok", "id", "HOST_TO_POS", "description", "POS response");
		String[] group = { "redirect", "createNewMappingGroup", "source", "A", "target", "B", "includeId", "" };
		String page = browser.get("/mapping.do?action=newAddMappingGroup&id=HOST_TO_POS");
		// A group with no lines is refused, and so is a line with an empty name.
		page = browser.post("/mapping.do", with(group, "action", "add_mapping_group_ok", "ts", ts(page), "name", "", "text", ""));
		assertTrue(page.contains("Mapping group: add at least one line."));
		page = browser.post("/mapping.do", with(group, "action", "add_mappingGroupLine", "ts", ts(page), "name", "", "text", ""));
		assertTrue(page.contains("Mapping group lines name is required or not valid."));
		page = browser.post("/mapping.do", with(group, "action", "add_mappingGroupLine", "ts", ts(page), "name", "L1", "text", "T1"));
		// Sequence 0 opens L1 for change, and posting with idx 0 replaces that line's text with
		// T1X instead of adding a line.
		page = browser.get("/mapping.do?action=edit_mappingGroupLine&sequence=0&redirect=createNewMappingGroup&ts=" + ts(page));
		page = browser.post("/mapping.do", with(group, "action", "add_mappingGroupLine", "ts", ts(page), "idx", "0", "name", "L1", "text", "T1X"));
		page = browser.post("/mapping.do", with(group, "action", "add_mappingGroupLine", "ts", ts(page), "name", "L2", "text", "T2"));
		// Splitting on the L2 row gives two parts only when the row occurs once, so adding L2
		// after the replacement did not duplicate it.
		assertTrue(page.contains("<td>L1</td><td>T1X</td>") && page.split("<td>L2</td><td>T2</td>").length == 2);
	}
}
