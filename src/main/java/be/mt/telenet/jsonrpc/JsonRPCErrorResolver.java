/*
 * Turns server error text into a message for the user. translateErrorMessage runs
 * parseErrorMessage first when the text is a JSON-RPC error. parseErrorMessage handles text
 * without a brace itself and hands braced text to the corelib parser. Both methods share the
 * isSsoError flag, so the parse must happen before the translation that reads it.
 */
package be.mt.telenet.jsonrpc;

import android.content.Context;

import be.mt.telenet.R;

/**
 * isSsoError is cleared once a translation has used it, so only the translation of a sign-up
 * error returns the parsed text as is.
 */
public class JsonRPCErrorResolver extends be.mt.corelib.jsonrpc.JsonRPCErrorResolver {

	private boolean isSsoError = false;

	public JsonRPCErrorResolver(Context context) {
		super(context);
	}

	@Override
	public String translateErrorMessage(String errorMessage, boolean isJsonRpcErrorMessage) {
		// A null errorMessage short-circuits to the generic unknown-error text.
		String msg = context.getString(R.string.error_unknown);
		if (errorMessage == null) {
			return msg;
		}
		if(isJsonRpcErrorMessage){
			errorMessage = parseErrorMessage(errorMessage);
		}
		if(isSsoError){
			msg = errorMessage;
			isSsoError = false;
		}else{
			// Passes false because the text is already parsed here, so the superclass does not
			// parse it a second time.
			msg = super.translateErrorMessage(errorMessage, false);
		}
		return msg;
	}

	@Override
	public String parseErrorMessage(String errorMessage) {
		String msg = context.getString(R.string.error_unknown);

		// Plain sign-up text is split on colons, for example "SignupException: Invalid user"
		// becomes "Invalid user" with isSsoError set. Text that contains "IO" keeps part one
		// without setting the flag.
		if (!errorMessage.contains("{")) {
			if (errorMessage.contains("SignupException")) {
				if (errorMessage.contains(":")) {
					String parts[] = errorMessage.split(":");
					if (parts.length > 1) {
						if (errorMessage.contains("IO")) {
							msg = parts[1].trim();
						} 
						else if(errorMessage.contains("Unable to resolve host")){
							msg = "Unable to resolve host";
						}else {
							isSsoError = true;
							msg = parts[1].trim();
						}
					}
				}
			} else{
				msg = context.getString(R.string.error_unknown);
			}
		} else {
			msg = super.parseErrorMessage(errorMessage);
		}

		return msg;
	}
}
