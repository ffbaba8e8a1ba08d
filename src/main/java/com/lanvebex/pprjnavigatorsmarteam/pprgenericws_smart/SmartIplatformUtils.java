/*
 * Generates the script text (JAVASCRIPT) that a remote session runs to read class metadata and to
 * query, fetch, expand and download objects, and offers helpers that map attribute types, pick
 * query operators, build display names and compose object identifiers. Each getScript method
 * returns a string made of shared function fragments, such as the header and value writers and the
 * quick condition, followed by statements that leave the answer in Context.Result: a record list,
 * or text starting with 'Count:', 'URL:' or 'Error:'. Object identifiers travel as
 * 'classId#objectId' strings, built by getObjectId and split again by the script builders, which
 * pass both parts through toScriptNumber before embedding them. Caller-supplied names and values
 * placed in quoted script literals go through escapeScriptString. Length-prefixed lists such as
 * '8#TDM_NAME' are written by the scripts and decoded by getStringList.
 */
package com.lanvebex.pprjnavigatorsmarteam.pprgenericws_smart;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.PPRNBbase.query.PPRCriteriaCondition;
import com.lanvebex.PPRNBbase.query.PPRCriteriaSort;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.document.PPRDocumentServices;
import com.lanvebex.PPRNPEWS.utils.PPRReplicaServices;
import com.lanvebex.catjsystem.catjsymonitor.CATIMonitor;
import com.lanvebex.catjsystem.catjsymonitor.CATMonitorManager;
import com.lanvebex.catjsystem.catjsyreplica.Instance;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds only static constants and static methods; no method keeps state between calls, and each
 * generator builds its script in a local buffer.
 */
public final class SmartIplatformUtils{
  /**
   * Monitor looked up once when the class loads; only toPPRAttributesType writes to it, to report
   * an unrecognised type code.
   */
  private static CATIMonitor _trace = CATMonitorManager.get("SmartIplatformServiceImpl");

  public static final int ST_DEFAULT_MAX_QUERY_RESULT = 5000;
  public static final String ST_SCRIPT_LANGUAGE       = "JAVASCRIPT";

  /**
   * Path segment that getDocumentURL searches for after lowercasing the file path, so it must stay
   * in lower case to match.
   */
  public static final String URL_SMARTEAM_DOWNLOAD = "/smarteam/download/";

  // Data Type ENUM
  //=================
  public static final int SDT_NO_TYPE             = 0;
  /**
   * SDT_CHAR and SDT_OBJECT_IDENTIFIER are written into generated scripts as numeric literals and
   * compared there with AttributeType, so these codes must equal the ones the script host reports
   * for attributes.
   */
  public static final int SDT_CHAR                = 1;
  public static final int SDT_SMALL_INT           = 2;
  public static final int SDT_INTEGER             = 3;
  public static final int SDT_DOUBLE              = 4;
  public static final int SDT_BLOB                = 5;
  public static final int SDT_MEMO                = 6;
  public static final int SDT_DATE                = 7;
  public static final int SDT_TIME                = 8;
  public static final int SDT_MONEY               = 9;
  public static final int SDT_OBJECT_IDENTIFIER   = 10;
  public static final int SDT_EFFECTIVE_DATE_FROM = 11;
  public static final int SDT_EFFECTIVE_DATE_UNTIL= 12;
  public static final int SDT_TIMESTAMP           = 13;
  public static final int SDT_BOOLEAN             = 14;
  public static final int SDT_REL_TIMESTAMP       = 15;
  public static final int SDT_OBJECT              = 16;
  public static final int SDT_POINTER             = 17;
  public static final int SDT_URL                 = 18;
  public static final int SDT_HTML                = 19;

  // Class Type ENUM
  //=================
  public static final int CT_SUPER_CLASS     = 1;
  /**
   * Class type codes; here they are used only by getAttributeInfo to name a referenced class type,
   * while the generated scripts compare against mySession.Constants instead.
   */
  public static final int CT_SUB_CLASS       = 2;
  public static final int CT_INTERNAL_CLASS  = 3;
  public static final int CT_LINK_SUB_CLASS  = 4;
  public static final int CT_LOOKUP          = 5;
  public static final int CT_HIER_LINK       = 6;
  public static final int CT_ONE_LEVEL_LINK  = 7;
  public static final int CT_COMPLEX_LINK    = 8;
  public static final int CT_INTERNAL_LOOKUP = 9;

  // Query Role ENUM
  //=================
  private static final char ST_QUERY_ROLE_FIRST  = 'F';
  private static final char ST_QUERY_ROLE_SECOND = 'S';
  /**
   * L is the role given to the link class in the link branch of getScriptExpandObject; F marks the
   * class whose objects are selected, filtered and sorted in every generated query.
   */
  private static final char ST_QUERY_ROLE_LINK   = 'L';

  /**
   * Attribute names spliced into scripts inside single quotes and used to read replica instances;
   * OBJECT_ID and CLASS_ID are kept in results even where other service attributes are dropped,
   * because identifiers are rebuilt from them.
   */
  public static final String ST_ATTR_CLASS_ID     = "CLASS_ID";
  public static final String ST_ATTR_OBJ_ID       = "OBJECT_ID";
  public static final String ST_ATTR_NAME         = "TDM_NAME";
  public static final String ST_ATTR_DESCRIPTION  = "TDM_DESCRIPTION";
  public static final String ST_ATTR_ID           = "TDM_ID";
  public static final String ST_ATTR_FILENAME     = "FILE_NAME";
  public static final String ST_ATTR_OPER_ID      = "OPERATION_ID";

  /**
   * Attributes of the notes class: displayAttribute hides all four, and the notes query filters on
   * DSC_CLASS_ID and DSC_OBJECT_ID.
   */
  public static final String ST_ATTR_NOTES_OBJ_ID    = "DSC_OBJECT_ID";
  public static final String ST_ATTR_NOTES_CLASS_ID  = "DSC_CLASS_ID";
  public static final String ST_ATTR_NOTES_OBJ_NAME  = "OBJ_DESIGNATION";
  public static final String ST_ATTR_NOTES_NOTE      = "DSC_NOTE";

  /**
   * Names of the three extra 255-character columns that the header and value fragments add when
   * their with3dcInfos argument is true.
   */
  public static final String ATTR_3DC_ENV       = "_3dcEnv";
  public static final String ATTR_3DC_TYPE      = "_3dcType";
  public static final String ATTR_3DC_DISPLAY_ATTR      = "_3dcDispAttr";

  /**
   * Operator lists are comma-separated strings returned as they are by getOperators and
   * getDefaultOperator; Like appears only in the char list and as the char default.
   */
  private static final String ST_DEFAULT_CHAR_OPERATOR = "Like";
  private static final String ST_CHAR_OPERATORS        = "=,<>,>,<,>=,<=,Like";
  private static final String ST_DEFAULT_OPERATOR      = "=";
  private static final String ST_OPERATORS             = "=,<>,>,<,>=,<=";
  private static final String ST_LOOKUP_OPERATOR       = "=";


  // QUERY_USER_MODE_xxx ENUM constants
  //====================================
  public static final int QUERY_USER_MODE_NONE = 0;
  /**
   * In getScriptQueryObjects, NONE and ATTR keep object identifiers raw in the output, while BOTH
   * and ATTR add text filtering through referenced classes; RES keeps display names but adds no
   * referenced-class filtering.
   */
  public static final int QUERY_USER_MODE_ATTR = 1;
  public static final int QUERY_USER_MODE_RES  = 2;
  public static final int QUERY_USER_MODE_BOTH = 3;

  /**
   * Shared tail of both header fragments below: with with3dcInfos true it appends the three extra
   * columns after the attribute columns. In addAttributeHeaders, withObjectIds 0 keeps object
   * identifiers as raw columns; 1 gives lookup references a raw NAME_internal column plus a
   * 255-char NAME column; 2 does the same for super, sub and internal class references, which
   * otherwise get no column. The inner 'var myRefClass' is the same function-scoped variable, so
   * the entry pushed for that attribute is the looked-up class. One entry is pushed per attribute,
   * skipped ones included.
   */
  private static final String FUNCTION_INTERNAL_ADD_ATTR_HEADERS_INFOS = 
    "    if (with3dcInfos) {\n" +
    "      myRecordList.AddHeader('" + ATTR_3DC_ENV + "', 255, myRecordList.Constants.sdtChar);\n" +
    "      myRecordList.AddHeader('" + ATTR_3DC_TYPE + "', 255, myRecordList.Constants.sdtChar);\n" +
    "      myRecordList.AddHeader('" + ATTR_3DC_DISPLAY_ATTR + "', 255, myRecordList.Constants.sdtChar);\n" +
    "    }\n";

  // ADD_ATTRIBUTE_HEADERS_LIGHT fragment
  // service attributes and object identifiers are skipped, except OBJECT_ID and CLASS_ID
  //================================
  private static final String FUNCTION_ADD_ATTR_HEADERS_LIGHT = 
    "  function addAttributeHeadersLight(myAtts, myRecordList, myRefClassArray, with3dcInfos) {\n" +
    "    for (var i=0; i<myAtts.Count; i++) {\n" +
    "      var myAtt = myAtts.Item(i);\n" +
    "      var myRefClass= Context.NullObject;\n" +
    "       if ((myAtt.Name == '" + ST_ATTR_OBJ_ID + "') || (myAtt.Name == '" + ST_ATTR_CLASS_ID + "'))\n" +
    "        myRecordList.AddHeader(myAtt.Name, myAtt.Size, myAtt.AttributeType);\n" +
    "      else if (myAtt.Service || (myAtt.AttributeType == myRecordList.Constants.sdtObjectIdentifier)) {}\n" +
    "      else\n" +
    "        myRecordList.AddHeader(myAtt.Name, myAtt.Size, myAtt.AttributeType);\n" +
    "      myRefClassArray.push(myRefClass);\n" +
    "    }\n" +
    FUNCTION_INTERNAL_ADD_ATTR_HEADERS_INFOS +
    "  }\n";

