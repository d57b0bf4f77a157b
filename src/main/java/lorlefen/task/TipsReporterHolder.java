/*
 * Creates one shared CredentialController when the class loads and picks its target. The target is
 * a MeltaZaInitHelper when com.vivo.vcode.TrackerConfig can be loaded; otherwise the
 * ClassNotFoundException is logged and a CollectionFactory is used.
 */
package lorlefen.task;

import account.init.MeltaZaInitHelper;
import app.core2.CredentialController;

import com.vivo.lorlefen.utils.CollectionFactory;
import com.vivo.tipshelper.util.common.SLog;

/**
 * Holder of the statistics reporter; uses the vcode tracker when it is present.
 */
public abstract class TipsReporterHolder {

    public static final CredentialController reporter = new CredentialController();

    static {
        try {
            Class.forName("com.vivo.vcode.TrackerConfig");
            reporter.target = new MeltaZaInitHelper(5);
        } catch (ClassNotFoundException e) {
            SLog.i("TipsStatisticsReporter", "com.vivo.vcode.TrackerConfig not found");
        }

        if (reporter.target == null) {
            reporter.target = new CollectionFactory(4);
        }
    }

}
