// Part of the stand-in for the PDM server (see ConnectionModel): a script function whose call may
// be assigned to, as in myRecordList.Value('Name', myRecord) = 'x'. Reading calls the getter;
// assigning calls the setter with the call's arguments and the value.
package com.smarteam.client.api.embeddedscripts.soap;

import java.util.Arrays;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Ref;
import org.mozilla.javascript.RefCallable;
import org.mozilla.javascript.Scriptable;

public class AssignableFunction extends BaseFunction implements RefCallable {
	private final Function getter;
	private final Function setter;

	public AssignableFunction(Function getter, Function setter) {
		this.getter = getter;
		this.setter = setter;
	}

	public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		return getter.call(cx, scope, thisObj, args);
	}

	public Ref refCall(Context cx, Scriptable thisObj, Object[] args) {
		Scriptable scope = getTopLevelScope(thisObj);
		return new Ref() {
			public Object get(Context cx) {
				return getter.call(cx, scope, thisObj, args);
			}

			public Object set(Context cx, Object value) {
				Object[] argsAndValue = Arrays.copyOf(args, args.length + 1);
				argsAndValue[args.length] = value;
				return setter.call(cx, scope, thisObj, argsAndValue);
			}
		};
	}
}
