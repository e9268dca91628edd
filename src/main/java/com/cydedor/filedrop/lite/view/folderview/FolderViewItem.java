/*
 * A fixed-size item view that stacks a file's icon above a two-line name and can lay a small
 * progress spinner over the icon's center. The three child views are created lazily and added to
 * this group on first access. Icon, name and working are observable values whose bindings push
 * each assignment into those children. Every item shares static pixel sizes that
 * ItemSizes.updateSize loads from the current icon size, and measuring and layout read only those,
 * so updateSize must run before items are measured.
 */
package com.cydedor.filedrop.lite.view.folderview;

import kotlin.Lazy;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydedor.filedrop.lite.R;
import com.cydedor.filedrop.lite.icon.IconSize;
import com.cydedor.filedrop.lite.model.file.FileItem;
import com.cydedor.filedrop.lite.view.DragListener;

public final class FolderViewItem extends ViewGroup implements DragListener {

    /**
     * These pixel sizes are shared by every item and stay 0 until updateSize runs. viewHeight is
     * icon height plus name height.
     */
    private static int iconHeight;

    private static int iconWidth;

    private static int nameHeight;

    private static int progressHeight;

    private static int progressWidth;

    private static int viewHeight;

    public static final ItemSizes Companion = new ItemSizes();

    /**
     * The icon, name and working accessors read entries 3 to 5 by position, so the entries must
     * stay in this order.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties = new kotlin.reflect.KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderViewItem.class), "iconView", "getIconView()Lcom/cydedor/filedrop/lite/view/folderview/IconView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderViewItem.class), "nameView", "getNameView()Landroid/widget/TextView;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderViewItem.class), "workingProgress", "getWorkingProgress()Landroid/widget/ProgressBar;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderViewItem.class), "icon", "getIcon()Landroid/graphics/drawable/Drawable;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderViewItem.class), "name", "getName()Ljava/lang/CharSequence;")), Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(FolderViewItem.class), "working", "getWorking()Z"))};

    /**
     * The file shown by this item is only stored and returned here; the displayed icon and name
     * are set separately.
     */
    private FileItem fileModel;

    /**
     * Lazy holders for the child views. Each view is created and added to this group on its first
     * getValue, so the order of first access decides child order and which child draws on top.
     */
    private final Lazy iconViewDelegate;

    private final Lazy nameViewDelegate;

    private final Lazy workingProgressDelegate;

    /**
     * Observable holders for icon, name and working; their afterChange pushes every assignment
     * into the matching child view.
     */
    private final kotlin.properties.ReadWriteProperty iconDelegate;

    private final kotlin.properties.ReadWriteProperty nameDelegate;

    private final kotlin.properties.ReadWriteProperty workingDelegate;

    public FolderViewItem(Context context) {
        super(context);

        final class IconViewFactory extends Lambda<IconView> implements kotlin.jvm.functions.Function0<IconView> {
            final Context context;

            IconViewFactory(Context context) {
                super(0);
                this.context = context;
            }

            @Override
            public final IconView invoke() {
                // Adding happens inside the factory, so the view joins this group exactly once, on
                // the first getIconView call.
                IconView iconView = new IconView(this.context);
                FolderViewItem.this.addView(iconView);
                return iconView;
            }
        }
        this.iconViewDelegate = LazyKt.lazy(new IconViewFactory(context));

        final class NameViewFactory extends Lambda<TextView> implements kotlin.jvm.functions.Function0<TextView> {
            final Context context;

            NameViewFactory(Context context) {
                super(0);
                this.context = context;
            }

            @Override
            public final TextView invoke() {
                TextView nameView = new TextView(this.context);
                FolderViewItem.this.addView(nameView);
                nameView.setTextColor(ContextCompat.getColor(this.context, R.color.black));
                // The name is exactly two lines, ending in an ellipsis when longer, inside the
                // fixed name height assigned in onLayout.
                nameView.setLines(2);
                nameView.setGravity(Gravity.CENTER);
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                // Hyphenation control exists only from API 23, so older versions keep their
                // default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    nameView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
                }
                // The size is in dp, so the text scales with density but not with the user's
                // font-size setting.
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                return nameView;
            }
        }
        this.nameViewDelegate = LazyKt.lazy(new NameViewFactory(context));

        final class ProgressFactory extends Lambda<ProgressBar> implements kotlin.jvm.functions.Function0<ProgressBar> {
            final Context context;

            ProgressFactory(Context context) {
                super(0);
                this.context = context;
            }

