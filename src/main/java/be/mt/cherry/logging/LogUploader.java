/*
 * Uploads each cached SupportWizardSummary through GlobalManager and deletes it from LogDBHelper
 * only after its upload returns without a JSONRPCException, so failed summaries stay cached for a
 * later run.
 */
package be.mt.cherry.logging;

import android.content.Context;

import be.mt.corelib.manager.GlobalManager;
import be.mt.corelib.util.DebugLog;

import java.util.ArrayList;

import org.alexd.jsonrpc.JSONRPCException;

/**
 * LogUploader is a class that uploads the cached SupportWizardSummaries to the server.
 */
public class LogUploader {

	public static void sendCachedSupportWizardSummariesToServer(Context context) {
		ArrayList<SupportWizardSummary> list = LogDBHelper.get(context).getCachedSupportWizardSummaries();
		
		// A failure on one summary is logged and the loop moves on to the next.
		for(SupportWizardSummary summary : list) {
			try {
				sendSupportWizardSummaryToServer(context, summary);
				LogDBHelper.get(context).removeSupportWizardSummary(summary);
			} catch (JSONRPCException e) {
				 DebugLog.e("sending of SupportWizardSummary failed");
			}
		}
	}
	
	public static void sendSupportWizardSummaryToServer(Context context, SupportWizardSummary summary) throws JSONRPCException {
		GlobalManager globalManager = new GlobalManager(context);
		globalManager.supportWizardSummary(summary);
	}
}
