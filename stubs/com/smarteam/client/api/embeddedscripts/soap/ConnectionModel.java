// Stand-in for the PDM server client's connection. Instead of sending each script to a server, it
// runs the script in process with Rhino, against the server model of server-model.js on the one
// database of server-data.json. Contexts live as long as this process. Script parameters are
// not passed on: the adapter's scripts do not read them.
package com.smarteam.client.api.embeddedscripts.soap;

import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.json.JsonParser;

public class ConnectionModel {
	// context id -> user name
	private static final Map<String, String> CONTEXTS = new ConcurrentHashMap<String, String>();
	private static final Scriptable DATA;
	private static final Script MODEL;
	private static final String DOWNLOADS = new File(System.getProperty("java.io.tmpdir"), "pdm-downloads").getPath();

	static {
		Context cx = Context.enter();
		try (Reader data = resource("server-data.json"); Reader model = resource("server-model.js")) {
			StringBuilder text = new StringBuilder();
			for (int c; (c = data.read()) != -1;)
				text.append((char) c);
			DATA = (Scriptable) new JsonParser(cx, cx.initStandardObjects()).parseValue(text.toString());
			MODEL = cx.compileReader(model, "server-model.js", 1, null);
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		} finally {
			Context.exit();
		}
	}

	private final String serverURL;
	private String contextID;

	public ConnectionModel(String serverURL) {
		this.serverURL = serverURL;
	}

	private static Reader resource(String name) {
		InputStream in = ConnectionModel.class.getResourceAsStream(name);
		return new InputStreamReader(in, StandardCharsets.UTF_8);
	}

	private static SOAPException fault(String description) {
		return new SOAPException(new SOAPFault(description));
	}

	public String createContext(String connectionString) throws SOAPException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String field : connectionString.split(";")) {
			String[] nameAndValue = field.split("=", 2);
			fields.put(nameAndValue[0], nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
		}
		String database = fields.get("Database");
		if (!ScriptableObject.getProperty(DATA, "database").equals(database))
			throw fault("Unknown database: " + database);
		String id = UUID.randomUUID().toString();
		CONTEXTS.put(id, fields.getOrDefault("User", ""));
		return id;
	}

	public void setContextID(String contextID) {
		this.contextID = contextID;
	}

	public void releaseContext() throws SOAPException {
		if (contextID == null || CONTEXTS.remove(contextID) == null)
			throw fault("Unknown context: " + contextID);
	}

	public Object execute(String language, String script, Parameter[] params) throws SOAPException {
		if (contextID == null || !CONTEXTS.containsKey(contextID))
			throw fault("Unknown context: " + contextID);
		if (!"JAVASCRIPT".equals(language))
			throw fault("Unsupported script language: " + language);
		Context cx = Context.enter();
		try {
			cx.setLanguageVersion(Context.VERSION_ES6);
			cx.getWrapFactory().setJavaPrimitiveWrap(false);
			Scriptable scope = cx.initStandardObjects();
			MODEL.exec(cx, scope);
			Function openServer = (Function) scope.get("openServer", scope);
			Scriptable context = (Scriptable) openServer.call(cx, scope, scope,
					new Object[] { DATA, serverURL, DOWNLOADS });
			scope.put("Context", scope, context);
			cx.evaluateString(scope, script, "script", 1, null);
			Object result = ScriptableObject.getProperty(context, "Result");
			if (result instanceof Scriptable && ScriptableObject.hasProperty((Scriptable) result, "headers"))
				return toReplica((Scriptable) result);
			return result == null || result instanceof Undefined ? null : Context.toString(result);
		} catch (RhinoException e) {
			throw fault(e.details());
		} finally {
			Context.exit();
		}
	}

	// a record list as a replica of one class: an attribute per header, typed from the header's
	// type, and "_WS_UID_" for the portal id that the adapter adds
	private static Replica toReplica(Scriptable recordList) {
		Replica replica = new Replica("RecordList");
		ClassDef classDef = replica.createClassDef("RecordList");
		List<?> headers = (List<?>) ScriptableObject.getProperty(recordList, "headers");
		AttributeType[] types = new AttributeType[headers.size()];
		for (int i = 0; i < types.length; i++) {
			Map<?, ?> header = (Map<?, ?>) headers.get(i);
			types[i] = typeOf(((Number) header.get("type")).intValue());
			classDef.getAttributes().add(new AttributeDef(Context.toString(header.get("name")), types[i]));
		}
		classDef.getAttributes().add(new AttributeDef("_WS_UID_", AttributeType.String));
		for (Object record : (List<?>) ScriptableObject.getProperty(recordList, "records")) {
			Instance instance = classDef.createInstance();
			for (int i = 0; i < types.length; i++)
				instance.setValue(i, toValue(types[i], ((List<?>) record).get(i)));
		}
		return replica;
	}

	// sdtSmallInt, sdtInteger and sdtObjectIdentifier hold integers, sdtBoolean booleans, the others text
	private static AttributeType typeOf(int sdtType) {
		switch (sdtType) {
		case 2:
		case 3:
		case 10:
			return AttributeType.Integer;
		case 14:
			return AttributeType.Boolean;
		default:
			return AttributeType.String;
		}
	}

	private static Object toValue(AttributeType type, Object value) {
		if (value == null || value instanceof Undefined)
			return null;
		switch (type) {
		case Integer:
			return Integer.valueOf((int) Context.toNumber(value));
		case Boolean:
			return Boolean.valueOf(Context.toBoolean(value));
		default:
			return Context.toString(value);
		}
	}
}
