/*
 * Binds credential search results into a RecyclerView and highlights the part of each label and
 * user name that matches the current query. getItemViewType packs a position flag (single, first,
 * last or middle) together with a credential-kind bit. onCreateViewHolder reads those bits to
 * choose between the passkey search layout and a list-content item, and to shape card corners,
 * margins and dividers. onBindViewHolder then fills in text, icon and click listener for each
 * position. The query and the highlight color are shared mutable state, and clicks go back to
 * HomeActionConsumer through AdapterClickListener with the position.
 */
package com.vivo.lorlefen.ui.main;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.ClickableSpanTextView;
import com.torviria.widget.listitem.VListContent;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.credential.data.Credential;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.widget.UnderlinedConstraintLayout;

import java.util.ArrayList;

import account.security.AccountUtils;
import app.icon.IconLoader;
import app.ui2.ItemHolder;
import experience.util.FontSizeUtils;
import vivo.util.VLog;

public final class CredentialSearchAdapter extends RecyclerView.Adapter {
    /**
     * Corner radius from the system fillet setting, passed to syncBackgroundParams for card-style
     * list items.
     */
    public final float baseSize;
    public final LayoutInflater inflater;
    public final HomeActivity activity;
    /**
     * Receives the clicked adapter position from AdapterClickListener, not the credential itself.
     */
    public final HomeActionConsumer listener;
    /**
     * The list passed in is stored as is, so changes its owner makes show up after a notify call.
     */
    public final ArrayList credentials;
    /**
     * Highlight color for matches; it starts as the theme main color and SystemColorListener
     * callbacks can overwrite it.
     */
    public int themeColor;

    /**
     * Text to highlight; it is null until the owner assigns it. It is read only during binding, so
     * a change shows only after rows are rebound.
     */
    public String query;

    public CredentialSearchAdapter(HomeActivity activity, ArrayList list, HomeActionConsumer homeActionConsumer) {
        this.baseSize = TorviRiaCompatKt.getSystemFilletRadius();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.credentials = list;
        this.listener = homeActionConsumer;
        this.themeColor = VThemeIconUtils.getThemeMainColor(activity);
        // May update themeColor later; rows already bound keep the old color until they are
        // rebound.
        VThemeIconUtils.setSystemColorOS4(activity, VThemeIconUtils.getFollowSystemColor(), new SystemColorListener(this));
        // Item ids follow the credential, not its position (see getItemId).
        setHasStableIds(true);
    }

    @Override
    public final int getItemCount() {
        return credentials.size();
    }

    @Override
    public final long getItemId(int position) {
        // Uses the same id scheme as CredentialAdapter.
        return CredentialAdapter.stableId((Credential) credentials.get(position));
    }

