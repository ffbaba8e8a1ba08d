// Stand-in for the PDM server's script model: what the adapter's scripts reach through Context,
// answered from the database of server-data.json. ConnectionModel runs openServer, then the script.
function openServer(data, serverURL, downloadRoot) {
  var NullObject = null;
  var Constants = {
    sdtChar: 1, sdtInteger: 3, sdtBoolean: 14, sdtObjectIdentifier: 10,
    ctSuperClass: 1, ctSubClass: 2, ctInternalClass: 3, ctLookUp: 5, ctHierLink: 6, ctInternalLookUp: 9,
    rfLast: 1, rfLatestAvailable: 2, obtAscending: 0, obtDescending: 1
  };

  function Collection(items, classId) {
    this.items = items;
    this.Count = items.length;
    this.ClassId = classId;
  }
  Collection.prototype.Item = function (i) { return this.items[i]; };

  // the definition lists of a query: Add keeps its arguments
  function AddList() { this.items = []; }
  AddList.prototype.Add = function () { this.items.push(Array.prototype.slice.call(arguments)); };

  // ---- classes and attributes
  var classes = {}, classList = [];
  data.classes.forEach(function (def) {
    var c = {
      def: def, ClassId: def.id, Name: def.name, ExternalName: def.externalName || def.name,
      ClassType: def.type, SuperClassId: def.superClassId || def.id, IsService: !!def.service,
      RevisionManaged: !!def.revisionManaged
    };
    classes[def.id] = c;
    classList.push(c);
  });
  function isA(classId, ancestorId) {
    return classId == ancestorId || (classes[classId] && classes[classId].SuperClassId == ancestorId);
  }
  function attributesOf(c) {
    var own = (c.def.attributes || []).map(function (a) {
      return { Name: a.name, ExternalName: a.externalName || a.name, Size: a.size || -1, AttributeType: a.type,
               Service: !!a.service, ReferencedClassId: a.refClassId || 0 };
    });
    return c.SuperClassId == c.ClassId ? own : attributesOf(classes[c.SuperClassId]).concat(own);
  }
  classList.forEach(function (c) {
    var attributes = attributesOf(c);
    c.Attributes = new Collection(attributes);
    c.DefaultDisplayAttributes = c.def.display ? new Collection(c.def.display.map(function (name) {
      return attributes.filter(function (a) { return a.Name == name; })[0];
    })) : NullObject;
    var subClasses = classList.filter(function (s) { return s.SuperClassId == c.ClassId && s !== c; });
    c.LeafClasses = new Collection(subClasses.length ? subClasses : [c]);
    var links = classList.filter(function (l) {
      return l.def.ends && l.ClassType != Constants.ctHierLink && l.def.ends.some(function (e) { return isA(c.ClassId, e); });
    });
    c.GeneralLinks = {
      Classes: new Collection(links),
      GetRelatedClasses: function (linkClassId) {
        var ends = classes[linkClassId].def.ends;
        var other = isA(c.ClassId, ends[0]) ? ends[1] : ends[0];
        return new Collection([classes[other]]);
      }
    };
  });
  function classByName(name) {
    return classList.filter(function (c) { return c.Name == name; })[0] || NullObject;
  }

  // ---- objects
  var objects = data.objects.map(function (values) { return new SmObject(values); });
  function findObject(classId, objectId) {
    return objects.filter(function (o) { return isA(o.ClassId, classId) && o.ObjectId == objectId; })[0] || NullObject;
  }
  function displayValue(o) {
    var display = o.SmClass.DefaultDisplayAttributes;
    return display ? display.items.map(function (a) { return o.Data.ValueAsString(a.Name); }).join(' ') : '';
  }
  // objects sharing TDM_ID in one class are revisions of one another, in OBJECT_ID order
  function revisionsOf(o) {
    return objects.filter(function (r) {
      return r.ClassId == o.ClassId && (r === o || (o.SmClass.RevisionManaged && r.Value('TDM_ID') == o.Value('TDM_ID')));
    }).sort(function (a, b) { return a.ObjectId - b.ObjectId; });
  }
  function isLastRevision(o) {
    var revisions = revisionsOf(o);
    return revisions[revisions.length - 1] === o;
  }
  // the objects linked to o over links of the classes that accept says yes to, o being the
  // link's end "from" (or "to")
  function linked(o, from, accept) {
    var to = from == 'from' ? 'to' : 'from';
    return data.links.filter(function (l) {
      return accept(l.link) && l[from][0] == o.ClassId && l[from][1] == o.ObjectId;
    }).map(function (l) { return findObject(l[to][0], l[to][1]); });
  }
  function commonClassId(items) {
    if (items.length == 0)
      return NullObject;
    var id = items[0].ClassId;
    return items.every(function (o) { return o.ClassId == id; }) ? id : classes[id].SuperClassId;
  }
  function isHierLink(linkClassId) { return classes[linkClassId].ClassType == Constants.ctHierLink; }

  function SmObject(values) {
    this.values = values;
    this.ClassId = values.CLASS_ID;
    this.ObjectId = values.OBJECT_ID;
    this.SmClass = classes[values.CLASS_ID];
    this.Attributes = this.SmClass.Attributes;
    var self = this;
    this.Data = {
      ValueAsString: function (name) {
        var value = self.Value(name);
        return value === null ? '' : String(value);
      }
    };
  }
  SmObject.prototype.Value = function (name) {
    var value = this.values[name];
    return value === undefined ? null : value;
  };
  SmObject.prototype.RetrieveChildren = function (queryDef) {
    var children = linked(this, 'from', isHierLink);
    return new Collection(children, commonClassId(children));
  };
  SmObject.prototype.RetrieveParents = function (queryDef) {
    var parents = linked(this, 'to', isHierLink);
    return new Collection(parents, commonClassId(parents));
  };
  SmObject.prototype.RetrieveAllRevisions = function (attributes) {
    return new Collection(revisionsOf(this), this.ClassId);
  };
  SmObject.prototype.RetrieveLastRevisionObject = function (flag) {
    var revisions = revisionsOf(this);
    return revisions[revisions.length - 1];
  };
  // the objects of the query's first role linked to this one over its link role, either way
  SmObject.prototype.RetrieveRelations = function (queryDef) {
    var linkClassId = queryDef.role('L'), classId = queryDef.role('F');
    function accept(id) { return id == linkClassId; }
    var related = linked(this, 'from', accept).concat(linked(this, 'to', accept)).filter(function (o) {
      return isA(o.ClassId, classId);
    });
    return new Collection(queryDef.filter(related), classId);
  };
  SmObject.prototype.CopyFileFromVault = function (fileName, path) {
    var content = data.vault[fileName];
    if (content === undefined)
      throw new Error('File not in vault: ' + fileName);
    var dir = new java.io.File(path);
    dir.mkdirs();
    var writer = new java.io.FileWriter(new java.io.File(dir, fileName));
    writer.write(content);
    writer.close();
  };

  // ---- queries
  function QueryDefinition() {
    this.Roles = new AddList();
    this.Select = new AddList();
    this.Where = new AddList();
    this.OrderBy = new AddList();
    this.FilterRoles = new AddList();
    this.CaseSensitive = false;
    this.RecordLimit = 0;
  }
  QueryDefinition.prototype.role = function (name) {
    var role = this.Roles.items.filter(function (r) { return r[1] == name; })[0];
    return role ? role[0] : NullObject;
  };
  // a revision filter keeps each object's last revision
  QueryDefinition.prototype.filter = function (items) {
    return this.FilterRoles.items.length ? items.filter(isLastRevision) : items;
  };
  // the conditions joined by their separators ('', 'and', 'or', 'and (', ') and', ...)
  QueryDefinition.prototype.matcher = function () {
    var expression = this.Where.items.map(function (where, i) {
      var separator = where[0].replace(/\band\b/g, '&&').replace(/\bor\b/g, '||');
      if (/[^&|() ]/.test(separator))
        throw new Error('Unsupported condition separator: ' + where[0]);
      return separator + ' c[' + i + '] ';
    }).join('');
    var test = new Function('c', 'return ' + (expression || 'true') + ';');
    var conditions = this.Where.items, caseSensitive = this.CaseSensitive;
    return function (o) {
      return test(conditions.map(function (where) { return compare(o.Value(where[1]), where[2], where[3], caseSensitive); }));
    };
  };
  function compare(value, operator, operand, caseSensitive) {
    if (typeof value == 'number' && operator.toLowerCase() != 'like' && !isNaN(Number(operand))) {
      operand = Number(operand);
    } else {
      value = value === null ? '' : String(value);
      operand = String(operand);
      if (!caseSensitive) {
        value = value.toLowerCase();
        operand = operand.toLowerCase();
      }
    }
    switch (operator.toLowerCase()) {
      case '=': return value == operand;
      case '<>': return value != operand;
      case '>': return value > operand;
      case '<': return value < operand;
      case '>=': return value >= operand;
      case '<=': return value <= operand;
      case 'like':
        var pattern = operand.replace(/[.*+?^${}()|[\]\\]/g, '\\$&').replace(/%/g, '.*').replace(/_/g, '.');
        return new RegExp('^' + pattern + '$').test(value);
    }
    throw new Error('Unsupported operator: ' + operator);
  }
  QueryDefinition.prototype.run = function () {
    var classId = this.role('F'), matches = this.matcher();
    var found = this.filter(objects.filter(function (o) { return isA(o.ClassId, classId) && matches(o); }));
    var order = this.OrderBy.items[0];
    if (order) {
      var sign = order[2] == Constants.obtDescending ? -1 : 1;
      found.sort(function (a, b) {
        var x = a.Value(order[0]), y = b.Value(order[0]);
        return x == y ? 0 : (x > y ? sign : -sign);
      });
    }
    return this.RecordLimit > 0 ? found.slice(0, this.RecordLimit) : found;
  };

  var ObjectStore = {
    RetrieveObject: findObject,
    NewQueryDefinition: function () { return new QueryDefinition(); },
    NewQuery: function () {
      return {
        QueryDefinition: new QueryDefinition(),
        Run: function () {
          var found = this.QueryDefinition.run();
          this.QueryResult = { RecordCount: found.length, objects: found };
        }
      };
    },
    ObjectsFromData: function (result, flag) { return new Collection(result.objects); },
    CompositeObjectsFromData: function (result, flag) {
      return new Collection(result.objects.map(function (o) { return { ItemByRole: function (role) { return o; } }; }));
    },
    GetLookUpList: function (classId) {
      return new Collection(classes[classId].def.values.map(function (v) { return { Id: v.id, DisplayName: v.name }; }));
    },
    GetSmLookUp: function (classId, id) {
      var value = classes[classId].def.values.filter(function (v) { return v.id == id; })[0];
      return value ? { DisplayName: value.name } : NullObject;
    },
    GetSmClassReferenceObject: function (classId, id, flag) {
      var o = findObject(classId, id);
      return { GetDisplayValue: function (full) { return o ? displayValue(o) : ''; } };
    }
  };

  var MetaInfo = {
    StdInternalClassNames: data.internalClassNames,
    SmClass: function (id) { return classes[id] || NullObject; },
    SmClassByName: classByName,
    SmClassByTableName: function (tableName) {
      return classList.filter(function (c) { return c.def.tableName == tableName; })[0] || NullObject;
    },
    GetSmClassesOfType: function (type) {
      return new Collection(classList.filter(function (c) { return c.ClassType == type; }));
    },
    SmOperation: function (id) {
      return data.operations.filter(function (op) { return op.id == id; })[0] || NullObject;
    }
  };

  // files copied for download go to a new folder under downloadRoot, served under /smarteam/download/
  var DownloadManager = {
    CreateLocation: function (kind) {
      var folder = String(java.util.UUID.randomUUID());
      return { FullPath: new java.io.File(downloadRoot, folder).getPath(), URL: serverURL + '/smarteam/download/' + folder + '/' };
    },
    EncodeURL: function (fileName) { return encodeURIComponent(fileName); }
  };

  var SmSession = {
    ObjectStore: ObjectStore,
    MetaInfo: MetaInfo,
    Constants: Constants,
    GetService: function (name) {
      if (name != 'SmartINetUtils.SmDownloadManager')
        throw new Error('Unknown service: ' + name);
      return DownloadManager;
    }
  };

  // ---- record lists
  function RecordList() {
    this.headers = [];
    this.records = [];
    this.RecordCount = 0;
    this.Constants = Constants;
    var self = this;
    this.Value = new Packages.com.smarteam.client.api.embeddedscripts.soap.AssignableFunction(
      function (name, record) { return self.records[record][self.column(name)]; },
      function (name, record, value) { self.records[record][self.column(name)] = value; });
  }
  RecordList.prototype.column = function (name) {
    for (var i = 0; i < this.headers.length; i++)
      if (this.headers[i].name == name)
        return i;
    throw new Error('Unknown record list header: ' + name);
  };
  RecordList.prototype.AddHeader = function (name, size, type) {
    this.headers.push({ name: name, size: size, type: type });
  };
  RecordList.prototype.AddHeader2 = RecordList.prototype.AddHeader;
  RecordList.prototype.AddRecord = function () {
    this.records.push(this.headers.map(function () { return null; }));
    this.RecordCount = this.records.length;
    return this.records.length - 1;
  };
  RecordList.prototype.DeleteRecord = function (record) {
    this.records.splice(record, 1);
    this.RecordCount = this.records.length;
  };

  return {
    SmSession: SmSession,
    NullObject: NullObject,
    Result: NullObject,
    CreateObject: function (progId) {
      if (progId != 'SmRecList.SmRecordList')
        throw new Error('Unknown object: ' + progId);
      return new RecordList();
    }
  };
}
