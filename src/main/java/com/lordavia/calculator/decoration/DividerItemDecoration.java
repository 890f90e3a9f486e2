package com.lordavia.calculator.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * This {@link RecyclerView.ItemDecoration} draws horizontal and/or vertical dividers between adjacent visible items.
 * The divider alpha follows the alpha of the two items it separates.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Horizontal {@link Drawable} to use as divider
     */
    private final Drawable horizontalDivider;
    /**
     * Vertical {@link Drawable} to use as divider
     */
    private final Drawable verticalDivider;
    /**
     * Height of horizontal divider
     */
    private final int horizontalDividerHeight;
    /**
     * Width of vertical divider
     */
    private final int verticalDividerWidth;
    /**
     * If dividers are drawn over the items instead of taking their own space
     */
    private final boolean overlay;

    /**
     * Create a new DividerItemDecoration
     *
     * @param horizontalDivider Horizontal drawable divider
     * @param verticalDivider   Vertical drawable divider
     * @param overlay           Overlay the divider on items instead of reserving space for it
     */
    public DividerItemDecoration(@Nullable Drawable horizontalDivider, @Nullable Drawable verticalDivider, boolean overlay) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        // A null divider gives size 0. This turns off drawing in that direction and reserves no
        // space for it.
        this.horizontalDividerHeight = this.horizontalDivider != null ? this.horizontalDivider.getIntrinsicHeight() : 0;
        this.verticalDividerWidth = this.verticalDivider != null ? this.verticalDivider.getIntrinsicWidth() : 0;
        this.overlay = overlay;
    }

    /**
     * Create a horizontal DividerItemDecoration
     *
     * @param divider Divider drawable
     * @param overlay Overlay the divider on items instead of reserving space for it
     */
    public DividerItemDecoration(@Nullable Drawable divider, boolean overlay) {
        this(divider, null, overlay);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (overlay) {
            outRect.set(0, 0, 0, 0);
        } else {
            // Space is reserved only on the right and bottom of every item, including the last
            // one.
            outRect.set(0, 0, verticalDividerWidth, horizontalDividerHeight);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver paints after the items, so dividers appear above item content, including in
        // overlay mode.
        final int childCount = parent.getChildCount();

        if (childCount == 0) {
            return;
        }

        // Largest gap at which two neighbours still count as adjacent. In overlay mode they must
        // touch within 1px. Otherwise the reserved strip counts as well, e.g. a divider height of
        // 2 accepts gaps under 3px.
        final float horizontalOverStep = overlay ? 1 : horizontalDividerHeight + 1;
        final float verticalOverStep = overlay ? 1 : verticalDividerWidth + 1;

        // Each pass pairs an item with the next one, so the last child never gets a divider and a
        // single child draws nothing.
        for (int i = 0; i < childCount - 1; i++) {
            final View view = parent.getChildAt(i);
            final View nextView = parent.getChildAt(i + 1);

            if (view.getVisibility() != View.VISIBLE || nextView.getVisibility() != View.VISIBLE) {
                continue;
            }

            final float top = view.getBottom() + ViewCompat.getTranslationY(view);
            final float nextTop = nextView.getTop() + ViewCompat.getTranslationY(nextView);

            final float right = view.getRight() + ViewCompat.getTranslationX(view);
            final float nextLeft = nextView.getLeft() + ViewCompat.getTranslationX(nextView);

            // Edges include translation, so a divider is drawn only while the next item starts
            // right at this item's bottom or right edge. Items moving apart during an animation
            // lose their divider.
            if ((horizontalDividerHeight != 0 && Math.abs(nextTop - top) < horizontalOverStep) ||
                    (verticalDividerWidth != 0 && Math.abs(nextLeft - right) < verticalOverStep)) {
                final float z = ViewCompat.getTranslationZ(view) + ViewCompat.getElevation(view);
                final float nextZ = ViewCompat.getTranslationZ(nextView) + ViewCompat.getElevation(nextView);

                // Items on different elevations are not treated as neighbours.
                if (Math.abs(nextZ - z) < 1) { // Make sure on the same z level
                    final float viewAlpha = ViewCompat.getAlpha(view);
                    final float nextViewAlpha = ViewCompat.getAlpha(nextView);

                    final float translationXLeft = ViewCompat.getTranslationX(view);
                    final float translationXRight = ViewCompat.getTranslationX(view);
                    final float translationYLeft = ViewCompat.getTranslationY(view);
                    final float translationYRight = ViewCompat.getTranslationY(view);

                    // Horizontal divider
                    if (horizontalDividerHeight != 0) {
                        final int viewLeft = view.getLeft();
                        final int viewRight = view.getRight();
                        // In overlay mode the divider covers the item's own bottom edge. Otherwise
                        // it fills the strip reserved below the item.
                        final int dividerTop = view.getBottom() - (overlay ? horizontalDividerHeight : 0);
                        final int dividerBottom = dividerTop + horizontalDividerHeight;

                        // Alpha is the mean of both items' alphas, rounded: 1.0 and 0.5 give
                        // (int)(191.25 + 0.5) = 191.
                        horizontalDivider.setAlpha((int) (255 * 0.5f * (viewAlpha + nextViewAlpha) + 0.5f));
                        // Adding 0.5 before the int cast rounds positive translations to the
                        // nearest pixel, e.g. 2.6 becomes 3. Negative ones move toward zero, e.g.
                        // -1.7 becomes -1.
                        horizontalDivider.setBounds(viewLeft + (int) (translationXLeft + 0.5f), dividerTop + (int) (translationYLeft + 0.5f),
                                viewRight + (int) (translationXRight + 0.5f), dividerBottom + (int) (translationYRight + 0.5f));
                        horizontalDivider.draw(canvas);
                    }

                    // Vertical divider
                    if (verticalDividerWidth != 0) {
                        // Same placement rule as the horizontal divider, applied to the right
                        // edge.
                        final int dividerLeft = view.getRight() - (overlay ? verticalDividerWidth : 0);
                        final int dividerRight = dividerLeft + verticalDividerWidth;
                        final int viewTop = view.getTop();
                        final int viewBottom = view.getBottom();

                        verticalDivider.setAlpha((int) (255 * 0.5f * (viewAlpha + nextViewAlpha) + 0.5f));
                        verticalDivider.setBounds(dividerLeft + (int) (translationXLeft + 0.5f), viewTop + (int) (translationYLeft + 0.5f),
                                dividerRight + (int) (translationXRight + 0.5f), viewBottom + (int) (translationYRight + 0.5f));
                        verticalDivider.draw(canvas);
                    }
                }
            }
        }
    }
}
