/*
 * Base fragment that inflates the layout named by getLayoutId, binds views with ButterKnife and
 * opens a Realm for the life of its view. It also runs a one-time lazy load: onLazyCreate fires
 * once the view exists and the fragment is visible, whether visibility arrives through
 * setUserVisibleHint or onHiddenChanged. onLazyCreate runs at most once per instance, while
 * onLazyDestroy runs on each view destruction after that load.
 */
package global.juscall.android.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cyvabex.database.RealmHelper;

import io.realm.Realm;

public abstract class BaseFragment extends Fragment {

    /**
     * True only between onViewCreated and onDestroyView.
     */
    private boolean isPrepared;
    private boolean isFragmentVisible;
    private boolean isFirstLoad = true; // 第一次才被创建

    protected Realm realm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // isPrepared must be set before checkLazyLoad so that a visible fragment loads as soon as
        // its view exists. initDb runs first, so an onLazyCreate triggered here has this view's
        // realm.
        isPrepared = true;
        initDb();
        checkLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        isPrepared = false;
        // Runs only after onLazyCreate has run, and before the realm closes so that subclasses can
        // still use it.
        if (!isFirstLoad) {
            onLazyDestroy();
        }
        closeDb();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If this arrives before the view exists, the visible flag is recorded and the load waits
        // for onViewCreated.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    private void initDb() {
        realm = RealmHelper.getInstance();
    }

    private void closeDb() {
        realm.close();
    }

    protected abstract int getLayoutId();

    /**
     * setResult and finish forward to the host activity and do nothing once the fragment is
     * detached; isFinishing treats a missing activity as finishing.
     */
    public void setResult(int resultCode, Intent intent) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(resultCode, intent);
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    protected void onVisible() {
        isFragmentVisible = true;
        checkLazyLoad();
    }

    protected void onInvisible() {
        isFragmentVisible = false;
    }

    protected void checkLazyLoad() {
        // All three must hold: view created, visible and not yet loaded. isFirstLoad is cleared
        // before onLazyCreate, so a visibility change raised inside it cannot load a second time.
        if (!isPrepared || !isFragmentVisible || !isFirstLoad) {
            return;
        }

        isFirstLoad = false;

        onLazyCreate();
    }

    protected void onLazyCreate() {
    }

    protected void onLazyDestroy() {
    }

    public boolean isLazyCreated() {
        return !isFirstLoad;
    }
}
