/*
 * Serves generic PDM web-service calls by building JavaScript scripts with SmartIplatformUtils and
 * running them on a remote server through a ConnectionModel bound to the caller's context ID.
 * getUserInformation lists the configured databases as a replica, and sessionLogin reads the
 * chosen database back from such a replica, creates a server context and returns its ID as the
 * session token. The remaining implemented calls each load the adapter settings, open a
 * ConnectionModel on the ServerURL setting with that context ID, execute one script and read the
 * result either as a Replica or as text with a prefix such as "URL:", "Count:" or "Error:".
 * Replicas are then reshaped in place by buildReplica or buildReplicaForAttrDef, and any failure
 * is routed through handleException into a CATServiceException. The only shared state is the
 * static trace monitor; each call reloads its settings.
 */
package com.lanvebex.pprjnavigatorsmarteam.pprgenericws_smart;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.services.adapter.PPRSettingAdapter;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.PPRNPEWS.utils.PPRReplicaServices;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDefList;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.ClassDefSet;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.InstanceSet;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.SessionTokenHolder;
import com.lanvebex.catjwsinfra.catjwsitype.IntHolder;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.catjwsinfra.catjwsitype.StringHolder;
import com.lanvebex.pprgenericws.ClassAndExtensions;
import com.lanvebex.pprgenericws.ClassIdentifier;
import com.lanvebex.pprgenericws.ClassIdentifierArrayHolder;
import com.lanvebex.pprgenericws.DirEnum;
import com.lanvebex.pprgenericws.IPPRGenericServices2;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.IdentifierArrayHolder;
import com.lanvebex.pprgenericws.IdentifierHolder;
import com.lanvebex.pprgenericws.MimeInfoHolder;
import com.lanvebex.pprgenericws.ModeClause;
import com.lanvebex.pprgenericws.PackageDefinition;
import com.lanvebex.pprgenericws.PackageDefinitionArrayHolder;
import com.lanvebex.pprgenericws.PackageIdentifier;
import com.lanvebex.pprgenericws.SelectClause;
import com.lanvebex.pprgenericws.SelectExpression;
import com.lanvebex.pprgenericws.Status;
import com.lanvebex.pprgenericws.UserNamePassword;
import com.lanvebex.pprgenericws.pprvisualdef.PPRDisplayDefinitionArrayHolder;
import com.lanvebex.pprgenericws.pprvisualdef.PPRDisplayDefinitionHolder;
import com.smarteam.client.api.embeddedscripts.SmarTeamConnectionString;
import com.smarteam.client.api.embeddedscripts.soap.ConnectionModel;
import com.smarteam.client.api.embeddedscripts.soap.Parameter;
import com.smarteam.client.api.embeddedscripts.soap.SOAPException;
import com.smarteam.client.api.embeddedscripts.soap.SOAPFault;

import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds no per-instance state, so one instance can serve many calls; every server call opens its
 * own ConnectionModel from freshly loaded settings.
 */
public class SmartIplatformServiceImpl implements IPPRGenericServices2 {
	/**
	 * Shared by all instances; level 1 traces call arguments and filtering decisions, and level 2
	 * also traces each generated script and raw server result.
	 */
	private static CATIMonitor _trace = CATMonitorManager
			.get("SmartIplatformServiceImpl");

	/**
	 * This ID selects which adapter settings are loaded and is also the key under which
	 * sessionLogin registers connection info, so changing it changes both.
	 */
	public String getAdapterID() {
		return "TeamPDM";
	}

	/**
	 * Converts a settings access failure into a CATServiceException with code 105 and the original
	 * message, after tracing it.
	 */
	private PPRSettingAdapter getSettingAdapter(String adapterID)
			throws CATServiceException {
		PPRSettingAdapter adapter = null;
		try {
			adapter = PPRSettingAdapter.loadSettingAdapter(adapterID);
		} catch (CATPPRAccessError e) {
			_trace.traceException("getSettingAdapter", e);
			throw new CATServiceException(105, e.getMessage());
		}
		return adapter;
	}

	/**
	 * ServerURL is mandatory; every server call fails with code 102 before connecting when it is
	 * not configured.
	 */
	private String getServerURL(PPRSettingAdapter adapter)
			throws CATServiceException {
		String serverURL = adapter.getParameterValue("ServerURL");
		if (serverURL == null) {
			throw new CATServiceException(102, "Parameter ServerURL missing");
		}
		return serverURL;
	}

	/**
	 * Splits the Databases setting on commas; StringTokenizer drops empty tokens and does not
	 * trim, so "db1,,db2" gives two names and "db1, db2" gives "db1" and " db2".
	 */
	private Vector getDatabaseList(PPRSettingAdapter adapter)
			throws CATServiceException {
		Vector dbList = null;
		String strDBList = adapter.getParameterValue("Databases");
		if (strDBList == null) {
			throw new CATServiceException(102, "Parameter Databases missing");
		}
		dbList = new Vector();
		StringTokenizer st = new StringTokenizer(strDBList, ",");
		while (st.hasMoreTokens()) {
			dbList.addElement(st.nextToken());
		}

		return dbList;
	}

	/**
	 * Returns the MaxQueryResult setting, or SmartIplatformUtils.ST_DEFAULT_MAX_QUERY_RESULT when
	 * it is absent, not an integer, or exactly -1.
	 */
	public int getMaxQueryResult(PPRSettingAdapter adapter)
			throws CATServiceException {
		int maxQueryResult = -1;
		String strMaxQueryResult = adapter.getParameterValue("MaxQueryResult");
		if (strMaxQueryResult != null) {
			try {
				maxQueryResult = Integer.parseInt(strMaxQueryResult);
			} catch (NumberFormatException nfe) {
				// maxQueryResult is still -1 here, so the traced value is always -1 and the
				// default is applied below.
				_trace.traceException("getMaxQueryResult=" + maxQueryResult,
						nfe);
				System.err
						.println("SmartIplatformServiceImpl.initProperties maxQueryResult="
								+ maxQueryResult + " " + nfe.getMessage());
			}
		}

		// -1 doubles as the "not configured" marker, so an explicit setting of "-1" also yields
		// the default; "500" yields 500.
		if (maxQueryResult == -1)
			maxQueryResult = SmartIplatformUtils.ST_DEFAULT_MAX_QUERY_RESULT;

		return maxQueryResult;
	}