  // ADD_ATTRIBUTE_HEADERS fragment -- uses mySession
  // if withObjectIds == 0: Object Identifiers are kept as raw values
  // if withObjectIds == 1: only LOOKUPs are displayed -- 'internal' and 'external' name
  // if withObjectIds == 2: also Classes are displayed -- 'internal' and 'external' name
  //================================
  private static final String FUNCTION_ADD_ATTR_HEADERS = 
    "  function addAttributeHeaders(myAtts, myRecordList, myRefClassArray, withObjectIds, with3dcInfos) {\n" +
    "    for (var i=0; i<myAtts.Count; i++) {\n" +
    "      var myAtt = myAtts.Item(i);\n" +
    "      var myRefClass= Context.NullObject;\n" +
    "       if ((myAtt.Name == '" + ST_ATTR_OBJ_ID + "') || (myAtt.Name == '" + ST_ATTR_CLASS_ID + "'))\n" +
    "        myRecordList.AddHeader(myAtt.Name, myAtt.Size, myAtt.AttributeType);\n" +
    "      else if (myAtt.Name == '" + ST_ATTR_OPER_ID + "')\n" +
    "        myRecordList.AddHeader(myAtt.Name, 255, myRecordList.Constants.sdtChar);\n" +
    "      else if (myAtt.Service) {}\n" +
    "      else if ((myAtt.AttributeType == myRecordList.Constants.sdtObjectIdentifier) && (withObjectIds > 0)) {\n" +
    "        var myRefClass = mySession.MetaInfo.SmClass(myAtt.ReferencedClassId);\n" +
    "        if ((myRefClass != Context.NullObject) && (! myRefClass.IsService)) {\n" +
    "          if ((myRefClass.ClassType == mySession.Constants.ctLookUp) ||\n" +
    "              (myRefClass.ClassType == mySession.Constants.ctInternalLookUp) ||\n" +
    "              ((withObjectIds == 2) && ((myRefClass.ClassType == mySession.Constants.ctSuperClass) ||\n" +
    "              (myRefClass.ClassType == mySession.Constants.ctSubClass) ||\n" +
    "              (myRefClass.ClassType == mySession.Constants.ctInternalClass)))) {\n" +
    "            myRecordList.AddHeader(myAtt.Name+'_internal', myAtt.Size, myAtt.AttributeType);\n" +
    "            myRecordList.AddHeader(myAtt.Name, 255, myRecordList.Constants.sdtChar);\n" +
    "          }\n" +
    "          else if ((myRefClass.ClassType != mySession.Constants.ctSuperClass) &&\n" +
    "                   (myRefClass.ClassType != mySession.Constants.ctSubClass) &&\n" +
    "                   (myRefClass.ClassType != mySession.Constants.ctInternalClass))\n" +
    "            myRecordList.AddHeader(myAtt.Name, myAtt.Size, myAtt.AttributeType);\n" +
    "        }\n" +
    "      }\n" +
    "      else\n" +
    "        myRecordList.AddHeader(myAtt.Name, myAtt.Size, myAtt.AttributeType);\n" +
    "      myRefClassArray.push(myRefClass);\n" +
    "    }\n" +
    FUNCTION_INTERNAL_ADD_ATTR_HEADERS_INFOS +
    "  }\n";

  /**
   * Shared tail of both value fragments, run on the record just added: the environment column gets
   * the name of the object's super class, the type column its class name, and the display column
   * the default display attribute names as a length-prefixed list, e.g. TDM_NAME and TDM_ID give
   * '8#TDM_NAME6#TDM_ID'. The unary '+' after '+=' turns the length into a number before it is
   * joined to text. It reads mySession, which the enclosing script must define first. The light
   * value fragment applies the same skip rules as the light header fragment, so its values fall
   * exactly under the headers it made.
   */
  private static final String FUNCTION_INTERNAL_ADD_ATTR_VALUES_INFOS = 
    "    if (with3dcInfos) {\n" +
    "      var myCurrentClass = myObject.SmClass;\n" +
    "      myRecordList.Value('" + ATTR_3DC_ENV + "', myRecord) = mySession.MetaInfo.SmClass(myCurrentClass.SuperClassId).Name;\n" +
    "      myRecordList.Value('" + ATTR_3DC_TYPE + "', myRecord) = myCurrentClass.Name;\n" +
    "      var myDispAtts = myCurrentClass.DefaultDisplayAttributes;\n" +
    "      if ((myDispAtts != Context.NullObject) && (myDispAtts.Count > 0)) {\n" +
    "        var myDispAttList = '';\n" +
    "        for (var j=0; j<myDispAtts.Count; j++) {\n" +
    "          var myDispAtt = myDispAtts.Item(j);\n" +
    "          myDispAttList += + myDispAtt.Name.length + '#'+ myDispAtt.Name;\n" +
    "        }\n" +
    "        myRecordList.Value('" + ATTR_3DC_DISPLAY_ATTR + "', myRecord) = myDispAttList;\n" +
    "      }\n" +
    "    }\n";

  // ADD_ATTRIBUTE_VALUES_LIGHT fragment -- uses mySession
  // skip service attributes and object identifiers, except OBJECT_ID and CLASS_ID
  //================================
  private static final String FUNCTION_ADD_ATTR_VALUES_LIGHT = 
    "  function addAttributeValuesLight(myAtts, myObject, myRecordList, myObjectStore, myRefClassArray, with3dcInfos) {\n" +
    "    var myRecord = myRecordList.AddRecord();\n" +
    "    for (var i=0; i<myAtts.Count; i++) {\n" +
    "      var myAtt = myAtts.Item(i);\n" +
    "      var myValue = myObject.Value(myAtt.Name);" +
    "\r\n" +
    "       if ((myAtt.Name == '" + ST_ATTR_OBJ_ID + "') || (myAtt.Name == '" + ST_ATTR_CLASS_ID + "'))\n" +
    "        myRecordList.Value(myAtt.Name, myRecord) = myValue;\n" +
    "      else if (myAtt.Service || (myAtt.AttributeType == myRecordList.Constants.sdtObjectIdentifier)) {}\n" +
    "      else\n" +
    "        myRecordList.Value(myAtt.Name, myRecord) = myValue;\n" +
    "    }\n" +
    FUNCTION_INTERNAL_ADD_ATTR_VALUES_INFOS +
    "  }\n";

  /**
   * Writes one record and must run after addAttributeHeaders on the same myAtts, because it reads
   * myRefClassArray[i] by attribute index. OPERATION_ID is replaced by the operation's external
   * name, or '' if none exists, to fit its char column. For object identifiers with withObjectIds
   * above 0 and a non-empty value, lookups put the raw id in NAME_internal and the lookup display
   * name in NAME; class references do the same with the referenced object's display value only
   * when withObjectIds is 2. An empty reference leaves both columns unset.
   */
  private static final String FUNCTION_ADD_ATTR_VALUES =
    "  function addAttributeValues(myAtts, myObject, myRecordList, myObjectStore, myRefClassArray, withObjectIds, with3dcInfos) {\n" +
    "    var myRecord = myRecordList.AddRecord();\n" +
    "    for (var i=0; i<myAtts.Count; i++) {\n" +
    "      var myAtt = myAtts.Item(i);\n" +
    "      var myValue = myObject.Value(myAtt.Name);" +
    "\r\n" +
    "       if ((myAtt.Name == '" + ST_ATTR_OBJ_ID + "') || (myAtt.Name == '" + ST_ATTR_CLASS_ID + "'))\n" +
    "        myRecordList.Value(myAtt.Name, myRecord) = myValue;\n" +
    "      else if (myAtt.Name == '" + ST_ATTR_OPER_ID + "') {\n" +
    "        var myOperation = mySession.MetaInfo.SmOperation(myValue);\n" +
    "        myOperation = (myOperation == Context.NullObject) ? '' : myOperation.ExternalName;\n" +
    "        myRecordList.Value(myAtt.Name, myRecord) = myOperation;\n" +
    "      }\n" +
    "      else if (myAtt.Service) {}\n" +
    "      else if ((myAtt.AttributeType == myRecordList.Constants.sdtObjectIdentifier) && (withObjectIds > 0)) {\n" +
    "        var myStrValue = myObject.Data.ValueAsString(myAtt.Name);\n" +
    "        if (myStrValue != '') {\n" +
    "          var myRefClass = myRefClassArray[i];\n" +
    "          if (myRefClass != Context.NullObject) {\n" +
    "            if ((myRefClass.ClassType == mySession.Constants.ctLookUp) ||\n" +
    "                (myRefClass.ClassType == mySession.Constants.ctInternalLookUp)) {\n" +
    "              myRecordList.Value(myAtt.Name+'_internal', myRecord) = myValue;\n" +
    "              var myLookUp = myObjectStore.GetSmLookUp(myAtt.ReferencedClassId, myValue);\n" +
    "              if (myLookUp != Context.NullObject)\n" +
    "                myRecordList.Value(myAtt.Name, myRecord) = myLookUp.DisplayName;\n" +
    "              else\n" +
    "                myRecordList.Value(myAtt.Name, myRecord) = '';\n" +
    "            }\n" +
    "            else if ((myRefClass.ClassType == mySession.Constants.ctSuperClass) ||\n" +
    "                     (myRefClass.ClassType == mySession.Constants.ctSubClass) ||\n" +
    "                     (myRefClass.ClassType == mySession.Constants.ctInternalClass)) {\n" +
    "              if (withObjectIds == 2) {\n" +
    "                myRecordList.Value(myAtt.Name+'_internal', myRecord) = myValue;\n" +
    "                var myStrValue = myObjectStore.GetSmClassReferenceObject(myAtt.ReferencedClassId, myValue, 0).GetDisplayValue(false);\n" +
    "                myRecordList.Value(myAtt.Name, myRecord) = myStrValue;\n" +
    "              }\n" +
    "            }\n" +
    "            else\n" +
    "              myRecordList.Value(myAtt.Name, myRecord) = myValue;\n" +
    "          }\n" +
    "        }\n" +
    "      }\n" +
    "      else\n" +
    "        myRecordList.Value(myAtt.Name, myRecord) = myValue;\n" +
    "    }\n" +
    FUNCTION_INTERNAL_ADD_ATTR_VALUES_INFOS +
    "  }\n";

