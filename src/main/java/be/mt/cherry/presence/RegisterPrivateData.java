/*
 * Builds the XML payload that carries a registration id inside an element whose namespace is the
 * fixed prefix plus the given resource. toXML calls getNamespace so the xmlns attribute always
 * matches it. For resource "x" and id "abc", the output is <ch3rry
 * xmlns="ch3rry:x"><method>c2dm</method><id>abc</id></ch3rry>.
 */
package be.mt.cherry.presence;

import org.jivesoftware.smackx.packet.PrivateData;

public class RegisterPrivateData implements PrivateData {

	private static final String NAMESPACE_BASE = "ch3rry:";
	private static final String ELEMENT_NAME = "ch3rry";
	private static final String METHOD_TAG = "<method>c2dm</method>";
	private static final String ID_TAG_BEGIN = "<id>";
	private static final String ID_TAG_END = "</id>";

	private final String resource;
	private final String registrationId;
	
	public RegisterPrivateData(String resource, String registrationId) {
		this.resource = resource;
		this.registrationId = registrationId;
	}
	
	@Override
	public String getElementName() {
		return ELEMENT_NAME;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE_BASE + resource;
	}

	@Override
	public String toXML() {
		StringBuilder builder = new StringBuilder();
		builder.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(getNamespace()).append("\">");
		// The id is appended as given, between the fixed method tag and the closing element.
		builder.append(METHOD_TAG).append(ID_TAG_BEGIN).append(registrationId).append(ID_TAG_END);
		builder.append("</").append(ELEMENT_NAME).append(">");
		return builder.toString();
	}

}