    @Override
    public final int getItemViewType(int position) {
        // Position flags: 2 for a lone item, 4 for the first of several, 8 for the last, 1 for any
        // middle row. With 3 results, positions 0, 1 and 2 give 4, 1 and 8; with 1 result,
        // position 0 gives 2. Bit 28 marks a password and bit 23 a passkey, so a passkey in a
        // middle row yields 1 | 8388608 = 8388609.
        int viewType;
        int size = credentials.size();
        if (position == 0 && size == 1) {
            viewType = 2;
        } else if (position == 0) {
            viewType = 4;
        } else {
            viewType = position == size - 1 ? 8 : 1;
        }
        // Credentials of other kinds keep only the position flag and so get the list-content
        // layout.
        Credential credential = (Credential) credentials.get(position);
        if (credential instanceof Credential.Password) {
            viewType |= 1 << 28;
        } else if (credential instanceof Credential.Passkey) {
            viewType |= 1 << 23;
        }
        return viewType;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Both holder kinds go through the same binding steps. ItemHolder writes into the
        // VListContent title and subtitle, CredentialSearchViewHolder into its own text views. Any
        // other holder is left unbound.
        if (viewHolder instanceof ItemHolder) {
            final VListContent vListContent = ((ItemHolder) viewHolder).content;
            Credential credential = (Credential) credentials.get(position);
            String label = credential.getLabel();
            // The label is matched against the query along with its pinyin. Only a two-element
            // {start, length} range is highlighted, otherwise plain text is shown. The user name
            // serves as its own pinyin.
            final int[] labelRange = CipherUtils.findMatchRange(label, credential.getPinYin(), query);
            if (labelRange != null && labelRange.length == 2) {
                vListContent.setTitleText(AccountUtils.highlightText(label, labelRange[0], labelRange[1], themeColor));
            } else {
                vListContent.setTitleText(label);
            }
            String userName = credential.getUserName();
            final int[] userNameRange = CipherUtils.findMatchRange(userName, userName, query);
            if (userNameRange != null && userNameRange.length == 2) {
                vListContent.setSubtitleText(AccountUtils.highlightText(userName, userNameRange[0], userNameRange[1], themeColor));
            } else {
                vListContent.setSubtitleText(userName);
            }
            vListContent.addIconView();
            // The icon view is tagged with the row position before loading, and the loader
            // receives that same position.
            vListContent.leadingIcon.setTag(Integer.valueOf(position));
            IconLoader iconLoader = IconLoader.getInstance(activity);
            vListContent.addIconView();
            iconLoader.loadCredentialIcon(credential, vListContent.leadingIcon, position);
            // A new listener is made on every bind, so it reports the position at bind time; type
            // 0 marks the list-content path.
            vListContent.setOnClickListener(new AdapterClickListener(this, position, 0));
        } else {
            if (viewHolder instanceof CredentialSearchViewHolder) {
                CredentialSearchViewHolder passkeyViewHolder = (CredentialSearchViewHolder) viewHolder;
                Credential credential = (Credential) credentials.get(position);
                String label = credential.getLabel();
                int[] labelRange = CipherUtils.findMatchRange(label, credential.getPinYin(), query);
                if (labelRange != null && labelRange.length == 2) {
                    passkeyViewHolder.labelView.setText(AccountUtils.highlightText(label, labelRange[0], labelRange[1], themeColor));
                } else {
                    passkeyViewHolder.labelView.setText(label);
                }
                String userName = credential.getUserName();
                int[] userNameRange = CipherUtils.findMatchRange(userName, userName, query);
                if (userNameRange != null && userNameRange.length == 2) {
                    passkeyViewHolder.descriptionView.setText(AccountUtils.highlightText(userName, userNameRange[0], userNameRange[1], themeColor));
                } else {
                    passkeyViewHolder.descriptionView.setText(userName);
                }
                passkeyViewHolder.iconView.setTag(Integer.valueOf(position));
                IconLoader.getInstance(activity).loadCredentialIcon(credential, passkeyViewHolder.iconView, position);
                // Type 1 marks the passkey path; AdapterClickListener handles both types the same
                // way.
                passkeyViewHolder.itemView.setOnClickListener(new AdapterClickListener(this, position, 1));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Bit 23 is the passkey bit from getItemViewType; every other value, passwords included,
        // gets a list-content item.
        if ((viewType & (1 << 23))!= 0) {
            int searchViewType = CredentialSearchViewHolder.viewType;
            View itemView = inflater.inflate(R.layout.layout_main_item_passkey_search, viewGroup, false);
            CredentialSearchViewHolder passkeyViewHolder = new CredentialSearchViewHolder(itemView);
            UnderlinedConstraintLayout constraint = (UnderlinedConstraintLayout) itemView.findViewById(R.id.constraint);
            passkeyViewHolder.labelView = (TextView) itemView.findViewById(R.id.label);
            TextView tvPasskey = (TextView) itemView.findViewById(R.id.tv_passkey);
            passkeyViewHolder.descriptionView = (TextView) itemView.findViewById(R.id.description);
            passkeyViewHolder.iconView = (ImageView) itemView.findViewById(R.id.icon);
            ImageView arrowRight = (ImageView) itemView.findViewById(R.id.arrow_right);
            // Card styling applies only while the system card style is on; otherwise the inflated
            // layout is used unchanged.
            if (TorviRiaCompatKt.isCardStyle()) {
                G2CornerUtil.setViewG2Corner(tvPasskey, TorviRiaCompatKt.getSystemFilletRadius() / 3.0F);
                // The checks run in the order first (value 4), last (value 8), single (value 2),
                // and middle rows fall to the final else. So 4 | 8388608 takes this first branch,
                // which enables a divider anchored to the icon and passes 4dp as the first card
                // padding.
                if ((viewType & (1 << 2)) != 0) {
                    TorviRiaCompatKt.applyCardStyle(itemView, true, false, 2, true);
                    View icon = constraint.findViewById(R.id.icon);
                    constraint.dividerEnabled = true;
                    // The divider anchor is set only when an icon view is found inside the
                    // constraint layout.
                    if (icon != null) {
                        constraint.anchorView = icon;
                    }
                    TorviRiaCompatKt.setCardPadding(VPixelUtils.dp2Px((float) 4), 0, itemView);
                } else if ((viewType & (1 << 3)) != 0) {
                    TorviRiaCompatKt.applyCardStyle(itemView, false, true, 2, true);
                    TorviRiaCompatKt.setCardPadding(0, VPixelUtils.dp2Px((float) 4), itemView);
                } else if ((viewType & (1 << 1)) != 0) {
                    TorviRiaCompatKt.applyCardStyle(itemView, true, true, 2, true);
                    TorviRiaCompatKt.setCardPadding(VPixelUtils.dp2Px((float) 4), VPixelUtils.dp2Px((float) 4), itemView);
                } else {
                    // Middle rows end here with a divider anchored to the icon and no extra
                    // padding.
                    TorviRiaCompatKt.applyCardStyle(itemView, false, false, 2, true);
                    View icon = constraint.findViewById(R.id.icon);
                    constraint.dividerEnabled = true;
                    if (icon != null) {
                        constraint.anchorView = icon;
                    }
                }
            }
            return passkeyViewHolder;
        }else {
            ItemHolder listContentViewHolder = ItemHolder.create(inflater, viewGroup);
            VListContent vListContent = listContentViewHolder.content;
            vListContent.setIconSize(30);
            Context context = activity;
            ClickableSpanTextView titleView = vListContent.titleView;
            if (titleView != null) {
                ArrayList<TextView> textViews = new ArrayList<>();
                textViews.add(titleView);
                // Caps the text size at font level 6 when the system font level is above it
                try {
                    float fontScale = context.getResources().getConfiguration().fontScale;
                    float[] fontLevels = FontSizeUtils.getFontScales();
                    int index = 0;
                    int level;
                    // The level is the 1-based index of the first scale that fontScale does not
                    // exceed, within 0.001. If fontScale is above every scale, the loop falls back
                    // to level 3. A fontScale that first fits under scales[6] gives level 7, which
                    // triggers the cap.
                    while (true) {
                        if (index >= fontLevels.length) {
                            level = 3;
                            break;
                        }
                        if (fontScale < fontLevels[index] + 0.001F) {
                            level = index + 1;
                            break;
                        }
                        index++;
                    }
                    float[] limitLevels = FontSizeUtils.getFontScales();
                    // Level above 6 and at most the array length means the array has at least 7
                    // entries, so limitLevels[5], the sixth scale, is in range.
                    if (level > 6 && level > 0 && level <= limitLevels.length) {
                        for (TextView textView : textViews) {
                            // Divides out the current fontScale to get the unscaled size, then
                            // multiplies by the level-6 scale. For example, 60px at fontScale 2.0
                            // with a level-6 scale of 1.5 gives 60 / 2.0 * 1.5 = 45px.
                            float limitSize = textView.getTextSize() / context.getResources().getConfiguration().fontScale * limitLevels[5];
                            VLog.d("FontSizeUtils",
                                    "need limt font size, current sys level=" + level + ", limit level=6, current size="
                                    + textView.getTextSize() + ", limit size=" + limitSize);
                            // Pixels, matching getTextSize.
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitSize);
                        }
                    }
                } catch (Exception e) {
                    // Any exception is only logged; the title keeps its size and view creation
                    // continues.
                    VLog.e("FontSizeUtils", "resetFontsizeIfneeded error=" + e.getMessage());
                }
            }
            vListContent.addIconView();
            vListContent.leadingIcon.setVisibility(View.VISIBLE);
            vListContent.setAccessoryType(2, null);
            // Card-style items get a 14dp start margin plus per-position background, margins,
            // dividers and padding, checked in the same order as the passkey path.
            if (TorviRiaCompatKt.isCardStyle()) {
                vListContent.setupClickBackground();
                int padding = VPixelUtils.dp2Px((float) 14);
                vListContent.setStartMargin(padding);
                // syncBackgroundParams takes baseSize and four flags. The first row sets the first
                // two, the last row the last two, a lone row all four, and middle rows never call
                // it.
                if ((viewType & (1 << 2)) != 0) {
                    vListContent.syncBackgroundParams(baseSize, true, true, false, false);
                    vListContent.drawsDivider = true;
                    vListContent.dividerEnabled = true;
                    // First row: 12dp is passed as the first vertical margin, with 4dp end padding
                    // and the divider on.
                    TorviRiaCompatKt.setCardVerticalMargins(VPixelUtils.dp2Px((float) 12), 0, vListContent);
                    vListContent.itemEndPadding = VPixelUtils.dp2Px((float) 4);
                } else if ((viewType & (1 << 3)) != 0) {
                    vListContent.syncBackgroundParams(baseSize, false, false, true, true);
                    vListContent.drawsDivider = false;
                    vListContent.dividerEnabled = false;
                    // Last row: 8dp is passed as the second vertical margin, with 4dp start
                    // padding and no divider.
                    TorviRiaCompatKt.setCardVerticalMargins(0, VPixelUtils.dp2Px((float) 8), vListContent);
                    vListContent.itemStartPadding = VPixelUtils.dp2Px((float) 4);
                } else if ((viewType & (1 << 1)) != 0) {
                    vListContent.syncBackgroundParams(baseSize, true, true, true, true);
                    vListContent.drawsDivider = false;
                    vListContent.dividerEnabled = false;
                    // A lone row gets both margins, 12dp and 8dp, and 4dp padding at both ends.
                    TorviRiaCompatKt.setCardVerticalMargins(VPixelUtils.dp2Px((float) 12), VPixelUtils.dp2Px((float) 8), vListContent);
                    vListContent.itemEndPadding = VPixelUtils.dp2Px((float) 4);
                    vListContent.itemStartPadding = VPixelUtils.dp2Px((float) 4);
                } else {
                    vListContent.drawsDivider = true;
                    vListContent.dividerEnabled = true;
                    // Middle rows get zero vertical margins and keep a divider.
                    TorviRiaCompatKt.setCardVerticalMargins(0, 0, vListContent);
                    vListContent.itemEndPadding = VPixelUtils.dp2Px((float) 4);
                }
                // Clickability is turned off here, and onBindViewHolder later attaches a click
                // listener to this same view.
                vListContent.setClickable(false);
            }
            return listContentViewHolder;
        }
    }
}
