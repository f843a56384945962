/*
 * Application entry that tells the base application which activities serve as the main and call
 * screens and which database migration to run. At startup it turns off SDK debug logging before
 * the base initializes, then sets call-handling flags. After each successful login it applies
 * fixed call database settings and, when the signed-in user id differs from the stored one, stores
 * the new id and saves provisioning.
 */
package global.juscall.android.app;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvabex.app.JApplication;
import com.cyvabex.app.JRealmMigration;
import com.cyvabex.calllog.CallLogManager;
import com.cyvabex.cloud.lemon.MtcCallDb;
import com.cyvabex.cloud.lemon.MtcProf;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeDb;
import com.cyvabex.sdk.MtcCallDelegate;
import com.cyvabex.sdk.MtcLog;

import global.juscall.android.call.CallActivity;
import global.juscall.android.database.JusCallMigration;
import global.juscall.android.main.MainActivity;

public class JusCallApplication extends JApplication {

    @Override
    public Class<? extends Activity> getMainActivity() {
        return MainActivity.class;
    }

    @Override
    public Class<? extends Activity> getCallActivity() {
        return CallActivity.class;
    }

    @Override
    public JRealmMigration getDatabaseMigration() {
        return new JusCallMigration();
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so the flag is already off while the base class starts up.
        MtcLog.DEBUG = false;
        super.onCreate();
        MtcCallDelegate.setDiscardIncoming(true);
        CallLogManager.getInstance().setRetainLogWhenHandled(true);
    }

    @Override
    public void loginOk() {
        super.loginOk();
        initMtcCallDb();
        // TextUtils.equals counts two nulls as equal, and a repeat login by the same user skips
        // both the store and the provisioning save.
        if (!TextUtils.equals(MtcUeDb.Mtc_UeDbGetUid(), MtcUe.Mtc_UeGetUid())) {
            MtcUeDb.Mtc_UeDbSetUid(MtcUe.Mtc_UeGetUid());
            MtcProf.Mtc_ProfSaveProvision();
        }
    }

    /**
     * 初始化MtcCallDb
     */
    private void initMtcCallDb() {
        // Fixed call settings applied after every login, ahead of the uid check: feature toggles
        // first, then a packet time of 20 and symmetric negotiation on.
        MtcCallDb.Mtc_CallDbSetSrtpCryptoType(0);
        MtcCallDb.Mtc_CallDbSetAudioRed(false);
        MtcCallDb.Mtc_CallDbSetAudioNackEnable(false);
        MtcCallDb.Mtc_CallDbSetTmmbrEnable(false);
        MtcCallDb.Mtc_CallDbSetAudioRtcpMuxEnable(false);
        MtcCallDb.Mtc_CallDbSetVadEnable(false);
        MtcCallDb.Mtc_CallDbSetRpsiEnable(false);
        MtcCallDb.Mtc_CallDbSetPtime(20);
        MtcCallDb.Mtc_CallDbSetSymNego(true);
        MtcCallDb.Mtc_CallDbSetArsEnable(false);
        MtcCallDb.Mtc_CallDbSetDataTransmission(false);

        // Each listed audio codec is switched off by name; codecs not named here keep their
        // current setting.
        MtcCallDb.Mtc_CallDbSetAudioCodecEnable("PCMU", false);
        MtcCallDb.Mtc_CallDbSetAudioCodecEnable("G722", false);
        MtcCallDb.Mtc_CallDbSetAudioCodecEnable("AMR", false);
        MtcCallDb.Mtc_CallDbSetAudioCodecEnable("AMR-WB", false);
        MtcCallDb.Mtc_CallDbSetAudioCodecEnable("opus", false);
        MtcCallDb.Mtc_CallDbSetAudioCodecEnable("PCMA", false);
    }
}
