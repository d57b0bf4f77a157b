/*
 * Receives the results of the intro service's cloud-sync prompts and decides what the service
 * shows next. The type code fixed at construction decides how the accepted value is read: code 1
 * treats it as an Integer error code, and every other code treats it as a Boolean. Code 0 logs the
 * Boolean and shows the intro dialog with that value. Code 1 logs the error and shows the dialog
 * with false. Other codes open OpenCloudActivity when the value is true and show the dialog with
 * false otherwise.
 */
package cloud.talnovik.ui;

import android.content.Intent;

import androidx.core.util.Consumer;

import com.vivo.lorlefen.cloud.intro.IntroService;
import com.vivo.lorlefen.cloud.intro.OpenCloudActivity;

import vivo.util.VLog;

public final class IntroCallback implements Consumer {
    public final int type;
    public final IntroService service;

    public IntroCallback(IntroService introService, int type) {
        this.type = type;
        this.service = introService;
    }

    @Override
    public final void accept(Object obj) {
        Boolean open;
        int flags;
        IntroService introService = this.service;
        switch (this.type) {
            case 0:
                open = (Boolean) obj;
                flags = IntroService.DEFAULT_FLAGS;
                VLog.i("IntroService", "showOpenDirectlyDialog success  open = " + open);
                if (open.booleanValue()) {
                    introService.showIntroDialog(true);
                    return;
                }
                introService.showIntroDialog(false);
                return;
            case 1:
                Integer code = (Integer) obj;
                flags = IntroService.DEFAULT_FLAGS;
                VLog.i("IntroService", "showOpenDirectlyDialog error code = " + code);
                introService.showIntroDialog(false);
                return;
            default:
                open = (Boolean) obj;
                flags = IntroService.DEFAULT_FLAGS;
                if (open.booleanValue()) {
                    // The activity is started from a service rather than an activity, which is why
                    // FLAG_ACTIVITY_NEW_TASK is set; the OPEN extra is passed as true.
                    Intent intent = new Intent(introService, OpenCloudActivity.class);
                    intent.putExtra("OPEN", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    introService.startActivity(intent);
                    return;
                }
                introService.showIntroDialog(false);
                return;
        }
    }
}
