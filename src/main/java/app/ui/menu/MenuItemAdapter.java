/*
 * Supplies the overflow popup's list rows from a fixed list of menu items. Items of view type 0
 * become a row with title, optional icon and optional checkbox, and items of view type 3, those
 * with a four-entry submenu, become a row of four image buttons. Row, checkbox and button clicks
 * all go back to OverflowMenuPopup.onMenuItemSelected. On first inflation each row gets an
 * entrance animator stored under a view tag, which the popup later collects and plays together.
 */
package app.ui.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.yt.videodownloader.allvideodownloader.R;
import com.yt.videodownloader.ui.widget.TintedImageButton;

import app.ui.base.anim.Interpolators;

import java.util.List;

/**
 * Model/Controller for the popup menu items.
 */
public class MenuItemAdapter extends BaseAdapter {
    public final OverflowMenuPopup overflowMenu;
    public final List<MenuItem> items;
    public final LayoutInflater inflater;
    /**
     * Captured once at construction; getCount returns it even if the list changes later.
     */
    public final int count;
    /**
     * Turns the 10-unit slide distances into pixels, e.g. density 2.0 gives a -20 px start offset.
     */
    public final float density;
    public final Context context;

    public MenuItemAdapter(
            OverflowMenuPopup overflowMenu,
            List<MenuItem> items,
            LayoutInflater inflater,
            Context context) {
        this.overflowMenu = overflowMenu;
        this.context = context;
        this.items = items;
        this.inflater = inflater;
        this.count = items.size();
        this.density = inflater.getContext().getResources().getDisplayMetrics().density;
    }

    public static class ItemHolder {
        public AppCompatTextView title;
        public AppCompatImageView icon;
        public MaterialCheckBox checkBox;
    }


    public static class ButtonGroupHolder {
        /**
         * One slot per button id in the four-button layout, filled in that order.
         */
        public TintedImageButton[] buttons = new TintedImageButton[4];
    }

    private void onMenuItemClicked(MenuItem item, View view) {
        overflowMenu.onMenuItemSelected(item);
    }

    private void onButtonClicked(MenuItem item, View view) {
        overflowMenu.onMenuItemSelected(item);
    }