	/**
	 * Boolean.valueOf is true only for "true" in any letter case; "yes", "1" or an absent setting
	 * all give false.
	 */
	public boolean getLastRevisionMode(PPRSettingAdapter adapter)
			throws CATServiceException {
		boolean lastRevisionMode = false;
		String strLastRevisionMode = adapter
				.getParameterValue("LastRevisionMode");
		if (strLastRevisionMode != null) {
			lastRevisionMode = Boolean.valueOf(strLastRevisionMode)
					.booleanValue();
		}

		return lastRevisionMode;
	}

	/**
	 * Starts from QUERY_USER_MODE_BOTH, so a missing or non-numeric QueryUserMode setting leaves
	 * that mode in place.
	 */
	public int getQueryUserMode(PPRSettingAdapter adapter)
			throws CATServiceException {
		int queryUserMode = SmartIplatformUtils.QUERY_USER_MODE_BOTH;
		String strQueryUserMode = adapter.getParameterValue("QueryUserMode");
		if (strQueryUserMode != null) {
			try {
				queryUserMode = Integer.parseInt(strQueryUserMode);
			} catch (NumberFormatException nfe) {
				_trace.traceException("getQueryUserMode=" + queryUserMode, nfe);
				System.err
						.println("SmartIplatformServiceImpl.initProperties queryUserMode="
								+ queryUserMode + " " + nfe.getMessage());
			}
		}

		// An explicit -1 is mapped back to BOTH; any other integer is passed through unchecked to
		// the script builder and to buildReplicaForAttrDef.
		if (queryUserMode == -1)
			queryUserMode = SmartIplatformUtils.QUERY_USER_MODE_BOTH;

		return queryUserMode;
	}

	/**
	 * Parses a server reply of the form prefix + number, e.g. readInteger("Count:42", "Count:")
	 * returns 42; any other reply, or a non-numeric tail, ends in a CATServiceException with code
	 * 105.
	 */
	private static final int readInteger(String rc, String prefix)
			throws CATServiceException {
		int res = 0;
		try {
			if (rc.startsWith(prefix)) {
				res = new Integer(rc.substring(prefix.length()));
			} else {
				throw new CATServiceException(105, readString(rc, "Error:"));
			}
		} catch (java.lang.Exception e) {
			_trace.traceException("readInteger(" + rc + "," + prefix + ")", e);
			throw new CATServiceException(105, e.getMessage());
		}
		return res;
	}

	/**
	 * Returns the text after prefix, or "" when rc does not start with it, e.g.
	 * readString("Error:Bad mask", "Error:") gives "Bad mask" and readString("OK", "Error:") gives
	 * "".
	 */
	private static final String readString(String rc, String prefix) {
		String res = "";
		try {
			if (rc.startsWith(prefix)) {
				res = rc.substring(prefix.length());
			}
		} catch (java.lang.Exception e) {
			_trace.traceException("readString(" + rc + "," + prefix + ")", e);
		}
		return res;
	}

