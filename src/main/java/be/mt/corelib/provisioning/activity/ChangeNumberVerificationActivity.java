/*
 * Routes code verification to the change-number check; all screen behaviour comes from
 * SimpleVerificationCodeActivity.
 */
package be.mt.corelib.provisioning.activity;

import be.mt.corelib.provisioning.ProvisioningManager;
import be.mt.corelib.provisioning.check.ChangeNumberCheck;
import be.mt.corelib.provisioning.check.VerificationCheck;

public class ChangeNumberVerificationActivity extends SimpleVerificationCodeActivity {
    @Override
    protected VerificationCheck getVerificationCheck(ProvisioningManager manager) {
        return manager.getCheck(ChangeNumberCheck.class);
    }
}