  /**
   * Adds a Like condition on each non-service char attribute of the class, taken from its default
   * display attributes or, when there are none, from all its attributes, joined by 'or' with an
   * empty first separator. E.g. TDM_NAME and TDM_DESCRIPTION with value 'ab%' give TDM_NAME Like
   * 'ab%' or TDM_DESCRIPTION Like 'ab%'. A class with no such attribute gets no condition. Callers
   * must already have escaped and wildcard-converted the value.
   */
  private static final String FUNCTION_ADD_QUICK_CONDITION =
    "  function addQuickCondition(myQueryDef, myClass, myCdtnVal) {\n" +
    "    var myCdtnAtts = myClass.DefaultDisplayAttributes;\n" +
    "    if (myCdtnAtts == Context.NullObject)\n" +
    "      myCdtnAtts = myClass.Attributes;\n" +
    "    var separator = '';\n" +
    "    for (var i=0; i<myCdtnAtts.Count; i++) {\n" +
    "      var myCdtnAtt = myCdtnAtts.Item(i);\n" +
    "      if (myCdtnAtt.AttributeType != " + SDT_CHAR + " || myCdtnAtt.Service)\n" +
    "        continue;\n" +
    "      myQueryDef.Where.Add(separator, myCdtnAtt.Name, '" +  ST_DEFAULT_CHAR_OPERATOR + "', myCdtnVal, false, '" + ST_QUERY_ROLE_FIRST + "');\n" +
    "      separator = 'or';\n" +
    "    }\n" +
    "  }\n";

  /**
   * Restricts role F to the last revision within an effective window from 00:01 to 23:59 of the
   * day the script runs, written as month/day/year text from the script host's Date; it needs
   * myQueryDef and mySession defined earlier in the script.
   */
  private static final String ADD_LAST_REVISION_FILTER =
    "  var now = new Date();\n" +
    "  var effectiveFrom = ''+ (now.getMonth() + 1) + '/' + now.getDate() + '/' + now.getYear() + ' 00:01';\n" +
    "  var effectiveUntil = ''+ (now.getMonth() + 1) + '/' + now.getDate() + '/' + now.getYear() + ' 23:59';\n" +
    "  myQueryDef.FilterRoles.Add(true, effectiveFrom, effectiveUntil, true, mySession.Constants.rfLast, '" + ST_QUERY_ROLE_FIRST + "');\n";

  /**
   * Same window as ADD_LAST_REVISION_FILTER but with rfLatestAvailable; only the link branch of
   * getScriptExpandObject appends it.
   */
  private static final String ADD_LATEST_AVAILABLE_REVISION_FILTER =
    "  var now = new Date();\n" +
    "  var effectiveFrom = ''+ (now.getMonth() + 1) + '/' + now.getDate() + '/' + now.getYear() + ' 00:01';\n" +
    "  var effectiveUntil = ''+ (now.getMonth() + 1) + '/' + now.getDate() + '/' + now.getYear() + ' 23:59';\n" +
    "  myQueryDef.FilterRoles.Add(true, effectiveFrom, effectiveUntil, true, mySession.Constants.rfLatestAvailable, '" + ST_QUERY_ROLE_FIRST + "');\n";

  // getStringList
  //=======================
  public static final Vector getStringList( String values) {
    // Decodes a length-prefixed list: each item is its character count, '#', then that many
    // characters. For '8#TDM_NAME6#TDM_ID', i=0 finds '#' at 1, reads 8 chars from 2 ('TDM_NAME')
    // and moves i to 10, then finds '#' at 11 and reads 6 chars ('TDM_ID') to i=18, where no '#'
    // remains. Null gives null and empty text an empty Vector. Items may contain '#', since they
    // are cut by length. A non-numeric prefix throws NumberFormatException; a length running past
    // the end throws StringIndexOutOfBoundsException.
    Vector result = null;
    if (values != null) {
      result = new Vector();
      int i =0;
      int j;
      do {
        j = values.indexOf( "#", i);
        if (j != -1) {
          int len = Integer.parseInt( values.substring( i, j));
          i = j+1;
          result.addElement( values.substring( i, i + len));
          i= i + len;
        }
      } while (j != -1);
    }
    return result;
  }

  /**
   * Maps an SDT type to the portal attribute type code. Unknown types are traced and return 0.
   * Char and object-identifier types give 11 only for references to users.
   */
  public static final int toPPRAttributesType( int smType, boolean isUser) {
    // Starts at 0, which stays the result for every type without its own code and, after tracing,
    // for unknown codes. Both integer types give 1, double 4, boolean 3, and the date, time,
    // timestamp and effective-date types 10. E.g. SDT_DATE (7) gives 10, while SDT_CHAR gives 11
    // with isUser true and 0 otherwise.
    int retType = 0;
    switch(smType) {
      case SDT_NO_TYPE :
      case SDT_CHAR :
        retType = isUser? 11 : 0;
        break;

      case SDT_SMALL_INT :
        retType = 1;
        break;

      case SDT_INTEGER :
        retType = 1;
        break;

      case SDT_DOUBLE :
        retType = 4;
        break;

      case SDT_MONEY :
        retType = 0;
        break;

      case SDT_MEMO :
        retType = 0;
        break;

      case SDT_BLOB :
        retType = 0;
        break;

      case SDT_OBJECT_IDENTIFIER :
        retType = isUser? 11 : 0;
        break;

      case SDT_EFFECTIVE_DATE_FROM :
        retType = 10;
        break;

      case SDT_EFFECTIVE_DATE_UNTIL :
        retType = 10;
        break;

      case SDT_DATE :
        retType = 10;
        break;

      case SDT_TIME :
        retType = 10;
        break;

      case SDT_TIMESTAMP :
        retType = 10;
        break;

      case SDT_REL_TIMESTAMP :
        retType = 0;
        break;

      case SDT_BOOLEAN :
        retType = 3;
        break;

      case SDT_POINTER :
        retType = 0;
        break;

      case SDT_OBJECT :
        retType = 0;
        break;

      case SDT_URL :
        retType = 0;
        break;

      case SDT_HTML :
        retType = 0;
        break;

     default:
       _trace.traceText("##### toPPRAttributesType("+smType+") Unknown type !");
    }
    return retType;
  }

  /**
   * Builds a one-line description: the bracketed class.attribute, the external name, then the
   * numeric SDT code immediately followed by its name with no space. An object identifier also
   * appends ' RefClass', the class type code and its name, e.g. ' [Doc.REF] Ref 10ObjectId
   * RefClass5LookUp'. Unknown codes append 'Unknown'; refClassType is read only for
   * SDT_OBJECT_IDENTIFIER.
   */
  public static final String getAttributeInfo( String className,
                                               String attributeName,
                                               String externalName,
                                               int sdtType,
                                               int refClassType) {
    StringBuffer result = new StringBuffer( " ["+className+"."+attributeName+"]");
    result.append( " "+ externalName);
    result.append( " "+ sdtType);
    switch(sdtType) {
      case SDT_NO_TYPE :
        result.append( "NoType");
        break;

      case SDT_CHAR :
        result.append( "Char");
        break;

      case SDT_SMALL_INT :
        result.append( "SmallInt");
        break;

      case SDT_INTEGER :
        result.append( "Int");
        break;

      case SDT_DOUBLE :
        result.append( "Double");
        break;

      case SDT_BLOB :
        result.append( "Blob");
        break;

      case SDT_MEMO :
        result.append( "Memo");
        break;

      case SDT_DATE :
        result.append( "Date");
        break;

      case SDT_TIME :
        result.append( "Time");
        break;

      case SDT_MONEY :
        result.append( "Money");
        break;

      case SDT_OBJECT_IDENTIFIER :
        result.append( "ObjectId");
        result.append( " RefClass"+ refClassType);
        switch(refClassType) {
          case CT_SUPER_CLASS :
            result.append( "SuperClass");
            break;

          case CT_SUB_CLASS :
            result.append( "SubClass");
            break;

          case CT_INTERNAL_CLASS :
            result.append( "InternalClass");
            break;

         case CT_LINK_SUB_CLASS :
           result.append( "LinkSubClass");
           break;

          case CT_LOOKUP :
          result.append( "LookUp");
            break;

          case CT_HIER_LINK :
            result.append( "HierLink");
            break;

          case CT_ONE_LEVEL_LINK :
            result.append( "OneLevelLink");
            break;

          case CT_COMPLEX_LINK :
            result.append( "ComplexLink");
            break;

          case CT_INTERNAL_LOOKUP :
            result.append( "InternalLookUp");
            break;

          default:
            result.append( "Unknown");
        }
        break;

      case SDT_EFFECTIVE_DATE_FROM :
        result.append("EffectiveDateFrom");
        break;

      case SDT_EFFECTIVE_DATE_UNTIL :
        result.append( "EffectiveDateUntil");
        break;

      case SDT_TIMESTAMP :
        result.append( "Timestamp");
        break;

      case SDT_BOOLEAN :
        result.append( "Boolean");
        break;

      case SDT_REL_TIMESTAMP :
        result.append( "RelTimestamp");
        break;

      case SDT_OBJECT :
        result.append( "Object");
        break;

      case SDT_POINTER :
        result.append( "Pointer");
        break;

      case SDT_URL :
        result.append( "Url");
        break;

      case SDT_HTML :
        result.append( "Html");
        break;

      default:
        result.append( "Unknown");
    }
    return result.toString();
  }

  /**
   * Starts as shown; null or empty names, CLASS_ID and OBJECT_ID are hidden for any class, and for
   * the notes marker class the four notes attributes are hidden as well.
   */
  public static final boolean displayAttribute( String   className,
                                                String   attributeName,
                                                int      attributeType) {
    boolean result = true;
    if (attributeName == null || attributeName.length() == 0) {
      result = false;
    } else {
      if (ST_ATTR_CLASS_ID.equals( attributeName) ||
          ST_ATTR_OBJ_ID.equals( attributeName)) {
        result = false;
      } else if ("##PPRSmartNotes##".equals( className)) {
        if (ST_ATTR_NOTES_CLASS_ID.equals( attributeName) ||
            ST_ATTR_NOTES_OBJ_ID.equals( attributeName) ||
            ST_ATTR_NOTES_OBJ_NAME.equals( attributeName) ||
            ST_ATTR_NOTES_NOTE.equals( attributeName)) {
          result = false;
        }
      }
    }
    return result;
  }

