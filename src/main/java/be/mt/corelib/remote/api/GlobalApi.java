/*
 * Covers account-wide calls made with the end user's username and password. They resolve the
 * end-user id and its data, look up contacts, organization URLs, the partners endpoint and
 * handover numbers, and send client version reports and support wizard summaries.
 */
package be.mt.corelib.remote.api;

import be.mt.cherry.contacts.CherryContact;
import be.mt.cherry.logging.SupportWizardSummary;
import be.mt.corelib.model.EndUser;
import be.mt.corelib.model.OrganizationUrls;
import be.mt.corelib.model.PartnersApi;
import be.mt.corelib.model.ServiceHandoverNumber;
import be.mt.corelib.remote.exception.CredentialsException;
import be.mt.corelib.remote.exception.UnknownUserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public interface GlobalApi {

	long getEnduserId(String username, String password) throws CredentialsException, IOException;

	/**
	 * Takes an end-user id besides the credentials, such as the one getEnduserId yields, and is
	 * the only method in this interface that declares UnknownUserException.
	 */
	EndUser getEnduserData(String username, String password, long enduserId) throws CredentialsException, UnknownUserException, IOException;

	ArrayList<CherryContact> getCherryUsers(String username, String pw, String[][] userList) throws CredentialsException, IOException;

	/**
	 * These two calls declare no CredentialsException, only IOException, unlike the other
	 * credentialed calls here.
	 */
	OrganizationUrls getOrganizationUrls(String username, String password) throws IOException;

	PartnersApi getPartnersApiEndpoint(String username, String password) throws IOException;

	List<ServiceHandoverNumber> getHandoverNumbers(String username, String passHash) throws CredentialsException, IOException;

	/**
	 * Report Client Name and Version to api
	 */
	void reportClientVersionEx(String username, String password, String clientName, String clientVersion, String model, String osVersion, String sdkVersion, String iosVersion) throws CredentialsException, IOException;

	boolean supportWizardSummary(String username, String password, SupportWizardSummary summary) throws CredentialsException, IOException;
}
