package be.mt.corelib.provisioning;

import java.io.IOException;

/**
 * Implemented by items that ProvisioningManager provisions, in the order they were added.
 */
public interface Provisionable {
    /**
     * Provision this item after a successful authorization.
     *
     * @param pm The ProvisioningManager
     * @throws ProvisioningException is thrown when provisioning went wrong.
     * @throws IOException is thrown when an IO exception occurs.
     */
    void onProvisioning(ProvisioningManager pm) throws ProvisioningException, IOException;

    /**
     * Is called upon provisioning. <b>Warning</b>: this can be called multiple times. When this method
     * is called it should be assumed a provisioning is already done. <b>Take this into account by
     * not initializing things which have a state</b>.
     *
     * @param pm the ProvisioningManager
     * @throws ProvisioningException is thrown when provisioning went wrong.
     * @throws IOException is thrown when an IO exception occurs.
     */
    void onProvisioned(ProvisioningManager pm) throws ProvisioningException, IOException;

    /**
     * Called by ProvisioningManager.reset() after the credentials are cleared and the provisioned
     * flag is set to false.
     */
    void onReset(ProvisioningManager pm);
}
