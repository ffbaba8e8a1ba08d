/*
 * Unit-tests the static helpers of SmartIplatformUtils that the service builds on. These parse
 * length-prefixed string lists, map SDT attribute types to portal type codes, choose which
 * attributes are shown, build nicknames and operators, and rebase download URLs. The script
 * builders for objects, expansions, relation types, notes and criteria queries are checked by the
 * text they produce and by the exceptions they throw on bad identifiers or relation names. Portal
 * ids and criteria are built with PortalUID.getPortalUID and PPRCriteria.readCriteria.
 */
package com.lanvebex.pprjnavigatorsmarteam.pprgenericws_smart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import java.io.StringReader;
import java.util.List;
import org.junit.jupiter.api.Test;

class SmartIplatformUtilsTest {
	/**
	 * Builds a Drawing id in the Documents environment of TeamPDM; an id such as 11, with no #
	 * part, is what the script builders refuse.
	 */
	private static PortalUID uid(String id) {
		return PortalUID.getPortalUID("TeamPDM", "Documents", id, "Drawing");
	}

	private static PPRCriteria criteria(String xml) {
		return PPRCriteria.readCriteria(new StringReader(xml));
	}

	@Test
	void stringListItemsAreBoundedByTheirLength() {
		// Each item is its length, a #, then that many characters, so a # inside an item is kept:
		// 3#a#b gives a#b, 0# gives an empty item and 6#TDM_ID gives TDM_ID. Empty text gives an
		// empty list, and null gives null.
		assertEquals(List.of("a#b", "", "TDM_ID"), SmartIplatformUtils.getStringList("3#a#b0#6#TDM_ID"));
		assertTrue(SmartIplatformUtils.getStringList("").isEmpty());
		assertNull(SmartIplatformUtils.getStringList(null));
	}

	@Test
	void sdtTypesMapToPortalTypes() {
		// The boolean turns the character and object-identifier types into 11 but leaves small
		// integers at 1. Money and an unknown code such as 42 both fall back to 0.
		assertEquals(0, SmartIplatformUtils.toPPRAttributesType(SmartIplatformUtils.SDT_CHAR, false));
		assertEquals(11, SmartIplatformUtils.toPPRAttributesType(SmartIplatformUtils.SDT_CHAR, true));
		assertEquals(11, SmartIplatformUtils.toPPRAttributesType(SmartIplatformUtils.SDT_OBJECT_IDENTIFIER, true));
		assertEquals(1, SmartIplatformUtils.toPPRAttributesType(SmartIplatformUtils.SDT_SMALL_INT, true));
		assertEquals(4, SmartIplatformUtils.toPPRAttributesType(SmartIplatformUtils.SDT_DOUBLE, false));
		assertEquals(10, SmartIplatformUtils.toPPRAttributesType(SmartIplatformUtils.SDT_TIMESTAMP, false));
		assertEquals(3, SmartIplatformUtils.toPPRAttributesType(SmartIplatformUtils.SDT_BOOLEAN, false));
		assertEquals(0, SmartIplatformUtils.toPPRAttributesType(SmartIplatformUtils.SDT_MONEY, false));
		assertEquals(0, SmartIplatformUtils.toPPRAttributesType(42, true));
	}

	@Test
	void idsAreHiddenAndNotesFieldsOnlyForNotes() {
		// OBJECT_ID, an empty name and a null name are hidden. DSC_NOTE is shown for other classes
		// but not for the notes class, whose NOTE_SUBJECT is shown.
		assertFalse(SmartIplatformUtils.displayAttribute("Drawing", "OBJECT_ID", 1));
		assertFalse(SmartIplatformUtils.displayAttribute("Drawing", "", 0));
		assertFalse(SmartIplatformUtils.displayAttribute("Drawing", null, 0));
		assertTrue(SmartIplatformUtils.displayAttribute("Drawing", "DSC_NOTE", 0));
		assertFalse(SmartIplatformUtils.displayAttribute("##PPRSmartNotes##", "DSC_NOTE", 0));
		assertTrue(SmartIplatformUtils.displayAttribute("##PPRSmartNotes##", "NOTE_SUBJECT", 0));
	}

	@Test
	void nicknameFallsBackFromDisplayToNameToIdToDescription() {
		ClassDef classDef = new Replica("r").createClassDef("Drawing");
		for (String name : new String[] { "TDM_NAME", "TDM_ID", "TDM_DESCRIPTION", "_3dcDispAttr", "SHEETS" })
			classDef.getAttributes().add(new AttributeDef(name, AttributeType.String));
		Instance instance = classDef.createInstance();
		instance.setValue(0, "");
		instance.setValue(1, "DRW-1");
		instance.setValue(2, "Plate");
		instance.setValue(4, 3);
		// unknown names and blank values are skipped
		instance.setValue(3, "7#UNKNOWN8#TDM_NAME6#SHEETS6#TDM_ID");
		// The display list is UNKNOWN, TDM_NAME, SHEETS, TDM_ID. UNKNOWN is not an attribute and
		// TDM_NAME is blank, so the Nickname joins SHEETS (3) and TDM_ID (DRW-1) with a space.
		assertEquals("3 DRW-1", SmartIplatformUtils.getNickname(instance, 0, 1, 2, 3));
		instance.setValue(3, "8#TDM_NAME");
		// The only display attribute is the blank TDM_NAME, and the name index points at the same
		// blank value, so the id DRW-1 is used.
		assertEquals("DRW-1", SmartIplatformUtils.getNickname(instance, 0, 1, 2, 3));
		// An index of -1 means the attribute is absent; with a blank name and no id, the nickname
		// falls to the description, Plate.
		assertEquals("Plate", SmartIplatformUtils.getNickname(instance, 0, -1, 2, -1));
		instance.setValue(0, "Base plate");
		assertEquals("Base plate", SmartIplatformUtils.getNickname(instance, 0, 1, 2, -1));
		// With every index at -1 there is nothing to fall back to, so the result is null.
		assertNull(SmartIplatformUtils.getNickname(instance, -1, -1, -1, -1));
	}

