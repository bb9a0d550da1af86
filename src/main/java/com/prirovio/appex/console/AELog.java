/*
 * Turns log text and JSON data into Console.messageAdded notifications. table and dir wrap their
 * data in a RemoteObject registered in a shared id mapper, then hand a message to writeToConsole.
 * writeToConsole sends it only when a ConsolePeerManager instance exists. The overload taking a
 * ChromePeerManager sends to the given manager without that check.
 */
package com.prirovio.appex.console;

import com.prirovio.appex.common.AppExKLogImpl;
import com.prirovio.appex.inspector.helper.ChromePeerManager;
import com.prirovio.appex.inspector.helper.ObjectIdMapper;
import com.prirovio.appex.inspector.protocol.module.Console.ConsoleMessage;
import com.prirovio.appex.inspector.protocol.module.Console.MessageAddedRequest;
import com.prirovio.appex.inspector.protocol.module.Console.MessageLevel;
import com.prirovio.appex.inspector.protocol.module.Console.MessageSource;
import com.prirovio.appex.inspector.protocol.module.Console.MessageType;
import com.prirovio.appex.inspector.protocol.module.Runtime.ObjectSubType;
import com.prirovio.appex.inspector.protocol.module.Runtime.ObjectType;
import com.prirovio.appex.inspector.protocol.module.Runtime.RemoteObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Emit logs to the Chrome console.
 */
class AELog extends AppExKLogImpl {
	/**
	 * Shared by table and dir; the value putObject returns for each registered item becomes that
	 * RemoteObject's objectId.
	 */
	private static ObjectIdMapper objects = new ObjectIdMapper();

	public static void table(JSONArray array) throws JSONException {
		RemoteObject remoteObject = new RemoteObject();
		remoteObject.type = ObjectType.OBJECT;
		remoteObject.subtype = ObjectSubType.MAP;
		remoteObject.className = array.getClass().getSimpleName();
		remoteObject.value = array;
		remoteObject.description = "array";
		remoteObject.objectId = String.valueOf(objects.putObject(array));

		// The message text is the array's JSON form, for example [1,2] for a two-element array,
		// and the RemoteObject is attached as the only parameter.
		ConsoleMessage consoleMessage = getConsoleMessage(array.toString(),
				MessageType.TABLE);
		consoleMessage.parameters = new ArrayList<>();
		consoleMessage.parameters.add(remoteObject);
		writeToConsole(consoleMessage);
	}

	public static void dir(String json) throws JSONException {
		RemoteObject remoteObject = new RemoteObject();
		remoteObject.type = ObjectType.OBJECT;
		remoteObject.subtype = ObjectSubType.MAP;
		// Parsing here makes dir throw JSONException for text that is not a JSON object, before
		// any id is assigned or any message is sent.
		remoteObject.value = new JSONObject(json);
		remoteObject.value = JSONObject.class.getSimpleName();
		remoteObject.description = "Map";
		// The raw JSON string, not a parsed object, is what gets registered with the mapper.
		remoteObject.objectId = String.valueOf(objects.putObject(json));

		ConsoleMessage consoleMessage = getConsoleMessage(json, MessageType.DIR);
		consoleMessage.parameters = new ArrayList<>();
		consoleMessage.parameters.add(remoteObject);
		writeToConsole(consoleMessage);
	}

	public static void writeToConsole(ChromePeerManager peerManager,
			MessageLevel level, MessageSource source, String message,
			MessageType type) {
		ConsoleMessage consoleMessage = new ConsoleMessage();
		consoleMessage.source = source;
		consoleMessage.level = level;
		consoleMessage.text = message;
		consoleMessage.type = type;

		MessageAddedRequest req = new MessageAddedRequest();
		req.message = consoleMessage;
		peerManager.sendNotificationToPeers("Console.messageAdded", req);
	}

	/**
	 * Every message built here gets the console-API source and LOG level; only the type and text
	 * vary.
	 */
	public static ConsoleMessage getConsoleMessage(String message,
			MessageType type) {
		ConsoleMessage consoleMessage = new ConsoleMessage();
		consoleMessage.source = MessageSource.CONSOLE_API;
		consoleMessage.level = MessageLevel.LOG;
		consoleMessage.type = type;
		consoleMessage.text = message;
		return consoleMessage;
	}

	public static void writeToConsole(ConsoleMessage consoleMessage) {
		// When this is null, the message is dropped without error.
		ConsolePeerManager peerManager = ConsolePeerManager.getInstanceOrNull();
		if (peerManager != null) {
			MessageAddedRequest req = new MessageAddedRequest();
			req.message = consoleMessage;
			peerManager.sendNotificationToPeers(
					"Console.messageAdded", req);
		}
	}

    public static void writeToConsole(String message, MessageType type) {
        ConsolePeerManager peerManager = ConsolePeerManager.getInstanceOrNull();
        if (peerManager != null) {
            // Delegates to the explicit-manager overload with the same LOG level and console-API
            // source that getConsoleMessage applies.
            writeToConsole(peerManager, MessageLevel.LOG,
                    MessageSource.CONSOLE_API, message, type);
        }
    }
}