	/**
	 * Splits a ';'-separated list, skipping empty tokens: "A;B;;C" gives {"A","B","C"}; a null
	 * input gives null so the caller leaves the attribute unset.
	 */
	private static final String[] getAuthorizedValues(String values) {
		String[] res = null;
		if (values != null) {
			StringTokenizer st = new StringTokenizer(values, ";");
			res = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				res[i++] = st.nextToken();
			}
		}
		return res;
	}

	/**
	 * Same contract as getAuthorizedValues but parsing is delegated to
	 * SmartIplatformUtils.getStringList; null from it gives a null array.
	 */
	private static final String[] getAuthorizedValuesExt(String values) {
		String[] res = null;
		Vector vValues = SmartIplatformUtils.getStringList(values);
		if (vValues != null) {
			res = new String[vValues.size()];
			vValues.copyInto(res);
		}
		return res;
	}

	/**
	 * Never returns normally: it always throws, and the Status return type only lets callers write
	 * "return handleException(...)" inside their catch blocks. A SOAP fault description is
	 * preferred as the message, falling back to the exception's own message.
	 */
	private Status handleException(String where, Exception e, String script)
			throws CATServiceException {
		_trace.traceText("handleException " + where + " script=>" + script);
		CATServiceException serviceException = new CATServiceException(e);
		String msgError = null;
		if (e instanceof SOAPException) {
			SOAPFault sourceError = ((SOAPException) e).getFault();
			_trace.traceText("handleException " + where + " soap.getFault()=>"
					+ sourceError);
			if (sourceError != null) {
				msgError = sourceError.getDescription();
			}
		}
		if (msgError == null) {
			msgError = e.getMessage();
		}
		serviceException.setMessage(msgError);
		throw serviceException;
	}

	/*---------------------------*/
	/* Public interface (PDM II) */
	/*---------------------------*/
	public Status expandObject(SessionToken sessionToken, Identifier id,
			String role, DirEnum direction, SelectExpression where,
			int querymode, ReplicaHolder replicaHolder)
			throws CATServiceException {
		// The session token carries the server context ID created by sessionLogin; every server
		// call re-attaches it with setContextID.
		String contextID = sessionToken.getSessionId();
		PortalUID pid = PortalUIDServices.convertToUID(new String(id
				.getIdentifier()));
		String script = null;
		if (_trace.isTracing(1))
			_trace.traceText("expandObject(" + pid + "," + role
					+ ") contextID=" + contextID);
		// An identifier that does not convert to a PortalUID skips the server call and still
		// returns an OK status with the holder untouched.
		if (pid != null)
		{
			try {
				PPRSettingAdapter adapter = getSettingAdapter(getAdapterID());
				ConnectionModel connectionModel = new ConnectionModel(
						getServerURL(adapter));
				connectionModel.setContextID(contextID);
				// The last-revision setting is baked into the generated script, so it takes effect
				// on the server side.
				script = SmartIplatformUtils.getScriptExpandObject(pid, role,
						getLastRevisionMode(adapter));
				if (_trace.isTracing(2))
					_trace.traceText("expandObject " + script);
				Object rc = connectionModel.execute(
						"JAVASCRIPT", script,
						null);
				if (_trace.isTracing(2))
					_trace.traceText("expandObject rc=" + rc);
				// A null result also ends in OK with no replica; any non-Replica result is treated
				// as error text, and its "Error:" tail becomes the message of a code 301
				// exception.
				if (rc != null) {
					if (rc instanceof Replica) {
						Replica replica = (Replica) rc;
						replicaHolder.setValue(replica);
						// The UID's adapter, environment and type become the inputs for the new
						// _WS_UID_ values written into each returned instance.
						buildReplica(pid.getAdapter(), pid.getEnvironment(),
								pid.getType(), replica);
					} else {
						throw new CATServiceException(301,
								readString(rc.toString(), "Error:"));
					}
				}
			} catch (java.lang.Exception e) {
				_trace.traceException("expandObject(" + pid + " contextID:"
						+ contextID + ")", e);
				return handleException("expandObject", e, script);
			}
		}

		return new Status("expandObject OK");
	}

	public Status getAttributesDefinition(SessionToken token,
			ClassIdentifier classid, ClassIdentifier[] extensions,
			ModeClause mode, ReplicaHolder replicaHolder)
			throws CATServiceException {
		String contextID = token.getSessionId();
		// masque is the mask name driving the filtering in buildReplicaForAttrDef; null matches
		// none of its named masks.
		String masque = (mode == null) ? null : mode.getClause();
		String environment = null;
		String objectName = null;
		if (classid != null) {
			objectName = classid.getName();
			// The package ID bytes become the environment prefix for the class name set in
			// buildReplicaForAttrDef.
			if (classid.getpkID() != null)
				environment = new String(classid.getpkID());
		}
		String script = null;
		if (_trace.isTracing(1))
			_trace.traceText("getAttributesDefinition(" + environment + ","
					+ objectName + "," + masque + ") contextID=" + contextID);

		try {
			/* Establish connection to SmarTeam's server */
			PPRSettingAdapter adapter = getSettingAdapter(getAdapterID());
			// Read once and used both in the script and in the filtering pass, so both see the
			// same mode.
			int queryUserMode = getQueryUserMode(adapter);
			ConnectionModel connectionModel = new ConnectionModel(
					getServerURL(adapter));
			connectionModel.setContextID(contextID);
			script = SmartIplatformUtils.getScriptGetAttributesDefinition(
					objectName, masque, queryUserMode);
			if (_trace.isTracing(2))
				_trace.traceText("getAttributesDefinition " + script);
			Object rc = connectionModel.execute(
					"JAVASCRIPT", script, null);
			if (_trace.isTracing(2))
				_trace.traceText("getAttributesDefinition rc=" + rc);
			// Unlike the other calls a null result is an error here: String.valueOf gives "null",
			// which lacks "Error:", so the code 103 exception carries an empty message.
			if (rc instanceof Replica) {
				Replica replica = (Replica) rc;
				replicaHolder.setValue(replica);
				buildReplicaForAttrDef(getAdapterID(), environment, objectName,
						masque, queryUserMode, replica);
			} else {
				throw new CATServiceException(103,
						readString(String.valueOf(rc), "Error:"));
			}
		} catch (java.lang.Exception e) {
			_trace.traceException("getAttributesDefinition(" + environment
					+ "," + objectName + " contextID:" + contextID + ")", e);
			return handleException("getAttributesDefinition", e, script);
		}

		return new Status("getAttributesDefinition OK");
	}

	private void buildReplicaForAttrDef(String adapterID, String environment,
			String objectName, String masque, int queryUserMode,
			Replica replica) {
		if (_trace.isTracing(1))
			_trace.traceText("buildReplicaForAttrDef(" + environment + ","
					+ objectName + "," + masque + ")");
		ClassDefSet classDefSet = replica.getClasses();
		int nbClasses = classDefSet.getCount();
		if (nbClasses > 0) { // only the first class is considered
			ClassDef classDefinition = classDefSet.getItem(0);
			// With environment "Env" and objectName "Part" the class is renamed "EnvPart"; without
			// an environment it is just "Part".
			classDefinition.setName((environment == null) ? objectName
					: environment + objectName);
			AttributeDefList attributeList = classDefinition.getAttributes();
			// Five columns are declared before the loop, and each kept instance receives values
			// under these names below.
			attributeList.add(new AttributeDef("Type", AttributeType.Integer));
			attributeList.add(new AttributeDef("Operators",
					AttributeType.String));
			attributeList.add(new AttributeDef("DefaultOperator",
					AttributeType.String));

			AttributeDef authorizedValuesAttr = new AttributeDef(
					"AuthorizedValues", AttributeType.String);
			authorizedValuesAttr.setMultiValuation(true);
			attributeList.add(authorizedValuesAttr);

			// multi-valued attribute holding the translatable values
			AttributeDef authorizedValuesAttrExt = new AttributeDef(
					"TranslatableValuesNLS", AttributeType.String);
			authorizedValuesAttrExt.setMultiValuation(true);
			attributeList.add(authorizedValuesAttrExt);

			InstanceSet instanceList = classDefinition.getInstances();
			String currentName = null;
			int currentSdtType = 0;
			int currentType;
			int nb = instanceList.getCount();
			// Walks from the last instance to the first so that remove(i) only shifts entries
			// already visited; a forward loop would skip the element after each removal.
			for (int i = nb - 1; i >= 0; i--) {
				Instance instance = instanceList.getItem(i);
				currentName = (String) PPRReplicaServices.getInstanceValue(
						instance, "Name");
				// SdtType is cast straight to Integer, so every returned instance is expected to
				// carry it.
				currentSdtType = ((Integer) PPRReplicaServices.getInstanceValue(
						instance, "SdtType")).intValue();
				Object objIsUser = PPRReplicaServices.getInstanceValue(
						instance, "IsUser");
				// A missing IsUser value counts as false when mapping the server type to the PPR
				// attribute type.
				boolean isUser = (objIsUser == null) ? false
						: ((Boolean) objIsUser).booleanValue();
				currentType = SmartIplatformUtils.toPPRAttributesType(
						currentSdtType, isUser);
				// Attributes rejected here for this object and type are removed in the else branch
				// at the end of the loop.
				if (SmartIplatformUtils.displayAttribute(objectName,
						currentName, currentType)) {
					PPRReplicaServices.setInstanceValue(instance, "Type",
							new Integer(currentType));
					/* RAZ multi-valuated */
					boolean isMultiValuated = false;

					// A missing StRefClassType becomes -1, which matches none of the CT_ cases and
					// so lands in the default branch for object identifiers.
					Object objRefType = PPRReplicaServices.getInstanceValue(
							instance, "StRefClassType");
					int refType = (objRefType == null) ? -1
							: ((Integer) objRefType).intValue();

					if (_trace.isTracing(1)) {
						String alias = (String) PPRReplicaServices
								.getInstanceValue(instance, "Alias");
						String text = SmartIplatformUtils.getAttributeInfo(
								objectName, currentName, alias, currentSdtType,
								refType);
						_trace.traceText(text);
					}
					switch (currentSdtType) {
					// Blob attributes are removed under every mask.
					case SmartIplatformUtils.SDT_BLOB:
						if (_trace.isTracing(1))
							_trace
									.traceText("buildReplicaForAttrDef.remove \""
											+ currentName
											+ "\" type not supported");
						instanceList.remove(i);
						break;
					// Object-identifier attributes are filtered by the kind of class they
					// reference, the query user mode and the mask.
					case SmartIplatformUtils.SDT_OBJECT_IDENTIFIER:
						switch (refType) {
						case SmartIplatformUtils.CT_SUPER_CLASS:
						case SmartIplatformUtils.CT_SUB_CLASS:
						case SmartIplatformUtils.CT_INTERNAL_CLASS:
							// NONE keeps these references only for the READ and SMART_TAB_GENERAL
							// masks, ATTR adds EZQUERY and QUERY, RES adds LIST; e.g. mode ATTR
							// with mask "LIST" removes the attribute.
							switch (queryUserMode) {
							case SmartIplatformUtils.QUERY_USER_MODE_NONE:
								if ("READ".equals(masque) == false
										&& "SMART_TAB_GENERAL"
												.equals(masque) == false) {
									if (_trace
											.isTracing(1))
										_trace
												.traceText("buildReplicaForAttrDef.remove \""
														+ currentName
														+ "\" sdtType="
														+ currentSdtType
														+ " queryUserMode=(none)"
														+ queryUserMode
														+ " Mask=" + masque);
									instanceList.remove(i);
								}
								break;
							case SmartIplatformUtils.QUERY_USER_MODE_ATTR:
								if ("READ".equals(masque) == false
										&& "SMART_TAB_GENERAL"
												.equals(masque) == false
										&& "EZQUERY".equals(masque) == false
										&& "QUERY".equals(masque) == false) {
									if (_trace
											.isTracing(1))
										_trace
												.traceText("buildReplicaForAttrDef.remove \""
														+ currentName
														+ "\" sdtType="
														+ currentSdtType
														+ " queryUserMode=(attr)"
														+ queryUserMode
														+ " Mask=" + masque);
									instanceList.remove(i);
								}
								break;
							case SmartIplatformUtils.QUERY_USER_MODE_RES:
								if ("READ".equals(masque) == false
										&& "SMART_TAB_GENERAL"
												.equals(masque) == false
										&& "LIST".equals(masque) == false) {
									if (_trace
											.isTracing(1))
										_trace
												.traceText("buildReplicaForAttrDef.remove \""
														+ currentName
														+ "\" sdtType="
														+ currentSdtType
														+ " queryUserMode=(res)"
														+ queryUserMode
														+ " Mask=" + masque);
									instanceList.remove(i);
								}
								break;
							// Any other mode, including BOTH, keeps the reference attribute under
							// every mask.
							default:
								break;

							}

							break;
						// Lookup references become multi-valued, which changes the operators
						// chosen below, and get their value lists from StAuthValues and
						// StAuthValuesExt.
						case SmartIplatformUtils.CT_LOOKUP:
						case SmartIplatformUtils.CT_INTERNAL_LOOKUP:
							isMultiValuated = true;
							// Display a list of values for references
							// attributes to other Documents
							String authorizedValuesValue = (String) PPRReplicaServices
									.getInstanceValue(instance,
											"StAuthValues");
							String[] authorizedValues = getAuthorizedValues(authorizedValuesValue);
							if (authorizedValues != null)
								PPRReplicaServices
										.setInstanceValue(instance,
												"AuthorizedValues",
												authorizedValues);

							String authorizedValuesValueExt = (String) PPRReplicaServices
									.getInstanceValue(instance,
											"StAuthValuesExt");
							String[] authorizedValuesExt = getAuthorizedValuesExt(authorizedValuesValueExt);
							if (authorizedValuesExt != null)
								PPRReplicaServices.setInstanceValue(instance,
										"TranslatableValuesNLS",
										authorizedValuesExt);

							break;
						// Remaining reference kinds are dropped only from the EZQUERY and QUERY
						// masks and kept for all others.
						default:
							// other references are not offered in query masks
							if ("EZQUERY".equals(masque)
									|| "QUERY".equals(masque)) {
								if (_trace.isTracing(1))
									_trace
											.traceText("buildReplicaForAttrDef.remove \""
													+ currentName
													+ "\" for current mask "
													+ '"' + masque + '"');
								instanceList.remove(i);
							}
							break;
						}
						break;
					default:
						break;
					}
					// Operators and the default operator depend on the PPR type and on whether the
					// attribute is a lookup reference.
					PPRReplicaServices.setInstanceValue(instance, "Operators",
							SmartIplatformUtils.getOperators(currentType,
									isMultiValuated));
					PPRReplicaServices
							.setInstanceValue(
									instance,
									"DefaultOperator",
									SmartIplatformUtils.getDefaultOperator(
											currentType, isMultiValuated));
				} else {
					if (_trace.isTracing(1))
						_trace
								.traceText("buildReplicaForAttrDef.remove do not display \""
										+ currentName
										+ "\" for "
										+ objectName
										+ " type " + currentType);
					instanceList.remove(i);
				}
			}
		}
	}

	public Status getClassesShortDefinition(SessionToken sessionToken,
			PackageIdentifier[] packIds, ClassIdentifierArrayHolder classIdsHolder)
			throws CATServiceException {
		String contextID = sessionToken.getSessionId();
		String packageName = null;
		// Only the first package name is used; a null or empty array sends a null name to the
		// script builder.
		if (packIds != null && packIds.length > 0) {
			packageName = packIds[0].getName();
		}
		String script = null;
		if (_trace.isTracing(1))
			_trace.traceText("getClassesShortDefinition(" + packageName
					+ ") contextID=" + contextID);

		try {
			/* Establish connection to SmarTeam's server */
			PPRSettingAdapter adapter = getSettingAdapter(getAdapterID());
			ConnectionModel connectionModel = new ConnectionModel(
					getServerURL(adapter));
			connectionModel.setContextID(contextID);
			script = SmartIplatformUtils
					.getScriptGetClassesShortDefinition(packageName);
			if (_trace.isTracing(2))
				_trace.traceText("getClassesShortDefinition " + script);
			Object rc = connectionModel.execute(
					"JAVASCRIPT", script, null);
			if (_trace.isTracing(2))
				_trace.traceText("getClassesShortDefinition rc=" + rc);
			if (rc != null) {
				if (rc instanceof Replica) {
					Replica replica = (Replica) rc;
					ClassDefSet classDefSet = replica.getClasses();
					int nbClasses = classDefSet.getCount();
					if (nbClasses > 0) { // only the first class is considered
						ClassDef classDefinition = classDefSet
								.getItem(0);
						InstanceSet instanceList = classDefinition
								.getInstances();
						int nb = instanceList.getCount();
						// One entry per returned instance; an instance without ClassName yields an
						// empty ClassIdentifier rather than being skipped.
						ClassIdentifier[] classIds = new ClassIdentifier[nb];
						for (int i = 0; i < nb; i++) {
							Instance instance = instanceList
									.getItem(i);
							String className = (String) PPRReplicaServices
									.getInstanceValue(instance, "ClassName");
							String classAlias = (String) PPRReplicaServices
									.getInstanceValue(instance, "ClassExtName");
							classIds[i] = new ClassIdentifier();
							if (className != null) {
								// The class name's bytes in the platform default charset become
								// the ID, and the display name falls back to the class name when
								// no ClassExtName is present.
								classIds[i].setID(className.getBytes());
								if (classAlias == null) {
									classAlias = className;
								}
								classIds[i].setName(classAlias);
							}
						}
						classIdsHolder.setValue(classIds);
					}
				} else {
					throw new CATServiceException(105,
							readString(rc.toString(), "Error:"));
				}
			}
		} catch (java.lang.Exception e) {
			_trace.traceException("getClassesShortDefinition(" + packageName
					+ " contextID:" + contextID + ")", e);
			return handleException("getClassesShortDefinition", e, script);
		}

		return new Status("getClassesShortDefinition OK");
	}

	public Status getDocumentStream1(SessionToken sessionToken,
			Identifier identifier, MimeInfoHolder mimeInfoHolder,
			ReplicaHolder replica) throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status getDocumentURL(SessionToken sessionToken,
			Identifier identifier, StringHolder urlHolder)
			throws CATServiceException {
		String contextID = sessionToken.getSessionId();
		PortalUID pid = PortalUIDServices.convertToUID(new String(identifier
				.getIdentifier()));
		String script = null;
		if (_trace.isTracing(1))
			_trace.traceText("getDocumentURL(" + pid + ") contextID="
					+ contextID);
		if (pid != null) {
			try {
				/* Establish connection to SmarTeam's server */
				String serverURL = getServerURL(getSettingAdapter(getAdapterID()));
				ConnectionModel connectionModel = new ConnectionModel(
						serverURL);
				connectionModel.setContextID(contextID);
				script = SmartIplatformUtils.getScriptGetDocumentURL(pid);
				if (_trace.isTracing(2))
					_trace.traceText("getDocumentURL " + script);
				Object rc = connectionModel.execute(
						"JAVASCRIPT", script,
						null);
				if (_trace.isTracing(2))
					_trace.traceText("getDocumentURL rc=" + rc);
				if (rc != null) {
					// The reply must start with "URL:"; e.g. "Error:No file" gives "" here, so the
					// code 301 exception carries "No file".
					String docURL = readString(rc.toString(), "URL:");
					if (docURL.length() == 0) {
						throw new CATServiceException(301,
								readString(rc.toString(), "Error:"));
					}
					// Adjust the relative URL to fit the corresponding
					// services.
					docURL = SmartIplatformUtils.getDocumentURL(serverURL,
							docURL);
					if (_trace.isTracing(1))
						_trace.traceText("getDocumentURL=" + docURL);
					urlHolder.setValue(docURL);
				}
			} catch (java.lang.Exception e) {
				_trace.traceException("getDocumentURL(" + pid + " contextID:"
						+ contextID + ")", e);
				return handleException("getDocumentURL", e, script);
			}
		}

		return new Status("getDocumentURL OK");
	}

	// Extract the <MaskName> string from a string like this one:
	// <SquareAlternateBridges$SearchMask><MaskName>SMARTIPL_CELL_LIBRARY_VAL</MaskName><Environment>SquareAlternateBridges</Environment><ClassName>Bridge</ClassName></SquareAlternateBridges$SearchMask>
	// As an example.
	public static final String getMaskFromSelectExpression(SelectClause sel) {
		// For the sample above, the text between "<MaskName>" and "</MaskName>" is returned
		// trimmed; null is returned when the opening tag is missing or the closing tag is missing
		// or placed before it.
		String value = sel.getValue();
		String prefix = "<MaskName>";
		int i1 = value.indexOf(prefix);
		int i2 = value.indexOf("</MaskName>");
		if (i1 < 0) {
			return null;
		}
		if (i2 < i1) {
			return null;
		}
		return value.substring(i1 + prefix.length(), i2).trim();
	}

	public Status getObject(SessionToken sessionToken, Identifier identifier,
			SelectClause selectClause, ReplicaHolder replicaHolder)
			throws CATServiceException {
		String contextID = sessionToken.getSessionId();
		// A select clause without a mask tag gives a null mask, which is passed on to the script
		// builder as is.
		String mask = getMaskFromSelectExpression(selectClause);
		PortalUID pid = PortalUIDServices.convertToUID(new String(identifier
				.getIdentifier()));
		String script = null;
		if (_trace.isTracing(1))
			_trace.traceText("getObject(" + pid + "," + mask + ") contextID="
					+ contextID);
		if (pid != null) {
			try {
				/* Establish connection to SmarTeam's server */
				PPRSettingAdapter adapter = getSettingAdapter(getAdapterID());
				ConnectionModel connectionModel = new ConnectionModel(
						getServerURL(adapter));
				connectionModel.setContextID(contextID);
				script = SmartIplatformUtils.getScriptGetObject(pid, mask);
				if (_trace.isTracing(2))
					_trace.traceText("getObject " + script);
				Object rc = connectionModel.execute(
						"JAVASCRIPT", script,
						null);
				if (_trace.isTracing(2))
					_trace.traceText("getObject rc=" + rc);
				if (rc != null) {
					if (rc instanceof Replica) {
						Replica replica = (Replica) rc;
						replicaHolder.setValue(replica);
						buildReplica(pid.getAdapter(), pid.getEnvironment(),
								pid.getType(), replica);
					} else {
						throw new CATServiceException(301,
								readString(rc.toString(), "Error:"));
					}
				}
			} catch (java.lang.Exception e) {
				_trace.traceException("getObject(" + pid + "," + mask
						+ " contextID:" + contextID + ")", e);
				return handleException("getObject", e, script);
			}
		}
		return new Status("getObject OK");
	}

	public Status getPackagesDefinition(SessionToken sessionToken,
			PackageDefinitionArrayHolder packDefsHolder)
			throws CATServiceException {
		String contextID = sessionToken.getSessionId();
		String script = null;
		if (_trace.isTracing(1))
			_trace.traceText("getPackagesDefinition contextID=" + contextID);

		try {
			/* Establish connection to SmarTeam's server */
			PPRSettingAdapter adapter = getSettingAdapter(getAdapterID());
			ConnectionModel connectionModel = new ConnectionModel(
					getServerURL(adapter));
			connectionModel.setContextID(contextID);
			script = SmartIplatformUtils.getScriptGetPackagesDefinition();
			if (_trace.isTracing(2))
				_trace.traceText("getPackagesDefinition " + script);
			Object rc = connectionModel.execute(
					"JAVASCRIPT", script, null);
			if (_trace.isTracing(2))
				_trace.traceText("getPackagesDefinition rc=" + rc);
			if (rc != null) {
				if (rc instanceof Replica) {
					Replica replica = (Replica) rc;
					ClassDefSet classDefSet = replica.getClasses();
					int nbClasses = classDefSet.getCount();
					if (nbClasses > 0) { // only the first class is considered
						ClassDef classDefinition = classDefSet
								.getItem(0);
						InstanceSet instanceList = classDefinition
								.getInstances();
						int nb = instanceList.getCount();
						// Mirrors getClassesShortDefinition, but each instance becomes a package
						// whose name and ID are both taken from ClassName.
						PackageDefinition[] packDefs = new PackageDefinition[nb];
						for (int i = 0; i < nb; i++) {
							Instance instance = instanceList
									.getItem(i);
							String className = (String) PPRReplicaServices
									.getInstanceValue(instance, "ClassName");
							String classAlias = (String) PPRReplicaServices
									.getInstanceValue(instance, "ClassExtName");
							packDefs[i] = new PackageDefinition();
							if (className != null) {
								PackageIdentifier packId = new PackageIdentifier(
										className, className.getBytes());
								packDefs[i].setIdentifier(packId);
								if (classAlias == null) {
									classAlias = className;
								}
								packDefs[i].setAlias(classAlias);
							}
						}
						packDefsHolder.setValue(packDefs);
					}
				} else {
					throw new CATServiceException(105,
							readString(rc.toString(), "Error:"));
				}
			}
		} catch (java.lang.Exception e) {
			_trace.traceException("getPackagesDefinition(" + "contextID:"
					+ contextID + ")", e);
			return handleException("getPackagesDefinition", e, script);
		}

		return new Status("getPackagesDefinition OK");
	}

	public Status getUserInformation(UserNamePassword userNamePassword,
			ReplicaHolder repHolder) throws CATServiceException {

		// Uses only the Databases setting; no server call is made, so this works before any
		// session exists.
		Vector dbList = getDatabaseList(getSettingAdapter(getAdapterID()));

		if (_trace.isTracing(1)) {
			_trace.traceText("dbList : " + dbList.size());

			for (int ii = 0; ii < dbList.size(); ii++) {
				_trace.traceText("dbList[" + ii + "]    " + dbList.elementAt(ii));
			}
		}

		// An empty list, e.g. a Databases value of ",", fails with code 205.
		if (dbList.size() == 0) {
			throw new CATServiceException(205);
		}

		// Builds the shape sessionLogin reads back: class "Databases" with one "DatabaseName"
		// instance per configured database, in setting order.
		Replica replica = new Replica("getUserInformationResult");
		repHolder.setValue(replica);
		ClassDef cDef = replica.createClassDef("Databases");

		AttributeDef attr = new AttributeDef("DatabaseName",
				AttributeType.String);
		cDef.getAttributes().add(attr);

		Instance currInst = null;
		// Populate the replica
		for (Enumeration e = dbList.elements(); e.hasMoreElements();) {
			// The class is looked up by name on each pass; it is the one just created above.
			currInst = replica.getClasses().getItem("Databases")
					.createInstance();
			String currDBName = (String) e.nextElement();
			PPRReplicaServices.setInstanceValue(currInst, "DatabaseName",
					currDBName);
		}
		return new Status("getUserInformation OK");
	}

	/**
	 * Stamps each instance of the first class with a portal UID built from the adapter,
	 * environment, per-instance type and a nickname; the class is renamed to objectName.
	 */
	private void buildReplica(String adapterID, String environment,
			String objectName, Replica replica) {
		if (_trace.isTracing(1))
			_trace.traceText("buildReplica(" + environment + "," + objectName
					+ ")");
		ClassDefSet classDefSet = replica.getClasses();
		int nbClasses = classDefSet.getCount();
		if (nbClasses > 0) { // only the first class is considered
			ClassDef classDefinition = classDefSet.getItem(0);
			classDefinition.setName(objectName);
			AttributeDefList attributeList = classDefinition.getAttributes();
			// Indexes are resolved once by name; -1 marks a column absent from this replica and is
			// checked before use.
			int attrExtension = PPRReplicaServices.getAttributeIndex(
					attributeList, "FILE_NAME");
			int attrName = PPRReplicaServices.getAttributeIndex(attributeList,
					"TDM_NAME");
			int attrDescription = PPRReplicaServices.getAttributeIndex(
					attributeList, "TDM_DESCRIPTION");
			int attrId = PPRReplicaServices.getAttributeIndex(attributeList,
					"TDM_ID");
			// Look for the interface attribute for the display
			int attrDisplay = PPRReplicaServices.getAttributeIndex(
					attributeList, "_3dcDispAttr");
			int attrSdtType = PPRReplicaServices.getAttributeIndex(
					attributeList, "_3dcType");

			InstanceSet instanceList = classDefinition.getInstances();
			int nb = instanceList.getCount();
			for (int i = 0; i < nb; i++) {
				Instance instance = instanceList.getItem(i);
				String nickname = SmartIplatformUtils.getNickname(instance,
						attrName, attrId, attrDescription, attrDisplay);
				String extension = null;
				if (attrExtension != -1)
					extension = SmartIplatformUtils.getExtension(instance
							.getValue(attrExtension).toString());
				// Each row's _3dcType value wins over objectName, so one replica can hold rows of
				// several types with distinct UIDs.
				String _3dcType = (attrSdtType != -1) ? instance.getValue(
						attrSdtType).toString() : objectName;
				// The UID is written into the _WS_UID_ column, overwriting whatever the server
				// sent there.
				int idAttrIndex = PPRReplicaServices.getAttributeIndex(
						attributeList, "_WS_UID_");
				String portalUID = SmartIplatformUtils.getObjectId(
						adapterID, environment, _3dcType, instance, nickname,
						extension);
				instance.setValue(idAttrIndex, portalUID);
			}
		}
	}

	/**
	 * Returns the operand of the first condition named "Parent" as a PortalUID, or null when there
	 * is no criteria or no such condition.
	 */
	private static final PortalUID getRelationsParentObject(PPRCriteria crit) {
		PortalUID ret = null;
		if (crit != null) {
			int nbConds = crit.getNumConditions();
			PPRCriteriaCondition currCond = null;

			for (int ii = 0; ii < nbConds; ii++) {
				currCond = crit.getConditionAt(ii);
				if (currCond.getAttributeName().equals("Parent")) {
					ret = PortalUID.getPortalUID(currCond.getOperand());
					break;
				}
			}
		}
		return ret;
	}

	public Status queryObjects(SessionToken sessionToken,
			SelectExpression selectExpression, int firstEntry, int numberElement,
			ReplicaHolder repHolder) throws CATServiceException {
		String contextID = sessionToken.getSessionId();
		// The criteria is parsed before the try block, so a parse failure propagates directly
		// instead of going through handleException.
		PPRCriteria currPPRCriteria = PPRCriteria
				.readCriteria(new StringReader(selectExpression.getValue()));
		String script = null;
		Parameter[] currParams = null;
		if (_trace.isTracing(1))
			_trace.traceText("queryObjects(" + currPPRCriteria.toString() + ","
					+ firstEntry + "," + numberElement + ") contextID="
					+ contextID);

		try {
			/* Establish connection to SmarTeam's server */
			PPRSettingAdapter adapter = getSettingAdapter(getAdapterID());
			ConnectionModel connectionModel = new ConnectionModel(
					getServerURL(adapter));
			connectionModel.setContextID(contextID);
			// Set to 0 for the relation-type query to skip buildReplica, whose rows are not
			// objects needing UIDs.
			int valeurDeRetour = 1;

			// A type name of "##PPRSmartRelType##" asks for relation types under the parent given
			// in the criteria instead of a normal object query.
			if ("##PPRSmartRelType##".equals(currPPRCriteria.getTypeName()))
			{
				valeurDeRetour = 0;
				script = SmartIplatformUtils
						.getScriptGetRelationTypes(getRelationsParentObject(currPPRCriteria));
			} else {
				script = SmartIplatformUtils.getScriptQueryObjects(
						currPPRCriteria, getMaxQueryResult(adapter),
						getLastRevisionMode(adapter),
						getQueryUserMode(adapter), firstEntry, numberElement,
						false);
				// The paging window is sent both into the script and as StartRange/EndRange
				// parameters; the relation-type branch sends no parameters.
				currParams = new Parameter[2];
				currParams[0] = new Parameter("StartRange", new Integer(
						firstEntry));
				currParams[1] = new Parameter("EndRange", new Integer(
						numberElement));
			}
			if (_trace.isTracing(2))
				_trace.traceText("queryObjects " + script);

			Object rc = connectionModel.execute(
					"JAVASCRIPT", script,
					currParams);

			if (_trace.isTracing(2))
				_trace.traceText("queryObjects rc=" + rc);
			Replica replica = null;

			if (rc != null) {
				if (rc instanceof Replica) {
					replica = (Replica) rc;
					if (valeurDeRetour != 0) {
						buildReplica(currPPRCriteria.getAdapter(),
								currPPRCriteria.getEnvironment(),
								currPPRCriteria.getTypeName(), replica);
					}
				} else {
					throw new CATServiceException(105,
							readString(rc.toString(), "Error:"));
				}
			}

			// Runs even when the server returned null, so the caller then receives a null replica
			// with an OK status.
			repHolder.setValue(replica);

		} catch (java.lang.Exception e) {
			_trace.traceException("queryObjects("
					+ currPPRCriteria.toString() + ", contextID : "
					+ contextID + ") ", e);
			return handleException("queryObjects", e, script);
		}

		return new Status("queryObjects OK");
	}

	public Status queryObjectsCount(SessionToken sessionToken,
			SelectExpression selectExpression, IntHolder integerHolder)
			throws CATServiceException {
		String contextID = sessionToken.getSessionId();
		PPRCriteria currPPRCriteria = PPRCriteria
				.readCriteria(new StringReader(selectExpression.getValue()));
		String script = null;
		if (_trace.isTracing(1))
			_trace.traceText("queryObjectsCount("
					+ currPPRCriteria.toString() + ") contextID="
					+ contextID);

		try {
			/* Establish connection to SmarTeam's server */
			PPRSettingAdapter adapter = getSettingAdapter(getAdapterID());
			ConnectionModel connectionModel = new ConnectionModel(
					getServerURL(adapter));
			connectionModel.setContextID(contextID);
			// The final true asks for a count script; the range 0, -1 is passed because no paging
			// applies.
			script = SmartIplatformUtils.getScriptQueryObjects(
					currPPRCriteria, getMaxQueryResult(adapter),
					getLastRevisionMode(adapter), getQueryUserMode(adapter), 0,
					-1, true);
			if (_trace.isTracing(2))
				_trace.traceText("queryObjectsCount " + script);
			Object rc = connectionModel.execute(
					"JAVASCRIPT", script, null);
			if (_trace.isTracing(2))
				_trace.traceText("queryObjectsCount rc=" + rc);
			if (rc != null) {
				// Expects a reply like "Count:17"; a null reply leaves the holder unchanged and
				// still returns OK.
				integerHolder.setValue(readInteger(rc.toString(), "Count:"));
			}
		} catch (java.lang.Exception e) {
			_trace.traceException("queryObjectsCount("
					+ currPPRCriteria.toString() + ", contextID : "
					+ contextID + ") ", e);
			return handleException("queryObjectsCount", e, script);
		}

		return new Status("queryObjectsCount OK");
	}

	public Status sessionLogin(UserNamePassword authentification, Replica loginReplica,
			SessionTokenHolder sessionTokenHolder) throws CATServiceException {

		String dbName = null;

		// Reads the first instance of class "Databases", the shape produced by getUserInformation;
		// extra instances are ignored and a missing name fails with code 102.
		ClassDef cDef = loginReplica.getClasses().getItem("Databases");
		if (cDef != null) {
			if (cDef.getInstances().getCount() > 0) {
				Instance currInst = cDef.getInstances().getItem(0);
				if (currInst != null) {
					Object currDBName = PPRReplicaServices.getInstanceValue(
							currInst, "DatabaseName");
					if (currDBName != null) {
						dbName = currDBName.toString();
					}
				}
			}
		}

		if (dbName == null) {
			throw new CATServiceException(102, "Database not specified");
		}

		// User name, password and database name are combined into the connection string that
		// createContext sends to the server.
		SmarTeamConnectionString currDBConnect = new SmarTeamConnectionString();
		currDBConnect.setUserName(authentification.getUserName());
		currDBConnect.setUserPassword(authentification.getUserPassword());
		currDBConnect.setDatabaseName(dbName);

		/* Get a new connection ID */
		String contextID = null;

		try {
			PPRSettingAdapter adapter = getSettingAdapter(getAdapterID());
			String serverURL = getServerURL(adapter);
			ConnectionModel connectionModel = new ConnectionModel(serverURL);
			// The context ID returned here becomes the session token that every later call passes
			// back through setContextID.
			contextID = connectionModel.createContext(currDBConnect.toString());
		} catch (java.lang.Exception e) {
			_trace.traceException("sessionLogin(user:"
					+ authentification.getUserName() + ",db:" + dbName + ")", e);
			// the connection string holds the password, so it is not traced
			return handleException("sessionLogin", e, dbName);
		}
		// A server that answers without a context ID is rejected with code 100 before any token is
		// issued.
		if (contextID == null) {
			throw new CATServiceException(100, "No context ID");
		}

		sessionTokenHolder.setValue(new SessionToken(contextID));
		if (_trace.isTracing(1))
			_trace.traceText("sessionLogin contextID=" + contextID);
		// Registers the context ID and credentials with the current CATSession's register manager
		// under this adapter's ID.
		Hashtable sessionInfo = new Hashtable();
		sessionInfo.put("ContextID", contextID);
		sessionInfo.put("User", authentification.getUserName());
		sessionInfo.put("Password", authentification.getUserPassword());

		WSRegisterManager reg = WSRegisterManager.getRegisterManager(CATSession
				.getCurrentSession());
		reg.registerConnectionInfo(getAdapterID(), sessionInfo);

		return new Status("sessionLogin OK");
	}

	public Status sessionLogout(SessionToken sessionToken)
			throws CATServiceException {
		String contextID = sessionToken.getSessionId();
		if (_trace.isTracing(1))
			_trace.traceText("sessionLogout contextID=" + contextID);

		try {
			/* Release connection */
			PPRSettingAdapter adapter = getSettingAdapter(getAdapterID());
			ConnectionModel connectionModel = new ConnectionModel(
					getServerURL(adapter));
			connectionModel.setContextID(contextID);
			// Releases the server context named by the token; afterwards that token no longer
			// identifies a live context on the server.
			connectionModel.releaseContext();
		} catch (java.lang.Exception e) {
			_trace.traceException("sessionLogout(" + "contextID:" + contextID
					+ ")", e);
			return handleException("sessionLogout", e, contextID);
		}

		return new Status("sessionLogout OK");
	}

	public Status createObject(SessionToken sessionToken, Replica replica,
			IdentifierHolder identifierHolder) throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status createObjects(SessionToken sessionToken, Replica replica,
			IdentifierArrayHolder identifiersHolder) throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status deleteObject(SessionToken sessionToken, Identifier identifier)
			throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status deleteObjects(SessionToken sessionToken, Identifier[] identifiers)
			throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status expandObjectCount(SessionToken sessionToken, Identifier identifier,
			String role, DirEnum direction, SelectExpression where, int queryMode,
			IntHolder countHolder) throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status expandObjects(SessionToken sessionToken, Identifier[] identifiers,
			String role, DirEnum direction, int queryMode, SelectExpression where,
			ReplicaHolder replicaHolder) throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status expandObjectsCount(SessionToken sessionToken, Identifier[] identifiers,
			String role, DirEnum direction, SelectExpression where, int queryMode,
			IntHolder countHolder) throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status getAttributesDefinitions(SessionToken sessionToken,
			ClassAndExtensions[] classes, ModeClause mode, ReplicaHolder replicaHolder)
			throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status getAttributesDisplayDefinition(SessionToken sessionToken,
			ClassIdentifier classId, ClassIdentifier[] extensions, ModeClause mode,
			ReplicaHolder replicaHolder, PPRDisplayDefinitionHolder displayHolder)
			throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status getAttributesDisplayDefinitions(SessionToken sessionToken,
			ClassAndExtensions[] classes, ModeClause mode, ReplicaHolder replicaHolder,
			PPRDisplayDefinitionArrayHolder displayHolder) throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status getClassDefinition(SessionToken sessionToken,
			ClassIdentifier classId, ReplicaHolder replicaHolder)
			throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status getDocumentStream(SessionToken sessionToken,
			Identifier identifier, ReplicaHolder replicaHolder) throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status getObjects(SessionToken sessionToken, Identifier[] identifiers,
			SelectClause selectClause, ReplicaHolder replicaHolder)
			throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

	public Status updateObjects(SessionToken sessionToken, Replica replica)
			throws CATServiceException {
		// Not implemented
		return new Status("Not Implemented");
	}

}