	@Test
	void operatorsFollowTheTypeAndAuthorizedValues() {
		// Authorized values limit text to = alone. Otherwise text gets the full list with Like as
		// the default. Types 11 and 1 lose Like from their lists, though 11 still defaults to
		// Like, and type 10 defaults to =.
		assertEquals("=", SmartIplatformUtils.getOperators(0, true));
		assertEquals("=", SmartIplatformUtils.getDefaultOperator(0, true));
		assertEquals("=,<>,>,<,>=,<=,Like", SmartIplatformUtils.getOperators(0, false));
		assertEquals("Like", SmartIplatformUtils.getDefaultOperator(0, false));
		assertEquals("=,<>,>,<,>=,<=", SmartIplatformUtils.getOperators(11, false));
		assertEquals("Like", SmartIplatformUtils.getDefaultOperator(11, false));
		assertEquals("=,<>,>,<,>=,<=", SmartIplatformUtils.getOperators(1, false));
		assertEquals("=", SmartIplatformUtils.getDefaultOperator(10, false));
	}

	@Test
	void documentURLIsRebasedOnTheServerFromTheDownloadSegment() {
		// Everything before /SmarTeam/Download in the file URL, host and port included, is
		// replaced by the portal base. A URL without that segment gives null.
		assertEquals("http://portal/ws/SmarTeam/Download/ab/x.pdf",
				SmartIplatformUtils.getDocumentURL("http://portal/ws", "http://host:81/SmarTeam/Download/ab/x.pdf"));
		assertNull(SmartIplatformUtils.getDocumentURL("http://portal/ws", "http://host/files/x.pdf"));
	}

	@Test
	void scriptBuildersRefuseUnsupportedIdentifiersAndRelationNames() {
		// Each message starts with the builder's operation name and ends with the refused id or
		// relation name.
		Exception e = assertThrows(Exception.class, () -> SmartIplatformUtils.getScriptGetDocumentURL(uid("11")));
		assertEquals("GetDocumentURL Unsupported Identifier: 11", e.getMessage());
		e = assertThrows(Exception.class, () -> SmartIplatformUtils.getScriptGetRelationTypes(uid("11")));
		assertEquals("GetRelationTypes Unsupported Identifier: 11", e.getMessage());
		e = assertThrows(Exception.class, () -> SmartIplatformUtils.getScriptExpandObject(uid("11"), "rev#11#x", false));
		assertEquals("ExpandObject Unsupported Identifier: 11", e.getMessage());
		e = assertThrows(Exception.class, () -> SmartIplatformUtils.getScriptExpandObject(uid("11#2"), "rev#11", false));
		assertEquals("ExpandObject Unsupported Relation Name: rev#11", e.getMessage());
		// For notes the Object operand is itself a portal id, so an operand with no # part is
		// refused the same way.
		e = assertThrows(Exception.class, () -> SmartIplatformUtils.getScriptQueryObjects(
				criteria("<Criteria type=\"##PPRSmartNotes##\"><Condition attribute=\"Object\" operand=\""
						+ uid("11") + "\"/></Criteria>"), 10, false, 3, 0, 9, false));
		assertEquals("QueryObjects - Notes Unsupported Identifier: 11", e.getMessage());
		// ids and link class ids reach a script only as numbers
		assertThrows(NumberFormatException.class, () -> SmartIplatformUtils.getScriptGetObject(uid("11#2);x("), null));
		assertThrows(NumberFormatException.class, () -> SmartIplatformUtils.getScriptExpandObject(uid("11#2"), "links#11#x", true));
	}

	@Test
	void quickSearchTextIsEscapedBeforeWildcardsAreMapped() throws Exception {
		// The XML searchString is O'Brien\*?. The quote and the backslash are escaped, * becomes %
		// and ? becomes _, which puts 'O\'Brien\\%_' into the script.
		String script = SmartIplatformUtils.getScriptQueryObjects(
				criteria("<Criteria type=\"Drawing\" searchType=\"1\" searchString=\"O'Brien\\*?\"/>"), 10, false, 3, 0, 9, false);
		assertTrue(script.contains("addQuickCondition(myQueryDef, myClass, 'O\\'Brien\\\\%_');"), script);
	}

	@Test
	void queryLimitsFollowTheRangeAndTheQueryUserMode() throws Exception {
		PPRCriteria drawings = criteria("<Criteria type=\"Drawing\"/>");
		// Start 10 to end 49 sets the record limit to end + 1, which is 50, rather than the 5000
		// maximum, and attribute headers are added.
		String page = SmartIplatformUtils.getScriptQueryObjects(drawings, 5000, false, 0, 10, 49, false);
		assertTrue(page.contains("myQueryDef.RecordLimit = 50;"));
		assertTrue(page.contains("addAttributeHeaders(myAtts, myRecordList, myRefClassArray, 0, true);"));
		// With end -1 the limit falls back to the 5000 passed in. With both flags true the script
		// contains rfLast and returns a Count: result without attribute headers.
		String count = SmartIplatformUtils.getScriptQueryObjects(drawings, 5000, true, 0, 0, -1, true);
		assertTrue(count.contains("myQueryDef.RecordLimit = 5000;") && count.contains("rfLast"));
		assertTrue(count.contains("Context.Result = 'Count:'") && !count.contains("addAttributeHeaders("));
	}
}
