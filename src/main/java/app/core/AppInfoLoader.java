/*
 * Reads the bundled appinfo.txt asset as JSON, parses it with Gson into a list of TopAppConfigInfo
 * and asks TopAppDao to replace the stored configs with it. The two main-preference values are
 * written only when that replacement reports success, so a failed parse or store leaves them as
 * they were. Any exception is logged, and the stream is closed in the finally block whether or not
 * reading succeeded.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.topappconfig.TopAppConfigInfo;
import com.vivo.lorlefen.utils.CipherLog;

import account.security.AppUtils;

import app.topconfig.TopAppDao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class AppInfoLoader implements Runnable
{
    public final App app;

    public AppInfoLoader(
            App app)
    {
        this.app = app;
    }

    @Override
    public final void run()
    {
        InputStream inputStream = null;

        try
        {
            inputStream = app.getAssets().open("appinfo.txt");
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead;
            // Copies the asset in 4096-byte chunks until read returns -1 at end of stream.
            while ((bytesRead = inputStream.read(buffer)) != -1)
            {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            byteArrayOutputStream.close();
            // No charset is given, so the bytes are decoded with the platform default charset.
            String appInfoJson = new String(byteArrayOutputStream.toByteArray());


            if (!TextUtils.isEmpty(appInfoJson))
            {
                // TopAppConfigListType carries the generic List<TopAppConfigInfo> type, which a
                // plain class literal loses to erasure.
                List<TopAppConfigInfo> topAppConfigInfos = new Gson()
                        .fromJson(
                                appInfoJson,
                                new TopAppConfigListType().getType());

                if (TopAppDao.getInstance()
                        .replaceTopAppConfigs(topAppConfigInfos))
                {
                    // Sets init_top_app_info to false and update_top_app_info to 5 in two separate
                    // edits, each applied asynchronously.
                    AppUtils
                            .getMainPrefs()
                            .edit()
                            .putBoolean("init_top_app_info", false)
                            .apply();
                    AppUtils
                            .getMainPrefs()
                            .edit()
                            .putInt("update_top_app_info", 5)
                            .apply();
                }
            }
        }
        catch (Exception exception)
        {
            CipherLog.errorThrowable(exception);
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException exception2)
                {
                    CipherLog.errorThrowable(exception2);
                }
            }
        }
    }
}
