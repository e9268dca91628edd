/*
 * Frame layout that shows an account's name, email, profile picture and storage usage. The child
 * views come from the account_view layout inflated in the constructor, and each one is looked up
 * by id lazily on its first access, after inflation has happened. The account is held by an
 * AccountObserver delegate that starts with the unknown account; every setAccount call stores the
 * new value, and then the observer pushes it into the child views through the package-private
 * getters below. Until the first setAccount, the children keep whatever the layout file gives
 * them, because the initial value never passes through the observer.
 */
package com.cydedor.filedrop.lite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.ResourceIds;
import com.cydedor.filedrop.lite.glide.GlideRequests;
import com.cydedor.filedrop.lite.drive.Account;
import com.cydedor.filedrop.lite.drive.DropboxAccount;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class AccountView extends FrameLayout {

    /**
     * Descriptors of the delegated properties, by index (0 glide requests, 1 image, 2 name, 3
     * email, 4 usage layout, 5 progress, 6 usage text, 7 account). getAccount and setAccount hand
     * entry 7 to the account delegate.
     */
    static final KProperty[] $$delegatedProperties = new KProperty[]{
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AccountView.class), "glideRequests", "getGlideRequests()Lcom/cydedor/filedrop/lite/glide/GlideRequests;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AccountView.class), "userProfileImageView", "getUserProfileImageView()Lcom/cydedor/filedrop/lite/view/RoundedImageView;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AccountView.class), "userNameTextView", "getUserNameTextView()Landroid/widget/TextView;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AccountView.class), "emailTextView", "getEmailTextView()Landroid/widget/TextView;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AccountView.class), "usageLayout", "getUsageLayout()Landroid/widget/LinearLayout;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AccountView.class), "usageProgress", "getUsageProgress()Landroid/widget/ProgressBar;")),
            Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AccountView.class), "usageTextView", "getUsageTextView()Landroid/widget/TextView;")),
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(AccountView.class), "account", "getAccount()Lcom/cydedor/filedrop/lite/drive/Account;"))
    };

    /**
     * Built by GlideRequestsProvider, so GlideApp.with runs on the first image load rather than in
     * the constructor.
     */
    private final Lazy glideRequests$delegate;

    private final Lazy userProfileImageView$delegate;

    private final Lazy userNameTextView$delegate;

    private final Lazy emailTextView$delegate;

    private final Lazy usageLayout$delegate;

    private final Lazy usageProgress$delegate;

    private final Lazy usageTextView$delegate;

    /**
     * An AccountObserver, so each write through setValue also refreshes the name, email, picture
     * and usage views.
     */
    private final ReadWriteProperty account$delegate;

    public AccountView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.glideRequests$delegate = LazyKt.lazy(new GlideRequestsProvider(context));
        // Each lazy lookup runs findViewById on this view only when its getter is first called,
        // and the result is cached for the life of the view.
        this.userProfileImageView$delegate = LazyKt.lazy(new Function0<RoundedImageView>() {
            @Override
            public RoundedImageView invoke() {
                return (RoundedImageView) findViewById(ResourceIds.ViewIds.RoundedImageView_account_view_UserProfile);
            }
        });
        this.userNameTextView$delegate = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public TextView invoke() {
                return (TextView) findViewById(ResourceIds.ViewIds.TextView_account_view_UserName);
            }
        });
        this.emailTextView$delegate = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public TextView invoke() {
                return (TextView) findViewById(ResourceIds.ViewIds.TextView_account_view_Email);
            }
        });
        this.usageLayout$delegate = LazyKt.lazy(new Function0<LinearLayout>() {
            @Override
            public LinearLayout invoke() {
                return (LinearLayout) findViewById(ResourceIds.ViewIds.LinearLayout_account_view_Usage);
            }
        });
        this.usageProgress$delegate = LazyKt.lazy(new Function0<ProgressBar>() {
            @Override
            public ProgressBar invoke() {
                return (ProgressBar) findViewById(ResourceIds.ViewIds.ProgressBar_account_view_Usage);
            }
        });
        this.usageTextView$delegate = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public TextView invoke() {
                return (TextView) findViewById(ResourceIds.ViewIds.TextView_account_view_Usage);
            }
        });
        // The lazy lookups above only search children, so none of the getters may be called before
        // this inflate has added the account_view layout to this frame.
        View.inflate(context, R.layout.account_view, this);
        Account unknownAccount = DropboxAccount.Companion.getUnknownAccount();
        // The unknown account is both the stored value and the observer's first argument; storing
        // it here does not trigger afterChange, so the views are not filled from it.
        this.account$delegate = new AccountObserver(unknownAccount, unknownAccount, this);
    }

    final TextView getEmailTextView() {
        return (TextView) this.emailTextView$delegate.getValue();
    }

    final GlideRequests getGlideRequests() {
        return (GlideRequests) this.glideRequests$delegate.getValue();
    }

    final LinearLayout getUsageLayout() {
        return (LinearLayout) this.usageLayout$delegate.getValue();
    }

    final ProgressBar getUsageProgress() {
        return (ProgressBar) this.usageProgress$delegate.getValue();
    }

    final TextView getUsageTextView() {
        return (TextView) this.usageTextView$delegate.getValue();
    }

    final TextView getUserNameTextView() {
        return (TextView) this.userNameTextView$delegate.getValue();
    }

    final RoundedImageView getUserProfileImageView() {
        return (RoundedImageView) this.userProfileImageView$delegate.getValue();
    }

    public final Account getAccount() {
        // Entry 7 of the descriptor table is the account property the delegate expects.
        return (Account) this.account$delegate.getValue(this, $$delegatedProperties[7]);
    }

    public final void setAccount(Account account) {
        // A null account is rejected with an exception before the delegate or the views are
        // touched.
        Intrinsics.checkParameterIsNotNull(account, "<set-?>");
        // The observer updates the child views right after the new account is stored.
        this.account$delegate.setValue(this, $$delegatedProperties[7], account);
    }
}
