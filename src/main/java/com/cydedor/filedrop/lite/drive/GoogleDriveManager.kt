/*
 * Keeps one Google Drive session for the app: an OAuth2 credential restored from the stored
 * account name, a Drive client built from it on demand, and the current account details. Sign-in
 * and authorization each store a completion callback and start an activity for result. The hosting
 * activity must pass its activity results to handleAuthResult, which calls that callback and
 * clears it. loadAccount fetches account details in the background and stores them in account.
 * signOut clears the credential, the cached client, the stored account name and any folder storage
 * set to Google Drive, then posts a sign-out event.
 */
package com.cydedor.filedrop.lite.drive

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.client.util.ExponentialBackOff
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.cydedor.filedrop.lite.FileDropApplication
import com.cydedor.filedrop.lite.R
import com.cydedor.filedrop.lite.activity.WorkspaceActivity
import com.cydedor.filedrop.lite.model.storage.Storage
import com.cydedor.filedrop.lite.preference.Preference
import com.cydedor.filedrop.lite.task.DriveAccountInfoTask
import com.cydedor.filedrop.lite.ext.PermissionHelper
import com.cydedor.filedrop.lite.hud.Hud
import com.cydedor.filedrop.lite.preference2.FilePreference
import org.greenrobot.eventbus.EventBus

object GoogleDriveManager {
    /**
     * Request codes passed to startActivityForResult; handleAuthResult compares against them to
     * tell an account pick from an authorization grant.
     */
    val GD_SELECT_ACCOUNT_REQUEST = 2000
    val GD_AUTH_REQUEST = 2001

    private var _drive: Drive? = null

    var account = DriveAccount.unknownAccount
        private set

    /**
     * Non-null while a lookup runs, so loadAccount can refuse to start a second one.
     */
    private var currentAccountTask: DriveAccountInfoTask? = null
    /**
     * Each slot holds at most one pending callback; a second request made before the result
     * arrives replaces the first, and the first is then never called.
     */
    private var requestAuthCompletion: ((success: Boolean) -> Unit)? = null
    private var signInCompletion: ((success: Boolean) -> Unit)? = null

    // Restores the previously selected account, if any
    internal val credential: GoogleAccountCredential by lazy {
        val credential = GoogleAccountCredential.usingOAuth2(FileDropApplication.Companion.shared,
                listOf(DriveScopes.DRIVE)).setBackOff(ExponentialBackOff())
        FilePreference.Companion.shared.googleDriveAccount.get()?.let { credential.selectedAccountName = it }
        credential
    }

    val drive: Drive?
        get() {
            // The client is built only once an account is selected, then cached and reused until
            // sign-out.
            if (_drive == null && isSignIn()) {
                val transport = AndroidHttp.newCompatibleTransport()
                val jsonFactory = JacksonFactory.getDefaultInstance()
                _drive = Drive.Builder(transport, jsonFactory, credential)
                        .setApplicationName("FileDrop").build()
            }
            return _drive
        }

    fun handleAuthResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == GD_SELECT_ACCOUNT_REQUEST) {
            // A cancel, missing extras or a missing account name all fall through to
            // showFailSigninHUD, which passes false to the stored sign-in callback.
            if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)?.let {
                    FilePreference.Companion.shared.googleDriveAccount.put(it)
                    credential.selectedAccountName = it
                    // The name was set on the line above, so isSignIn() reports true here.
                    signInCompletion?.let { completion ->
                        completion(isSignIn())
                        signInCompletion = null
                    }
                    return
                }
            }
            showFailSigninHUD()
        }
        else if (requestCode == GD_AUTH_REQUEST) {
            // Any other result code goes to showFailAuthHUD, which passes false to the stored
            // callback.
            if (resultCode == Activity.RESULT_OK) {
                requestAuthCompletion?.let { it(true); requestAuthCompletion = null }
            }
            else {
                showFailAuthHUD()
            }
        }
    }

    private fun showFailAuthHUD() {
        val content = WorkspaceActivity.shared.getString(R.string.fail_to_access_google_drive)
        Hud.showError(WorkspaceActivity.shared, content)

        requestAuthCompletion?.let { it(false); requestAuthCompletion = null }
    }

    internal fun showFailSigninHUD() {
        val content = WorkspaceActivity.shared.getString(R.string.fail_to_access_user_account)
        Hud.showError(WorkspaceActivity.shared, content)

        signInCompletion?.let { it(false); signInCompletion = null }
    }

    fun isSignIn(): Boolean {
        return credential.selectedAccountName != null
    }

    internal fun setAccount(account: DriveAccount) {
        this.account = account
    }

    fun loadAccount(completion: ((account: Account?) -> Unit)?) {
        val drive = drive
        // A call made while a lookup is running resets account to unknown and returns null at
        // once; the running lookup later overwrites account with its own result.
        if (drive == null || currentAccountTask != null) {
            setAccount(DriveAccount.unknownAccount)
            completion?.invoke(null)
            return
        }

        // The error string is ignored: a null result, or any result that is not a DriveAccount,
        // leaves account as unknownAccount.
        val task: DriveAccountInfoTask = DriveAccountInfoTask(drive) { result: Account?, error: String? ->
            setAccount(result as? DriveAccount ?: DriveAccount.unknownAccount)
            currentAccountTask = null
            completion?.invoke(account)
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        currentAccountTask = task
    }

    fun onResume() {

    }

    fun requestAuth(activity: Activity, exception: UserRecoverableAuthIOException, completion: (success: Boolean) -> Unit) {
        requestAuthCompletion = completion
        activity.startActivityForResult(exception.intent, GD_AUTH_REQUEST)
    }

    fun signIn(activity: Activity, completion: (success: Boolean) -> Unit) {
        signInCompletion = completion
        val message = activity.getString(R.string.needs_access_user_account_permission)
        // The account chooser needs GET_ACCOUNTS; if permission is refused, the failure HUD passes
        // false to the stored sign-in callback.
        PermissionHelper.tryPermission(activity, Manifest.permission.GET_ACCOUNTS, message, {
            activity.startActivityForResult(credential.newChooseAccountIntent(), GD_SELECT_ACCOUNT_REQUEST)
        }) {
            showFailSigninHUD()
        }
    }

    fun signOut() {
        credential.selectedAccountName = null
        // The cached client belongs to the signed-out account.
        _drive = null
        setAccount(DriveAccount.unknownAccount)
        FilePreference.Companion.shared.googleDriveAccount.put(null)
        // A top or bottom folder storage set to Google Drive is cleared so it does not keep
        // pointing at a drive with no account.
        if (Storage.Companion.storage(FilePreference.Companion.shared.topFolderStorage.get()) == Storage.Companion.getGOOGLE_DRIVE()) {
            FilePreference.Companion.shared.topFolderStorage.put(null)
        }
        if (Storage.Companion.storage(FilePreference.Companion.shared.bottomFolderStorage.get()) == Storage.Companion.getGOOGLE_DRIVE()) {
            FilePreference.Companion.shared.bottomFolderStorage.put(null)
        }
        // Subscribers react to the sign-out through this event rather than through a callback.
        EventBus.getDefault().post(Preference.SIGN_OUT_GOOGLE_DRIVE)
    }
}