  // getNickname
  //==============
  public static final String getNickname( Instance instance,
                                          int      nameAttributeIndex,
                                          int      idAttributeIndex,
                                          int      descrAttributeIndex,
                                          int      nicknameAttributeIndex) {
    // The nickname attribute holds a length-prefixed list of attribute names, decoded by
    // getStringList; each name found on the instance's class contributes its trimmed value when
    // non-empty, joined by single spaces. E.g. '8#TDM_NAME6#TDM_ID' with values ' Bolt ' and
    // 'B-12' gives 'Bolt B-12'. Names not found on the class and null values are skipped. Index -1
    // means the attribute is absent.
    String result = null;
    if (nicknameAttributeIndex != -1) {
      Vector atts = getStringList( (String)instance.getValue( nicknameAttributeIndex));
      if (atts != null) {
        StringBuffer nickName = new StringBuffer( "");
        Enumeration enumeration = atts.elements();
        while(enumeration.hasMoreElements()) {
          String attName = (String)enumeration.nextElement();
          int attNameIndex = PPRReplicaServices.getAttributeIndex( instance.getClassDef().getAttributes(), attName);
          if (attNameIndex != -1) {
            Object value = instance.getValue( attNameIndex);
            if (value != null) {
              String stVal = value.toString().trim();
              if (stVal.length() > 0) {
                if (nickName.length() > 0)
                  nickName.append( " ");
                nickName.append( stVal);
              }
            }
          }
        }
        if (nickName.length() > 0)
          result = nickName.toString();
      }
    }
    // Fallback when no nickname was built: name, then id, then description, each tried only if its
    // index is not -1 and the result so far is null or empty. If all of them fail, the result can
    // still be null or empty.
    if (result == null || result.length() == 0) {
      if (nameAttributeIndex != -1)
        result = (String) instance.getValue( nameAttributeIndex);
      if (result == null || result.length() == 0) {
        if (idAttributeIndex != -1)
          result = (String) instance.getValue( idAttributeIndex);
        if ((result == null || result.length() == 0) && descrAttributeIndex != -1) {
          result = (String) instance.getValue( descrAttributeIndex);
        }
      }
    }
    return result;
  }

  // getExtension
  //===============
  public static final String getExtension( String fileName) {
    // The extension obtained here is meant for getObjectId, which leaves it out of the identifier
    // when it is empty.
    return PPRDocumentServices.getDocumentExtension( fileName);
  }

  /**
   * Attributes with authorised values always default to '='; otherwise SDT_NO_TYPE and
   * SDT_EFFECTIVE_DATE_FROM default to 'Like' and every other type to '='.
   */
  public static final String getDefaultOperator( int attributeType, boolean hasAuthValues) {
    String result = ST_DEFAULT_OPERATOR;
    if (hasAuthValues) {
      result = ST_LOOKUP_OPERATOR;
    }
    else if (attributeType == SDT_NO_TYPE || attributeType == SDT_EFFECTIVE_DATE_FROM) {
      result = ST_DEFAULT_CHAR_OPERATOR;
    }
    return result;
  }

  /**
   * Returns the operators offered for an attribute: only '=' when it has authorised values, the
   * list including Like for SDT_NO_TYPE, and the six comparisons otherwise; SDT_CHAR falls in the
   * last case.
   */
  public static final String getOperators( int attributeType, boolean hasAuthValues) {
    String result = ST_OPERATORS;
    if (hasAuthValues) {
      result = ST_LOOKUP_OPERATOR;
    }
    else if (attributeType == SDT_NO_TYPE) {
      result = ST_CHAR_OPERATORS;
    }
    return result;
  }

  /**
   * Rebases a file path on urlServer: the download segment is searched for in the lowercased path,
   * but the tail appended from that index keeps its original case. If the segment begins at index
   * 8, the result is urlServer followed by filePath from index 8 on. Without the segment the
   * result is null; a null filePath throws NullPointerException.
   */
  public static final String getDocumentURL( String urlServer, String filePath) {
    String result = null;
    int index = filePath.toLowerCase().indexOf( URL_SMARTEAM_DOWNLOAD);
    if (index != -1) {
      result = urlServer + filePath.substring( index);
    }
    return result;
  }

  // =============================================
  // getScriptGetAttributesDefinition
  // =============================================
  public static final String getScriptGetAttributesDefinition( String typeName,
                                                               String maskName,
                                                               int    queryUserMode) {
    // Assembles a script whose record list has one row per attribute, with columns Name, Alias,
    // SdtType, IsUser, StRefClassType, StAuthValues and StAuthValuesExt. The addAttribute function
    // skips attributes already in myDisplayAtts, so none is listed twice, and skips service
    // attributes other than OBJECT_ID and CLASS_ID. OPERATION_ID is reported as char because query
    // results replace its value with the operation's external name.
    StringBuffer result = new StringBuffer();
    
    // Add Functions
    // =============
    result.append(
      "  function addAttribute(myAtt, myRecordList, myDisplayAtts, myUsersClassName) {\n" +
      "    if (myDisplayAtts != Context.NullObject) {\n" +
      "      for (var i=0; i<myDisplayAtts.Count; i++) {\n" +
      "        if (myAtt.Name == myDisplayAtts.Item(i).Name)\n" +
      "          return;\n" +
      "      }\n" +
      "    }\n" +
      "    if (myAtt.Service && ((myAtt.Name != '" + ST_ATTR_OBJ_ID + "') && (myAtt.Name != '" + ST_ATTR_CLASS_ID + "')))\n" +
      "      return;\n" +
      "    var myRecord = myRecordList.AddRecord();\n" +
      "    myRecordList.Value('Name', myRecord) = myAtt.Name;\n" +
      "    myRecordList.Value('Alias', myRecord) = myAtt.ExternalName;\n" +
      "    if (myAtt.Name == '" + ST_ATTR_OPER_ID + "')\n" +
      "      myRecordList.Value('SdtType', myRecord) = myRecordList.Constants.sdtChar;\n" +
      "    else\n" +
      "      myRecordList.Value('SdtType', myRecord) = myAtt.AttributeType;\n" +
      "    myRecordList.Value('IsUser', myRecord) = false;\n" +
      "    if (myAtt.AttributeType == myRecordList.Constants.sdtObjectIdentifier) {\n" +
      "      var myRefClass = mySession.MetaInfo.SmClass(myAtt.ReferencedClassId);\n" +
      "      if (myRefClass == Context.NullObject) {\n" +
      "        myRecordList.Value('StRefClassType', myRecord) = -1;\n" +
      "      }\n" +
      "      else if (myRefClass.IsService) {\n" +
      "        myRecordList.DeleteRecord(myRecordList.RecordCount -1);\n" +
      "      }\n" +
      "      else {\n" +
      "        if (myRefClass.Name.toUpperCase() == myUsersClassName)\n" +
      "          myRecordList.Value('IsUser', myRecord) = true;\n" +
      "        myRecordList.Value('StRefClassType', myRecord) = myRefClass.ClassType;\n" +
      "        if ((myRefClass.ClassType == mySession.Constants.ctLookUp) ||\n" +
      "            (myRefClass.ClassType == mySession.Constants.ctInternalLookUp)) {\n" +
      "          var myLookUpList = myObjectStore.GetLookUpList(myAtt.ReferencedClassId);\n" +
      "          var myAuthValues = '';\n" +
      "          var myAuthValuesExt = '';\n" +
      "          for (var j=0; j<myLookUpList.Count; j++) {\n" +
      "            var myLookUpObj = myLookUpList.Item(j);\n" +
      "            if (j>0)\n" +
      "              myAuthValues += ';';\n" +
      "            myAuthValues += myLookUpObj.Id;\n" +
      "            myAuthValuesExt += + myLookUpObj.DisplayName.length + '#'+ myLookUpObj.DisplayName;\n" +
      "          }\n" +
      "          myRecordList.Value('StAuthValues', myRecord) = myAuthValues;\n" +
      "          myRecordList.Value('StAuthValuesExt', myRecord) = myAuthValuesExt;\n" +
      "        }\n" +
      "      }\n" +
      "    }\n" +
      "    return myRecord;\n" +
      "  }\n" +
      "  var mySession = Context.SmSession;\n" +
      "  var myObjectStore = mySession.ObjectStore;\n"
    );

    // Get Class
    // =========
    if ("##PPRSmartNotes##".equals(typeName))
      {
          // The notes marker selects the standard notes class by its table name rather than by
          // class name.
          result.append( "  var myNotesClassName = mySession.MetaInfo.StdInternalClassNames.Notes;\n");
          result.append( "  var myClass = mySession.MetaInfo.SmClassByTableName(myNotesClassName);\n");
      }
      else
      {
          // typeName is escaped so a quote inside it cannot end the script literal early.
          result.append( "  var myClass = mySession.MetaInfo.SmClassByName('"+ escapeScriptString( typeName) + "');\n");
      }
    // Columns are declared before any record is added; the two authorised-value columns use
    // AddHeader2 with width 2555. In addAttribute, a reference to a service class adds a record
    // and then deletes the last one, and a missing referenced class sets StRefClassType to -1. For
    // lookups, ids are joined by ';' and display names are length-prefixed, e.g. ids 1 and 2 named
    // 'Open' and 'Closed' give '1;2' and '4#Open6#Closed'.
    result.append(
      "  var myUsersClassName = mySession.MetaInfo.StdInternalClassNames.Users.toUpperCase();\n" +
      "  var myDisplayAtts = myClass.DefaultDisplayAttributes;\n" +
      "  var myAtts = myClass.Attributes;\n" +
      "  var myRecordList = Context.CreateObject('SmRecList.SmRecordList');\n" +
      "  myRecordList.AddHeader('Name', 255, myRecordList.Constants.sdtChar);\n" +
      "  myRecordList.AddHeader('Alias', 255, myRecordList.Constants.sdtChar);\n" +
      "  myRecordList.AddHeader('SdtType', -1, myRecordList.Constants.sdtInteger);\n" +
      "  myRecordList.AddHeader('IsUser', -1, myRecordList.Constants.sdtBoolean);\n" +
      "  myRecordList.AddHeader('StRefClassType', -1, myRecordList.Constants.sdtInteger);\n" +
      "  myRecordList.AddHeader2('StAuthValues', 2555, myRecordList.Constants.sdtChar);\n" +
      "  myRecordList.AddHeader2('StAuthValuesExt', 2555, myRecordList.Constants.sdtChar);\n" +
      "  var myRecord;\n"
    );

    // Add Display Attributes
    // ======================
    if (! "SMART_TAB_GENERAL".equals( maskName)) {
      // Display attributes come first, in display order, and for the users class the first row is
      // flagged IsUser. With mask SMART_TAB_GENERAL this block is left out, and because the loop
      // below still excludes display attributes, they then appear in neither section.
      result.append(
        "  if (myDisplayAtts != Context.NullObject) {\n" +
        "    for (var i=0; i<myDisplayAtts.Count; i++) {\n" +
        "      myRecord = addAttribute(myDisplayAtts.Item(i), myRecordList, null, myUsersClassName);\n" +
        "      if ((i==0) && (myClass.Name.toUpperCase() == myUsersClassName))\n" +
        "        myRecordList.Value('IsUser', myRecord) = true;\n" +
        "    }\n" +
        "  }\n"
      );
    }

    // Add Other Attributes
    // ====================
    if (! "FOCAL_DATA".equals( maskName)) {
      // Remaining attributes follow unless the mask is FOCAL_DATA, which limits the list to
      // display attributes.
      result.append(
        "  for (var i=0; i<myAtts.Count; i++) {\n" +
        "    addAttribute(myAtts.Item(i), myRecordList, myDisplayAtts, myUsersClassName);\n" +
        "  }\n"
      );
    }

    result.append(
      "  Context.Result = myRecordList;\n"
    );

    return result.toString();
  } 

