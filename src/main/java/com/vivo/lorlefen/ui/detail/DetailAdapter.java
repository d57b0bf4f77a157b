/*
 * Feeds a RecyclerView that shows one stored account entry. Position 0 is the header
 * (AccountHeaderViewHolder) and each later position shows one UsageItem from model.usages.
 * onCreateViewHolder stores the header holder in headerHolder, and isInputValid and setEditMode
 * read it directly, so the header must be created before either is called. setEditMode switches
 * the header fields between editable (space filter, text watchers, keyboard shown when the main
 * thread is idle) and read-only (not focusable, long-click listener, text reset from model.row).
 * The row view type records where a usage row sits in its group, so onCreateViewHolder can give it
 * the right corners and dividers.
 */
package com.vivo.lorlefen.ui.detail;

import app.icon.IconLoader;
import app.icon.IconRequest;
import app.searchhistory.ui.ViewTask;
import app.ui2.ItemHolder;
import cloud.talnovik.ui.ResultConsumer;

import android.app.Activity;
import android.content.Context;
import android.icu.text.DateFormat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.button.VBaseButton;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vlinearmenu.VTalraLinView;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.widget.CommonCheckBox;

import java.util.Date;
import java.util.Locale;

public final class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final float cornerRadius = TorviRiaCompatKt.getSystemFilletRadius();
    public final Activity activity;
    public final LayoutInflater inflater;
    public final ResultConsumer callback;
    public final VTalraLinView menuView;
    /**
     * Null until onCreateViewHolder creates the header type, and replaced each time a new header
     * holder is created.
     */
    public AccountHeaderViewHolder headerHolder;
    /**
     * Must be set before the list is laid out: getItemCount calls model.usages.size() and the
     * header bind reads model.row.
     */
    public Result model;
    /**
     * Set back to false each time the header is bound.
     */
    public boolean passwordVisible = false;
    public boolean editMode = false;
    public final VToolbar toolbar;
    /**
     * The watchers are kept so that re-entering edit mode can remove the previous pair before
     * adding new ones; otherwise each call to setEditMode(true) would leave one more pair
     * attached.
     */
    private PasswordTextWatcher accountWatcher;
    private PasswordTextWatcher passwordWatcher;

    public DetailAdapter(Activity activity, VToolbar toolbar, VTalraLinView menuView, ResultConsumer callback) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.toolbar = toolbar;
        this.menuView = menuView;
        this.callback = callback;
        // Combined with getItemId returning the position, each row's id is its index.
        setHasStableIds(true);
    }

    /**
     * When visible, the visible-password variation with HideReturnsTransformationMethod shows the
     * text as typed; when hidden, PasswordTransformationMethod masks it.
     */
    public static void togglePasswordVisibility(EditText editText, boolean visible) {
        if (visible) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor after the last character; for an 8-character password that is index 8.
        editText.setSelection(editText.getText().toString().length());
    }

    /**
     * Returns true only if the account or password differs from the stored row, both fields are
     * non-empty and free of spaces, and CipherUtils.isTooLongUtf8 rejects nothing. An unchanged,
     * otherwise valid pair still gives false. Requires headerHolder and model.row to be set.
     */
    public final boolean isInputValid() {
        // 没有改变输入
        String account = headerHolder.accountEdit.getText().toString();
        String password = headerHolder.passwordEdit.getText().toString();
        if (TextUtils.equals(account, model.row.userName) && TextUtils.equals(password, model.row.password)) {
            return false;
        }
        String accountString = headerHolder.accountEdit.getText().toString();
        if (TextUtils.isEmpty(accountString) || accountString.contains(" ")) {
            return false;
        }
        String passwordString = headerHolder.passwordEdit.getText().toString();
        // Example: account unchanged, password changed from "pw1" to "pw 2": the unchanged check
        // passes, the account passes, then the space gives false.
        return !TextUtils.isEmpty(passwordString) && !passwordString.contains(" ") && !CipherUtils.isTooLongUtf8(passwordString);
    }

    /**
     * Used for both header fields when the header is created and again on leaving edit mode; the
     * flag tells the long-click listener whether it serves the password field.
     */
    public final void setupEditField(EditText editText, boolean isPassword) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setOnLongClickListener(new PasswordLongClickListener(this, isPassword, editText));
    }

    public final void setEditMode(boolean mode) {
        VToolbar toolbar = this.toolbar;
        editMode = mode;
        View menuView = this.menuView;
        Activity activity = this.activity;
        if (editMode) {
            menuView.setVisibility(View.GONE);
            EditText accountEdit = headerHolder.accountEdit;
            accountEdit.setFocusable(true);
            accountEdit.setFocusableInTouchMode(true);
            EditText passwordEdit = headerHolder.passwordEdit;
            passwordEdit.setFocusable(true);
            passwordEdit.setFocusableInTouchMode(true);
            // Replaces each field's whole filter array with a single NoSpaceFilter.
            headerHolder.accountEdit.setFilters(new InputFilter[]{new NoSpaceFilter(0)});
            headerHolder.passwordEdit.setFilters(new InputFilter[]{new NoSpaceFilter(0)});
            headerHolder.accountEdit.requestFocus();
            // Called with the stored text still in place, this yields false, so the right button
            // starts disabled until the user changes something.
            toolbar.setRightButtonEnable(isInputValid());
            // Both watchers are always created together, so a non-null account watcher means the
            // password watcher exists as well.
            if (accountWatcher != null) {
                headerHolder.accountEdit.removeTextChangedListener(accountWatcher);
                headerHolder.passwordEdit.removeTextChangedListener(passwordWatcher);
            }
            // The second argument, 0 or 1, is the only difference between the account watcher and
            // the password watcher.
            accountWatcher = new PasswordTextWatcher(this, 0);
            passwordWatcher = new PasswordTextWatcher(this, 1);
            headerHolder.accountEdit.addTextChangedListener(accountWatcher);
            headerHolder.passwordEdit.addTextChangedListener(passwordWatcher);
            // The idle handler runs only after the main thread's pending messages are handled,
            // which comes after the focus request above.
            activity.getMainLooper().getQueue().addIdleHandler(new ShowKeyboardIdleHandler(this));
            headerHolder.passwordToggle.setChecked(true);
        } else {
            // Leaving edit mode throws away typed text and restores the stored user name and
            // password.
            headerHolder.accountEdit.setText(this.model.row.userName);
            headerHolder.passwordEdit.setText(this.model.row.password);
            menuView.post(new ViewTask(this, 6));
            // The activity is null-checked only here; the edit branch already calls getMainLooper
            // on it.
            if (activity != null) {
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
            }
            setupEditField(headerHolder.accountEdit, false);
            setupEditField(headerHolder.passwordEdit, true);
            headerHolder.passwordToggle.setChecked(false);
        }
        // The toolbar gets the new mode in both branches.
        toolbar.setEditMode(editMode);
    }

    @Override
    public int getItemCount() {
        // One header plus one row per usage; with no usages the count is 1, the header alone.
        return model.usages.size() + 1; // 1 个标头
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // -1: header, -3: single usage item, -4: first, -5: last, -2: middle
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -1;
        }
        // With 3 usages the count is 4, so position 1 gives -4, position 2 gives -2 and position 3
        // gives -5; with one usage the count is 2 and position 1 gives -3.
        if (position == 1 && getItemCount() == 2) {
            return -3;
        }
        if (position == 1) {
            return -4;
        }
        if (position == getItemCount() - 1) {
            return -5;
        }
        return -2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AccountHeaderViewHolder) {
            PwRow row = this.model.row;
            // With no row, the header bind is skipped entirely and keeps whatever it last showed.
            if (row != null) {
                AccountHeaderViewHolder itemHolder = (AccountHeaderViewHolder) holder;
                itemHolder.passwordEdit.setText(row.password);
                // Each bind masks the password again and resets the toggle's checked state,
                // drawable and description directly on its fields.
                togglePasswordVisibility(itemHolder.passwordEdit, false);
                CommonCheckBox passwordVisibility = itemHolder.passwordToggle;
                passwordVisibility.checked = false;
                passwordVisibility.setImageDrawable(passwordVisibility.uncheckedDrawable);
                passwordVisibility.setContentDescription(activity.getString(R.string.show_password_tip));
                passwordVisible = false;
                // header
                VListContent item = itemHolder.labelItem;
                // addIconView is called before each access to leadingIcon.
                item.addIconView();
                item.leadingIcon.setTag(Integer.valueOf(position));
                IconLoader iconLoader = IconLoader.getInstance(activity);
                item.addIconView();
                // The position goes both into the icon's tag above and into the load request.
                iconLoader.loadIcon(new IconRequest(row.pkgName, row.getLabel(), row.id), item.leadingIcon, position);
                item.setTitleText(row.getLabel());
                item.addIconView();
                item.leadingIcon.setVisibility(View.VISIBLE);
                // account
                itemHolder.accountEdit.setText(row.userName);
                // A new listener is assigned on each bind, replacing the one from the previous
                // bind.
                passwordVisibility.listener = new PasswordVisibilityListener(this, itemHolder);
                // update time
                long milliseconds = row.time;
                // The month and day are shown without leading zeros, in the default locale.
                String date = DateFormat.getPatternInstance("yyyy/M/d", Locale.getDefault()).format(new Date(milliseconds));
                itemHolder.updateItem.setHintText(date);
                // weak password
                if (row.isSecure()) {
                    itemHolder.weakPasswordItem.setVisibility(View.GONE);
                } else {
                    itemHolder.weakPasswordItem.setVisibility(View.VISIBLE);
                }
                // The heading is hidden when there are no usage rows below it.
                if (this.model.usages.isEmpty()) {
                    itemHolder.usageHeading.setVisibility(View.GONE);
                } else {
                    itemHolder.usageHeading.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            VListBase listContent = itemHolder.content;
            // Subtracts one because the header takes position 0.
            UsageItem usage = this.model.usages.get(position - 1);
            itemHolder.content.setTitleText(usage.title);
            // For an installed usage the open-app button shows only if isPackageInstalled accepts
            // usage.url; for any other usage the open-website button is always visible.
            if (usage.installed) {
                ((VBaseButton) listContent.customView).setText(activity.getString(R.string.open_app));
                if (CommonUtil.isPackageInstalled(usage.url)) {
                    listContent.customView.setVisibility(View.VISIBLE);
                } else {
                    listContent.customView.setVisibility(View.GONE);
                }
            } else {
                ((VBaseButton) listContent.customView).setText(activity.getString(R.string.open_website));
                listContent.customView.setVisibility(View.VISIBLE);
            }
            // The click listener is replaced on each bind so that it carries the usage now at this
            // position.
            listContent.customView.setOnClickListener(new ActionClickListener(this, usage, 0));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = inflater;
        if (viewType == -1) {
            View view = layoutInflater.inflate(R.layout.activity_detail_header, parent, false);
            AccountHeaderViewHolder holder = new AccountHeaderViewHolder(view);
            // Repeated header creation overwrites this reference, so edit-mode calls act on the
            // latest header.
            headerHolder = holder;
            setupEditField(headerHolder.accountEdit, false);
            setupEditField(headerHolder.passwordEdit, true);
            return holder;
        }
        // Every type other than -1 shares the same holder; viewType changes only its card-style
        // shape.
        ItemHolder itemHolder = ItemHolder.create(layoutInflater, parent);
        VListContent listContent = itemHolder.content;
        // This custom view is the one that onBindViewHolder casts to VBaseButton.
        listContent.inflateCustomView(4, R.layout.layout_detail_usage_item_button);
        if (TorviRiaCompatKt.isCardStyle()) {
            // Clickable is set to true before setupClickBackground and to false after it, so the
            // row ends up not clickable.
            listContent.setClickable(true);
            listContent.setupClickBackground();
            listContent.setStartMargin(VPixelUtils.dp2Px(14.0f));
            TorviRiaCompatKt.setLayoutMargins(listContent, VPixelUtils.dp2Px(20.0f), 0, VPixelUtils.dp2Px(20.0f), 0);
            listContent.setClickable(false);
            // First row: top corner flags and a divider. Last row: bottom flags and no divider.
            // Single row: all four flags and no divider. Middle row (-2): a divider but no
            // background flags.
            if (viewType == -4) {
                listContent.syncBackgroundParams(this.cornerRadius, true, true, false, false);
                listContent.drawsDivider = true;
                listContent.dividerEnabled = true;
                listContent.itemEndPadding = VPixelUtils.dp2Px(4.0f);
            } else if (viewType == -5) {
                listContent.syncBackgroundParams(this.cornerRadius, false, false, true, true);
                listContent.itemStartPadding = VPixelUtils.dp2Px(4.0f);
                listContent.drawsDivider = false;
                listContent.dividerEnabled = false;
            } else if (viewType == -3) {
                listContent.syncBackgroundParams(this.cornerRadius, true, true, true, true);
                listContent.itemEndPadding = VPixelUtils.dp2Px(4.0f);
                listContent.itemStartPadding = VPixelUtils.dp2Px(4.0f);
                listContent.drawsDivider = false;
                listContent.dividerEnabled = false;
            } else {
                listContent.drawsDivider = true;
                listContent.dividerEnabled = true;
            }
        } else {
            // Outside card style no usage row draws a divider, whatever its type.
            listContent.drawsDivider = false;
            listContent.dividerEnabled = false;
        }
        return itemHolder;
    }
}
