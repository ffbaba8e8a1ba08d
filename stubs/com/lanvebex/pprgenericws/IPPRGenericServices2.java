// Stand-in for the portal framework's web-service interface that an adapter implements:
// the Status-returning methods, as the adapter declares them.
package com.lanvebex.pprgenericws;

import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.catjwsinfra.SessionTokenHolder;
import com.lanvebex.catjwsinfra.catjwsitype.IntHolder;
import com.lanvebex.catjwsinfra.catjwsitype.ReplicaHolder;
import com.lanvebex.catjwsinfra.catjwsitype.StringHolder;
import com.lanvebex.pprgenericws.pprvisualdef.PPRDisplayDefinitionArrayHolder;
import com.lanvebex.pprgenericws.pprvisualdef.PPRDisplayDefinitionHolder;

public interface IPPRGenericServices2 {
	Status expandObject(SessionToken sessionToken, Identifier id, String role, DirEnum direction, SelectExpression where, int querymode, ReplicaHolder replicaHolder) throws CATServiceException;

	Status getAttributesDefinition(SessionToken token, ClassIdentifier classid, ClassIdentifier[] extensions, ModeClause mode, ReplicaHolder replicaHolder) throws CATServiceException;

	Status getClassesShortDefinition(SessionToken sessionToken, PackageIdentifier[] packIds, ClassIdentifierArrayHolder classIdsHolder) throws CATServiceException;

	Status getDocumentStream1(SessionToken sessionToken, Identifier identifier, MimeInfoHolder mimeInfoHolder, ReplicaHolder replica) throws CATServiceException;

	Status getDocumentURL(SessionToken sessionToken, Identifier identifier, StringHolder urlHolder) throws CATServiceException;

	Status getObject(SessionToken sessionToken, Identifier identifier, SelectClause selectClause, ReplicaHolder replicaHolder) throws CATServiceException;

	Status getPackagesDefinition(SessionToken sessionToken, PackageDefinitionArrayHolder packDefsHolder) throws CATServiceException;

	Status getUserInformation(UserNamePassword userNamePassword, ReplicaHolder repHolder) throws CATServiceException;

	Status queryObjects(SessionToken sessionToken, SelectExpression selectExpression, int firstEntry, int numberElement, ReplicaHolder repHolder) throws CATServiceException;

	Status queryObjectsCount(SessionToken sessionToken, SelectExpression selectExpression, IntHolder integerHolder) throws CATServiceException;

	Status sessionLogin(UserNamePassword authentification, Replica loginReplica, SessionTokenHolder sessionTokenHolder) throws CATServiceException;

	Status sessionLogout(SessionToken sessionToken) throws CATServiceException;

	Status createObject(SessionToken sessionToken, Replica replica, IdentifierHolder identifierHolder) throws CATServiceException;

	Status createObjects(SessionToken sessionToken, Replica replica, IdentifierArrayHolder identifiersHolder) throws CATServiceException;

	Status deleteObject(SessionToken sessionToken, Identifier identifier) throws CATServiceException;

	Status deleteObjects(SessionToken sessionToken, Identifier[] identifiers) throws CATServiceException;

	Status expandObjectCount(SessionToken sessionToken, Identifier identifier, String role, DirEnum direction, SelectExpression where, int queryMode, IntHolder countHolder) throws CATServiceException;

	Status expandObjects(SessionToken sessionToken, Identifier[] identifiers, String role, DirEnum direction, int queryMode, SelectExpression where, ReplicaHolder replicaHolder) throws CATServiceException;

	Status expandObjectsCount(SessionToken sessionToken, Identifier[] identifiers, String role, DirEnum direction, SelectExpression where, int queryMode, IntHolder countHolder) throws CATServiceException;

	Status getAttributesDefinitions(SessionToken sessionToken, ClassAndExtensions[] classes, ModeClause mode, ReplicaHolder replicaHolder) throws CATServiceException;

	Status getAttributesDisplayDefinition(SessionToken sessionToken, ClassIdentifier classId, ClassIdentifier[] extensions, ModeClause mode, ReplicaHolder replicaHolder, PPRDisplayDefinitionHolder displayHolder) throws CATServiceException;

	Status getAttributesDisplayDefinitions(SessionToken sessionToken, ClassAndExtensions[] classes, ModeClause mode, ReplicaHolder replicaHolder, PPRDisplayDefinitionArrayHolder displayHolder) throws CATServiceException;

	Status getClassDefinition(SessionToken sessionToken, ClassIdentifier classId, ReplicaHolder replicaHolder) throws CATServiceException;

	Status getDocumentStream(SessionToken sessionToken, Identifier identifier, ReplicaHolder replicaHolder) throws CATServiceException;

	Status getObjects(SessionToken sessionToken, Identifier[] identifiers, SelectClause selectClause, ReplicaHolder replicaHolder) throws CATServiceException;

	Status updateObjects(SessionToken sessionToken, Replica replica) throws CATServiceException;
}
