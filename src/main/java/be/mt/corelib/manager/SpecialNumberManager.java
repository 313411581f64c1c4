/*
 * Fetches special-number rules for a flavour from the JSON-RPC server, caches them in a local
 * database table, and classifies dialled numbers against them. updateSpecialNumbers calls
 * whl.getSpecialNumbers, parses the JSON into SpecialNumber objects and replaces the cached rows
 * only when the parsed list is non-empty. getAction reads the cached rows ordered by process_order
 * and returns the action of the first rule whose regex matches the number. A check made before any
 * rows were stored returns UNRECOGNIZED.
 */
package be.mt.corelib.manager;

import android.content.Context;

import be.mt.cherry.servers.Urls;
import be.mt.corelib.db.DatabaseAccess;
import be.mt.corelib.helper.VersionHelper;
import be.mt.corelib.jsonrpc.CherryJsonRPCClient;
import be.mt.corelib.model.SpecialNumber;
import be.mt.corelib.util.JacksonUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import org.alexd.jsonrpc.JSONRPCException;

public class SpecialNumberManager extends CherryJsonRPCClient {

    private final DatabaseAccess<SpecialNumber> mRepoSpecialNumber;

    public SpecialNumberManager(Context context) {
        super(Urls.get(context).getUrlRpcServers(),
              VersionHelper.getVersionName(context));
        mRepoSpecialNumber = new DatabaseAccess<>(context, SpecialNumber.class);
    }

    /**
     * Throws JSONRPCException from the remote call; a parsed result that is null or empty leaves
     * the existing cache untouched.
     */
    public void updateSpecialNumbers(String flavour) throws JSONRPCException {
        Object[] params = new Object[]{flavour};
        String content = callStringWrapped("whl.getSpecialNumbers", params);

        final List<SpecialNumber> specialNumbers = (List<SpecialNumber>) JacksonUtils.toList(content, new TypeReference<List<SpecialNumber>>() {
        });
        writeSpecialNumbersToCache(specialNumbers);
    }

    public SpecialNumber.ACTION getAction(String number) {
        List<SpecialNumber> specialNumbers = getSpecialNumbers();
        if (specialNumbers == null) {
            return SpecialNumber.ACTION.UNRECOGNIZED;
        }

        for (SpecialNumber specialNumber : specialNumbers) {
            // String.matches requires the regex to match the whole number, not a substring, so a
            // rule "112" does not match "01123"; the first match in process_order order wins.
            if (number.matches(specialNumber.number_regex)) {
                return specialNumber.getAction();
            }
        }

        return SpecialNumber.ACTION.UNRECOGNIZED;
    }


    private List<SpecialNumber> getSpecialNumbers() {
        return mRepoSpecialNumber.getAllOrderBy("process_order", true);
    }

    private void writeSpecialNumbersToCache(final List<SpecialNumber> specialNumbers) {
        // Deleting only after a non-empty list arrives keeps the previous rules usable when the
        // server returns nothing.
        if (specialNumbers != null && !specialNumbers.isEmpty()) {
            mRepoSpecialNumber.deleteAll();
            for (SpecialNumber specialNumber : specialNumbers) {
                mRepoSpecialNumber.create(specialNumber);
            }
        }
    }

}