            @Override
            public final ProgressBar invoke() {
                // Uses the small platform progress style; its frame is forced to the shared
                // progress sizes in onLayout.
                ProgressBar progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleSmall);
                FolderViewItem.this.addView(progressBar);
                return progressBar;
            }
        }
        this.workingProgressDelegate = LazyKt.lazy(new ProgressFactory(context));

        // The initial values go to the bindings' super constructors, which store them without
        // running afterChange, so no child view is created here.
        Object initialValue = null;

        this.iconDelegate = new IconBinding(null, initialValue, this);

        initialValue = null;

        this.nameDelegate = new NameBinding(null, initialValue, this);

        initialValue = Boolean.valueOf(false);

        this.workingDelegate = new WorkingBinding(initialValue, initialValue, this);
    }

    public static final class ItemSizes {
        private ItemSizes() {
        }

        public final int getIconHeight() {
            return iconHeight;
        }

        public final int getIconWidth() {
            return iconWidth;
        }

        public final int getNameHeight() {
            return nameHeight;
        }

        public final int getProgressHeight() {
            return progressHeight;
        }

        public final int getProgressWidth() {
            return progressWidth;
        }

        public final int getViewHeight() {
            return viewHeight;
        }

        // Reloads the cached pixel sizes shared by all items from the current icon size.
        public final void updateSize() {
            // Calling this overwrites the statics for every item at once; existing items use the
            // new sizes only when they are next measured and laid out.
            IconSize currentSize = IconSize.Companion.getCurrentSize();
            iconWidth = currentSize.getIconWidthInPixel();
            iconHeight = currentSize.getIconHeightInPixel();
            nameHeight = currentSize.getNameHeightInPixel();
            progressWidth = currentSize.getProgressWidthInPixel();
            progressHeight = currentSize.getProgressHeightInPixel();
            // For example, an icon height of 96 and a name height of 32 give a view height of 128.
            viewHeight = getIconHeight() + getNameHeight();
        }
    }

    /**
     * The first call also creates and adds the icon view; the checked, mode and drag methods all
     * go through here.
     */
    public final IconView getIconView() {
        return (IconView) this.iconViewDelegate.getValue();
    }

    final TextView getNameView() {
        return (TextView) this.nameViewDelegate.getValue();
    }

    final ProgressBar getWorkingProgress() {
        return (ProgressBar) this.workingProgressDelegate.getValue();
    }

    public final FileItem getFileModel() {
        return this.fileModel;
    }

    public final void setFileModel(FileItem fileModel) {
        this.fileModel = fileModel;
    }

    public final Drawable getIcon() {
        return (Drawable) this.iconDelegate.getValue(this, delegatedProperties[3]);
    }

    public final void setIcon(Drawable drawable) {
        this.iconDelegate.setValue(this, delegatedProperties[3], drawable);
    }

    public final CharSequence getName() {
        return (CharSequence) this.nameDelegate.getValue(this, delegatedProperties[4]);
    }

    public final void setName(CharSequence name) {
        this.nameDelegate.setValue(this, delegatedProperties[4], name);
    }

    public final boolean getWorking() {
        return ((Boolean) this.workingDelegate.getValue(this, delegatedProperties[5])).booleanValue();
    }

    public final void setWorking(boolean working) {
        this.workingDelegate.setValue(this, delegatedProperties[5], Boolean.valueOf(working));
    }

    /**
     * Checked and multi-select are not stored in this class; they live in the IconView and are
     * read back from it.
     */
    public final boolean getChecked() {
        return getIconView().getChecked();
    }

    public final void setChecked(boolean checked) {
        getIconView().setChecked(checked);
    }

    public final boolean getMultiSelectMode() {
        return getIconView().getMultiSelectMode();
    }

    public final void setMultiSelectMode(boolean multiSelectMode) {
        getIconView().setMultiSelectMode(multiSelectMode);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored: the item is always icon width by icon plus name height,
        // whatever the parent offers.
        this.setMeasuredDimension(Companion.getIconWidth(), Companion.getIconHeight() + Companion.getNameHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The icon fills the top box and the name fills the box below it, both at full icon width.
        this.getIconView().layout(0, 0, Companion.getIconWidth(), Companion.getIconHeight());
        this.getNameView().layout(0, Companion.getIconHeight(), Companion.getIconWidth(), Companion.getIconHeight() + Companion.getNameHeight());

        // The progress spinner is centered over the icon.
        final int progressLeft = (Companion.getIconWidth() - Companion.getProgressWidth()) / 2;
        // For example, an icon width of 96 and a progress width of 32 give a left edge of 32. An
        // odd difference such as 97 minus 32 rounds down to 32, which leaves the extra pixel on
        // the right.
        final int progressTop = (Companion.getIconHeight() - Companion.getProgressHeight()) / 2;

        // Calling getWorkingProgress here creates the spinner on first layout if setWorking has
        // not already done so.
        this.getWorkingProgress().layout(progressLeft, progressTop, Companion.getProgressWidth() + progressLeft, Companion.getProgressHeight() + progressTop);
    }

    // Touches are swallowed while the item is working.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the gesture without calling super, so the view's own click
        // handling does not run.
        return this.getWorking() ? true : super.onTouchEvent(event);
    }

    @Override
    public void onDragOver(float x, float y) {
        // This is called repeatedly during a drag; DragOverBinding refreshes drawable state only
        // on the first change to true.
        this.getIconView().setDragOver(true);
    }

    @Override
    public void onDragExit() {
        this.getIconView().setDragOver(false);
    }
}