  // =============================================
  // getScriptGetClassesShortDefinition
  // =============================================
  public static final String getScriptGetClassesShortDefinition( String parentClassName) {
    // Lists the non-service leaf classes of the named parent. The parent heads the list only when
    // more than one usable leaf exists: three leaves of which one is a service class give the
    // parent plus two rows, while a single usable leaf gives just that leaf.
    StringBuffer result = new StringBuffer();
    
    result.append(
      "  var mySession = Context.SmSession;\n" +
      "  var myParentClass = mySession.MetaInfo.SmClassByName('"+ escapeScriptString( parentClassName) + "');\n" +
      "  var myLeafClasses = myParentClass.LeafClasses;\n" +
      "  var myRecordList = Context.CreateObject('SmRecList.SmRecordList');\n" +
      "  myRecordList.AddHeader('ClassName', 255, myRecordList.Constants.sdtChar);\n" +
      "  myRecordList.AddHeader('ClassExtName', 255, myRecordList.Constants.sdtChar);\n" +
      "  var numClasses = 0;\n" +
      "  for (var i=0; i<myLeafClasses.Count; i++) {\n" +
      "    if (! myLeafClasses.Item(i).IsService)\n" +
      "      numClasses++;\n" +
      "  }\n" +
      "  if (numClasses > 1) {\n" +
      "    var myRecord = myRecordList.AddRecord();\n" +
      "    myRecordList.Value('ClassName', myRecord) = myParentClass.Name;\n" +
      "    myRecordList.Value('ClassExtName', myRecord) = myParentClass.ExternalName;\n" +
      "  }\n" +
      "  for (var i=0; i<myLeafClasses.Count; i++) {\n" +
      "    var myClass = myLeafClasses.Item(i);\n" +
      "    if (! myClass.IsService) {\n" +
      "      var myRecord = myRecordList.AddRecord();\n" +
      "      myRecordList.Value('ClassName', myRecord) = myClass.Name;\n" +
      "      myRecordList.Value('ClassExtName', myRecord) = myClass.ExternalName;\n" +
      "    }\n" +
      "  }\n" +
      "  Context.Result = myRecordList;\n"
    );

    return result.toString();
  } 

  // =============================================
  // getScriptGetPackagesDefinition
  // =============================================
  public static final String getScriptGetPackagesDefinition() {
    // Lists each non-service class of super class type with its internal and external names; it
    // takes no input, so the script text is the same on every call.
    StringBuffer result = new StringBuffer();
    
    result.append(
      "  var mySession = Context.SmSession;\n" +
      "  var mySuperClasses = mySession.MetaInfo.GetSmClassesOfType(mySession.Constants.ctSuperClass);\n" +
      "  var myRecordList = Context.CreateObject('SmRecList.SmRecordList');\n" +
      "  myRecordList.AddHeader('ClassName', 255, myRecordList.Constants.sdtChar);\n" +
      "  myRecordList.AddHeader('ClassExtName', 255, myRecordList.Constants.sdtChar);\n" +
      "  for (var i =0; i<mySuperClasses.Count; i++) {\n" +
      "    var myClass = mySuperClasses.Item(i);\n" +
      "    if (! myClass.IsService) {\n" +
      "      var myRecord = myRecordList.AddRecord();\n" +
      "      myRecordList.Value('ClassName', myRecord) = myClass.Name;\n" +
      "      myRecordList.Value('ClassExtName', myRecord) = myClass.ExternalName;\n" +
      "    }\n" +
      "  }\n" +
      "  Context.Result = myRecordList;\n"
    );

    return result.toString();
  } 

  /**
   * Maps user wildcards to SQL-style ones, so 'a*b?' becomes 'a%b_'. Callers apply it after
   * escapeScriptString, which leaves '*' and '?' unchanged. Null input throws
   * NullPointerException.
   */
  public static final String convertSearchCharacters( String searchString) {
    return searchString.replace( '*', '%').replace( '?', '_');
  }

  // escapes a value so it can be placed inside a single-quoted script string
  private static final String escapeScriptString( String value) {
    // Backslashes are doubled first so the backslashes added for quotes and line breaks are not
    // doubled again; it's becomes it\'s and a line break becomes the two characters \n. Null
    // returns null, which string concatenation then writes as the word null.
    if (value == null)
      return null;
    return value.replace( "\\", "\\\\").replace( "'", "\\'").replace( "\n", "\\n").replace( "\r", "\\r");
  }

  // converts a numeric identifier so it can be placed as a number literal in a script
  private static final String toScriptNumber( String value) {
    // Parses and re-prints the value so only a plain signed integer reaches the script: ' 0042 '
    // gives '42', and a non-numeric token throws NumberFormatException to the caller.
    return String.valueOf( Long.parseLong( value.trim()));
  }

  /**
   * Returns the identifier held in the operand of the first condition whose attribute name is
   * exactly 'Object', or null when criteria is null or no condition matches.
   */
  private static final PortalUID getNotesObject( PPRCriteria criteria) {
    PortalUID result = null;
    if (criteria != null) {
      int max = criteria.getNumConditions();
      PPRCriteriaCondition cdtn = null;
      for (int i=0; i<max; i++) {
        cdtn = criteria.getConditionAt( i);
        if (cdtn.getAttributeName().equals( "Object")) {
          result = PortalUID.getPortalUID( cdtn.getOperand());
          break;
        }
      }
    }
    return result;
  }

