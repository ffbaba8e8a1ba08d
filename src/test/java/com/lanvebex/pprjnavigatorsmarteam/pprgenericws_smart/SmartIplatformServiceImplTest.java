/*
 * Exercises SmartIplatformServiceImpl end to end through its IPPRGenericServices2 interface. It
 * covers logging in against the databases named in the adapter settings, and listing packages,
 * classes and attribute definitions per mask. It also runs criteria queries, counts, notes and
 * relation-type queries, gets and expands objects, and fetches a document URL. Almost every call
 * first logs in through the login helper and passes the new token, so no two tests share a
 * session. Behaviour that depends on settings is checked through subclasses that report another
 * adapter id. Results are read back column by column from the first class of the returned replica.
 */
package com.lanvebex.pprjnavigatorsmarteam.pprgenericws_smart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.PPRNBregistry.services.adapter.PPRSettingAdapter;
import com.lanvebex.PPRNPEWS.utils.PPRReplicaServices;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.SessionTokenHolder;
import com.lanvebex.catjwsinfra.catjwsitype.IntHolder;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.catjwsinfra.catjwsitype.StringHolder;
import com.lanvebex.pprgenericws.ClassIdentifier;
import com.lanvebex.pprgenericws.ClassIdentifierArrayHolder;
import com.lanvebex.pprgenericws.IPPRGenericServices2;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.ModeClause;
import com.lanvebex.pprgenericws.PackageDefinition;
import com.lanvebex.pprgenericws.PackageDefinitionArrayHolder;
import com.lanvebex.pprgenericws.PackageIdentifier;
import com.lanvebex.pprgenericws.SelectClause;
import com.lanvebex.pprgenericws.SelectExpression;
import com.lanvebex.pprgenericws.UserNamePassword;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SmartIplatformServiceImplTest {
	/**
	 * Portal ids in one-line form. The object id part is URL-encoded, so 11%231 is the text 11#1;
	 * an id with no part after # is refused, as errorsEndInACATServiceException shows.
	 */
	private static final String DRAWING_A = "TeamPDM:Documents:Drawing:11%231";
	private static final String DRAWING_B = "TeamPDM:Documents:Drawing:11%232";
	private static final String BRACKET = "TeamPDM:Documents:Drawing:11%233";

	/**
	 * Used by the tests that need the default adapter id; each test still opens its own session
	 * through login.
	 */
	private final IPPRGenericServices2 service = new SmartIplatformServiceImpl();

	/**
	 * Overrides getAdapterID so that the instance works from the settings of another adapter id,
	 * such as TeamPDM-mode0, TeamPDM-last or TeamPDM-bare. The tests use this to vary query user
	 * mode, last-revision mode and missing parameters.
	 */
	private static IPPRGenericServices2 service(String adapterID) {
		return new SmartIplatformServiceImpl() {
			public String getAdapterID() {
				return adapterID;
			}
		};
	}

	/**
	 * Builds the replica that sessionLogin reads the database from: one Databases class with a
	 * DatabaseName string attribute and, unless database is null, one instance holding that name.
	 * Null gives a class with no instances, which login rejects with code 102.
	 */
	private static Replica loginReplica(String database) {
		Replica replica = new Replica("login");
		ClassDef databases = replica.createClassDef("Databases");
		databases.getAttributes().add(new AttributeDef("DatabaseName", AttributeType.String));
		if (database != null)
			databases.createInstance().setValue(0, database);
		return replica;
	}

	/**
	 * Logs into Engineering, the database the settings list, and returns the new token; every call
	 * opens another session.
	 */
	private static SessionToken login(IPPRGenericServices2 service) throws CATServiceException {
		SessionTokenHolder token = new SessionTokenHolder();
		service.sessionLogin(new UserNamePassword("jdoe", "secret"), loginReplica("Engineering"), token);
		return token.getValue();
	}

	/**
	 * Returns the named attribute's value for each instance of the replica's first class, in
	 * instance order; classes after index 0 are not read.
	 */
	private static List<Object> column(Replica replica, String name) {
		ClassDef classDef = replica.getClasses().getItem(0);
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < classDef.getInstances().getCount(); i++)
			values.add(PPRReplicaServices.getInstanceValue(classDef.getInstances().getItem(i), name));
		return values;
	}

	/**
	 * Queries from start 0 to the inclusive end 99 in a new session, so up to 100 rows come back
	 * in one page.
	 */
	private static Replica query(IPPRGenericServices2 service, String criteria) throws CATServiceException {
		ReplicaHolder result = new ReplicaHolder();
		service.queryObjects(login(service), new SelectExpression(criteria), 0, 99, result);
		return result.getValue();
	}

	/**
	 * Asks for the attribute definitions of the named class under a mask, for example Drawing with
	 * QUERY. The result has one instance per attribute, with columns such as Name, Type, Operators
	 * and DefaultOperator.
	 */
	private static Replica attributes(IPPRGenericServices2 service, String className, String mask)
			throws CATServiceException {
		ClassIdentifier classId = new ClassIdentifier();
		classId.setName(className);
		ReplicaHolder result = new ReplicaHolder();
		service.getAttributesDefinition(login(service), classId, null, new ModeClause(mask), result);
		return result.getValue();
	}

	/**
	 * Gets one object by its portal id text. The mask is wrapped in MaskName tags because the
	 * service reads it from the select clause, as maskIsReadFromTheSelectClause checks.
	 */
	private Replica get(String portalId, String mask) throws CATServiceException {
		ReplicaHolder result = new ReplicaHolder();
		service.getObject(login(service), new Identifier(portalId.getBytes()),
				new SelectClause("<MaskName>" + mask + "</MaskName>"), result);
		return result.getValue();
	}

	/**
	 * Expands an object along a relation name such as def#11#Children; the other arguments are
	 * left null or 0.
	 */
	private Replica expand(String portalId, String relation) throws CATServiceException {
		ReplicaHolder result = new ReplicaHolder();
		service.expandObject(login(service), new Identifier(portalId.getBytes()), relation, null, null, 0, result);
		return result.getValue();
	}

	@Test
	void databaseListComesFromTheSettings() throws CATServiceException {
		ReplicaHolder result = new ReplicaHolder();
		service.getUserInformation(null, result);
		assertEquals(List.of("Engineering"), column(result.getValue(), "DatabaseName"));
	}

	@Test
	void loginNeedsAKnownDatabase() throws CATServiceException {
		// A blank session id would mean that no session was opened. The two failures show that the
		// database must be given (code 102) and must be one the settings list.
		assertFalse(login(service).getSessionId().isEmpty());
		CATServiceException none = assertThrows(CATServiceException.class,
				() -> service.sessionLogin(new UserNamePassword("jdoe", "x"), loginReplica(null), new SessionTokenHolder()));
		assertEquals(102, none.getCode());
		CATServiceException unknown = assertThrows(CATServiceException.class, () -> service
				.sessionLogin(new UserNamePassword("jdoe", "x"), loginReplica("Archive"), new SessionTokenHolder()));
		assertEquals("Unknown database: Archive", unknown.getMessage());
	}

	@Test
	void logoutEndsTheSession() throws CATServiceException {
		SessionToken token = login(service);
		// After logout the same token no longer resolves to a context, so later calls fail with
		// Unknown context, and a second logout fails as well.
		service.sessionLogout(token);
		CATServiceException e = assertThrows(CATServiceException.class,
				() -> service.getPackagesDefinition(token, new PackageDefinitionArrayHolder()));
		assertTrue(e.getMessage().startsWith("Unknown context"));
		assertThrows(CATServiceException.class, () -> service.sessionLogout(token));
	}

	@Test
	void packagesAreTheSuperClassesButServiceOnes() throws CATServiceException {
		PackageDefinitionArrayHolder result = new PackageDefinitionArrayHolder();
		service.getPackagesDefinition(login(service), result);
		// Packages are compared by name and by order: Documents, then Parts.
		assertEquals(List.of("Documents", "Parts"),
				Arrays.stream(result.getValue()).map(p -> p.getIdentifier().getName()).toList());
	}

	@Test
	void classesOfAPackageStartWithThePackageOnlyWhenItHasSeveral() throws CATServiceException {
		SessionToken token = login(service);
		ClassIdentifierArrayHolder result = new ClassIdentifierArrayHolder();
		// Documents has several classes, so the package itself heads the list before Drawings and
		// Specifications.
		service.getClassesShortDefinition(token, new PackageIdentifier[] { new PackageIdentifier("Documents", null) }, result);
		assertEquals(List.of("Documents", "Drawings", "Specifications"),
				Arrays.stream(result.getValue()).map(ClassIdentifier::getName).toList());
		// The ClassIdentifier ID holds Drawing, not the shown name Drawings.
		assertArrayEquals("Drawing".getBytes(), result.getValue()[1].getID());
		// The same holder is filled again, so the next assertion sees only the Parts answer: one
		// class, named after the package.
		service.getClassesShortDefinition(token, new PackageIdentifier[] { new PackageIdentifier("Parts", null) }, result);
		assertEquals(List.of("Parts"), Arrays.stream(result.getValue()).map(ClassIdentifier::getName).toList());
	}

	@Test
	void attributeDefinitionsOfAClassForAMask() throws CATServiceException {
		Replica drawing = attributes(service, "Drawing", "QUERY");
		// display attributes first; BLOB and unresolved references are gone
		assertEquals(List.of("TDM_ID", "TDM_NAME", "REVISION", "TDM_DESCRIPTION", "FILE_NAME", "STATE", "CREATED_BY",
				"PART_REF", "CREATION_DATE", "SHEETS"), column(drawing, "Name"));
		// Type codes match what SmartIplatformUtilsTest expects from toPPRAttributesType: 0 for
		// most text columns, 11 for CREATED_BY, 10 for CREATION_DATE and 1 for SHEETS.
		assertEquals(List.of(0, 0, 0, 0, 0, 0, 11, 0, 10, 1), column(drawing, "Type"));
		// STATE, at index 5, has the authorized values 1 and 2, shown as In work and Released, so
		// it gets only the = operator, as getOperators(0, true) gives. Plain text such as TDM_ID
		// at index 0 gets the full list, with Like as the default.
		assertEquals("=", column(drawing, "Operators").get(5));
		assertArrayEquals(new String[] { "1", "2" }, (Object[]) column(drawing, "AuthorizedValues").get(5));
		assertArrayEquals(new String[] { "In work", "Released" }, (Object[]) column(drawing, "TranslatableValuesNLS").get(5));
		assertEquals("=,<>,>,<,>=,<=,Like", column(drawing, "Operators").get(0));
		assertEquals("Like", column(drawing, "DefaultOperator").get(0));

		// The notes class answers the same call with its own two attributes. Even CREATED_BY, of
		// type 11, defaults to Like, as getDefaultOperator(11, false) does.
		Replica notes = attributes(service, "##PPRSmartNotes##", "QUERY");
		assertEquals(List.of("NOTE_SUBJECT", "CREATED_BY"), column(notes, "Name"));
		assertEquals(List.of(0, 11), column(notes, "Type"));
		assertEquals(List.of("Like", "Like"), column(notes, "DefaultOperator"));
	}

	@Test
	void masksChooseTheDisplayAndOtherAttributes() throws CATServiceException {
		// FOCAL_DATA yields just the three display attributes, while SMART_TAB_GENERAL starts with
		// the other attributes.
		assertEquals(List.of("TDM_ID", "TDM_NAME", "REVISION"), column(attributes(service, "Drawing", "FOCAL_DATA"), "Name"));
		List<Object> general = column(attributes(service, "Drawing", "SMART_TAB_GENERAL"), "Name");
		assertEquals(List.of("TDM_DESCRIPTION", "FILE_NAME", "STATE"), general.subList(0, 3));
		// an unresolved reference stays outside the query masks
		assertTrue(column(attributes(service, "Specification", "READ"), "Name").contains("EXTERNAL_REF"));
		assertFalse(column(attributes(service, "Specification", "EZQUERY"), "Name").contains("EXTERNAL_REF"));
	}

	@Test
	void queryUserModesDropClassReferencesOutsideTheirMasks() throws CATServiceException {
		List<String> references = List.of("CREATED_BY", "PART_REF");
		// Each row holds an adapter id, a mask that still keeps the references CREATED_BY and
		// PART_REF, and the next mask, which drops them. For example, TeamPDM-mode1 keeps them in
		// QUERY and drops them in LIST. STATE is not a reference, so it stays in both masks.
		String[][] modes = { { "TeamPDM-mode0", "READ", "QUERY" }, { "TeamPDM-mode1", "QUERY", "LIST" },
				{ "TeamPDM-mode2", "LIST", "EZQUERY" } };
		for (String[] mode : modes) {
			// The mask is passed as the assertion message, so a failure names the mode row.
			assertTrue(column(attributes(service(mode[0]), "Drawing", mode[1]), "Name").containsAll(references), mode[1]);
			List<Object> dropped = column(attributes(service(mode[0]), "Drawing", mode[2]), "Name");
			assertFalse(dropped.contains("CREATED_BY") || dropped.contains("PART_REF"), mode[2]);
			assertTrue(dropped.contains("STATE"), mode[2]);
		}
	}

	@Test
	void queryWithConditionsAndASort() throws CATServiceException {
		// multiOperator OR joins the two conditions. TDM_NAME Like base* finds Base plate names,
		// because caseSensitive defaults to false, and STATE = 2 finds the stored value 2, shown
		// as Released. Rows come sorted by TDM_DESCRIPTION in descending order, and the result
		// class takes the name of the queried type, Documents.
		Replica result = query(service, "<Criteria adapter=\"TeamPDM\" environment=\"Documents\" type=\"Documents\" multiOperator=\"OR\">"
				+ "<Condition attribute=\"TDM_NAME\" operator=\"Like\" operand=\"base*\"/>"
				+ "<Condition attribute=\"STATE\" operator=\"=\" operand=\"2\"/>"
				+ "<Sort attribute=\"TDM_DESCRIPTION\" ascending=\"false\"/></Criteria>");
		assertEquals("Documents", result.getClasses().getItem(0).getName());
		assertEquals(List.of("SPC-001", "DRW-100", "DRW-100"), column(result, "TDM_ID"));
		// STATE comes back as its display text rather than the stored 1 or 2.
		assertEquals(List.of("Released", "In work", "Released"), column(result, "STATE"));
		assertEquals(List.of("asmith", "asmith", "jdoe"), column(result, "CREATED_BY"));
		assertEquals(List.of("Release", "Release", "Check in"), column(result, "OPERATION_ID"));
		// no display attributes and no TDM_NAME: the object is named by its TDM_ID
		assertEquals("TeamPDM:Documents:Specification:12%234?Nickname=SPC-001&Extension=pdf", column(result, "_WS_UID_").get(0));
		// The second row has display attributes, so its Nickname joins TDM_ID, TDM_NAME and
		// REVISION with spaces, which URL encoding turns into + signs.
		assertEquals(DRAWING_B + "?Nickname=DRW-100+Base+plate+B&Extension=dwg", column(result, "_WS_UID_").get(1));
	}

	@Test
	void queryOnAClassReferenceGoesThroughTheReferencedObjects() throws CATServiceException {
		String criteria = "<Criteria type=\"Drawing\"><Condition attribute=\"PART_REF\" operator=\"Like\" operand=\"steel*\"/></Criteria>";
		// With case sensitivity off by default, the lowercase steel* finds the part that both
		// DRW-100 rows refer to, but not the part of DRW-200.
		assertEquals(List.of("DRW-100", "DRW-100"), column(query(service, criteria), "TDM_ID"));
		// the referenced objects are matched with the criteria's case sensitivity
		assertEquals(0, column(query(service, criteria.replace("<Criteria", "<Criteria caseSensitive=\"true\"")), "TDM_ID").size());
		// without class references in queries the condition is dropped
		assertEquals(3, column(query(service("TeamPDM-mode2"), criteria), "TDM_ID").size());
	}

	@Test
	void quickSearchLooksInTheDisplayAttributes() throws CATServiceException {
		// searchType 1 runs a quick search over the display attributes. The ? stands for one
		// character, so BRACK?T finds only DRW-200.
		Replica result = query(service, "<Criteria type=\"Drawing\" searchType=\"1\" searchString=\"BRACK?T\"/>");
		assertEquals(List.of("DRW-200"), column(result, "TDM_ID"));
	}

	@Test
	void lastRevisionModeKeepsTheLastRevisions() throws CATServiceException {
		// Of the three drawings, last-revision mode leaves OBJECT_ID 2 and 3; sorting by OBJECT_ID
		// fixes their order.
		Replica result = query(service("TeamPDM-last"), "<Criteria type=\"Drawing\"><Sort attribute=\"OBJECT_ID\"/></Criteria>");
		assertEquals(List.of(2, 3), column(result, "OBJECT_ID"));
	}

	@Test
	void queryAnswersTheRequestedRange() throws CATServiceException {
		ReplicaHolder result = new ReplicaHolder();
		// Start and end are indices into the sorted result, with end inclusive: 1 to 5 over three
		// drawings skips the first row and returns the other two.
		service.queryObjects(login(service), new SelectExpression("<Criteria type=\"Drawing\"><Sort attribute=\"OBJECT_ID\"/></Criteria>"),
				1, 5, result);
		assertEquals(List.of(2, 3), column(result.getValue(), "OBJECT_ID"));
		// an end of -1 caps nothing
		service.queryObjects(login(service), new SelectExpression("<Criteria type=\"Drawing\"/>"), 0, -1, result);
		assertEquals(3, column(result.getValue(), "OBJECT_ID").size());
	}

	@Test
	void notesOfAnObject() throws CATServiceException {
		// A notes query takes the owning object's portal id as the operand of the Object
		// condition. BRACKET has no notes, so the query gives an empty class rather than an error.
		Replica notes = query(service, "<Criteria type=\"##PPRSmartNotes##\"><Condition attribute=\"Object\" operator=\"=\" operand=\""
				+ DRAWING_B + "\"/></Criteria>");
		assertEquals(List.of("Check the hole tolerances."), column(notes, "DSC_NOTE"));
		assertTrue(query(service, "<Criteria type=\"##PPRSmartNotes##\"><Condition attribute=\"Object\" operator=\"=\" operand=\""
				+ BRACKET + "\"/></Criteria>").getClasses().getItem(0).getInstances().getCount() == 0);
	}

	@Test
	void relationTypesOfAnObject() throws CATServiceException {
		Replica types = query(service, "<Criteria type=\"##PPRSmartRelType##\"><Condition attribute=\"Parent\" operator=\"=\" operand=\""
				+ DRAWING_B + "\"/></Criteria>");
		// The first row has zeros and, as the last assertion shows, no portal id. The second row
		// carries the same numbers that expandEachRelationKind uses in 70#20#Parts.
		assertEquals(List.of(0, 70), column(types, "LinkClassId"));
		assertEquals(List.of(0, 20), column(types, "ClassExtId"));
		assertEquals(List.of("_3dcRevision", "Parts"), column(types, "ClassExtName"));
		assertNull(column(types, "_WS_UID_").get(0));
	}

	@Test
	void countOfAQuery() throws CATServiceException {
		IntHolder count = new IntHolder();
		// The single quotes in the operand are matched as text, and exactly one part matches.
		service.queryObjectsCount(login(service), new SelectExpression(
				"<Criteria type=\"Parts\"><Condition attribute=\"TDM_DESCRIPTION\" operator=\"=\" operand=\"Bent 'L' sheet\"/></Criteria>"),
				count);
		assertEquals(1, count.getValue());
	}

	@Test
	void getOneObject() throws CATServiceException {
		// With READ, PART_REF holds the referenced part's display text and PART_REF_internal holds
		// its number, while the Nickname is TDM_NAME alone.
		Replica drawing = get(DRAWING_B, "READ");
		assertEquals("Drawing", drawing.getClasses().getItem(0).getName());
		assertEquals(List.of("PRT-1 Steel plate"), column(drawing, "PART_REF"));
		assertEquals(List.of(1), column(drawing, "PART_REF_internal"));
		assertEquals(List.of(DRAWING_B + "?Nickname=Base+plate&Extension=dwg"), column(drawing, "_WS_UID_"));
		// _TREEMASK keeps PART_REF as the raw number and adds _3dcDispAttr, a length-prefixed list
		// of TDM_ID, TDM_NAME and REVISION (6, 8 and 8 characters). That list makes the Nickname
		// DRW-100 Base plate B.
		Replica tree = get(DRAWING_B, "_TREEMASK");
		assertEquals(List.of(1), column(tree, "PART_REF"));
		assertEquals(List.of("6#TDM_ID8#TDM_NAME8#REVISION"), column(tree, "_3dcDispAttr"));
		assertEquals(List.of(DRAWING_B + "?Nickname=DRW-100+Base+plate+B&Extension=dwg"), column(tree, "_WS_UID_"));
	}

	@Test
	void expandEachRelationKind() throws CATServiceException {
		// Each relation name has three parts separated by #; the test tries children, parents,
		// revisions and a numeric link class in turn. BRACKET has no children, so its expansion
		// gives an empty class.
		assertEquals(List.of("DRW-200"), column(expand(DRAWING_B, "def#11#Children"), "TDM_ID"));
		assertEquals(List.of(2), column(expand(BRACKET, "parent#11#Parents"), "OBJECT_ID"));
		assertEquals(List.of("A", "B"), column(expand(DRAWING_A, "rev#11#Revisions"), "REVISION"));
		Replica parts = expand(BRACKET, "70#20#Parts");
		assertEquals(List.of("PRT-2"), column(parts, "TDM_ID"));
		assertEquals(List.of("TeamPDM:Documents:Part:21%232?Nickname=PRT-2+Angle+bracket"), column(parts, "_WS_UID_"));
		assertEquals(0, expand(BRACKET, "def#11#Children").getClasses().getItem(0).getInstances().getCount());
	}

	@Test
	void documentURLPointsAtTheCopiedFile() throws Exception {
		StringHolder url = new StringHolder();
		service.getDocumentURL(login(service), new Identifier("TeamPDM:Documents:Specification:12%234".getBytes()), url);
		String prefix = "http://localhost:8080/smartws/smarteam/download/";
		// The URL ends with the file name, percent-encoded, and its first segment after the prefix
		// names a folder under java.io.tmpdir/pdm-downloads. Reading the file there checks that
		// the document's content was copied.
		assertTrue(url.getValue().startsWith(prefix) && url.getValue().endsWith("/welding%20procedure.pdf"), url.getValue());
		String folder = url.getValue().substring(prefix.length()).split("/")[0];
		Path file = Path.of(System.getProperty("java.io.tmpdir"), "pdm-downloads", folder, "welding procedure.pdf");
		assertEquals("Welding procedure\n", Files.readString(file));
	}

	@Test
	void settingsDefaults() throws Exception {
		SmartIplatformServiceImpl impl = new SmartIplatformServiceImpl();
		// TeamPDM-bare lacks these settings, so the defaults apply: 5000 results, query user mode
		// 3 and no last-revision mode. The TeamPDM settings lower the limit to 500.
		PPRSettingAdapter bare = PPRSettingAdapter.loadSettingAdapter("TeamPDM-bare");
		assertEquals(5000, impl.getMaxQueryResult(bare));
		assertEquals(3, impl.getQueryUserMode(bare));
		assertFalse(impl.getLastRevisionMode(bare));
		PPRSettingAdapter shipped = PPRSettingAdapter.loadSettingAdapter("TeamPDM");
		assertEquals(500, impl.getMaxQueryResult(shipped));
	}

	@Test
	void errorsEndInACATServiceException() throws CATServiceException {
		// Each failure below surfaces as a CATServiceException with its own message or code: a
		// missing setting, an unknown adapter id, a missing object, an id with no # part, an
		// unknown class and a two-part relation name.
		CATServiceException e = assertThrows(CATServiceException.class,
				() -> service("TeamPDM-bare").getUserInformation(null, new ReplicaHolder()));
		assertEquals("Parameter Databases missing", e.getMessage());
		e = assertThrows(CATServiceException.class,
				() -> service("TeamPDM-bare").sessionLogin(new UserNamePassword("jdoe", "x"), loginReplica("Engineering"),
						new SessionTokenHolder()));
		assertEquals("Parameter ServerURL missing", e.getMessage());
		e = assertThrows(CATServiceException.class, () -> service("Unknown").getUserInformation(null, new ReplicaHolder()));
		assertEquals(105, e.getCode());
		e = assertThrows(CATServiceException.class, () -> get("TeamPDM:Documents:Drawing:11%239", "READ"));
		assertEquals("Object not found!", e.getMessage());
		e = assertThrows(CATServiceException.class, () -> get("TeamPDM:Documents:Drawing:11", "READ"));
		assertEquals("GetObject Unsupported Identifier: 11", e.getMessage());
		e = assertThrows(CATServiceException.class, () -> attributes(service, "Nothing", "READ"));
		assertTrue(e.getMessage().startsWith("TypeError"), e.getMessage());
		e = assertThrows(CATServiceException.class, () -> expand(DRAWING_B, "def#11"));
		assertEquals("ExpandObject Unsupported Relation Name: def#11", e.getMessage());
	}

	@Test
	void textThatIsNoPortalIdIsIgnored() throws CATServiceException {
		ReplicaHolder result = new ReplicaHolder();
		// DRW-100 lacks the adapter:environment:type:id form, so it is no portal id; the call
		// returns normally and leaves the holder empty.
		service.getObject(login(service), new Identifier("DRW-100".getBytes()), new SelectClause(""), result);
		assertNull(result.getValue());
	}

	@Test
	void maskIsReadFromTheSelectClause() {
		// The MaskName text is found inside other markup and is trimmed. When the closing tag
		// comes before the opening one, no mask is found and the result is null.
		assertEquals("READ", SmartIplatformServiceImpl.getMaskFromSelectExpression(
				new SelectClause("<X$SearchMask><MaskName> READ </MaskName><ClassName>Drawing</ClassName></X$SearchMask>")));
		assertNull(SmartIplatformServiceImpl.getMaskFromSelectExpression(new SelectClause("</MaskName><MaskName>")));
	}
}
