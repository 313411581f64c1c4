/*
 * Builds the self-closing counterpart of the register payload, with the same element and
 * resource-based namespace and no method or id; resource "x" gives <ch3rry xmlns="ch3rry:x"/>.
 */
package be.mt.cherry.presence;

import org.jivesoftware.smackx.packet.PrivateData;

public class UnregisterPrivateData implements PrivateData {

	private static final String NAMESPACE_BASE = "ch3rry:";
	private static final String ELEMENT_NAME = "ch3rry";

	private final String resource;
	
	public UnregisterPrivateData(String resource) {
		this.resource = resource;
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
		// The element is closed inline, so the payload has no children.
		builder.append("<").append(ELEMENT_NAME).append(" xmlns=\"").append(getNamespace()).append("\"/>");
		return builder.toString();
	}

}