  // getScriptQueryObjects
  //========================
 public static final String getScriptQueryObjects( PPRCriteria criteria, int maxHits, boolean last, int queryUserMode, int iStartRange, int iEndRange, boolean countOnly)
    throws Exception {
    // withObjectIds starts at 2 so reference columns get display names; it only matters when
    // records are built, not for countOnly.
    StringBuffer result = new StringBuffer( "");
    int withObjectIds = 2;

    if (countOnly == false) {
      result.append(
        FUNCTION_ADD_ATTR_HEADERS +
        FUNCTION_ADD_ATTR_VALUES
      );
      // Modes NONE and ATTR keep object identifiers as raw values in the returned record list.
      if (queryUserMode == QUERY_USER_MODE_NONE || queryUserMode == QUERY_USER_MODE_ATTR)
        withObjectIds = 0;
    }

    // Get Class & Attributes
    // ======================
    result.append(
      "  var mySession = Context.SmSession;\n"
    );
    // The range variables are declared only when records are built; the counting script never
    // reads them.
    if (countOnly == false) {
      result.append(
        "  var myStartRange = " + iStartRange + ";\n" +
        "  var myEndRange = " + iEndRange + ";\n"
      );
    }
    result.append(
      "  var myObjectStore = mySession.ObjectStore;\n" +
      "  var myNewQuery = myObjectStore.NewQuery();\n" +
      "  var myQueryDef = myNewQuery.QueryDefinition;\n"
    );

    // RecordLimit is capped at iEndRange+1 because ranges are 0-based and inclusive: maxHits 5000
    // with end 49 gives 50. An end of -1 keeps maxHits.
    int iMaxHits = maxHits;
    if (iEndRange != -1)
      iMaxHits = Math.min(iMaxHits, iEndRange+1);

    String className = criteria.getTypeName();

    // The notes marker again selects the notes class by table name; every other type name is
    // looked up as a class name after escaping.
    if ("##PPRSmartNotes##".equals( className))
    {
         result.append( "  var myNotesClassName = mySession.MetaInfo.StdInternalClassNames.Notes;\n");
         result.append( "  var myClass = mySession.MetaInfo.SmClassByTableName(myNotesClassName);\n");
    }
     else
     {
         result.append( "  var myClass = mySession.MetaInfo.SmClassByName('"+ escapeScriptString( className) + "');\n");
     }
    // Role F is the queried class; each later Select, Where and OrderBy entry refers to it.
    result.append(
      "  myQueryDef.Roles.Add(myClass.ClassId, '" + ST_QUERY_ROLE_FIRST + "');\n"
    );

    // Select attributes
    // =================
    result.append( "  var myAtts = myClass.Attributes;\n");
    // Counting selects only OBJECT_ID; record output selects every non-service attribute plus
    // OBJECT_ID, CLASS_ID and OPERATION_ID, the columns the header and value functions write.
    if (countOnly == true) {
      result.append( "  myQueryDef.Select.Add('" + ST_ATTR_OBJ_ID + "', '" + ST_QUERY_ROLE_FIRST + "', false);\n");
    } else {
      result.append(
        "  for (var i=0; i<myAtts.Count; i++) {\n" +
        "    var myAtt = myAtts.Item(i);\n" +
        "    if (myAtt.Service && (myAtt.Name != '" + ST_ATTR_OBJ_ID + "') && (myAtt.Name != '" + ST_ATTR_CLASS_ID + "') && (myAtt.Name != '" + ST_ATTR_OPER_ID + "'))\n" +
        "      continue;\n" +
        "    myQueryDef.Select.Add(myAtt.Name, '" + ST_QUERY_ROLE_FIRST + "', false);\n" +
        "  }\n"
      );
    }

    // CONDITIONS
    //===========
    boolean isQuickSearch = criteria.getSearchType() == 1;

    // Quick search (search type 1) ignores the condition list and calls addQuickCondition with the
    // escaped, wildcard-converted search string; the function text is inserted at the front so its
    // declaration comes before the call.
    if (isQuickSearch) {
      result.insert(0, FUNCTION_ADD_QUICK_CONDITION);
      String searchStr = criteria.getSearchString();
      String quickCondition = "  addQuickCondition(myQueryDef, myClass, '" + convertSearchCharacters( escapeScriptString( searchStr)) + "');\n";
      result.append( quickCondition);
    }
    else {
      int numCdtns = criteria.getNumConditions();

      // For the notes class the conditions are replaced by the object named in the 'Object'
      // condition: its ID '12#345' gives DSC_CLASS_ID = 12 and DSC_OBJECT_ID = 345, joined by
      // 'and'. An ID with fewer than two '#'-separated tokens throws.
      if ("##PPRSmartNotes##".equals( className)) {
        PortalUID uid = getNotesObject( criteria);
        StringTokenizer tokenizer = new StringTokenizer( uid.getID(), "#");
        if (tokenizer.countTokens() < 2) {
          throw new Exception("QueryObjects - Notes Unsupported Identifier: "+uid.getID());
        } else {
          result.append("  myQueryDef.Where.Add('', '"+ST_ATTR_NOTES_CLASS_ID+"', '=', "+toScriptNumber( tokenizer.nextToken())+", false, '"+ST_QUERY_ROLE_FIRST+"');\n");
          result.append("  myQueryDef.Where.Add('and', '"+ST_ATTR_NOTES_OBJ_ID+"', '=', "+toScriptNumber( tokenizer.nextToken())+", false, '"+ST_QUERY_ROLE_FIRST+"');\n");
        }
      }
      else if (numCdtns > 0) {
        PPRCriteriaCondition cdtn;

        // Names, operators and values are copied into parallel script arrays, each escaped; values
        // also get wildcard conversion, so 'Bol*' is matched as 'Bol%'.
        result.append(
          "  var myCdtnAtts = new Array(" + numCdtns + ");\n" +
          "  var myCdtnOps = new Array(" + numCdtns + ");\n" +
          "  var myCdtnVals = new Array(" + numCdtns + ");\n"
        );
        for (int i=0; i<numCdtns; i++) {
          cdtn = criteria.getConditionAt( i);
          result.append(
            "  myCdtnAtts[" + i + "] = '" + escapeScriptString( cdtn.getAttributeName()) + "';\n" +
            "  myCdtnOps[" + i + "] = '" + escapeScriptString( cdtn.getOperator()) + "';\n" +
            "  myCdtnVals[" + i + "] = '" + convertSearchCharacters( escapeScriptString( cdtn.getOperand())) + "';\n"
          );
        }

        // addRefClassQuickCondition calls addQuickCondition; the other condition functions are
        // then inserted in front of it, so every declaration precedes the calling loop at the end.
        result.insert(0, FUNCTION_ADD_QUICK_CONDITION);

        // getAtt returns the class attribute with the given name or NullObject, which makes
        // addCondition drop conditions on unknown attributes.
        StringBuffer cdtnsFunction = new StringBuffer(
          "  function getAtt(myAtts, myAttName) {\n" +
          "    for (var i=0; i<myAtts.Count; i++) {\n" +
          "      if (myAtts.Item(i).Name == myAttName)\n" +
          "        return myAtts.Item(i);\n" +
          "    }\n" +
          "    return Context.NullObject;\n" +
          "  }\n"
        );

        // Only modes BOTH and ATTR can filter a reference to a class by text. A value of '%' adds
        // OBJECT_ID > -1. Otherwise a sub-query on the referenced class applies addQuickCondition,
        // limited to maxHits, and its hits become '=' terms on the reference attribute joined by
        // 'or'. With 'and' and hits 7 and 9 at condition 1 the terms are 'and (' ATT = 7, 'or' ATT
        // = 9, then ') and' OBJECT_ID > -1 closing the group. No hits with 'and' adds OBJECT_ID =
        // -1; with 'or' nothing is added.
        if (queryUserMode == QUERY_USER_MODE_BOTH || queryUserMode == QUERY_USER_MODE_ATTR) {
          cdtnsFunction.append(
            "  function addRefClassQuickCondition(myObjectStore, myQueryDef, myCdtnAtt, myRefClass, myCdtnVal, multiOp, numCondition) {\n" +
            "    if (myCdtnVal == '%') {\n" +
            "      var separator = (numCondition == 0) ? '' : multiOp;\n" +
            "      myQueryDef.Where.Add(separator, '" + ST_ATTR_OBJ_ID + "', '>', -1, false, '" + ST_QUERY_ROLE_FIRST + "');\n" +
            "    }\n" +
            "    else {\n" +
            "      var myNewQuickQuery = myObjectStore.NewQuery();\n" +
            "      var myQuickQueryDef = myNewQuickQuery.QueryDefinition;\n" +
            "      myQuickQueryDef.Roles.Add(myRefClass.ClassId, '" + ST_QUERY_ROLE_FIRST + "');\n" +
            "      myQuickQueryDef.Select.Add('" + ST_ATTR_OBJ_ID + "', '" + ST_QUERY_ROLE_FIRST + "', false);\n" +
            "      addQuickCondition(myQuickQueryDef, myRefClass, myCdtnVal);\n" +
            "      myQuickQueryDef.CaseSensitive = " + criteria.getCaseSensitive() + ";\n" +
            "      myQuickQueryDef.RecordLimit = " + maxHits + ";\n" +
            "      myNewQuickQuery.Run();\n" +
            "      var myRecordCount = myNewQuickQuery.QueryResult.RecordCount;\n" +
            "      if (myRecordCount == 0) {\n" +
            "        if (multiOp == 'and') {\n" +
            "          var separator = (numCondition == 0) ? '' : multiOp;\n" +
            "          myQueryDef.Where.Add(separator, '" + ST_ATTR_OBJ_ID + "', '=', -1, false, '" + ST_QUERY_ROLE_FIRST + "');\n" +
            "        }\n" +
            "      }\n" +
            "      else {\n" +
            "        var myQuickObjects = myObjectStore.ObjectsFromData(myNewQuickQuery.QueryResult, true);\n" +
            "        for (var i=0; i<myRecordCount; i++) {\n" +
            "          var myQuickObject = myQuickObjects.Item(i);\n" +
            "          var separator = '';\n" +
            "          if (i == 0) {\n" +
            "            separator += (numCondition == 0) ? '' : multiOp;\n" +
            "            if ((myRecordCount > 1) && (multiOp == 'and'))\n" +
            "              separator += ' (';\n" +
            "          }\n" +
            "          else\n" +
            "            separator += 'or';\n" +
            "          myQueryDef.Where.Add(separator, myCdtnAtt, '=', myQuickObject.ObjectId, false, '" + ST_QUERY_ROLE_FIRST + "');\n" +
            "        }\n" +
            "      }\n" +
            "      if ((myRecordCount > 1) && (multiOp == 'and'))\n" +
            "        myQueryDef.Where.Add(') and', '" + ST_ATTR_OBJ_ID + "', '>', -1, false, '" + ST_QUERY_ROLE_FIRST + "');\n" +
            "    }\n" +
            "  }\n"
          );
        }

        // numCondition only decides whether a join word precedes the term: condition 0 gets ''.
        // OBJECT_ID conditions, lookup references and ordinary attributes are added with the given
        // operator and value; references to service or missing classes add nothing.
        cdtnsFunction.append(
          "  function addCondition(myObjectStore, myQueryDef, myAtts, myCdtnAtt, myCdtnOp, myCdtnVal, multiOp, numCondition) {\n" +
          "    var myAtt = getAtt(myAtts, myCdtnAtt);\n" +
          "    if (myAtt != Context.NullObject) {\n" +
          "      if (myAtt.Name == '" + ST_ATTR_OBJ_ID + "') {\n" +
          "        var separator = (numCondition == 0) ? '' : multiOp;\n" +
          "        myQueryDef.Where.Add(separator, myCdtnAtt, myCdtnOp, myCdtnVal, false, '" + ST_QUERY_ROLE_FIRST + "');\n" +
          "      }\n" +
          "      else if (myAtt.AttributeType == " + SDT_OBJECT_IDENTIFIER + ") {\n" +
          "        var myRefClass = mySession.MetaInfo.SmClass(myAtt.ReferencedClassId);\n" +
          "        if ((myRefClass != Context.NullObject) && (! myRefClass.IsService)) {\n" +
          "          if ((myRefClass.ClassType == mySession.Constants.ctLookUp) ||\n" +
          "              (myRefClass.ClassType == mySession.Constants.ctInternalLookUp)) {\n" +
          "            var separator = (numCondition == 0) ? '' : multiOp;\n" +
          "            myQueryDef.Where.Add(separator, myCdtnAtt, myCdtnOp, myCdtnVal, false, '" + ST_QUERY_ROLE_FIRST + "');\n" +
          "          }\n"
        );
        // This branch is emitted together with addRefClassQuickCondition, so in other modes
        // references to super, sub and internal classes add no term.
        if (queryUserMode == QUERY_USER_MODE_BOTH || queryUserMode == QUERY_USER_MODE_ATTR) {
          cdtnsFunction.append(
            "          else if ((myRefClass.ClassType == mySession.Constants.ctSuperClass) ||\n" +
            "                   (myRefClass.ClassType == mySession.Constants.ctSubClass) ||\n" +
            "                   (myRefClass.ClassType == mySession.Constants.ctInternalClass)) {\n" +
            "            addRefClassQuickCondition(myObjectStore, myQueryDef, myCdtnAtt, myRefClass, myCdtnVal, multiOp, numCondition);\n" +
            "          }\n"
          );
        }

        // Closes the reference branches; the final else covers every attribute that is not an
        // object identifier.
        cdtnsFunction.append(
          "        }\n" +
          "      }\n" +
          "      else {\n" +
          "        var separator = (numCondition == 0) ? '' : multiOp;\n" +
          "        myQueryDef.Where.Add(separator, myCdtnAtt, myCdtnOp, myCdtnVal, false, '" + ST_QUERY_ROLE_FIRST + "');\n" +
          "      }\n" +
          "    }\n" +
          "  }\n"
        );
        result.insert(0, cdtnsFunction);

        // Lowercased because the script compares the join word with 'and' when grouping terms.
        String multiOperator = criteria.getMultiOperator().toLowerCase();
        result.append(
          "  for (var i=0; i<myCdtnAtts.length; i++) {\n" +
          "    addCondition(myObjectStore, myQueryDef, myAtts, myCdtnAtts[i], myCdtnOps[i], myCdtnVals[i], '" + escapeScriptString( multiOperator) + "', i);\n" +
          "  }\n"
        );
      }
    }
    

    // Sort results
    //=============
    if (countOnly == false) {
      // Only the first sort is applied and only when records are built; the count ignores
      // ordering.
      PPRCriteriaSort sort = (criteria.getNumSorts() == 0)? null : criteria.getSortAt( 0);
      if (sort != null) {
        String sortType = "mySession.Constants.obtAscending";
        if (! sort.getAscending())
          sortType = "mySession.Constants.obtDescending";

        result.append(
          "  myQueryDef.OrderBy.Add('" + escapeScriptString( sort.getAttributeName()) + "', 1, " + sortType + ", '" + ST_QUERY_ROLE_FIRST + "');\n" 
        );
      }
    }

    // With last set, only the last revision within today's effective window is returned.
    if (last) {
      result.append( ADD_LAST_REVISION_FILTER);
    }

    // CaseSensitive is embedded as the printed value from the criteria; RecordLimit uses the
    // capped iMaxHits.
    result.append(
      "  myQueryDef.CaseSensitive = " + criteria.getCaseSensitive() + ";\n" +
      "  myQueryDef.RecordLimit = " + iMaxHits + ";\n" +
      "  myNewQuery.Run();\n"
    );
    // The counting script answers with text such as 'Count:42' rather than a record list.
    if (countOnly == true) {
      result.append(
        "  Context.Result = 'Count:'+myNewQuery.QueryResult.RecordCount;\n"
      );
    } else {
      // myEndRange of -1 or past the result count is clamped to the last index, so start 0 and end
      // 49 on 30 results writes records 0 to 29. Headers are built once from the class attributes,
      // and with3dcInfos is always true here, so each record also carries the three extra columns.
      result.append(
        "  var myRecordList = Context.CreateObject('SmRecList.SmRecordList');\n" +
        "  var myObjects = myObjectStore.CompositeObjectsFromData(myNewQuery.QueryResult, true);\n" +
        "  if ((myEndRange == -1) || (myEndRange >= myObjects.Count))\n" +
        "    myEndRange = myObjects.Count -1;\n" +
        "  var myRefClassArray = new Array(0);\n" +
        "  addAttributeHeaders(myAtts, myRecordList, myRefClassArray, " + withObjectIds + ", true);\n" +
        "  for (var i=myStartRange; i<=myEndRange; i++) {\n" +
        "    var myObject = myObjects.Item(i).ItemByRole('');\n" +
        "    addAttributeValues(myAtts, myObject, myRecordList, myObjectStore, myRefClassArray, " + withObjectIds + ", true);\n" +
        "  }\n" +
        "  Context.Result = myRecordList;\n"
      );
    }
    result.append( "  \n");
    return result.toString();
  }

