// Stand-in for the portal that loads this adapter: it creates the adapter and, for each line of
// standard input, calls one web-service method, then prints the Status and what came back.
// Commands: databases | login <user> <password> <database> | packages | classes <package>
// | attributes <environment> <class> <mask> | query <first> <end> <criteria XML> | count <criteria XML>
// | get <portal id> [mask] | expand <portal id> <relation> | url <portal id> | logout
package com.lanvebex.pprgenericws;

import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDefList;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.SessionTokenHolder;
import com.lanvebex.catjwsinfra.catjwsitype.IntHolder;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.catjwsinfra.catjwsitype.StringHolder;
import com.lanvebex.pprjnavigatorsmarteam.pprgenericws_smart.SmartIplatformServiceImpl;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PortalExample {
	private final IPPRGenericServices2 service = new SmartIplatformServiceImpl();
	private SessionToken token = new SessionToken(null);

	public static void main(String[] args) throws Exception {
		PortalExample portal = new PortalExample();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty())
				continue;
			System.out.println("> " + line.trim());
			try {
				portal.call(line.trim());
			} catch (CATServiceException e) {
				System.out.println("CATServiceException " + e.getCode() + ": " + e.getMessage());
			} catch (RuntimeException e) {
				System.out.println(e);
			}
		}
	}

	private void call(String line) throws CATServiceException {
		String command = line.split("\\s+")[0];
		String[] a = line.split("\\s+", "query".equals(command) ? 4 : "count".equals(command) ? 2 : 0);
		ReplicaHolder replica = new ReplicaHolder();
		switch (command) {
		case "databases":
			print(service.getUserInformation(null, replica), replica.getValue());
			break;
		case "login":
			Replica login = new Replica("login");
			ClassDef databases = login.createClassDef("Databases");
			databases.getAttributes().add(new AttributeDef("DatabaseName", AttributeType.String));
			databases.createInstance().setValue(0, a[3]);
			SessionTokenHolder tokenHolder = new SessionTokenHolder();
			System.out.println(service.sessionLogin(new UserNamePassword(a[1], a[2]), login, tokenHolder));
			token = tokenHolder.getValue();
			break;
		case "packages":
			PackageDefinitionArrayHolder packages = new PackageDefinitionArrayHolder();
			System.out.println(service.getPackagesDefinition(token, packages));
			for (PackageDefinition p : packages.getValue())
				System.out.println("  " + p.getIdentifier().getName() + " (" + p.getAlias() + ")");
			break;
		case "classes":
			ClassIdentifierArrayHolder classes = new ClassIdentifierArrayHolder();
			System.out.println(service.getClassesShortDefinition(token,
					new PackageIdentifier[] { new PackageIdentifier(a[1], a[1].getBytes()) }, classes));
			for (ClassIdentifier c : classes.getValue())
				System.out.println("  " + new String(c.getID()) + " (" + c.getName() + ")");
			break;
		case "attributes":
			ClassIdentifier classId = new ClassIdentifier();
			classId.setpkID(a[1].getBytes());
			classId.setName(a[2]);
			print(service.getAttributesDefinition(token, classId, null, new ModeClause(a[3]), replica), replica.getValue());
			break;
		case "query":
			print(service.queryObjects(token, new SelectExpression(a[3]), Integer.parseInt(a[1]), Integer.parseInt(a[2]),
					replica), replica.getValue());
			break;
		case "count":
			IntHolder count = new IntHolder();
			System.out.println(service.queryObjectsCount(token, new SelectExpression(a[1]), count));
			System.out.println("  " + count.getValue());
			break;
		case "get":
			SelectClause mask = new SelectClause(a.length > 2 ? "<MaskName>" + a[2] + "</MaskName>" : "");
			print(service.getObject(token, new Identifier(a[1].getBytes()), mask, replica), replica.getValue());
			break;
		case "expand":
			print(service.expandObject(token, new Identifier(a[1].getBytes()), a[2], null, null, 0, replica),
					replica.getValue());
			break;
		case "url":
			StringHolder url = new StringHolder();
			System.out.println(service.getDocumentURL(token, new Identifier(a[1].getBytes()), url));
			System.out.println("  " + url.getValue());
			break;
		case "logout":
			System.out.println(service.sessionLogout(token));
			break;
		default:
			System.out.println("Unknown command " + command);
		}
	}

	private static void print(Status status, Replica replica) {
		System.out.println(status);
		if (replica == null || replica.getClasses().getCount() == 0)
			return;
		ClassDef classDef = replica.getClasses().getItem(0);
		AttributeDefList attributes = classDef.getAttributes();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < attributes.getCount(); i++)
			names.add(attributes.getItem(i).getName());
		System.out.println("  " + classDef.getName() + " " + names);
		for (int i = 0; i < classDef.getInstances().getCount(); i++) {
			Instance instance = classDef.getInstances().getItem(i);
			List<String> values = new ArrayList<String>();
			for (int j = 0; j < names.size(); j++) {
				Object value = instance.getValue(j);
				values.add(value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
			}
			System.out.println("  " + values);
		}
	}
}