    /**
     * Every button fades in and slides right from a negative x offset, each delayed 30 ms more
     * than the one before, after the set's own 80 ms delay, so the fourth button starts at 80 + 90
     * = 170 ms.
     */
    public final Animator createButtonsAnimator(final ImageView[] buttons) {
        float offset = density * 10.0f * -1.0f;

        int i = 0;
        int count = buttons.length;

        AnimatorSet set = new AnimatorSet();

        AnimatorSet.Builder b = null;
        for (; i < count; i++) {
            Animator alphaAnim = ObjectAnimator.ofFloat(buttons[i], View.ALPHA, 0f, 1f);
            Animator translationAnim =
                    ObjectAnimator.ofFloat(buttons[i], View.TRANSLATION_X, offset, 0f);

            long startOffset = i * 30;
            alphaAnim.setStartDelay(startOffset);
            translationAnim.setStartDelay(startOffset);

            alphaAnim.setDuration(350);
            translationAnim.setDuration(350);

            // The first animator starts the builder and the rest join it, so all run in parallel
            // and only their own delays stagger them.
            if (b == null) {
                b = set.play(alphaAnim);
            } else {
                b.with(alphaAnim);
            }

            b.with(translationAnim);
        }

        set.setStartDelay(80);
        set.setInterpolator(Interpolators.ENTER);
        set.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Hides every button as the set starts, so buttons still waiting on their
                        // delay are not drawn at full opacity first.
                        for (int i = 0; i < buttons.length; i++) {
                            buttons[i].setAlpha(0.f);
                        }
                    }
                });

        return set;
    }

    /**
     * The row version of the same entrance, sliding down along y with a delay that grows with
     * position, so row 4 starts at 4 * 30 + 80 = 200 ms.
     */
    public final Animator createItemAnimator(final View view, int index) {
        float offset = density * -10f;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, offset, 0f));

        set.setDuration(350);

        set.setStartDelay((index * 30) + 80);
        set.setInterpolator(Interpolators.ENTER);
        set.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        view.setAlpha(0.f);
                    }
                });

        return set;
    }

    @Override
    public MenuItem getItem(int position) {
        // Position -1 yields null instead of an index error.
        if (position == -1) return null;
        return items.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getItemId();
    }

    @Override
    public int getItemViewType(int position) {
        // Items without a submenu count as 1. Submenus of 4, 3 and 2 entries map to types 3, 2 and
        // 1, and any other size, such as 5, is type 0.
        int count = getItem(position).hasSubMenu() ? getItem(position).getSubMenu().size() : 1;
        if (count == 4) {
            return 3;
        } else if (count == 3) {
            return 2;
        } else if (count == 2) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the type values 0 to 3 returned above.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MenuItem item = getItem(position);
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.main_menu_item, parent, false);
                holder.title = (AppCompatTextView) convertView.findViewById(R.id.menu_item_text);
                holder.icon = (AppCompatImageView) convertView.findViewById(R.id.menu_item_icon);
                holder.checkBox = (MaterialCheckBox) convertView.findViewById(R.id.menu_item_checkbox);
                convertView.setTag(holder);

                // Built only when the view is first inflated, using the position at that time; a
                // recycled view keeps its original animator and delay.
                Animator itemAnimation = createItemAnimator(convertView, position);
                convertView.setTag(R.id.menu_item_enter_anim_id, itemAnimation);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            Drawable drawable = item.getIcon();
            holder.icon.setImageDrawable(drawable);
            holder.icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
            holder.title.setText(item.getTitle());
            holder.title.setContentDescription(item.getTitleCondensed());
            // The checkbox shows only for the desktop-site item.
            holder.checkBox.setVisibility(
                    item.getItemId() == R.id.request_desktop_site_menu_id ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(item.isChecked());

            final View.OnClickListener listener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onMenuItemClicked(item, view);
                        }
                    };
            // Sharing one listener means tapping the checkbox selects the item just as tapping the
            // row does.
            convertView.setOnClickListener(listener);
            holder.checkBox.setOnClickListener(listener);

            boolean enabled = item.isEnabled();
            holder.title.setEnabled(enabled);
            convertView.setEnabled(enabled);
        } else if (itemViewType == 3) {
            ButtonGroupHolder holder;
            if (convertView == null) {
                holder = new ButtonGroupHolder();
                convertView = inflater.inflate(R.layout.four_button_menu_item, parent, false);
                holder.buttons[0] = (TintedImageButton) convertView.findViewById(R.id.button_one);
                holder.buttons[1] = (TintedImageButton) convertView.findViewById(R.id.button_two);
                holder.buttons[2] = (TintedImageButton) convertView.findViewById(R.id.button_three);
                holder.buttons[3] = (TintedImageButton) convertView.findViewById(R.id.button_four);
                convertView.setTag(holder);
                convertView.setTag(R.id.menu_item_enter_anim_id, createButtonsAnimator(holder.buttons));
            } else {
                holder = (ButtonGroupHolder) convertView.getTag();
            }
            for (int i = 0; i < 4; i++) {
                // Type 3 requires a four-entry submenu, so indices 0 to 3 exist.
                bindButton(holder.buttons[i], item.getSubMenu().getItem(i));
            }
            // The row container is disabled and unfocusable, leaving focus and clicks to its four
            // buttons.
            convertView.setFocusable(false);
            convertView.setEnabled(false);
        }

        return convertView;
    }

    public final void bindButton(TintedImageButton button, MenuItem item) {
        // ImageView applies its own image level to a newly set drawable, so the icon's level is
        // read first and restored afterwards.
        int level = item.getIcon().getLevel();
        button.setImageDrawable(item.getIcon());
        item.getIcon().setLevel(level);
        // Only checked items are tinted, and focusability follows the enabled state.
        if (item.isChecked()) {
            button.setTint(ContextCompat.getColor(button.getContext(), R.color.yellow_500));
        }
        button.setEnabled(item.isEnabled());
        button.setFocusable(item.isEnabled());
        button.setContentDescription(item.getTitleCondensed());
        button.setOnClickListener(
                view -> onButtonClicked(item, view));
    }
}
