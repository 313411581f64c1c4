/*
 * Abstract contract for provisioning steps: check() may throw ProvisioningException or
 * IOException, and reset() takes no input.
 */
package be.mt.corelib.provisioning.check;

import be.mt.corelib.provisioning.ProvisioningException;

import java.io.IOException;

public abstract class ProvisioningCheck {
	public abstract void check() throws ProvisioningException, IOException;
	public abstract void reset();
}