  // =============================================
  // getObjectId
  // =============================================
  public static final String getObjectId( String adapterID,
                                             String environment,
                                           String type,
                                           Instance instance,
                                           String nickname,
                                           String extension) {
    // The ID is 'classId#objectId' from the instance's CLASS_ID and OBJECT_ID, e.g. 12 and 345
    // give '12#345', the form the script builders split again. Nickname is added when not null,
    // Extension only when non-empty.
    PortalUID portalUID = PortalUID.getPortalUID( adapterID, environment, 
                            PPRReplicaServices.getInstanceValue( instance, ST_ATTR_CLASS_ID).toString()
                           +"#"+PPRReplicaServices.getInstanceValue( instance, ST_ATTR_OBJ_ID).toString(), type);
    if (nickname != null) {
      portalUID.addParameter( "Nickname", nickname);
    }
    if (extension!= null && extension.length() > 0) {
      portalUID.addParameter( "Extension", extension);
    }
    return portalUID.toString();
  }

  // =============================================
  // getScriptGetObject
  // =============================================
  public static final String getScriptGetObject( PortalUID uid, String maskName)
   throws Exception {
    // The ID must split into at least two '#' tokens, class id then object id; any further tokens
    // are ignored.
    StringBuffer result = new StringBuffer();

    StringTokenizer tokenizer = new StringTokenizer( uid.getID(), "#");
    if (tokenizer.countTokens() < 2) {
      throw new Exception("GetObject Unsupported Identifier: "+uid.getID());
    }

    int withObjectIds = 2;
    boolean with3dcInfos = false;
    // The tree mask keeps object identifiers raw and adds the three extra columns; other masks
    // show reference display names without them.
    if ("_TREEMASK".equals( maskName)) {
      withObjectIds = 0;
      with3dcInfos = true;
    }


    // Both ids pass through toScriptNumber before being embedded; a missing object yields the text
    // 'Error:Object not found!' instead of a record list.
    result.append(
      FUNCTION_ADD_ATTR_HEADERS +
      FUNCTION_ADD_ATTR_VALUES +
      "  var mySession = Context.SmSession;\n" +
      "  var myObjectStore = mySession.ObjectStore;\n" +
      "  var myObject = myObjectStore.RetrieveObject("+toScriptNumber( tokenizer.nextToken())+", "+toScriptNumber( tokenizer.nextToken())+");\n" +
      "  if (myObject == Context.NullObject)\n"+
      "    Context.Result='Error:Object not found!';\n"+
      "  else {\n"+
      "    var myRecordList = Context.CreateObject('SmRecList.SmRecordList');\n"+
      "    var myAtts = myObject.Attributes;\n"+
      "    var myRefClassArray = new Array(0);\n"+
      "    addAttributeHeaders(myAtts, myRecordList, myRefClassArray, " + withObjectIds + ", " + with3dcInfos + ");\n"+
      "    addAttributeValues(myAtts, myObject, myRecordList, myObjectStore, myRefClassArray, " + withObjectIds + ", " + with3dcInfos + ");\n"+
      "    Context.Result = myRecordList;\n"+
      "  }\n"+
      "  \n"
    );

    return result.toString();
  }


  // =============================================
  // getScriptGetDocumentURL
  // =============================================
  public static final String getScriptGetDocumentURL( PortalUID uid)
   throws Exception {
    // Retrieves the object from the class and object ids in uid, copies its FILE_NAME file from
    // the vault into a new download location, and answers 'URL:' followed by the location URL and
    // the encoded file name.
    StringBuffer result = new StringBuffer();

    StringTokenizer tokenizer = new StringTokenizer( uid.getID(), "#");
    if (tokenizer.countTokens() < 2) {
      throw new Exception("GetDocumentURL Unsupported Identifier: "+uid.getID());
    }

    result.append(
      "  var mySession = Context.SmSession;\n" +
      "  var myObjectStore = mySession.ObjectStore;\n" +
      "  var myObject = myObjectStore.RetrieveObject("+toScriptNumber( tokenizer.nextToken())+", "+toScriptNumber( tokenizer.nextToken())+");\n" +
      "  if (myObject == Context.NullObject)\n"+
      "    Context.Result='Error:Object not found!';\n"+
      "  else {\n"+
      "    var mySmDownloadManager = mySession.GetService('SmartINetUtils.SmDownloadManager');\n" +
      "    var mySmDownloadInfo = mySmDownloadManager.CreateLocation(0);\n" +
      "    var myFileName = myObject.Data.ValueAsString('" + ST_ATTR_FILENAME + "');\n" +
      "    myObject.CopyFileFromVault(myFileName, mySmDownloadInfo.FullPath);\n" +
      "    Context.Result = 'URL:' + mySmDownloadInfo.URL + mySmDownloadManager.EncodeURL(myFileName);\n" +
      "  }\n"+
      "  \n"
    );

    return result.toString();
  }  

