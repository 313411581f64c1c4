package be.mt.corelib.db;

import be.mt.corelib.model.FaqItem;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {

    private static final String OMRLITE_CONFIG = "ormlite_config.txt";
    /**
     * Only FaqItem is listed, so other models are left out of the generated config file.
     */
    private static final Class<?>[] classes = new Class[]{FaqItem.class};

    /**
     * Writes the ORMLite config file ormlite_config.txt for the listed classes.
     */
    public static void main(String[] args) throws Exception {
	// Run as a standalone program to regenerate ormlite_config.txt.
	writeConfigFile(OMRLITE_CONFIG, classes);
    }

}
