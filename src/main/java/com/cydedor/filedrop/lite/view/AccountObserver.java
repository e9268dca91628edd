package com.cydedor.filedrop.lite.view;

import android.view.View;
import android.widget.TextView;

import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.ext.FileSizeFormatter;
import com.cydedor.filedrop.lite.drive.Account;

import kotlin.properties.ObservableProperty;
import kotlin.reflect.KProperty;

/**
 * Copies each newly assigned account into the owning view's children. It runs after the value has
 * been stored.
 */
public final class AccountObserver extends ObservableProperty {
    final Object initialValue;
    final AccountView accountView;

    public AccountObserver(Object initialValue, Object value, AccountView accountView) {
        super(value);
        this.initialValue = initialValue;
        this.accountView = accountView;
    }

    @Override
    protected void afterChange(KProperty property, Object oldValue, Object newValue) {
        Account account = (Account) newValue;

        this.accountView.getUserNameTextView().setText(account.getName());
        this.accountView.getEmailTextView().setText(account.getEmail());
        this.accountView.getGlideRequests().load(account.getProfileUrl()).placeholder(R.drawable.information_view_default_user).centerCrop().into(this.accountView.getUserProfileImageView());
        // The usage row is shown first. It is hidden again at the end only when the quota is
        // unknown.
        this.accountView.getUsageLayout().setVisibility(View.VISIBLE);
        long totalSpace = account.getTotalSpace();
        // -1 means the storage quota is unknown, so the usage bar is hidden
        if (totalSpace != -1) {
            long usageSpace = account.getUsageSpace();
            // The usage fraction is scaled to the bar's maximum in double precision. For example,
            // 3 GB used of 12 GB with a maximum of 100 gives 25.
            this.accountView.getUsageProgress().setProgress((int) ((((double) usageSpace) / ((double) totalSpace)) * ((double) this.accountView.getUsageProgress().getMax())));
            TextView usageTextView = this.accountView.getUsageTextView();
            StringBuilder sb = new StringBuilder();
            sb.append(FileSizeFormatter.humanReadableFileSize(usageSpace));
            sb.append(" / ");
            sb.append(FileSizeFormatter.humanReadableFileSize(totalSpace));
            usageTextView.setText(sb.toString());
            return;
        }
        // Hidden as GONE, so the usage row takes no space.
        this.accountView.getUsageLayout().setVisibility(View.GONE);
    }
}