  // =============================================
  // getScriptExpandObject
  // =============================================
  public static final String getScriptExpandObject( PortalUID uid, String relName, boolean latestAvailable)
   throws Exception {
    // relName needs at least three '#' tokens; a kind and a leaf class id are read and the rest is
    // not. Kinds 'def', 'parent' and 'rev' list children, parents or all revisions; any other kind
    // is taken as a link class id and must be numeric, or toScriptNumber throws.
    StringBuffer result;
    StringTokenizer tokenizer = new StringTokenizer( relName, "#");
    if (tokenizer.countTokens() < 3) {
      throw new Exception("ExpandObject Unsupported Relation Name: "+relName);
    }
    String relKind =  tokenizer.nextToken();
     String leafClassId = tokenizer.nextToken();

    // uid's ID is then split like in getScriptGetObject: class id and object id.
    tokenizer = new StringTokenizer( uid.getID(), "#");
    if (tokenizer.countTokens() < 2) {
      throw new Exception("ExpandObject Unsupported Identifier: "+uid.getID());
    }
    // The script ends in the not-found branch, so each kind below must begin with the matching
    // 'else {'.
    result = new StringBuffer(
      FUNCTION_ADD_ATTR_HEADERS_LIGHT +
      FUNCTION_ADD_ATTR_VALUES_LIGHT +
      "  var mySession = Context.SmSession;\n" +
      "  var myObjectStore = mySession.ObjectStore;\n" +
      "  var myObject = myObjectStore.RetrieveObject("+toScriptNumber( tokenizer.nextToken())+", "+toScriptNumber( tokenizer.nextToken())+");\n" +
      "  if (myObject == Context.NullObject)\n"+
      "    Context.Result='Error:Object not found!';\n");

      // Columns come from the collection's common class through the light functions, which skip
      // service attributes and object identifiers other than OBJECT_ID and CLASS_ID; each child is
      // retrieved in full before its values are written. No children leaves an empty record list.
      if ("def".equals(relKind)) {
        result.append(
            "  else {\n" +
            "    var myRecordList = Context.CreateObject('SmRecList.SmRecordList');\n" +
            "    var myQueryDef = Context.NullObject;\n" +
            "    var myChildren = myObject.RetrieveChildren(myQueryDef);\n" +
            "    if ((myChildren != Context.NullObject) && (myChildren.Count > 0)) {\n" +
            "      var myCommonClass = mySession.MetaInfo.SmClass(myChildren.ClassId);\n" +
            "      var myCommonAtts = myCommonClass.Attributes;\n" +
            "      var myRefClassArray = new Array(0);\n" +
            "      addAttributeHeadersLight(myCommonAtts, myRecordList, myRefClassArray, true);\n" +
            "      for (var i=0; i<myChildren.Count; i++) {\n" +
            "        var myChild = myChildren.Item(i);\n" +
            "        var myFullObject = myObjectStore.RetrieveObject(myChild.ClassId, myChild.ObjectId);\n" +
            "        addAttributeValuesLight(myCommonAtts, myFullObject, myRecordList, myObjectStore, myRefClassArray, true);\n" +
            "      }\n" +
            "    }\n" +
            "    Context.Result = myRecordList;\n" +
            "  }\n"
        );
    } else if ("parent".equals(relKind)) {
        // Same as the children branch, but for the object's parents.
        result.append(
            "  else {\n" +
            "    var myRecordList = Context.CreateObject('SmRecList.SmRecordList');\n" +
            "    var myQueryDef = Context.NullObject;\n" +
            "    var myParents = myObject.RetrieveParents(myQueryDef);\n" +
            "    if ((myParents != Context.NullObject) && (myParents.Count > 0)) {\n" +
            "      var myCommonClass = mySession.MetaInfo.SmClass(myParents.ClassId);\n" +
            "      var myCommonAtts = myCommonClass.Attributes;\n" +
            "      var myRefClassArray = new Array(0);\n" +
            "      addAttributeHeadersLight(myCommonAtts, myRecordList, myRefClassArray, true);\n" +
            "      for (var i=0; i<myParents.Count; i++) {\n" +
            "        var myParent = myParents.Item(i);\n" +
            "        var myFullObject = myObjectStore.RetrieveObject(myParent.ClassId, myParent.ObjectId);\n" +
            "        addAttributeValuesLight(myCommonAtts, myFullObject, myRecordList, myObjectStore, myRefClassArray, true);\n" +
            "      }\n" +
            "    }\n" +
            "    Context.Result = myRecordList;\n" +
            "  }\n"
        );
    } else if ("rev".equals(relKind)) {
        // Revisions are retrieved with the class attributes and written directly, without a second
        // retrieval per row.
        result.append(
            "  else {\n" +
            "    var myRecordList = Context.CreateObject('SmRecList.SmRecordList');\n" +
            "    var myRevisions = myObject.RetrieveAllRevisions(myObject.SmClass.Attributes);\n" +
            "    if ((myRevisions != Context.NullObject) && (myRevisions.Count > 0)) {\n" +
            "      var myCommonClass = mySession.MetaInfo.SmClass(myRevisions.ClassId);\n" +
            "      var myCommonAtts = myCommonClass.Attributes;\n" +
            "      var myRefClassArray = new Array(0);\n" +
            "      addAttributeHeadersLight(myCommonAtts, myRecordList, myRefClassArray, true);\n" +
            "      for (var i=0; i<myRevisions.Count; i++) {\n" +
            "        var myRevision = myRevisions.Item(i);\n" +
            "        addAttributeValuesLight(myCommonAtts, myRevision, myRecordList, myObjectStore, myRefClassArray, true);\n" +
            "      }\n" +
            "    }\n" +
            "    Context.Result = myRecordList;\n" +
            "  }\n"
        );
    } else {
        // For a link, e.g. relName '57#12#x', link class 57 takes role L and leaf class 12 role F,
        // and only OBJECT_ID and CLASS_ID are selected, since full objects are retrieved per row
        // below.
        result.append(
            "  else {\n" +
            "    var myRecordList = Context.CreateObject('SmRecList.SmRecordList');\n" +
            "    var myQueryDef = mySession.ObjectStore.NewQueryDefinition();\n" +
            "    myQueryDef.Roles.Add("+ toScriptNumber( relKind) + ", '" + ST_QUERY_ROLE_LINK + "');\n" +
            "    myQueryDef.Roles.Add(" + toScriptNumber( leafClassId) + ", '" + ST_QUERY_ROLE_FIRST + "');\n" +
            "    myQueryDef.Select.Add('" + ST_ATTR_OBJ_ID + "', '" + ST_QUERY_ROLE_FIRST + "', false);\n" +
            "    myQueryDef.Select.Add('" + ST_ATTR_CLASS_ID + "', '" + ST_QUERY_ROLE_FIRST + "', false);\n"
        );
        // With latestAvailable, the latest-available filter is added and each related object is
        // replaced by its latest available revision before it is retrieved.
        if (latestAvailable)
          result.append( ADD_LATEST_AVAILABLE_REVISION_FILTER);
        result.append(
            "    var myChildren = myObject.RetrieveRelations(myQueryDef);\n" +
            "    if ((myChildren != Context.NullObject) && (myChildren.Count > 0)) {\n" +
            "      var myCommonClass = mySession.MetaInfo.SmClass(myChildren.ClassId);\n" +
            "      var myCommonAtts = myCommonClass.Attributes;\n" +
            "      var myRefClassArray = new Array(0);\n" +
            "      addAttributeHeadersLight(myCommonAtts, myRecordList, myRefClassArray, true);\n" +
            "      for (var i=0; i<myChildren.Count; i++) {\n" +
            "        var myChild = myChildren.Item(i);\n"
        );
        if (latestAvailable)
          result.append( "        myChild = myChild.RetrieveLastRevisionObject(mySession.Constants.rfLatestAvailable);\n");
        result.append(
                   "        var myFullObject = myObjectStore.RetrieveObject(myChild.ClassId, myChild.ObjectId);\n" +
                   "        addAttributeValuesLight(myCommonAtts, myFullObject, myRecordList, myObjectStore, myRefClassArray, true);\n" +
            "      }\n" +
            "    }\n" +
            "    Context.Result = myRecordList;\n" +
            "  }\n"
          );
      }

    return result.toString();
  }

  /**
   * Answers one row per general link whose first related class is not a service class: the link
   * class id, that class's id and its external name. Revision-managed classes get an extra first
   * row with both ids 0 and the name '_3dcRevision'. Related classes after the first are not read.
   */
  public static final String getScriptGetRelationTypes( PortalUID uid)
    throws Exception {
  StringBuffer result = new StringBuffer();

  StringTokenizer tokenizer = new StringTokenizer( uid.getID(), "#");
  if (tokenizer.countTokens() < 2) {
    throw new Exception("GetRelationTypes Unsupported Identifier: "+uid.getID());
  }

  result.append(
      "   var mySession = Context.SmSession;\n" +
      "    var myObjectStore = mySession.ObjectStore;\n" +
      "    var myObject = myObjectStore.RetrieveObject("+toScriptNumber( tokenizer.nextToken())+", "+toScriptNumber( tokenizer.nextToken())+");\n" +
      "    if (myObject == Context.NullObject)\n"+
      "      Context.Result='Error:Object not found!';\n"+
      "    else {\n"+
      "      var myClass = myObject.SmClass;\n" +
      "      var mySuperClassId = myClass.SuperClassId;\n" +
      "      var myGeneralLinks = myClass.GeneralLinks.Classes;\n" +
      "      var myRecordList = Context.CreateObject('SmRecList.SmRecordList');\n" +
      "      myRecordList.AddHeader('LinkClassId', -1, myRecordList.Constants.sdtInteger);\n" +
      "      myRecordList.AddHeader('ClassExtId', -1, myRecordList.Constants.sdtInteger);\n" +
      "      myRecordList.AddHeader('ClassExtName', 255, myRecordList.Constants.sdtChar);\n" +
      "      if (myClass.RevisionManaged) {\n" +
      "        var myRecord = myRecordList.AddRecord();\n" +
      "        myRecordList.Value('LinkClassId', myRecord) = 0;\n" +
      "        myRecordList.Value('ClassExtId', myRecord) = 0;\n" +
      "        myRecordList.Value('ClassExtName', myRecord) = '_3dcRevision';\n" +
      "      }\n" +
      "      for (var i=0; i<myGeneralLinks.Count; i++) {\n" +
      "        var myGeneralLink = myGeneralLinks.Item(i);\n" +
      "        var myRelatedClasses = myClass.GeneralLinks.GetRelatedClasses(myGeneralLink.ClassId);\n" +
      "        if ((myRelatedClasses != Context.NullObject) && (myRelatedClasses.Count > 0)) {\n" +
      "          var myRelatedClass = myRelatedClasses.Item(0);\n" +
      "          var isOk = (! myRelatedClass.IsService);\n" +
      "          if (isOk) {\n" +
      "            var myRecord = myRecordList.AddRecord();\n" +
      "            myRecordList.Value('LinkClassId', myRecord) = myGeneralLink.ClassId;\n" +
      "            myRecordList.Value('ClassExtId', myRecord) = myRelatedClass.ClassId;\n" +
      "            myRecordList.Value('ClassExtName', myRecord) = myRelatedClass.ExternalName;\n" +
      "          }\n" +
      "        }\n" +
      "      }\n" +
      "      Context.Result = myRecordList;\n" +
      "    }\n"
  );

  return result.toString();
}

} // end SmartIplatformUtils
