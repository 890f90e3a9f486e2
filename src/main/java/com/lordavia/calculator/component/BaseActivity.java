/*
 * Gives each activity a layout chosen by the subclass and a helper for showing fragments by tag.
 * onCreate passes getLayoutId() straight to setContentView, so the subclass's layout is in place
 * before any view lookup. The fragment helpers reuse a fragment already registered under the tag
 * instead of adding a second copy. They wrap that show or add in a transaction that can be
 * animated.
 */
package com.lordavia.calculator.component;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lordavia.calculator.R;

/**
 * Base activity that sets its layout and offers fragment helper methods.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Layout resource inflated in onCreate. findView only finds views once it has been set.
     */
    protected abstract int getLayoutId();

    private boolean destroyed = false;

    /**
     * The result is cast to whatever view type the caller assigns it to, so the caller picks the
     * type.
     */
    protected <V extends View> V findView(@IdRes int id) {
        return (V) findViewById(id);
    }

    protected void showFragment(int containerId, Fragment fragment, String tag,
                                boolean addToBackStack, boolean animate) {
        // Passing null animations means that animate=true falls back to the default slide
        // animations.
        showFragmentWithAnimation(containerId, fragment, tag, addToBackStack, animate, null);
    }

    protected void showFragmentWithAnimation(int containerId, Fragment fragment, String tag,
                                             boolean addToBackStack, boolean animate,@Nullable int[] animations) {
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Animations are set before show or add because a transaction applies them only to
        // operations added after the call. The four entries are enter, exit, pop-enter and
        // pop-exit. An array with fewer than four entries falls back to the slides.
        if (animate) {
            if (animations != null && animations.length >= 4) {
                transaction.setCustomAnimations(animations[0], animations[1], animations[2],
                        animations[3]);
            }else {
                transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        }

        // if the fragment exists, show it.
        if (existingFragment != null) {
            // When the tag is already registered, the passed fragment and addToBackStack are
            // ignored and the existing instance is only shown.
            transaction.show(existingFragment).commit();
        } else {
            // otherwise add it to the manager.
            if (fragment != null) {
                // Reached only with a non-null fragment. If no fragment exists under the tag and
                // the passed one is null, the transaction is never committed.
                transaction.add(containerId, fragment, tag);
                if (addToBackStack) {
                    // The back stack entry is named by the tag, so back removes exactly this add.
                    transaction.addToBackStack(tag);
                }
                transaction.commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
